/*
 * Shows only the private chat layout; no views, listeners or data are wired here.
 */
package com.belrerex.bud708090.ui.activity;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseActivity;

public class PrivateChatActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_private_chat;
    }
}
