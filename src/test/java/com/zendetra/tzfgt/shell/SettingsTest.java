package com.zendetra.tzfgt.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.DialogInterface;
import android.os.Looper;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.ui.ActivityLogin;
import com.zendetra.tzfgt.ui.ActivityPwdChange;
import com.zendetra.tzfgt.ui.ActivityPwdReset;
import com.zendetra.tzfgt.ui.ActivitySetting;
import com.zendetra.tzfgt.ui.ChangeUserInfoActivity;
import com.zendetra.tzfgt.ui.MainPersonalActivity;
import com.zendetra.tzfgt.ui.ShareActivity;
import com.zendetra.tzfgt.ui.TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.UUID;
import java.util.concurrent.Callable;

/** The settings screen (passwords, own info, share, log out, re-login when another device logs in). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ShellTestBase {

    private ActivitySetting settings() throws Exception {
        start();
        TabActivity tab = TestApp.logIn("admin", "123456");
        MainPersonalActivity personal = TestApp.tab(tab, TabActivity.TAB_PERSONAL);
        click(personal, "设置页面");
        ActivitySetting setting = TestApp.follow(personal, ActivitySetting.class);
        // The tab screens' replies that store the user (its info, its device token) come in now,
        // not after the test has changed or cleared the stored user.
        TestApp.settle();
        return setting;
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void changeThenResetPassword() throws Exception {
        ActivitySetting setting = settings();
        click(setting, "修改密码");
        ActivityPwdChange change = TestApp.follow(setting, ActivityPwdChange.class);
        type(change, R.id.et_oldpwd, "123456");
        type(change, R.id.et_newpwd, "abcdefgh");
        type(change, R.id.et_pwd, "abcdefgh");
        click(change, "提交");
        waitToast("密码至少包含数字、字母、英文符号中两种类型");
        type(change, R.id.et_newpwd, "abcd1234");
        type(change, R.id.et_pwd, "abcd1234");
        click(change, "提交");
        waitToast("修改成功");
        assertEquals("abcd1234", backend.records("accounts").get(0).get("password").getAsString());

        click(setting, "找回密码");
        ActivityPwdReset reset = TestApp.follow(setting, ActivityPwdReset.class);
        click(reset, "发送验证码");
        waitToast("验证码发送成功");
        type(reset, R.id.et_oldpwd, backend.getSmsCode("13800000001"));
        type(reset, R.id.et_newpwd, "wxyz9876");
        type(reset, R.id.et_pwd, "wxyz9876");
        click(reset, "确认重置");
        waitToast("重置成功");
        assertEquals("wxyz9876", backend.records("accounts").get(0).get("password").getAsString());
    }

    @Test
    public void editOwnInfoAndShare() throws Exception {
        ActivitySetting setting = settings();
        click(setting, "修改用户信息");
        ChangeUserInfoActivity info = TestApp.follow(setting, ChangeUserInfoActivity.class);
        assertEquals("管理员", ((EditText) info.findViewById(R.id.et_name)).getText().toString());
        type(info, R.id.et_name, "王管理");
        click(info, "发送验证码");
        waitToast("验证码发送成功");
        type(info, R.id.et_code, backend.getSmsCode("13800000001"));
        click(info, "变更");
        waitToast("修改成功");
        assertEquals("王管理", backend.records("accounts").get(0).get("name").getAsString());
        assertEquals("王管理", User.getUserDataForSharedPreferences(info).getName());

        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        shadowOf(setting.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), picture);
        click(setting, "分享");
        ShareActivity share = TestApp.follow(setting, ShareActivity.class);
        click(share, "分享二维码1");
        Intent sent = next(share);
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
        assertEquals("台州房管通", sent.getStringExtra(Intent.EXTRA_TITLE));
        assertTrue(picture.size() > 0);
    }

    /** The device's picture store, which the share saves the QR picture to before sending it. */
    public static class DeviceMediaStore extends ContentProvider {
        private int count;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, ++count);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void logOut() throws Exception {
        ActivitySetting setting = settings();
        click(setting, "退出登录");
        // The confirm dialog itself: the log-in's tab screens may have shown dialogs of their own.
        android.app.Dialog confirm = org.robolectric.util.ReflectionHelpers.getField(setting, "dialog_enter_cancel");
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button calls handler_enter at once; read before the looper runs on, as the tab
        // screens may still have replies on their way that store the user again.
        assertEquals("", User.getUserDataForSharedPreferences(setting).getUserid());
        TestApp.follow(setting, ActivityLogin.class);
        assertTrue(setting.isFinishing());
    }

    @Test
    public void clearCache() throws Exception {
        ActivitySetting setting = settings();
        // The home tab has kept the code table.
        assertFalse(CommonInfo.getCommonSortList(setting, null).isEmpty());
        click(setting, "清除缓存");
        android.app.Dialog confirm = org.robolectric.util.ReflectionHelpers.getField(setting, "dialog_enter_cancel");
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(CommonInfo.getCommonSortList(setting, null).isEmpty());
    }

    @Test
    public void reLoginWhenAnotherDeviceLogsIn() throws Exception {
        ActivitySetting setting = settings();
        // The same account logs in on another device.
        android.content.SharedPreferences device = setting.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String mine = device.getString("device_id", null);
        device.edit().putString("device_id", UUID.randomUUID().toString()).commit();
        // Only its log-in: tab screens started for it would send their later requests with this
        // device's id restored and could show the re-login dialog before the settings screen does.
        ActivityLogin other = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(other, R.id.et_username, "admin");
        type(other, R.id.et_pwd, "123456");
        other.findViewById(R.id.btn_login).performClick();
        started(other, TabActivity.class);
        device.edit().putString("device_id", mine).commit();

        click(setting, "更新基础数据");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                        && "该账号已在其他设备登录，请重新登录!".equals(String.valueOf(
                        ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()));
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog hands the click on through the main looper. Read right after it: replies still
        // on their way may store the user again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", User.getUserDataForSharedPreferences(setting).getUserid());
        TestApp.follow(setting, ActivityLogin.class);
    }
}
