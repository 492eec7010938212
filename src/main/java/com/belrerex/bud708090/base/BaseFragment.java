/*
 * Base class for fragments that gives each one a bound view tree, a context, logging, toasts,
 * navigation and shortcuts to SPUtils. onCreateView inflates the subclass's layout and binds it
 * with ButterKnife before any init hook runs, so the hooks can use bound views. onDestroyView
 * releases that binding. The getSP/setSP overloads only forward to SPUtils; the ones without a
 * Context pass the host activity instead.
 */
package com.belrerex.bud708090.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belrerex.bud708090.utils.SPUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of every fragment: inflates getLayout(), binds the views, then runs initView,
 * initListener and initData in that order.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Uses the runtime class, so each subclass logs under its own simple name rather than
     * BaseFragment.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * Stays null until onCreateView runs, and then holds whatever getActivity() returned at that
     * moment.
     */
    protected Context mContext;
    private Unbinder mUnbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; attaching it here as well would add it twice.
        View view = inflater.inflate(getLayout(), container, false);
        // The Unbinder is kept so that onDestroyView can release the bindings of exactly this
        // view.
        mUnbinder = ButterKnife.bind(this, view);
        initView();
        initListener();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mUnbinder is still null if onCreateView never ran, and this check skips the unbind in
        // that case.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    protected abstract int getLayout();

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    protected void logd(String msg) {
        // Concatenating with "" turns a null msg into the text "null", so Log.d always gets a
        // non-null string.
        Log.d(TAG, "" + msg);
    }

    /**
     * Logs a failed request.
     */
    protected void logd() {
        logd("请求失败");
    }

    protected void toast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void goTo(Intent intent) {
        startActivity(intent);
    }

    protected String getSP(Context context, String key, String defaultValue) {
        return SPUtils.getSP(context, key, defaultValue);
    }

    protected int getSP(Context context, String key, int defaultValue) {
        return SPUtils.getSP(context, key, defaultValue);
    }

    protected long getSP(Context context, String key, long defaultValue) {
        return SPUtils.getSP(context, key, defaultValue);
    }

    protected boolean getSP(Context context, String key, boolean defaultValue) {
        return SPUtils.getSP(context, key, defaultValue);
    }

    /**
     * These overloads pass getActivity(), which is null while the fragment is not attached, so
     * call them only while it is attached.
     */
    protected String getSP(String key, String defaultValue) {
        return SPUtils.getSP(getActivity(), key, defaultValue);
    }

    protected int getSP(String key, int defaultValue) {
        return SPUtils.getSP(getActivity(), key, defaultValue);
    }

    protected void setSP(Context context, String key, String value) {
        SPUtils.setSP(context, key, value);
    }

    protected void setSP(Context context, String key, int value) {
        SPUtils.setSP(context, key, value);
    }

    protected void setSP(String key, String value) {
        SPUtils.setSP(getActivity(), key, value);
    }
}
