/*
 * Rebuilds its text from two stored parts whenever either one changes. The name gets a span in the
 * main colour, and the content that follows keeps the view's secondary text colour.
 */
package com.belrerex.bud708090.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;

import com.belrerex.bud708090.R;

/**
 * One comment line under a dynamic: the commenter's name (as given, e.g. "name:") in the main
 * text colour, followed by the comment in the secondary colour.
 */
public class CommentView extends AppCompatTextView {
    private String mName = "";
    private String mContent = "";

    public CommentView(Context context) {
        // Only this one-argument constructor exists, so the view is created in code rather than
        // inflated from a layout.
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(getResources().getColor(R.color.text_second));
        // Gives 2dp of vertical padding, converted to pixels for the current density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
    }

    public void setName(String name) {
        // Null becomes an empty string so that update can append without a null check; the two
        // setters may be called in either order.
        mName = name == null ? "" : name;
        update();
    }

    public void setContent(String content) {
        mContent = content == null ? "" : content;
        update();
    }

    private void update() {
        SpannableStringBuilder text = new SpannableStringBuilder(mName);
        // An empty name gets no span, and only the content is shown.
        if (!TextUtils.isEmpty(mName)) {
            text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_main)),
                    0, mName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.append(mContent);
        setText(text);
    }
}
