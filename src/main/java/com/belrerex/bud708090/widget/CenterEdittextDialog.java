/*
 * Shows a centered dialog with a text field, prefilled with the optional input string, and a
 * complete button. Pressing the button closes the dialog and passes the field's current text to
 * the listener, if one is set.
 */
package com.belrerex.bud708090.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.belrerex.bud708090.R;

public class CenterEdittextDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String input;
    //居中Item点击监听
    private OnCenterItemClickListener listener;

    public interface OnCenterItemClickListener {
        void OnCenterItemClick(CenterEdittextDialog dialog, String content);
    }

    public CenterEdittextDialog(Context context) {
        super(context, R.style.dialog_custom);
        this.context = context;
    }

    public CenterEdittextDialog(Context context, String input) {
        this(context);
        this.input = input;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.bottom_menu_animation);

        setContentView(R.layout.dialog_update_signature);
        // The context must be an Activity for this cast; the width is four fifths of the display,
        // so 1080 pixels give 864.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth() * 4 / 5; //设置宽度
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);

        //设置指定点击范围
        findViewById(R.id.complete).setOnClickListener(this);

        // mContent is assigned only here, so onClick relies on onCreate having run first; a null
        // input leaves the field empty.
        mContent = (EditText) findViewById(R.id.input);
        mContent.setText(input);
    }

    private EditText mContent;

    @Override
    public void onClick(View v) {
        // Only the complete button has this listener, so every click closes the dialog and reports
        // the entered text.
        dismiss();
        if (listener != null) {
            listener.OnCenterItemClick(this, mContent.getText().toString());
        }
    }

    /**
     * 设置Item点击监听
     *
     * @param listener 　点击监听
     */
    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;

    }
}
