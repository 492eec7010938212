/*
 * Runs a one-to-one chat screen with a single peer over the Tencent IM SDK and limits how many
 * messages a non-friend may send. The peer's IM account is "bp" plus the user id from the intent.
 * The activity first loads local history, the server chat count and the friend status. Text, image
 * and gift sends go through ChatPresenterImpl, and results come back through the ChatView and
 * LoginView callbacks. A friend can chat without limit. A non-friend can send while the count is
 * below 5, after which the user must spend a private-chat credit or pay. A successful payment
 * triggers a re-login and a new friend check.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.TIMChatAdapter;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.ChatNumberBean;
import com.belrerex.bud708090.bean.Gift;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.business.SendGiftManager;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.impl.ChatPayManagerImpl;
import com.belrerex.bud708090.presenter.impl.ChatPresenterImpl;
import com.belrerex.bud708090.presenter.impl.LoginPresenter;
import com.belrerex.bud708090.utils.AppUserUtil;
import com.belrerex.bud708090.utils.DialogUtils;
import com.belrerex.bud708090.view.ChatView;
import com.belrerex.bud708090.view.LoginView;
import com.belrerex.bud708090.widget.MyLinearLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.sns.TIMFriendResult;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own listener for text edits, IM messages, presenter results, input-layout
 * changes, keyboard actions, pull-to-refresh, adapter clicks and login results; initListener and
 * the presenter constructors register it.
 */
public class ChatActivity extends BaseActivity implements TextWatcher,
        TIMMessageListener, ChatView, MyLinearLayout.OnInputListener,
        TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener,
        TIMChatAdapter.OnItemViewClickListener, LoginView {
    /**
     * Request code passed to PictureSelector.forResult and matched again in onActivityResult.
     */
    private static final int OPEN_ALBUM = 0;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swf)
    SwipeRefreshLayout mSwf;
    @BindView(R.id.chat_name)
    TextView mChatName;
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.voice)
    ImageView mVoice;
    @BindView(R.id.input)
    EditText mInput;
    @BindView(R.id.send)
    ImageView mSend;
    @BindView(R.id.picture)
    ImageView mPicture;
    @BindView(R.id.gift)
    ImageView mGift;

    @BindView(R.id.parent_layout)
    MyLinearLayout mParentLayout;

    /**
     * Peer's numeric id from the intent, or -1 if the extra is absent; used for server calls and
     * to build chatTo.
     */
    private int userId;
    /**
     * Compared with incoming senders and outgoing conversation peers to filter which messages this
     * screen shows.
     */
    private String chatTo; // 对方， 带bp
    private String photo;

    /**
     * Stays null until an IM login exists; set in initView, onLoginSuccess() or
     * onLoginSuccess(TIMConversation).
     */
    private TIMConversation conversation;
    private TIMChatAdapter mAdapter;
    private ChatPresenterImpl mPresenter;
    /**
     * Only getFriendStatusSucc(true) sets this; a failed friend check resets it to false.
     */
    private boolean isCanChat = false;  // 是否是自己的好友，可以聊天
    /**
     * Messages exchanged with a non-friend; overwritten by the server value in getChatNumbuerSucc
     * and raised locally after sends and receipts; 5 is the limit checked in switchSend and
     * getFriendStatusSucc.
     */
    private int chatNumber = 0;   // 聊天次数
    /**
     * Created lazily by showPayDialog and reused for later dialogs.
     */
    private ChatPayManagerImpl mPayManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initView() {
        super.initView();
        // Enables onMainEvent; onDestroy pairs this with unregister.
        EventBus.getDefault().register(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new TIMChatAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // Send stays disabled until afterTextChanged sees non-blank input.
        mSend.setEnabled(false);

        // An empty login user means no IM session yet, which selects the branch at the login check
        // below.
        String loginUser = TIMManager.getInstance().getLoginUser();
        logd("loginUser = " + loginUser); // 检验腾讯是否登录

        mGift.setVisibility(View.GONE);  // 先将礼物界面隐藏

        Intent intent = getIntent();
        if (intent == null) {
            toast("用户id不存在");
            onBackPressed();
        } else {
            userId = intent.getIntExtra("userId", -1);
            photo = "http://www.chatapp.example/" + intent.getStringExtra("photo");
            String name = intent.getStringExtra("userName");
            mChatName.setText(name);
            mAdapter.setUserInfo(photo, name);

            // Example: userId 42 gives chatTo "bp42".
            chatTo = "bp" + userId;

            mPresenter = new ChatPresenterImpl(this, this);
            // Without an IM session the conversation stays null here; the login uses the stored
            // phone and password, and onLoginSuccess() then builds the conversation and loads
            // history.
            if (TextUtils.isEmpty(loginUser)) {
                mSend.setEnabled(false);
                LoginPresenter loginPresenter = new LoginPresenter(this, this);
                loginPresenter.login(getSP("userPhone", ""), getSP("userPassword", ""));
            } else {
                conversation = TIMManager.getInstance().getConversation(
                        TIMConversationType.C2C,    // 会话类型：单聊
                        chatTo);                    // 会话对方用户帐号
                // A null anchor with count 2 asks the presenter for the two newest local messages.
                mPresenter.getLocalMessage(conversation, null, 2);
            }
            // 获取本地和服务器的聊天次数
            mPresenter.getChatNumber(userId);

            logd("判断" + userId + name + "是不是自己的好友");
            mPresenter.isChatFriend(userId);   //  判断是否是好友
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MyEvent e) {
        // Only event code 30 is handled, and its map must hold both a boolean "pay_result" and an
        // int "wxpay_type"; other wxpay_type values are ignored.
        switch (e.getEvent()) {
            case 30:
                Map<String, Object> map = e.getMap();
                boolean pay_result = (boolean) map.get("pay_result");
                int wxpay_type = (int) map.get("wxpay_type");
                if (wxpay_type == 5) {
                    if (pay_result) {
                        logd("chat 支付成功");
                        reLogin();
                    } else {
                        DialogUtils.showResultDialog(this, "支付失败", 2000);
                    }
                }
                break;
        }
    }

    /* 弹出付款对话框 */
    private void showPayDialog() {
        // The listener is attached once, on the first call; later calls only reopen the dialog.
        if (mPayManager == null) {
            mPayManager = new ChatPayManagerImpl();
            mPayManager.setPayResultListener(new ChatPayManagerImpl.PayResultListener() {
                @Override
                public void onAlipaySuccess() {
                }

                @Override
                public void onAlipayFailed(String result) {
                }

                // Only a true result starts reLogin; the other pay callbacks just log or do
                // nothing.
                @Override
                public void onAlipayCallback(boolean result, String msg) {
                    logd("支付结果的回调结果" + result + ", msg = " + msg);
                    if (result) {
                        logd("重新登录获取私聊次数");
                        reLogin();
                    }
                }

                @Override
                public void onAlipayOrderFailed(String data) {
                }

                @Override
                public void onWXpayOrderFailed(String resultCode) {
                    logd(resultCode);
                }
            });
        }
        mPayManager.openPayDialog(this);
    }

    // 支付成功后重新登录, 刷新私聊次数
    private void reLogin() {
        // A separate anonymous LoginView is used so the activity's own onLoginSuccess() does not
        // run again; on success it only repeats the friend check, which can set isCanChat or
        // reopen the credit or pay prompt.
        LoginPresenter presenter = new LoginPresenter(new LoginView() {
            @Override
            public void onLoginSuccess() {
                logd("重新登录成功, 再次判断是不是自己的好友");
                mPresenter.isChatFriend(userId);   //  判断是否是好友
            }

            @Override
            public void onWrongPassword() {
            }

            @Override
            public void onForceOffLine() {
            }

            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onNetError(String e) {
            }
        }, this);

        // Uses the same stored credentials as the first login, but through loginOnlyService.
        presenter.loginOnlyService(getSP("userPhone", ""), getSP("userPassword", ""));
    }

    @Override
    protected void initListener() {
        super.initListener();
        mInput.addTextChangedListener(this);
        mInput.setOnEditorActionListener(this);
        // Registered globally with TIMManager, so onDestroy must remove it again.
        TIMManager.getInstance().addMessageListener(this);
        mParentLayout.setOnInputListener(this);
        mSwf.setOnRefreshListener(this);
        mAdapter.setOnItemViewClickListener(this);
    }

    @OnClick({R.id.back, R.id.gift, R.id.picture, R.id.send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:  // 返回
                onBackPressed();
                break;
            case R.id.gift:  //  礼物
                switchSendGift();
                break;
            case R.id.picture:  // 相册, 发送图片消息
                switchPicture();
                break;
            case R.id.send:   /* 发送消息，文字 */
                switchSend();
                break;
        }
    }

    /* 发送礼物 */
    private void switchSendGift() {
        // On a successful gift the presenter gets one comma-joined string; for example, name Rose
        // and price 10 give "url=<base+image path>,name=Rose,price=10".
        SendGiftManager.getInstance().showGift(getSupportFragmentManager(), userId, new SendGiftManager.OnCallBack() {
            @Override
            public void onSendGiftSucc(Gift gift) {
                String imageUrl = "http://www.chatapp.example/" + gift.getImageUrl();
                String giftName = gift.getGiftName();
                String price = gift.getPrice();
                String data = "url=" + imageUrl + ",name=" + giftName + ",price=" + price;
                mPresenter.sendGiftMessage(conversation, data, chatTo);
            }

            @Override
            public void onLoadGiftsFailed(String failStr) {
                logd(failStr);
            }
        });
    }

    /* 进入相册 */
    private void switchPicture() {
        // The picker allows one image, with a square crop and compression into the app's files
        // directory; the camera is offered and GIFs are excluded. The result returns to
        // onActivityResult under OPEN_ALBUM.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .imageSpanCount(3)
                .compress(true)
                .withAspectRatio(1, 1)
                .isGif(false)
                .isCamera(true)
                .compressSavePath(this.getFilesDir().getPath())
                .forResult(OPEN_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker can return null data, which is ignored.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case OPEN_ALBUM:
                    // 图片选择结果回调
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    LocalMedia localMedia = list.get(0);
                    // Only the file path is sent; the picker cache is deleted in both send
                    // callbacks.
                    mPresenter.sendImageMessage(conversation, localMedia.getPath(), chatTo);
                    break;
            }
        }
    }

    /* 发送消息，文字 */
    private void switchSend() {
        // Friends send freely. Non-friends send while chatNumber is below 5; for example, 4 sends,
        // but 5 opens the create-chat dialog if the user has communicate credit, or the pay dialog
        // if not.
        if (isCanChat) {  // 对方是好友
            String message = mInput.getText().toString().trim();
            // The input is cleared before the async send; onSendMessageSuccess clears it again.
            mInput.getText().clear();   // 清空文本内容
            mPresenter.sendTextMessage(conversation, message, chatTo);
        } else {  // 对方不是好友
            if (chatNumber < 5) {
                String message = mInput.getText().toString().trim();
                mInput.getText().clear();   // 清空文本内容
                mPresenter.sendTextMessage(conversation, message, chatTo);
            } else {
                if (AppUserUtil.getUser().getCommunicate() > 0) {
                    // 弹创建私聊对话框
                    mPresenter.showCreatChatDialog(userId, this, mCreatCallback);
                } else {
                    showPayDialog();
                }
            }
        }
    }

    /**
     * Cancel leaves the chat. Confirm reads the credit balance again at that moment and creates
     * the friendship only if it is still positive.
     */
    private ChatPresenterImpl.CreatCallback mCreatCallback = new ChatPresenterImpl.CreatCallback() {
        @Override  // 取消
        public void onCancel() {
            onBackPressed();
        }

        @Override  // 确定
        public void onConfirm() {
            int communicate = AppUserUtil.getUser().getCommunicate();
            if (communicate > 0) {
                // The result arrives in creatFriendSuccess, which deducts one credit locally and
                // repeats the friend check.
                mPresenter.creatChatFriend(userId);  // 创建好友关系
            } else {
                showPayDialog();
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override   // 根据文字框的内容，控制发送图标
    public void afterTextChanged(Editable s) {
        // Trimming keeps Send disabled at half opacity for input that is only whitespace.
        String s1 = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(s1)) {
            mSend.setEnabled(false);
            mSend.setAlpha(0.5f);
        } else {
            mSend.setEnabled(true);
            mSend.setAlpha(1.0f);
        }
    }

    /* 接收到消息 */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // Every incoming batch marks this conversation read, even when the sender is another user.
        for (int i = 0; i < msgs.size(); i++) {
            TIMMessage msg = msgs.get(i);

            /* 设置消息已读 */
            TIMConversationExt conExt = new TIMConversationExt(conversation);
            conExt.setReadMessage(null, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess() {
                    // After a successful read mark, a background thread waits one second and then
                    // posts MyEvent(19); the post sits in finally, so it still happens if the
                    // sleep is interrupted.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } finally {
                                EventBus.getDefault().post(new MyEvent(19));
                            }
                        }
                    }).start();
                }
            });

            // Only messages from the current peer are counted and shown, and the type of their
            // first element decides whether they are displayed.
            if (msg.getSender().equals(chatTo)) {  // 如果是此次连天用户的消息
                TIMElem elem = msg.getElement(0);
                TIMElemType type = elem.getType();
                if (type == TIMElemType.Text || type == TIMElemType.Image || type == TIMElemType.Custom) {
                    // The local increment shows at once; the server re-fetch then overwrites it in
                    // getChatNumbuerSucc.
                    chatNumber++;  // 收到消息聊天次数加1
                    mPresenter.getChatNumber(userId);  // 重新获取聊天次数
                    mAdapter.onNewMessage(msg);
                    mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                }
            }
        }
        return false;
    }

    @Override  // 登录失败
    public void onLoginFailed(String msg) {
        logd(msg);
    }

    @Override
    public void onLoginSuccess(TIMConversation conversation) {
        this.conversation = conversation;
    }

    @Override  // 发送消息失败
    public void onSendMessageFailed(String failStr) {
        // 删除目录下的所有文件
        PictureFileUtils.deleteCacheDirFile(this);
        logd(failStr);
    }

    @Override
    public void onAddFriendFialed(String failStr) {
        logd(failStr);
    }

    @Override
    public void onAddFriendSuccess(List<TIMFriendResult> result) {
        for (TIMFriendResult res : result) {  // 添加好友回调
            logd("添加好友成功 " + res.getIdentifer() + "," + res.getStatus());
        }
    }

    @Override  // 发送消息成功
    public void onSendMessageSuccess(TIMMessage msg) {
        // 删除目录下的所有文件
        PictureFileUtils.deleteCacheDirFile(this);

        if (mInput != null) {
            mInput.setText("");
        }

        /* 只显示发给当前聊天对象的消息 */
        if (msg.getConversation().getPeer().equals(chatTo)) {
            mAdapter.sendMessage(msg);
            mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
        }

        // 发送消息后调用添加聊天次数的接口, 表示该用户已经聊天
        NetManager.service().addChatNumber(userId).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                if (response.isSuccessful() && response.body() != null
                        && response.body().getCode() == 0 && response.body().getData()) {
                    chatNumber++;
                    logd("添加一次聊天次数成功" + response.code());
                } else {
                    logd("添加一次聊天次数失败" + response.code());
                }
            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                logd("添加一次聊天次数失败" + t.toString());
            }
        });
    }
    @Override  // 加载历史消息
    public void onLocalMessageSuccess(List<TIMMessage> data, boolean isSoughtData) {
        // The refresh spinner stops on every history result, including results that are not added
        // to the list.
        if (mSwf != null) {
            mSwf.setRefreshing(false);
        }
        // Data is added through setMoreDataList only when the presenter flags it as sought data.
        if (isSoughtData) {
            mAdapter.setMoreDataList(data);
            int pos = mAdapter.getItemCount() - 1;
            if (pos >= 0) {
            }
        }
    }

    @Override  // 获取是否是好友的请求，成功
    public void getFriendStatusSucc(boolean isFriend) {
        // A non-friend who has already reached 5 messages gets the same credit-or-pay prompt as in
        // switchSend; this runs on entry and again after each re-login or friendship creation.
        if (isFriend) {
            isCanChat = true;
        } else {
            //  弹出弹窗
            if (chatNumber >= 5) {
                if (AppUserUtil.getUser().getCommunicate() > 0) {
                    mPresenter.showCreatChatDialog(userId, this, mCreatCallback);
                } else {
                    showPayDialog();
                }
            }
        }
        logd("getFriendStatusSucc " + isFriend);
    }

    @Override  // 失败
    public void getFriendStatusFailed(String failStr) {
        isCanChat = false;
        logd("getFriendStatusSucc " + failStr);
    }

    /* 创建好友回调 */
    @Override
    public void creatFriendSuccess(Boolean resultBoolen) {
        // The local credit is reduced by one to match the one the server consumed, and the friend
        // check then sets isCanChat if the server now reports a friendship.
        if (resultBoolen) {
            // 当前app用户的聊天次数-1；
            int i = AppUserUtil.getUser().getCommunicate();
            AppUserUtil.getUser().setCommunicate(i - 1);
            logd("creatFriendSuccess 创建私聊关系成功");
            mPresenter.isChatFriend(userId);  // 重新再次判断是否是好友
        } else {
            logd("creatFriendSuccess 创建私聊关系失败");
        }
    }

    @Override
    public void creatFriendFailed(String result) {
        logd(" creatFriendFailed " + result);
        DialogUtils.showResultDialog(this, "创建私聊失败,\n没有消耗次数", 2000);
    }

    @Override   // 获取聊天次数
    public void getChatNumbuerSucc(ChatNumberBean chatNumber) {
        // A null bean resets the counter to 0 instead of keeping the old value.
        if (chatNumber != null) {
            this.chatNumber = chatNumber.getNumber();
        } else {
            this.chatNumber = 0;
        }
        logd("chatNumber= " + this.chatNumber);
    }

    @Override
    public void getChatNumberFailed(String failStr) {
        logd(failStr);
    }

    /* 输入布局变化回调, 滚动到最后一条消息 */
    @Override
    public void onChange() {
        // When the input layout changes, for example when the keyboard appears, the list scrolls
        // to the last message; an empty list is skipped.
        int pos = mAdapter.getItemCount() - 1;
        if (pos >= 0) {
            mRecyclerView.smoothScrollToPosition(pos);
        }
    }

    @Override   // 优化发送按钮
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // The keyboard's Send action uses the same gate as the button, but only while Send is
        // enabled; it is consumed either way, so a blank send does nothing else.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            if (mSend.isEnabled()) {
                switchSend();
            }
            handled = true;
        }
        return handled;
    }

    @Override  // 刷新， 加载消息
    public void onRefresh() {
        // Older history is requested from the oldest loaded message at index 0, ten at a time;
        // when the list is empty no request is made.
        List<TIMMessage> list = mAdapter.getDataList();
        if (list.size() > 0) {
            mPresenter.getLocalMessage(conversation, (TIMMessage) mAdapter.getDataList().get(0), 10);
        }
    }

    @Override
    public void onPhotoClick() {
        Intent intent = new Intent(this, UserHomeActivity.class);
        intent.putExtra("userId", userId);
        goToActivity(intent, false);
    }

    @Override
    protected void onDestroy() {
        // Removing the IM listener and the EventBus subscription here stops callbacks from
        // reaching the closed activity.
        TIMManager.getInstance().removeMessageListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onLoginSuccess() {
        // This runs after the login started in initView: it builds the conversation, loads the two
        // newest messages, and enables Send only if the friend check already succeeded.
        conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.C2C,    //会话类型：单聊
                chatTo);                      //会话对方用户帐号
        mPresenter.getLocalMessage(conversation, null, 2);
        if (isCanChat) {
            mSend.setEnabled(true);
        }
    }

    @Override
    public void onWrongPassword() {
    }

    @Override
    public void onForceOffLine() {
    }

    @Override
    public void onFailed(String msg) {
    }

    @Override
    public void onNetError(String e) {

    }

}
