/*
 * Extends the code-scanning screen with a manual path: the user types a serial number in a dialog,
 * and it is returned to the caller in place of a scan.
 */
package com.zendetra.tzfgt.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.apache.commons.lang3.StringUtils;

import com.zxing.activity.CaptureActivity;

public class CaptureNoQRCodeActivity extends CaptureActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Opens a dialog with one text field; the cancel button only closes it.
     */
    @Override
    public void onNoQRCodeEvent(View view) {
        final EditText et = new EditText(this);
        new AlertDialog.Builder(this).setTitle("请输入序列号")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 按下确定键后的事件
                        String mSn = et.getText().toString();
                        // Blank or whitespace-only input shows a toast and returns without a
                        // result. The dialog still closes, because a button click dismisses an
                        // AlertDialog, so the user must open it again.
                        if (StringUtils.isBlank(mSn)) {
                            Toast.makeText(CaptureNoQRCodeActivity.this, "请输入序列号", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The typed serial goes back under the "result" key with RESULT_OK, then
                        // the activity finishes.
                        bundle.putString("result", mSn);
                        intent.putExtras(bundle);
                        CaptureNoQRCodeActivity.this.setResult(RESULT_OK, intent);
                        finish();
                    }
                }).setNegativeButton("取消", null).show();
    }
}
