/*
 * Binds MineFragment's views with ButterKnife's Utils helpers. The constructor looks up each id in
 * the source view, casts it, and stores it in the matching field of the target. Clickable views
 * also get a debouncing listener that forwards to target.onClick. Those views are kept in fields
 * here so that unbind can detach the listeners, then clear the target's fields, then drop the
 * target itself.
 */
package com.belrerex.bud708090.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.widget.MarqueTextView;
import com.belrerex.bud708090.widget.SideViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * Binds MineFragment's views and routes thirteen clickable ids to its onClick.
 */
public class MineFragment_ViewBinding<T extends MineFragment> implements Unbinder {
    /**
     * Set in the constructor and cleared at the end of unbind; a null value marks the bindings as
     * already cleared.
     */
    protected T target;

    /**
     * The view fields exist only so that unbind can detach their listeners. localVideoView has no
     * matching field on the target.
     */
    private View photoView;
    private View editInfoView;
    private View editSignaturView;
    private View albumView;
    private View walletView;
    private View attestView;
    private View iLikeView;
    private View giftView;
    private View myCircleView;
    private View vipView;
    private View myCoverView;
    private View myHomeView;
    private View localVideoView;

    /**
     * findRequiredView fails with the given description when the id is absent from source, so
     * every id used here must be present in the inflated layout.
     */
    @UiThread
    public MineFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Clickable views follow one pattern: find, cast and assign to the target field, remember
        // the view, then attach a forwarding listener.
        view = Utils.findRequiredView(source, R.id.photo, "field 'mPhoto' and method 'onClick'");
        target.mPhoto = Utils.castView(view, R.id.photo, "field 'mPhoto'", ImageView.class);
        photoView = view;
        // DebouncingOnClickListener drops a second click that arrives before the reset posted by
        // the first click has run, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The raw view is forwarded, and MineFragment.onClick picks its action by that
                // view's id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_info, "field 'mEditInfo' and method 'onClick'");
        target.mEditInfo = Utils.castView(view, R.id.edit_info, "field 'mEditInfo'", ImageView.class);
        editInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views that take no clicks are found and cast in one step and are not kept here, because
        // unbind has no listener to detach from them.
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", MarqueTextView.class);
        target.mFlowlayout = Utils.findRequiredViewAsType(source, R.id.flowlayout, "field 'mFlowlayout'", TagFlowLayout.class);
        view = Utils.findRequiredView(source, R.id.edit_signatur, "field 'mEditSignatur' and method 'onClick'");
        target.mEditSignatur = Utils.castView(view, R.id.edit_signatur, "field 'mEditSignatur'", TextView.class);
        editSignaturView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mSingatur = Utils.findRequiredViewAsType(source, R.id.singatur, "field 'mSingatur'", TextView.class);
        view = Utils.findRequiredView(source, R.id.album, "field 'mAlbum' and method 'onClick'");
        target.mAlbum = Utils.castView(view, R.id.album, "field 'mAlbum'", RelativeLayout.class);
        albumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.wallet, "field 'mWallet' and method 'onClick'");
        target.mWallet = Utils.castView(view, R.id.wallet, "field 'mWallet'", RelativeLayout.class);
        walletView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.attest, "field 'mAttest' and method 'onClick'");
        target.mAttest = Utils.castView(view, R.id.attest, "field 'mAttest'", RelativeLayout.class);
        attestView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.i_like, "field 'mILike' and method 'onClick'");
        target.mILike = Utils.castView(view, R.id.i_like, "field 'mILike'", RelativeLayout.class);
        iLikeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.gift, "field 'mGift' and method 'onClick'");
        target.mGift = Utils.castView(view, R.id.gift, "field 'mGift'", RelativeLayout.class);
        giftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.my_circle, "field 'mMyCircle' and method 'onClick'");
        target.mMyCircle = Utils.castView(view, R.id.my_circle, "field 'mMyCircle'", RelativeLayout.class);
        myCircleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The tab layout, toolbar and pager are required too; initFragments in the target uses the
        // pager and tab layout.
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SmartTabLayout.class);
        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolBar'", Toolbar.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", SideViewPager.class);
        view = Utils.findRequiredView(source, R.id.vip, "field 'mVip' and method 'onClick'");
        target.mVip = Utils.castView(view, R.id.vip, "field 'mVip'", ImageView.class);
        vipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.my_cover, "field 'mMyCover' and method 'onClick'");
        target.mMyCover = Utils.castView(view, R.id.my_cover, "field 'mMyCover'", TextView.class);
        myCoverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.my_home, "field 'mMyHome' and method 'onClick'");
        target.mMyHome = Utils.castView(view, R.id.my_home, "field 'mMyHome'", TextView.class);
        myHomeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // local_video is bound only for its click; the description names no field because the
        // target has no field for it.
        view = Utils.findRequiredView(source, R.id.local_video, "method 'onClick'");
        localVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * CallSuper means a subclass that overrides unbind must call this version so these bindings
     * are still cleared.
     */
    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target null and throws, so each binding can be cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the fields drops the target's references to views that are being destroyed.
        target.mPhoto = null;
        target.mEditInfo = null;
        target.mName = null;
        target.mFlowlayout = null;
        target.mEditSignatur = null;
        target.mSingatur = null;
        target.mAlbum = null;
        target.mWallet = null;
        target.mAttest = null;
        target.mILike = null;
        target.mGift = null;
        target.mMyCircle = null;
        target.mTabLayout = null;
        target.mToolBar = null;
        target.mViewPager = null;
        target.mVip = null;
        target.mMyCover = null;
        target.mMyHome = null;

        // Each listener is an anonymous class holding the final target, so detaching it stops the
        // views from keeping the fragment reachable.
        photoView.setOnClickListener(null);
        photoView = null;
        editInfoView.setOnClickListener(null);
        editInfoView = null;
        editSignaturView.setOnClickListener(null);
        editSignaturView = null;
        albumView.setOnClickListener(null);
        albumView = null;
        walletView.setOnClickListener(null);
        walletView = null;
        attestView.setOnClickListener(null);
        attestView = null;
        iLikeView.setOnClickListener(null);
        iLikeView = null;
        giftView.setOnClickListener(null);
        giftView = null;
        myCircleView.setOnClickListener(null);
        myCircleView = null;
        vipView.setOnClickListener(null);
        vipView = null;
        myCoverView.setOnClickListener(null);
        myCoverView = null;
        myHomeView.setOnClickListener(null);
        myHomeView = null;
        localVideoView.setOnClickListener(null);
        localVideoView = null;

        // Cleared last, which sets the state that the check at the top of unbind detects.
        this.target = null;
    }
}
