/*
 * Stand-in for the QR code scanner screen com.zxing.activity.CaptureActivity (a camera preview
 * that decodes codes with ZXing). There is no camera here, so it decodes a picture instead: the
 * file named by the extra EXTRA_IMAGE_PATH ("IMAGE_PATH") when the caller gives one, or a picture
 * the user picks with the "选择图片" button. The picture is decoded with ZXing core
 * (MultiFormatReader over an RGBLuminanceSource) on a worker thread; the text found is returned
 * as RESULT_OK with the extra "result", as the callers read it. When nothing is found the screen
 * says so and stays open. With the extra "SHOW_INPUT_NUM_VIEW" true it also shows a "手动输入"
 * button that calls onNoQRCodeEvent, which here shows a box for typing the number; the typed
 * text is returned the same way. The views are built in code.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {
    /** Extra: path of a picture file to decode at once */
    public static final String EXTRA_IMAGE_PATH = "IMAGE_PATH";
    /** Extra: whether the number may be typed in */
    public static final String EXTRA_SHOW_INPUT_NUM_VIEW = "SHOW_INPUT_NUM_VIEW";
    /** Extra of the result: the decoded or typed text */
    public static final String EXTRA_RESULT = "result";

    private static final int REQUEST_PICK_IMAGE = 0x5c01;
    /** Pictures are decoded at most this size on their longer side */
    private static final int MAX_DECODE_SIDE = 1600;

    private TextView mStatusView;
    private LinearLayout mInputRow;
    private EditText mInputEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("扫一扫");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        mStatusView = new TextView(this);
        mStatusView.setText("没有摄像头：请选择一张含二维码的图片");
        root.addView(mStatusView);

        Button pickButton = new Button(this);
        pickButton.setText("选择图片");
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        root.addView(pickButton);

        if (getIntent().getBooleanExtra(EXTRA_SHOW_INPUT_NUM_VIEW, false)) {
            Button inputButton = new Button(this);
            inputButton.setText("手动输入");
            inputButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNoQRCodeEvent(v);
                }
            });
            root.addView(inputButton);
        }

        mInputRow = new LinearLayout(this);
        mInputRow.setOrientation(LinearLayout.HORIZONTAL);
        mInputRow.setVisibility(View.GONE);
        mInputEdit = new EditText(this);
        mInputEdit.setHint("请输入编号");
        mInputEdit.setSingleLine(true);
        mInputRow.addView(mInputEdit, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        Button okButton = new Button(this);
        okButton.setText("确定");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mInputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    mStatusView.setText("请输入编号");
                    return;
                }
                returnResult(text);
            }
        });
        mInputRow.addView(okButton);
        root.addView(mInputRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);

        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        if (!TextUtils.isEmpty(path)) {
            decodeInBackground(null, path);
        }
    }

    /**
     * The "no QR code" action: shows the box for typing the number.
     */
    public void onNoQRCodeEvent(View view) {
        mInputRow.setVisibility(View.VISIBLE);
        mInputEdit.requestFocus();
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_PICK_IMAGE);
        } catch (android.content.ActivityNotFoundException e) {
            mStatusView.setText("没有可选择图片的应用");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            decodeInBackground(data.getData(), null);
        }
    }

    private void decodeInBackground(final Uri uri, final String path) {
        mStatusView.setText("正在识别...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = decode(uri, path);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (text != null) {
                            returnResult(text);
                        } else {
                            mStatusView.setText("未识别到二维码，请重新选择图片");
                        }
                    }
                });
            }
        }, "QRCodeDecode").start();
    }

    private void returnResult(String text) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_RESULT, text);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /** The text of the code in the picture, or null. */
    private String decode(Uri uri, String path) {
        Bitmap bitmap = loadBitmap(uri, path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            reader.reset();
        }
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    /** The picture scaled down to at most MAX_DECODE_SIDE, or null when it cannot be read. */
    private Bitmap loadBitmap(Uri uri, String path) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decodeStream(uri, path, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_DECODE_SIDE) {
                options.inSampleSize *= 2;
            }
            return decodeStream(uri, path, options);
        } catch (Exception e) {
            return null;
        }
    }

    private Bitmap decodeStream(Uri uri, String path, BitmapFactory.Options options) throws Exception {
        if (path != null) {
            return BitmapFactory.decodeFile(path, options);
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
