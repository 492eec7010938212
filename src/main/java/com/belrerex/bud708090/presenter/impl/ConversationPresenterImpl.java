/*
 * Builds the chat conversation list by merging local conversations from the Tencent IM SDK with
 * user profiles fetched from the server. getConversations reads the SDK's conversation list.
 * getServiceInfo turns the peer ids into one comma-separated userIds parameter and requests the
 * matching users. handleConversations pairs each returned user with the conversation whose peer
 * equals that user's id prefixed with bp. The view receives either the merged list or a failure.
 */
package com.belrerex.bud708090.presenter.impl;

import android.text.TextUtils;

import com.belrerex.bud708090.bean.ConversationBean;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.ConversationPresenter;
import com.belrerex.bud708090.view.ConversationView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConversationPresenterImpl implements ConversationPresenter {
    private ConversationView mView;

    public ConversationPresenterImpl(ConversationView view) {
        this.mView = view;
    }

    @Override
    public void getConversations() {
        List<TIMConversation> conversations = TIMManagerExt.getInstance().getConversationList();
        // With no conversations the method returns without notifying the view, so the view keeps
        // whatever it was already showing.
        if (conversations == null || conversations.size() == 0) {
            return;
        }
        getServiceInfo(conversations);
    }

    //从服务器获取会话对方的用户信息
    private void getServiceInfo(final List<TIMConversation> conversations) {
        Map<String, Object> map = new HashMap<>();
        String idstr = "";
        // Peer ids are joined with no separator between them. The bp prefix on each id serves as
        // the separator in the step below.
        for (int i = 0; i < conversations.size(); i++) {
            String s = conversations.get(i).getPeer();
            idstr += s;
        }
        // If the join produces an empty string, the view is told there is no list instead of a
        // request being sent.
        if (TextUtils.isEmpty(idstr)) {
            mView.onLoadConversationsFailed("没有会话列表");
            return;
        }

        // Replacing every bp with a comma and then dropping the first character produces a
        // comma-separated list. Example: peers bp12 and bp7 give bp12bp7, then ,12,7, then 12,7.
        String s = idstr.replaceAll("bp", ",").substring(1);
        map.put("userIds", s);
        NetManager.service().getConversationList(map).enqueue(new Callback<NetResponse<List<User>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<User>>> call, Response<NetResponse<List<User>>> response) {
                if (!response.isSuccessful() || response.body() == null
                        || response.body().getCode() != 0) {
                    mView.onLoadConversationsFailed("加载服务器用户资料失败");
                    return;
                }
                // The conversations list passed into this method is reused here to match the
                // server's users back to their chats.
                List<ConversationBean> data = handleConversations(conversations, response.body().getData());
                mView.onLoadConversationSucc(data);
            }

            @Override
            public void onFailure(Call<NetResponse<List<User>>> call, Throwable t) {
                mView.onNeterror(t.toString());
            }
        });
    }

    //处理会话列表和用户信息 数据, 合并到ConversationBean里
    private List<ConversationBean> handleConversations(List<TIMConversation> cs, List<User> us) {
        List<ConversationBean> result = new ArrayList<>();
        // A missing user list produces an empty result rather than null, so onLoadConversationSucc
        // always receives a list.
        if (us == null) {
            return result;
        }
        // The output follows the server's user order, not the SDK's order. A user with no matching
        // peer is dropped, and a user who matches several conversations produces one entry for
        // each.
        for (User user : us) {
            String cid = "bp" + user.getId();
            for (TIMConversation c : cs) {
                if (cid.equals(c.getPeer())) {
                    ConversationBean o = new ConversationBean();
                    o.setUser(user);
                    o.setConversation(c);
                    result.add(o);
                }
            }
        }
        return result;
    }
}
