/*
 * Drives the chat gift flow in two network steps. showGift asks GiftManager for the gift list. If
 * the list is non-empty and the fragment manager can still take a dialog, it opens a bottom sheet
 * with a horizontal row of gifts. Tapping a gift records its index, and Send posts userPid and
 * giftId to the service. A success dismisses the sheet and calls onSendGiftSucc; a refusal shows
 * the server's message or a generic one. The singleton keeps no state between calls, and each
 * dialog holds its own choice.
 */
package com.belrerex.bud708090.business;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.GiftAdapter;
import com.belrerex.bud708090.bean.Gift;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.net.GiftManager;
import com.belrerex.bud708090.net.NetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.shaohui.bottomdialog.BottomDialog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The gift dialog of the chat: loads the gift list, lets the user pick one and sends it to the
 * chat partner (appUser/userGift). The caller hears of a sent gift, or of a gift list that could
 * not be loaded; a refused gift (e.g. too little balance) is shown with the server's reason.
 */
public class SendGiftManager {

    private static SendGiftManager sInstance;

    public interface OnCallBack {
        void onLoadGiftsFailed(String failStr);

        void onSendGiftSucc(Gift gift);
    }

    public static SendGiftManager getInstance() {
        if (sInstance == null) {
            sInstance = new SendGiftManager();
        }
        return sInstance;
    }

    /**
     * Opens the dialog once the gift list has arrived; userId is the app id of the receiver.
     */
    public void showGift(final FragmentManager manager, final int userId, final OnCallBack callBack) {
        GiftManager.getGiftsList(new GiftManager.OnDataCallBack() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object data) {
                // A null result counts as empty, so both cases end in onLoadGiftsFailed instead of
                // an empty dialog. The cast is unchecked, so data must really be a list of Gift.
                List<Gift> gifts = data == null ? new ArrayList<Gift>() : (List<Gift>) data;
                if (gifts.isEmpty()) {
                    callBack.onLoadGiftsFailed("没有可以赠送的礼物");
                    return;
                }
                // The screen may have gone while the list was loading.
                if (manager.isDestroyed() || manager.isStateSaved()) {
                    callBack.onLoadGiftsFailed("界面已关闭, 不显示礼物");
                    return;
                }
                openDialog(manager, userId, gifts, callBack);
            }

            @Override
            public void onError(GiftManager.ErrorCode error) {
                // error.msg is appended as it stands; the caller decides how to show the text.
                callBack.onLoadGiftsFailed("获取礼物列表失败: " + error.msg);
            }
        });
    }

    private void openDialog(FragmentManager manager, final int userId, final List<Gift> gifts,
                            final OnCallBack callBack) {
        final BottomDialog dialog = BottomDialog.create(manager);
        dialog.setLayoutRes(R.layout.dialog_send_gift).setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                final Context context = v.getContext();
                final TextView selected = (TextView) v.findViewById(R.id.gift_selected);
                final TextView send = (TextView) v.findViewById(R.id.send_gift);
                // Index of the chosen gift; [0] so the click listeners can change it.
                final int[] chosen = {-1};

                RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                GiftAdapter adapter = new GiftAdapter(context, gifts);
                recyclerView.setAdapter(adapter);
                adapter.setOnGiftClickListener(new GiftAdapter.OnGiftClickListener() {
                    @Override
                    public void onGiftClick(int position) {
                        // A later tap simply replaces the choice. There is no deselect, so a
                        // chosen gift stays chosen until another one is tapped.
                        chosen[0] = position;
                        Gift gift = gifts.get(position);
                        // For example, a gift named Rose priced 10 reads 已选择: Rose (10币).
                        selected.setText("已选择: " + gift.getGiftName() + " (" + gift.getPrice() + "币)");
                    }
                });

                v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // -1 means nothing has been tapped yet, so Send only shows a warning.
                        if (chosen[0] < 0) {
                            Toast.makeText(context, "请选择礼物", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Off until the server answers, so one tap sends one gift.
                        send.setEnabled(false);
                        // The gift is looked up from the list by the stored index at the moment of
                        // sending.
                        sendGift(context, userId, gifts.get(chosen[0]), dialog, send, callBack);
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * send is re-enabled on every outcome, so a failed or refused send can be retried from the
     * same sheet.
     */
    private void sendGift(final Context context, int userId, final Gift gift, final BottomDialog dialog,
                          final View send, final OnCallBack callBack) {
        Map<String, Object> map = new HashMap<>();
        // userPid carries the receiver's app id passed to showGift, and giftId carries the chosen
        // gift.
        map.put("userPid", userId);
        map.put("giftId", gift.getId());
        NetManager.service().sendGiftToUser(map).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                send.setEnabled(true);
                NetResponse<Boolean> body = response.body();
                // Success needs an HTTP 2xx, a parsed body and code 0; a 2xx with any other code
                // falls through to the message branches.
                if (response.isSuccessful() && body != null && body.getCode() == 0) {
                    dialog.dismiss();
                    Toast.makeText(context, "赠送成功", Toast.LENGTH_SHORT).show();
                    callBack.onSendGiftSucc(gift);
                } else if (body != null && !TextUtils.isEmpty(body.getMsg())) {
                    Toast.makeText(context, body.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    // Reached for non-2xx replies, or for a body that has no message.
                    Toast.makeText(context, "赠送失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                // The caller gets no callback on failure; it hears only of a success.
                send.setEnabled(true);
                Toast.makeText(context, "网络错误, 赠送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
