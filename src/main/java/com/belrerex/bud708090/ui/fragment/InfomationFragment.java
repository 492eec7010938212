/*
 * Shows the same kind of row list for whichever user id a caller supplies through setUserId,
 * loading the User and MateSelection together in one presenter call. refresh runs on every resume
 * and every time the fragment becomes visible. onLoadInfoSucc turns the returned pair into rows
 * that replace the adapter's contents, while errors are only written to the log.
 */
package com.belrerex.bud708090.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.InfoAdapter2;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.bean.InfoBean2;
import com.belrerex.bud708090.bean.MateSelection;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.business.InformationUtils;
import com.belrerex.bud708090.presenter.impl.InfomationPresenterImpl;
import com.belrerex.bud708090.presenter.interf.InfomationPresenter;
import com.belrerex.bud708090.view.InfomationView;

import java.util.List;

public class InfomationFragment extends BaseFragment implements InfomationView{

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private InfomationPresenter mPresenter;
    /**
     * Stays -1 until setUserId is called and is passed to the presenter unchanged, so the caller
     * must set it before the fragment resumes for the intended user to load.
     */
    private int mUserId = -1;
    private InfoAdapter2 mAdapter;
    private InfoAdapter2 mAdapter2;

    @Override
    protected int getLayout() {
        return R.layout.fragment_information;
    }

    @Override
    protected void initView() {
        super.initView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false));
        mAdapter = new InfoAdapter2(getActivity());
        mAdapter2 = new InfoAdapter2(getActivity());
        mRecyclerView.setAdapter(mAdapter2);
        mPresenter = new InfomationPresenterImpl(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void setUserId(int userId) {
        // Only stores the id; nothing reloads until the next resume or visibility change calls
        // refresh.
        mUserId = userId;
    }

    private void refresh() {
        // setUserVisibleHint can fire before initView creates the presenter; this check drops that
        // early call, and onResume repeats the request once the view exists.
        if(mPresenter != null) {
            mPresenter.loadUserInfo(mUserId);
        }
    }


    @Override
    public void onLoadInfoSucc(User user, MateSelection mate) {
        // Both halves come from the same response, so the rows describe the user whose id was
        // requested; the adapter's previous rows are replaced.
        List<InfoBean2> infoList = InformationUtils.getInfoList(user, mate);
        mAdapter2.setDataList(infoList);
    }

    @Override
    public void onFailed(String e) {
        logd(e);
    }

    @Override
    public void onNetError(String e) {
        logd(e);
    }
}
