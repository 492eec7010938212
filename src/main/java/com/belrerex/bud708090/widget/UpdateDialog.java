/*
 * Shows a centered update prompt with a title, a message, an update button and a close icon. It is
 * built through the nested Builder because the constructor is private. onCreate inflates the
 * layout, then initView finds the views, initDate fills them and hides the close icon for a forced
 * update, and initListener wires the clicks. This order matters, because the later steps use
 * fields that initView sets. A click on either wired view closes the dialog, and only the update
 * button calls the listener first.
 */
package com.belrerex.bud708090.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerex.bud708090.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    //确定Item点击监听
    private OnViewClickListener listener;

    private ImageView close;
    private TextView title;
    private TextView message;
    private TextView update;
    /**
     * When true, initDate hides and disables the close icon, leaving the update button as the
     * visible way out, since outside touches do not cancel this dialog.
     */
    private boolean isForce;
    private String mTitle;
    private String updateContent;

    public interface OnViewClickListener {
        void onUpdate();
    }

    private UpdateDialog(@NonNull Context context, boolean isForce, String title, String messge, OnViewClickListener listener) {
        super(context, R.style.dialog_custom);
        mContext = context;
        this.isForce = isForce;
        mTitle = title;
        updateContent = messge;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.bottom_menu_animation);

        setContentView(R.layout.update_dialog);
        initView();
        initDate();
        initListener();
        // The context must be an Activity for this cast; the width is four fifths of the display,
        // so 1080 pixels give 864.
        WindowManager windowManager = ((Activity) mContext).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth() * 4 / 5; //设置宽度
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    private void initDate() {
        if (isForce) {
            close.setVisibility(View.INVISIBLE);
            close.setClickable(false);
        }
        message.setText(updateContent);
        title.setText(mTitle);
    }

    private void initListener() {
        update.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        message = (TextView) findViewById(R.id.message);
        update = (TextView) findViewById(R.id.update);
        update.setClickable(true);
        close = (ImageView) findViewById(R.id.close);
    }

    @Override
    public void onClick(View v) {
        // The close icon falls into the default case, so it only closes the dialog; the update
        // button calls the listener before closing.
        switch (v.getId()) {
            case R.id.update:
                if (listener != null) listener.onUpdate();
                break;
            default:
                break;

        }
        dismiss();
    }

    public static class Builder {

        private Context mContext;
        /**
         * Unset fields keep their defaults: not forced, and a null title, message and listener;
         * onClick handles a null listener by skipping the callback.
         */
        private boolean isForce = false;

        private OnViewClickListener listener;
        private String title;
        private String updateContent;


        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Each call builds a new dialog from the current settings, so setters called after create
         * do not affect dialogs already built.
         */
        public UpdateDialog create() {
            UpdateDialog dialog = new UpdateDialog(mContext, isForce, title, updateContent, listener);
            return dialog;
        }

        public Builder isForce(boolean isForce) {
            this.isForce = isForce;
            return this;
        }

        public Builder setMessage(String updateContent) {
            this.updateContent = updateContent;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置点击监听
         *
         * @param listener 点击监听
         */
        public Builder setListener(OnViewClickListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
