/*
 * Shows a page's JavaScript alerts as a titled, non-cancelable AlertDialog whose one button
 * confirms the result.
 */
package com.zendetra.tzfgt.tools;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the JavaScript alerts of a web page as the app's own dialogs.
 */
public class MyWebChromeClient extends WebChromeClient {

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(view.getContext())
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming lets the page's blocked alert() call return; the dialog
                        // offers no other way out.
                        result.confirm();
                    }
                })
                .setCancelable(false)
                .show();
        // True means the alert is handled here, so WebView shows none itself.
        return true;
    }
}
