/*
 * Works with TabHost's own tab switching: each tab gets an empty placeholder content view, and on
 * every switch onTabChanged hides the previous fragment and adds or shows the chosen one in the
 * container. setup must run before any addTab, because the content factory needs the context and
 * switching needs the fragment manager. A listener set by callers is stored and called after the
 * switch, rather than replacing the internal one.
 */
package com.belrerex.bud708090.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab host whose tabs are fragments shown in a container. A tab's fragment is made the first
 * time the tab is chosen and is then hidden and shown again, so it keeps its state.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    private final List<TabInfo> mTabs = new ArrayList<>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private OnTabChangeListener mOnTabChangeListener;
    /**
     * The tab whose fragment is currently shown, or null before the first switch.
     */
    private TabInfo mLastTab;

    private static final class TabInfo {
        private final String tag;
        private final Class<?> clss;
        private final Bundle args;
        /**
         * Created on the tab's first selection and then kept, so it can be hidden and shown again.
         */
        private Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        // Goes through super because this class overrides setOnTabChangedListener to keep the
        // caller's listener instead.
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        mOnTabChangeListener = listener;
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                // An empty view; the real content is the fragment in the container.
                View view = new View(mContext);
                view.setMinimumWidth(0);
                view.setMinimumHeight(0);
                return view;
            }
        });
        // The TabInfo is recorded before addTab(tabSpec), because adding the first tab makes
        // TabHost select it and call onTabChanged, which must find its TabInfo.
        mTabs.add(new TabInfo(tabSpec.getTag(), clss, args));
        addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tabId) {
        TabInfo newTab = null;
        for (TabInfo tab : mTabs) {
            // The loop has no break, so when tags are duplicated the last tab added wins.
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        // Reselecting the current tab makes no transaction but still notifies the listener.
        if (newTab != null && newTab != mLastTab) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            if (mLastTab != null && mLastTab.fragment != null) {
                ft.hide(mLastTab.fragment);
            }
            if (newTab.fragment == null) {
                newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
                ft.add(mContainerId, newTab.fragment, newTab.tag);
            } else {
                ft.show(newTab.fragment);
            }
            // Allows committing after the state is saved, at the cost that the change can be lost
            // if the activity is recreated.
            ft.commitAllowingStateLoss();
            mLastTab = newTab;
        }
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }
}
