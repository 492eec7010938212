/*
 * Shows a circle's chat messages, loads older pages on pull-to-refresh, and sends text and image
 * messages through CircleChatPresenterImpl. setCircleId must be called before initView, because
 * the first history request uses mCircleId. Each page is reversed before display. Page 0 replaces
 * the list and scrolls to the last item, while later pages are put at the front. Send results go
 * to an optional SendMessageListener, and a successful send reloads page 0.
 */
package com.belrerex.bud708090.ui.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.CircleChatAdapter;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.bean.CircleConversation;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.presenter.impl.CircleChatPresenterImpl;
import com.belrerex.bud708090.ui.activity.UserHomeActivity;
import com.belrerex.bud708090.widget.MyLinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CircleChatFragment extends BaseFragment implements MyLinearLayout.OnInputListener, CircleChatPresenterImpl.MessageListener {

    private int mCircleId;
    private CircleChatPresenterImpl mPresenter;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swf)
    SwipeRefreshLayout mSwf;
    @BindView(R.id.parent_layout)
    MyLinearLayout mParentLayout;

    private LinearLayoutManager manager;
    private CircleChatAdapter mAdapter;
    private List<CircleConversation> mList =new ArrayList<>();
    private boolean mHasNextPage;
    private int mNextPage;
    /**
     * Set when an older page is requested and cleared when a page arrives or the request fails. It
     * keeps pulls from stacking requests.
     */
    private boolean isLoadMore;
    private SendMessageListener mMessageListener;

    @Override
    protected int getLayout() {
        return R.layout.fragment_circle_chat;
    }
    public void setCircleId(int circleId) {
        this.mCircleId = circleId;
    }

    @Override
    protected void initView() {
        super.initView();
        manager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter=new CircleChatAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mPresenter =new CircleChatPresenterImpl();
        mPresenter.registerMessageListener(this);
        mPresenter.getCircleChatList(mCircleId,0,false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mParentLayout.setOnInputListener(this);
        mAdapter.setOnItemViewClickListener(new CircleChatAdapter.OnItemViewClickListener() {
            @Override
            public void onPhoto(int index) {
                CircleConversation bean = mList.get(index);
                // Tapping an avatar opens that user's home screen, except for the current user's
                // own messages. The stored id defaults to -1 when it is missing.
                if (bean.getUserId()!=getSP(getActivity(),"userId",-1)){
                    Intent intent=new Intent(getActivity(), UserHomeActivity.class);
                    intent.putExtra("userId",bean.getUserId());
                    goTo(intent);
                }
            }
        });

        mSwf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once; the pull only triggers an older-page request. Nothing
                // happens when there is no next page or a request is already pending.
                mSwf.setRefreshing(false);
                if (mHasNextPage && !isLoadMore){
                    isLoadMore=true;
                    mPresenter.getCircleChatList(mCircleId,mNextPage,true);
                }
            }
        });
    }


    @Override
    public void onChange() {
        // Scrolls to the last message when MyLinearLayout reports an input change; the check skips
        // an empty adapter.
        if (mAdapter.getItemCount()-1>=0){
            mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount()-1);
        }
    }

    @Override
    public void onNewMessage() {
        logd("发送成功");
        if (mMessageListener!=null){
            mMessageListener.onSendSuccess();
        }
        // Reloads the newest page so the sent message appears at the bottom.
        mPresenter.getCircleChatList(mCircleId,0,false);
    }


    @Override
    public void onSendMessageFaile(int code, String msg) {
        logd("code = " + code + ", msg = " + msg);
        if (mMessageListener!=null){
            mMessageListener.onSendFailed();
        }
    }

    @Override
    public void onConversationSucc(PageInfo<CircleConversation> data,boolean loadMore) {
        // A null or empty page is ignored entirely, leaving the paging state and list unchanged.
        if (data!=null&&data.getList()!=null&&data.getList().size()>0){
            mHasNextPage=data.isHasNextPage();
            mNextPage=data.getNextPage();
            if (loadMore){
                List<CircleConversation> list = data.getList();
                // For example, with mList [m3, m4] and an older page [m2, m1], reversing gives
                // [m1, m2], and inserting at 0 gives [m1, m2, m3, m4].
                Collections.reverse(list);
                mList.addAll(0,list);
                if (mAdapter!=null){
                    mAdapter.setMoreDataList(data.getList());
                }
                isLoadMore=false;
            }else {
                mList.clear();
                mList.addAll(data.getList());
                if (mAdapter!=null){
                    // mList is reversed in place and then given to the adapter. The view then
                    // scrolls to the final position, which is the last message after reversal.
                    Collections.reverse(mList);
                    mAdapter.setDataList(mList);
                }

                if (mRecyclerView!=null){
                    int position = mAdapter.getItemCount();
                    if (position-1>=0){
                        mRecyclerView.smoothScrollToPosition(position-1);
                    }
                }
            }

        }
    }

    @Override
    public void onConversationFailed(String e) {
        isLoadMore=false;
       logd();
    }
    public void sendTextMessage(String input) {
        mPresenter.sendText(mCircleId,input);
    }

    public void sendImageMessage(String filePath) {
        // The image is sent only if the file exists at that path; otherwise a toast is shown and
        // no request is made.
        File file = new File(filePath);
        if (file.exists()) {
            mPresenter.sendImage(mCircleId, file,getActivity());
        } else {
            toast("图片已损坏");
        }
    }

    public void setSendMessageListener(SendMessageListener messageListener) {
        this.mMessageListener=messageListener;
    }

    public interface SendMessageListener {
        void onSendFailed();
        void onSendSuccess();
    }
}
