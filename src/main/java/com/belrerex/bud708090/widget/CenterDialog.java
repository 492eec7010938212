/*
 * Shows a centered dialog whose content is either a layout resource or a ready-made view, sized to
 * a fraction of the display width. The constructors only store their arguments, and onCreate
 * builds the window. For the layout-resource form, onCreate also makes this dialog the click
 * listener of each listed view id. Clicks close the dialog unless they land on an EditText, and
 * are then passed to the optional listener.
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

public class CenterDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private int layoutResID;
    private int[] listenedItems;
    private View contentView;

    private OnCenterItemClickListener listener;


    /**
     * Fraction of the display width used for the dialog; with the default 0.8, a 1080-pixel-wide
     * display gives an 864-pixel-wide window.
     */
    private float percent = 0.8f;

    public interface OnCenterItemClickListener {
        void OnCenterItemClick(CenterDialog dialog, View view);
    }

    public CenterDialog(Context context, int layoutResID, int[] listenedItems) {
        super(context, R.style.dialog_custom);
        this.context = context;
        this.layoutResID = layoutResID;
        this.listenedItems = listenedItems;
    }

    public CenterDialog(Context context, View contentView) {
        super(context, R.style.dialog_custom);
        this.context = context;
        this.contentView = contentView;
    }

    public CenterDialog(Context context, int layoutResID, int[] listenedItems, float percent) {
        this(context, layoutResID, listenedItems);
        this.percent = percent;
    }

    public CenterDialog(Context context, View contentView, float persent) {
        this(context, contentView);
        this.percent = persent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.bottom_menu_animation);

        // A non-null contentView selects the view form; otherwise layoutResID is inflated.
        if (contentView == null) {
            setContentView(layoutResID);
        } else {
            setContentView(contentView);
        }
        // The context must be an Activity, or this cast throws ClassCastException.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * percent); //设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);

        //设置指定点击范围
        if (contentView == null) {
            // Each id in listenedItems must exist in the inflated layout, because the findViewById
            // result is used without a null check.
            for (int id : listenedItems) {
                findViewById(id).setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on an EditText leave the dialog open so the field can be tapped for input, but
        // the listener is still called for them.
        if (!(v instanceof EditText)) {
            dismiss();
        }

        if (listener != null) {
            listener.OnCenterItemClick(this, v);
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
