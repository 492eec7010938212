/*
 * Keeps ILikeAdapter's rows and overrides only how the button is drawn. Both the text and the
 * selected state follow isAttention, so the selected look marks users not yet liked back.
 */
package com.belrerex.bud708090.adapter;

import android.content.Context;
import android.widget.TextView;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.bean.User;

/**
 * List of users who like me: the rows of ILikeAdapter, with a follow-back button that reads
 * "已喜欢" once I like them too.
 */
public class LikeMeAdapter extends ILikeAdapter {

    public LikeMeAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindButton(TextView button, User user) {
        button.setText(user.isAttention() ? R.string.profile_liked : R.string.profile_like_back);
        button.setSelected(!user.isAttention());
    }
}
