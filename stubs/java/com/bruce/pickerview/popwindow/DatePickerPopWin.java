/**
 * Stand-in for the PickerView library's DatePickerPopWin (not served): a bottom popup with
 * cancel / confirm buttons over year, month and day columns. Confirm reports the date with a
 * 1-based month.
 */
package com.bruce.pickerview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public class DatePickerPopWin extends PopupWindow {

    public interface OnDatePickedListener {
        /** month is 1..12; dateDesc is "yyyy-MM-dd". */
        void onDatePickCompleted(int year, int month, int day, String dateDesc);
    }

    private final Builder mBuilder;
    private final DateColumn mYear;
    private final DateColumn mMonth;
    private final DateColumn mDay;

    private DatePickerPopWin(Builder builder) {
        super(builder.context);
        mBuilder = builder;
        Context context = builder.context;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);
        TextView cancel = button(context, builder.textCancel, builder.colorCancel, builder.btnTextSize, pad);
        TextView confirm = button(context, builder.textConfirm, builder.colorConfirm, builder.btnTextSize, pad);
        bar.addView(cancel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(confirm, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mYear = new DateColumn(context);
        mMonth = new DateColumn(context);
        mDay = new DateColumn(context);
        mYear.setTextSizeSp(builder.viewTextSize);
        mMonth.setTextSizeSp(builder.viewTextSize);
        mDay.setTextSizeSp(builder.viewTextSize);
        int[] start = parseDate(builder.dateChose);
        mYear.setRange(builder.minYear, builder.maxYear);
        mYear.setValue(start[0], false);
        mMonth.setRange(1, 12);
        mMonth.setValue(start[1], false);
        mDay.setRange(1, daysInMonth(mYear.getValue(), mMonth.getValue()));
        mDay.setValue(start[2], false);
        DateColumn.OnValueChangeListener monthOrYear = new DateColumn.OnValueChangeListener() {
            @Override
            public void onValueChanged(DateColumn column, int value) {
                mDay.setRange(1, daysInMonth(mYear.getValue(), mMonth.getValue()));
            }
        };
        mYear.setOnValueChangeListener(monthOrYear);
        mMonth.setOnValueChangeListener(monthOrYear);

        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        int height = mYear.rowHeightPx() * DateColumn.VISIBLE_ROWS;
        DateColumn[] order = builder.showDayMonthYear
                ? new DateColumn[]{mDay, mMonth, mYear}
                : new DateColumn[]{mYear, mMonth, mDay};
        for (DateColumn column : order) {
            columns.addView(column, new LinearLayout.LayoutParams(0, height, 1f));
        }
        root.addView(columns, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = mYear.getValue();
                int month = mMonth.getValue();
                int day = mDay.getValue();
                dismiss();
                if (mBuilder.listener != null) {
                    String desc = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
                    mBuilder.listener.onDatePickCompleted(year, month, day, desc);
                }
            }
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Shows the popup at the bottom of the activity's window. */
    public void showPopWin(Activity activity) {
        if (activity == null || isShowing()) {
            return;
        }
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private static TextView button(Context context, String text, int color, int sizeSp, int pad) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        tv.setTextColor(color);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Parses "yyyy-M-d"; anything unreadable falls back to today. */
    private static int[] parseDate(String date) {
        Calendar today = Calendar.getInstance();
        int[] result = {today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH)};
        if (date == null) {
            return result;
        }
        String[] parts = date.trim().split("-");
        if (parts.length != 3) {
            return result;
        }
        try {
            return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                    Integer.parseInt(parts[2].trim())};
        } catch (NumberFormatException e) {
            return result;
        }
    }

    public static class Builder {
        private final Context context;
        private final OnDatePickedListener listener;
        private String textConfirm = "Confirm";
        private String textCancel = "Cancel";
        private int btnTextSize = 16;
        private int viewTextSize = 18;
        private int colorCancel = Color.GRAY;
        private int colorConfirm = Color.BLUE;
        private int minYear = 1900;
        private int maxYear = Calendar.getInstance().get(Calendar.YEAR);
        private boolean showDayMonthYear;
        private String dateChose;

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder textConfirm(String text) {
            textConfirm = text;
            return this;
        }

        public Builder textCancel(String text) {
            textCancel = text;
            return this;
        }

        public Builder btnTextSize(int sizeSp) {
            btnTextSize = sizeSp;
            return this;
        }

        public Builder viewTextSize(int sizeSp) {
            viewTextSize = sizeSp;
            return this;
        }

        public Builder colorCancel(int color) {
            colorCancel = color;
            return this;
        }

        public Builder colorConfirm(int color) {
            colorConfirm = color;
            return this;
        }

        public Builder minYear(int year) {
            minYear = year;
            return this;
        }

        public Builder maxYear(int year) {
            maxYear = year;
            return this;
        }

        /** true orders the columns day, month, year; false year, month, day. */
        public Builder showDayMonthYear(boolean dayMonthYear) {
            showDayMonthYear = dayMonthYear;
            return this;
        }

        /** Initial date as "yyyy-M-d". */
        public Builder dateChose(String date) {
            dateChose = date;
            return this;
        }

        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }
}
