/*
 * Builds bottom sheets with the me.shaohui BottomDialog library for two shared actions.
 * openPicture shows an album/cancel sheet. report fills a sheet with one row per fixed reason; a
 * tap on a row dismisses the sheet and reports through ReportPresneterImpl, and the outcome is
 * shown as a toast. The singleton holds no state, so every call builds a new dialog.
 */
package com.belrerex.bud708090.business;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.presenter.impl.ReportPresneterImpl;
import com.belrerex.bud708090.presenter.interf.ReportPresenter;

import me.shaohui.bottomdialog.BottomDialog;

/**
 * The bottom dialogs shared by several screens: choosing a picture, and reporting a dynamic
 * (type 1) or a user (type 0).
 */
public class BottomDialogManager {

    /**
     * Each label is itself the reason text passed to the presenter, so changing or reordering
     * these strings changes what gets reported.
     */
    private static final String[] REPORT_REASONS = {"色情低俗", "广告骚扰", "政治敏感", "欺诈骗钱", "违法犯罪", "其他"};
    private static BottomDialogManager sInstance;

    public interface OpenPictureListener {
        void open();
    }

    public static BottomDialogManager getInstance() {
        if (sInstance == null) {
            sInstance = new BottomDialogManager();
        }
        return sInstance;
    }

    public void openPicture(FragmentManager manager, final OpenPictureListener listener) {
        final BottomDialog dialog = BottomDialog.create(manager);
        dialog.setLayoutRes(R.layout.dialog_open_picture).setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                v.findViewById(R.id.open_album).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismissed first so the sheet is gone before the listener opens anything;
                        // the listener must not be null.
                        dialog.dismiss();
                        listener.open();
                    }
                });
                v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * id and type are passed unchanged to the presenter; the dialog doesn't check them.
     */
    public void report(FragmentManager manager, final int id, final int type) {
        final BottomDialog dialog = BottomDialog.create(manager);
        dialog.setLayoutRes(R.layout.dialog_report).setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                // The context comes from the dialog's view and is captured for building the rows
                // and for the result toasts, which may fire after the dialog has closed.
                final Context context = v.getContext();
                LinearLayout list = (LinearLayout) v.findViewById(R.id.report_list);
                for (final String reason : REPORT_REASONS) {
                    TextView item = new TextView(context);
                    item.setText(reason);
                    item.setGravity(Gravity.CENTER);
                    // Rows are built in code, with 30 px of vertical padding each, and appended
                    // under report_list in array order.
                    item.setPadding(0, 30, 0, 30);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Each row's listener captures its own reason, so the label that was
                            // tapped is the one reported.
                            sendReport(context, id, type, reason);
                        }
                    });
                    list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    private void sendReport(final Context context, int id, int type, String reason) {
        // A new presenter is made for each report. onReportError shows a network message and
        // onReportFaile a plain failure; the codes the callbacks receive are never shown.
        new ReportPresneterImpl().report(id, type, reason, new ReportPresenter.OnReortCallBack() {
            @Override
            public void onReportError(int code) {
                Toast.makeText(context, "网络错误, 举报失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReportSuccess(int code) {
                Toast.makeText(context, "举报成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReportFaile(int code) {
                Toast.makeText(context, "举报失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
