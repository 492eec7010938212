/*
 * Lists the circles the user has joined, pages more in as the list is scrolled to its end, and
 * drops an entry when EventBus event 34 names its id. initView registers with EventBus, hides the
 * create-circle row and requests page 0. onGetCirclesSucc either replaces mList or appends to it,
 * and it records whether another page exists and which number it has. The scroll listener uses
 * those values and isLoadMore to request one next page at a time, and it pauses Glide image
 * loading while the list moves. onDestroy undoes the registration made in initView.
 */
package com.belrerex.bud708090.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.MoreCircleAdapter;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.bean.Circle;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.presenter.impl.CirclePresenterImpl;
import com.belrerex.bud708090.presenter.interf.CirclePresenter;
import com.belrerex.bud708090.ui.activity.CircleHomeActivity2;
import com.belrerex.bud708090.ui.activity.UserHomeActivity;
import com.belrerex.bud708090.view.CircleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JoinCircleFragment extends BaseFragment implements CircleView {


    @BindView(R.id.create_circle)
    LinearLayout mCreateCircle;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Mirrors the adapter's rows and is what the click handler indexes into, so it has to change
     * in step with every adapter update.
     */
    private List<Circle> mList = new ArrayList<>();
    private CirclePresenter mPresenter;
    private boolean mHasNextPage;
    private int mNextPage;
    private MoreCircleAdapter mAdapter;
    private LinearLayoutManager manager;
    private boolean isLoadMore = false;

    @Override
    protected int getLayout() {
        return R.layout.fragment_my_circle;
    }

    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);
        mCreateCircle.setVisibility(View.GONE);
        manager = new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new MoreCircleAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new CirclePresenterImpl(this);
        // false marks a first load, so onGetCirclesSucc clears and refills mList instead of
        // appending.
        mPresenter.getJoinCircles(0, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MyEvent e) {
        switch (e.getEvent()) {
            case 34:// 解散or 退出圈圈
                Map<String, Object> map = e.getMap();
                // The event's map must hold an Integer under "id"; unboxing throws if the key is
                // absent.
                int id = (int) map.get("id");
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getId() == id) {
                        mList.remove(i);
                        mAdapter.setDataList(mList);
                    }
                }
                break;
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mAdapter.setOnItemViewClickListener(new MoreCircleAdapter.OnItemViewClickListener() {
            @Override
            public void onItemClick(int index) {
                Intent intent = new Intent(getActivity(), CircleHomeActivity2.class);
                // index is the adapter position, which matches mList only while both hold the same
                // rows.
                intent.putExtra("id", mList.get(index).getId());
                goTo(intent);
            }

            @Override
            public void onPhotoClick(User user) {
                // Tapping one's own avatar does nothing; any other user's id opens that user's
                // home screen.
                if(user.getId() != getSP(getActivity(), "userId", -1)) {
                    Intent intent = new Intent(getActivity(), UserHomeActivity.class);
                    intent.putExtra("userId", user.getId());
                    goTo(intent);
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Image requests paused while the list was moving are resumed once it stops,
                    // and only then is the end-of-list check made.
                    Glide.with(getActivity()).resumeRequests();
                    int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                    // Example: with 20 circles loaded, stopping with item 19 visible gives 19 >=
                    // 19, so the next page is requested if the server reported one and none is
                    // already pending.
                    if(lastVisibleItemPosition >= mList.size()-1 && mHasNextPage && !isLoadMore) {
                        // Set before the request so later idle events do not send it again;
                        // cleared on success, onFailed or onNetError.
                        isLoadMore = true;
                        mPresenter.getJoinCircles(mNextPage, true);
                    }
                } else {
                    Glide.with(getActivity()).pauseRequests();
                }
            }
        });
    }

    @Override
    public void onSuccess(PageInfo<User> pageInfo, boolean isloadMore) {

    }

    @Override
    public void onFailed(String e) {
        logd(e);
        isLoadMore = false;
    }

    @Override
    public void onNetError(String e) {
        isLoadMore = false;
    }

    @Override
    public void onRandomCirclesSucc(List<Circle> list) {

    }

    @Override
    public void onGetCirclesSucc(PageInfo<Circle> info, boolean loadMore) {
        // Page state is saved from every result, first or more, so the next idle scroll asks for
        // the newest page number.
        mHasNextPage = info.isHasNextPage();
        mNextPage = info.getNextPage();
        List<Circle> list = info.getList();
        // On load-more, mList keeps the full set while the adapter receives only the new page
        // through setMoreData; on a first load mList is cleared, refilled and handed over whole.
        if (loadMore) {
            isLoadMore = false;
            mList.addAll(info.getList());
            mAdapter.setMoreData(info.getList());
        } else {
            mList.clear();
            mList.addAll(list);
            mAdapter.setDataList(mList);
        }
    }

    @Override
    public void onSearchCircleSucc(PageInfo<Circle> info, boolean loadMore) {

    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in initView so the bus stops delivering events to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
