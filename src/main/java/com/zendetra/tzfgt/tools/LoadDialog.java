package com.zendetra.tzfgt.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "please wait" dialog shown while a request runs: a spinner and a line of text. show()
 * keeps one dialog for the whole app, so dismiss() closes whichever screen showed it.
 */
public class LoadDialog {

    private static final String DEFAULT_MESSAGE = "加载中...";

    private static Dialog loadDialog;

    public static void show(Context context) {
        show(context, DEFAULT_MESSAGE);
    }

    /**
     * Shows the dialog with the message on the given screen; one already showing is closed
     * first. The back key closes it. Called off the main thread, it shows on the main thread.
     */
    public static synchronized void show(final Context context, final String message) {
        if (onOtherThread(new Runnable() {
            public void run() {
                show(context, message);
            }
        })) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dismiss();
        loadDialog = createLoadingDialog(context, message, true);
        loadDialog.show();
    }

    /**
     * Closes the dialog shown by show(), if any. Called off the main thread, it closes it on the
     * main thread, after any show() called before it.
     */
    public static synchronized void dismiss() {
        if (onOtherThread(new Runnable() {
            public void run() {
                dismiss();
            }
        })) {
            return;
        }
        if (loadDialog != null) {
            try {
                if (loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            } catch (Exception e) {
                // The screen that showed it is already gone.
                e.printStackTrace();
            }
            loadDialog = null;
        }
    }

    /** Posts the task to the main thread when called off it; false on the main thread. */
    private static boolean onOtherThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(task);
        return true;
    }

    /**
     * A new loading dialog (not shown) that the caller keeps and shows itself.
     */
    public static Dialog createLoadingDialog(Context context, String message, boolean cancelable) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setMinimumWidth((int) (120 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(8 * density);
        layout.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (10 * density);
        layout.addView(textView, textParams);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
