package com.zendetra.tzfgt.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

/**
 * Sharing to WeChat through the system share sheet.
 */
public class UShareUtils {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * Shares the picture (a drawable resource) under the title, with the text if there is one.
     * It goes straight to WeChat when WeChat is installed, otherwise to the share chooser.
     */
    public static void shareText2WX(Activity activity, String title, int imageResId, String text) {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), imageResId);
        String imageUri = null;
        if (bitmap != null) {
            imageUri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, title);
        }
        if (imageUri == null) {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text != null ? text : title);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (isInstalled(activity, WECHAT_PACKAGE)) {
            intent.setPackage(WECHAT_PACKAGE);
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(intent, title));
        }
    }

    private static boolean isInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
