/*
 * Shows the signed-in user's chat conversations under two fixed header rows, customer service and
 * the chat list, which occupy adapter positions 0 and 1. Whenever the fragment becomes visible, it
 * either loads conversations through the conversation presenter or first logs in with the stored
 * phone and password and loads after onLoginSuccess. The list reloads on new SDK messages, on
 * EventBus event code 19 and after a conversation is marked read. Swipe menus on conversation rows
 * pin or unpin a row, or delete the conversation. Row indexes are shifted by two before the
 * adapter is asked for a ConversationBean.
 */
package com.belrerex.bud708090.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.ConversationAdapter;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.bean.ConversationBean;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.presenter.impl.ConversationPresenterImpl;
import com.belrerex.bud708090.presenter.impl.LoginPresenter;
import com.belrerex.bud708090.presenter.interf.ConversationPresenter;
import com.belrerex.bud708090.ui.activity.ChatActivity;
import com.belrerex.bud708090.ui.activity.CustomerServiceActivity;
import com.belrerex.bud708090.ui.activity.MyChatListActivity;
import com.belrerex.bud708090.view.ConversationView;
import com.belrerex.bud708090.view.LoginView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会话列表
 */
public class ConversationFragment extends BaseFragment implements ConversationView, TIMMessageListener, LoginView {

    /**
     * Holds the conversation rows only; every position taken from the RecyclerView must have 2
     * subtracted before it is used here.
     */
    private ConversationAdapter mAdapter;

    /**
     * Replaced with a new instance in onLoginSuccess, so later callbacks go through whichever
     * presenter was created most recently.
     */
    private ConversationPresenter mPresenter;

    /**
     * Used only when the SDK reports no logged-in user, with credentials read through getSP.
     */
    private LoginPresenter mLoginPresenter;

    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;

    /**
     * Set from getActivity() in initView; the swipe menu items and the adapter are built with it.
     */
    private Context mContext;

    @Override
    protected int getLayout() {
        return R.layout.fragment_conversation;
    }

    @Override
    protected void initView() {
        super.initView();
        // Registration here is paired with the unregister in onDestroy; onMainEvent receives
        // nothing until this runs.
        EventBus.getDefault().register(this);
        mContext = getActivity();
        mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mRecyclerView.setSwipeItemClickListener(mSwipeItemClickListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new ConversationAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
        mLoginPresenter = new LoginPresenter(this, getActivity());
        mPresenter = new ConversationPresenterImpl(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // This listener stays registered with TIMManager until it is removed in onDestroy.
        TIMManager.getInstance().addMessageListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MyEvent e) {
        switch (e.getEvent()) {
            case 19:
                logd("刷新会话列表");
                // Event code 19 is the only value handled; any other code is ignored.
                mPresenter.getConversations();
                break;
            default:break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // An empty login user means the IM session is not established, so loading
            // conversations would have nothing to read; logging in first defers the load to
            // onLoginSuccess.
            if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
                mLoginPresenter.login(getSP(getActivity(), "userPhone", ""), getSP(getActivity(), "userPassword", ""));
            } else {
                mPresenter.getConversations();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same check as onHiddenChanged, because resume and show/hide are separate visibility
        // paths for a fragment.
        if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            mLoginPresenter.login(getSP(getActivity(), "userPhone", ""), getSP(getActivity(), "userPassword", ""));
        } else {
            mPresenter.getConversations();
        }
    }

    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // All menu buttons get this width; the height comes from the weights below.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_50);
            // View types 0 and 1 get no menu items, so the two header rows cannot be swiped open.
            if (viewType == 0 || viewType == 1) {
                //客服和聊天列表两项没有侧滑菜单
            } else {
                // Vertical orientation with height 0 and weight 1 on both items makes the two
                // buttons split the row height equally, stacked one above the other.
                swipeRightMenu.setOrientation(SwipeMenu.VERTICAL);
                //置顶
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                        .setBackground(R.drawable.message_delete)
                        .setText("置顶")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(0)
                        .setWeight(1);
                swipeRightMenu.addMenuItem(deleteItem);
                //删除
                SwipeMenuItem deleteItem2 = new SwipeMenuItem(mContext)
                        .setBackground(R.drawable.message_delete)
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(0)
                        .setWeight(1);
                swipeRightMenu.addMenuItem(deleteItem2);
            }
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            // Converts the RecyclerView position to an adapter index by skipping the two header
            // rows; for example, position 5 becomes conversation index 3.
            int adapterPosition = menuBridge.getAdapterPosition() - 2; // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                switch (menuPosition) {
                    case 0:
                        //置顶
                        int id = mAdapter.getConversation(adapterPosition).getUser().getId();
                        // At most one pinned id is stored, and -1 means none. Swiping "置顶" again
                        // on the same row clears it, while pinning another row overwrites the
                        // stored id.
                        if (getSP(getActivity(), "make_top_id", -1) == id) {
                            //如果再次置顶，就取消置顶
                            setSP(getActivity(), "make_top_id", -1);
                            mAdapter.clearTopConversation(id);
                        } else {
                            //置顶一个再置顶下一个就会取消掉上一个置顶
                            setSP(getActivity(), "make_top_id", id);
                            // The new id is already saved at this point, so the adapter can apply
                            // the pin from the stored value.
                            mAdapter.setTopConversation();//使置顶生效
                        }
                        break;
                    case 1:
                        //删除会话
                        ConversationBean bean = mAdapter.getConversation(adapterPosition);
                        TIMConversation conversation = bean.getConversation();
                        // Always deletes as a one-to-one (C2C) conversation keyed by the peer. The
                        // row is removed from the adapter only when the SDK reports success, so a
                        // failed delete leaves the list unchanged.
                        boolean result = TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, conversation.getPeer());
                        if (result) {
                            mAdapter.deleteConversation(adapterPosition);
                        }
                        break;
                    default:break;
                }
            }
        }
    };

    private SwipeItemClickListener mSwipeItemClickListener = new SwipeItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            // The click position still includes the headers: 0 opens customer service, 1 opens the
            // chat list, and anything else is a conversation.
            if (position == 0) {
                //客服
                Intent intent = new Intent(getActivity(), CustomerServiceActivity.class);
                goTo(intent);
            } else if (position == 1) {
                Intent intent = new Intent(getActivity(), MyChatListActivity.class);
                goTo(intent);
            } else {
                //跳转聊天
                gotoChatActivity(position - 2);//跳过头部
            }
        }
    };

    /**
     * 跳转聊天界面
     */
    private void gotoChatActivity(int position) {
        // Receives an index that has already had 2 subtracted, and casts the list element to
        // ConversationBean.
        ConversationBean bean = (ConversationBean) mAdapter.getConversationList().get(position);
        User user = bean.getUser();
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("userId", user.getId());
        intent.putExtra("photo", user.getImage());
        intent.putExtra("userName", user.getUserName());
        // The chat screen is opened before the read-mark request, so navigation never waits on the
        // SDK.
        goTo(intent);
        TIMConversation conversation = bean.getConversation();
        TIMConversationExt conExt = new TIMConversationExt(conversation);
        // Passing null rather than a specific message asks the SDK to mark the whole conversation
        // as read. On success the list is reloaded so the unread state refreshes.
        conExt.setReadMessage(null, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // A failure is only logged, and the list is not reloaded, so unread counts can
                // stay stale.
                Log.d("测试", "setReadMessage failed, code: " + code + "|desc: " + desc);
            }

            @Override
            public void onSuccess() {
                //刷新消息
                mPresenter.getConversations();
            }
        });
    }

    @Override
    public void onLoadConversationSucc(List<ConversationBean> list) {
        // Hands the whole loaded list to the adapter rather than merging it into existing rows.
        mAdapter.updateConversations(list);
    }

    @Override
    public void onLoadConversationsFailed(String e) {
        logd(e);
    }

    @Override
    public void onNeterror(String e) {
        logd(e);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        //收到消息更新会话
        mPresenter.getConversations();
        // Returning false leaves the messages available to any other registered TIM listeners
        // after this refresh.
        return false;
    }

    @Override
    public void onDestroy() {
        // Both registrations from initView and initListener are undone before super.onDestroy, so
        // neither EventBus nor TIMManager keeps calling into this fragment.
        EventBus.getDefault().unregister(this);
        TIMManager.getInstance().removeMessageListener(this);
        super.onDestroy();
    }

    /****************************************************************
     *************            以下是登录接口回调           ****************
     ****************************************************************/
    @Override
    public void onForceOffLine() {

    }

    @Override
    public void onFailed(String e) {
        logd(e);
    }

    @Override
    public void onNetError(String e) {
        logd(e);
    }

    @Override
    public void onLoginSuccess() {
        // Builds a fresh presenter after login before fetching, so the first load after a
        // stored-credential login runs on a new instance.
        mPresenter = new ConversationPresenterImpl(this);
        mPresenter.getConversations();
    }

    @Override
    public void onWrongPassword() {
        //密码错误
    }

}
