/*
 * Builds and shows the app's dialogs: a spinner, a spinner that closes itself after a delay, a
 * title/message/confirm dialog and a user profile card. The confirm listener and the profile card
 * dialog live in static fields, so each new call replaces the previous one and later clicks act on
 * the newest. The profile card turns a User into coloured labels, a VIP badge and a name colour,
 * using AppUserUtil for age and sign and OptionsManager for the income text.
 */
package com.belrerex.bud708090.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.business.OptionsManager;
import com.belrerex.bud708090.widget.CenterDialog;
import com.belrerex.bud708090.widget.SquareImageView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

public class DialogUtils {

    /**
     * Returns the shown dialog so the caller can dismiss it; cancelable decides whether back
     * closes it.
     */
    public static SpotsDialog showDialog(Context context, CharSequence msg, boolean cancelable) {
        SpotsDialog spotsDialog = new SpotsDialog(context, msg);
        spotsDialog.setCancelable(cancelable);
        spotsDialog.show();
        return spotsDialog;
    }

    /**
     * time is in milliseconds; the wait runs on a new thread so the UI thread is not blocked.
     */
    public static void showResultDialog(Context context, CharSequence msg, final long time) {
        final SpotsDialog dialog = new SpotsDialog(context, msg);
        dialog.setCancelable(false);
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Dismissal sits in finally so the dialog closes even if the sleep is
                    // interrupted, and it is posted to the main thread, where dialogs must be
                    // dismissed.
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Shared by every message dialog; opening another one replaces the listener that an already
     * open dialog will call.
     */
    private static OnPositveClickListener mPositveClickListener;

    public static CenterDialog showMessageDialog(Context context, String title, String message, String btn, OnPositveClickListener listener) {
        mPositveClickListener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.message_dialog, null);
        final TextView tv_title = (TextView) view.findViewById(R.id.title);
        final TextView tv_message = (TextView) view.findViewById(R.id.message);
        final TextView tv_confirm = (TextView) view.findViewById(R.id.confirm);
        final TextView tv_cancel = (TextView) view.findViewById(R.id.cancel);

        tv_title.setText(title);
        tv_message.setText(message);
        tv_confirm.setText(btn);

        final CenterDialog dialog = new CenterDialog(context, view, 0.6f);

        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener may open a new
                // dialog.
                dialog.dismiss();
                if (mPositveClickListener != null) {
                    mPositveClickListener.onClick();
                }
            }
        });


        return dialog;

    }

    public interface OnPositveClickListener {
        void onClick();
    }

    /**
     * Only the latest profile card is kept; a card click dismisses whichever dialog this field
     * holds at that moment.
     */
    private static CenterDialog coverDialog;

    public static void showCoverDialog(User user, Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_conver, null);
        bindCoverView(context, view, user);

        coverDialog = new CenterDialog(context, view);
        coverDialog.show();
    }

    private static void bindCoverView(final Context context, View view, User user) {
        SquareImageView mCover = (SquareImageView) view.findViewById(R.id.cover);
        TextView mName = (TextView) view.findViewById(R.id.name);
        ImageView mVipImage = (ImageView) view.findViewById(R.id.vip_image);
        ImageView mAttest = (ImageView) view.findViewById(R.id.attest);

        final TagFlowLayout mFlowlayout = (TagFlowLayout) view.findViewById(R.id.flowlayout);

        TextView mSignatur = (TextView) view.findViewById(R.id.signatur);

        TagFlowLayout layout = (TagFlowLayout) view.findViewById(R.id.circle_flowlayout);

        CardView mCardView = (CardView) view.findViewById(R.id.cardView);

        Glide.with(context).load("http://www.app-server.example/"+user.getImage()).into(mCover);

        mName.setText(user.getUserName());

        List<Label> labelList=new ArrayList<>();

        // Sex 1 gives the blue male label; any other value, including 0, gives the pink female
        // label. Both append the age from getAge.
        if(user.getSex()==1){
            labelList.add(new Label("男"+AppUserUtil.getAge(user.getDateBrith())+"岁",R.drawable.label_blue));
        }else{
            labelList.add(new Label("女"+AppUserUtil.getAge(user.getDateBrith())+"岁",R.drawable.label_pink));
        }

        labelList.add(new Label(AppUserUtil.getAstro(user.getDateBrith()),R.drawable.label_lavender));

        // monthlyIncome indexes the income option list: with five options, 2 shows the third text,
        // while -1 or 5 adds no label.
        if(user.getMonthlyIncome()>=0 && user.getMonthlyIncome() < OptionsManager.getincomes().size()) {
            labelList.add(new Label(OptionsManager.getincomes().get(user.getMonthlyIncome()), R.drawable.label_purple));
        }

        if (!TextUtils.isEmpty(user.getLocation())) {
            labelList.add(new Label(user.getLocation(), R.drawable.label_yellow));
        }
        // A zero or negative conform value adds no label.
        if(user.getConform() > 0) {
            labelList.add(new Label("缘分 " + user.getConform(), R.drawable.label_green));
        }

        mFlowlayout.setAdapter(new TagAdapter<Label>(labelList){

            @Override
            public View getView(FlowLayout parent, int position, Label label) {
                // Inflated against the flow layout without attaching, so the layout params fit
                // that parent.
                View view = LayoutInflater.from(context).inflate(R.layout.flow_item2, mFlowlayout, false);
                TextView tv = (TextView) view.findViewById(R.id.tv);
                tv.setBackgroundResource(label.drawableId);
                tv.setText(label.content);
                return view;
            }
        });

        mSignatur.setText(user.getSignature());

        int vipId;
        // Types 1 and 2 get their own badges and a red name; type 0 and unknown types fall back to
        // the normal badge and a dark name.
        if (user.getType() == 0) {
            vipId = R.mipmap.vip_normal;
            mName.setTextColor(Color.parseColor("#2E2E30"));
        } else if (user.getType() == 1) {
            vipId = R.mipmap.vip_selected;
            mName.setTextColor(Color.parseColor("#FF0000"));
        } else if (user.getType() == 2) {
            vipId = R.mipmap.vip_super;
            mName.setTextColor(Color.parseColor("#FF0000"));
        } else {
            vipId = R.mipmap.vip_normal;
            mName.setTextColor(Color.parseColor("#2E2E30"));
        }
        mVipImage.setImageResource(vipId);
        // INVISIBLE keeps the badge's space, so the layout does not shift.
        mAttest.setVisibility(user.isLegalize()?View.VISIBLE:View.INVISIBLE);

        mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coverDialog.dismiss();
            }
        });
    }

    /**
     * One tag on the profile card: its text and the resource id of its background drawable.
     */
    static class Label {
        int drawableId;
        String content;

        public Label(String content, int drawableId) {
            this.content = content;
            this.drawableId = drawableId;
        }
    }
}
