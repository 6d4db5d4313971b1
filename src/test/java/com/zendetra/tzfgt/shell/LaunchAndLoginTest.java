/*
 * Robolectric checks of start-up and sign-in: the consent dialog on first launch and not after,
 * declining consent, password and SMS-code log-in, binding a phone for an account that has none,
 * the failure path when user data cannot be fetched, and switching the server address both after
 * and before log-in. Screens are built directly with Robolectric.buildActivity, or reached through
 * TestApp.follow, and results are fed back through shadowOf(...).receiveResult. The backend seeded
 * by start answers the app's requests and exposes SMS codes and saved records for checking.
 */
package com.zendetra.tzfgt.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.ui.ActivityLogin;
import com.zendetra.tzfgt.ui.ActivitySetting;
import com.zendetra.tzfgt.ui.ActivityStart;
import com.zendetra.tzfgt.ui.BindPhoneNumActivity;
import com.zendetra.tzfgt.ui.FWQHActivity;
import com.zendetra.tzfgt.ui.MainPersonalActivity;
import com.zendetra.tzfgt.ui.TabActivity;
import com.zendetra.tzfgt.ui.YinSiWebActivity;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Launch and consent, log-in by password or SMS code (and phone binding), server switch. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndLoginTest extends ShellTestBase {

    @Test
    public void launchAsksConsentOnceThenOpensLoginOrTabs() throws Exception {
        // Seeds the default data; the first launch of the start screen must show the consent
        // dialog.
        start();
        ActivityStart first = Robolectric.buildActivity(ActivityStart.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        TextView content = consent.findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        // The first clickable span in the dialog text must cover exactly 《隐私权政策》, and clicking it
        // opens the privacy web screen.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("《隐私权政策》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(content);
        started(first, YinSiWebActivity.class);

        // Agreeing opens log-in and finishes the start screen.
        consent.findViewById(R.id.btn_agree).performClick();
        started(first, ActivityLogin.class);
        assertTrue(first.isFinishing());

        // After a log-in, a second launch must not show consent again, counting every dialog shown
        // so far, and goes straight to the tab host.
        TestApp.logIn("admin", "123456");
        ActivityStart again = Robolectric.buildActivity(ActivityStart.class).setup().get();
        assertEquals(1, consentDialogs());
        started(again, TabActivity.class);
    }

    /**
     * Counts each dialog shown during the run that contains an agree button; after the relaunch
     * this count must still be 1.
     */
    private static int consentDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.btn_agree) != null) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void disagreeingClosesTheApp() throws Exception {
        // No data is seeded here. Declining only finishes the start screen and leaves the yinsi
        // flag under data at its false default.
        ActivityStart start = Robolectric.buildActivity(ActivityStart.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_disagree).performClick();
        assertTrue(start.isFinishing());
        assertFalse(SharedPreferenceUtils.getBoolean(start, "data", "yinsi", false));
    }

    @Test
    public void logInWithPasswordAfterAnEmptyUserName() throws Exception {
        start();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // Submitting with an empty user name is refused with a toast.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());

        TabActivity tab = TestApp.logIn("admin", "123456");
        assertFalse(tab.isFinishing());
        // After log-in, the user name and the account's display name are read back from stored
        // preferences.
        assertEquals("admin", CommonInfo.getLoginUserName(tab));
        assertEquals("管理员", User.getUserDataForSharedPreferences(tab).getName());
    }

    @Test
    public void logInWithSmsCode() throws Exception {
        start();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // The view tagged account is clicked before the phone and code fields are used.
        login.getWindow().getDecorView().findViewWithTag("account").performClick();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        login.findViewById(R.id.tv_send_code).performClick();
        // After a successful send, the button shows a countdown whose text ends in 秒重新发送.
        waitToast("验证码发送成功");
        assertTrue(((TextView) login.findViewById(R.id.tv_send_code)).getText().toString().endsWith("秒重新发送"));

        ((EditText) login.findViewById(R.id.et_code)).setText(backend.getSmsCode("13800000001"));
        // The code entered is the one the backend recorded for that number; submitting it must
        // open the tab host and store the admin's name.
        login.findViewById(R.id.btn_login).performClick();
        started(login, TabActivity.class);
        assertEquals("管理员", User.getUserDataForSharedPreferences(login).getName());
    }

    /**
     * An account record with no mobile field, which makes log-in continue to phone binding.
     */
    private static final String NO_PHONE = "[{\"id\":\"2\",\"userName\":\"nophone\",\"password\":\"654321\",\"name\":\"张网格\","
            + "\"userType\":\"04\",\"orgId\":\"12\",\"orgCode\":\"331002001001\",\"orgName\":\"东山社区\"}]";

    /** Logs in as the account that has no phone yet. */
    private ActivityLogin logInWithoutPhone() throws Exception {
        // The fields are filled and log-in submitted; the caller checks which screen follows.
        start("accounts", NO_PHONE);
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("nophone");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void accountWithoutPhoneBindsOneFirst() throws Exception {
        ActivityLogin login = logInWithoutPhone();
        // started returns the intent that launched the bind screen; building the bind activity
        // from that same intent gives it whatever extras log-in passed.
        Intent bindIntent = started(login, BindPhoneNumActivity.class);

        BindPhoneNumActivity bind = Robolectric.buildActivity(BindPhoneNumActivity.class, bindIntent).setup().get();
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13811112222");
        bind.findViewById(R.id.tv_send_code).performClick();
        waitToast("验证码发送成功");
        ((EditText) bind.findViewById(R.id.et_code)).setText(backend.getSmsCode("13811112222"));
        click(bind, "绑定手机号码");
        waitToast("绑定成功");
        assertTrue(bind.isFinishing());
        // Index 1 of the accounts records is expected to be the no-phone account, which now holds
        // the bound number.
        assertEquals("13811112222", backend.records("accounts").get(1).get("mobile").getAsString());

        // The bind screen's result code, with no data, is returned to log-in, which must then open
        // the tab host.
        shadowOf(login).receiveResult(bindIntent, shadowOf(bind).getResultCode(), null);
        started(login, TabActivity.class);
    }

    /** When the user's data can't be fetched after the phone is bound, the loading stops with the message. */
    @Test
    public void userInfoAfterBindingThatFailsTellsSo() throws Exception {
        ActivityLogin login = logInWithoutPhone();
        Intent bindIntent = started(login, BindPhoneNumActivity.class);
        // The backend is stopped before the bind result arrives, so the user-data request that
        // follows cannot reach it.
        TestApp.stop(backend); // the server is out of reach once the phone is bound
        backend = null;
        // A result with code 1 and no data is delivered straight to log-in, without running the
        // bind screen.
        shadowOf(login).receiveResult(bindIntent, 1, null);
        waitToast("网络异常，请稍后重试");
        // The loading dialog must be dismissed once the network-error toast has been shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void switchServerAfterLogInLogsOutThenBeforeLogIn() throws Exception {
        start();
        TabActivity tab = TestApp.logIn("admin", "123456");
        MainPersonalActivity personal = TestApp.tab(tab, TabActivity.TAB_PERSONAL);
        click(personal, "设置页面");
        // The server switch is reached from the settings screen opened on the personal tab.
        ActivitySetting setting = TestApp.follow(tab, ActivitySetting.class);
        click(setting, "服务器切换");
        FWQHActivity fwqh = TestApp.follow(setting, FWQHActivity.class);
        // Choosing the android option and confirming sets the address to HTTP_POST_IP_DEFAULT_1,
        // clears the stored user id and opens log-in.
        fwqh.findViewById(R.id.checkbox_ip_android).performClick();
        fwqh.findViewById(R.id.tv_enter).performClick();
        assertEquals(Constant.HTTP_POST_IP_DEFAULT_1, Constant.getHTTP_POST_IP());
        assertEquals("", User.getUserDataForSharedPreferences(fwqh).getUserid());
        ActivityLogin login = TestApp.follow(fwqh, ActivityLogin.class);

        // From log-in the same switch screen opens, with the android option still checked.
        login.findViewById(R.id.tv_enter).performClick();
        FWQHActivity before = TestApp.follow(login, FWQHActivity.class);
        assertTrue(((CheckedTextView) before.findViewById(R.id.checkbox_ip_android)).isChecked());
        // Picking the 60 option unchecks the android one; confirming then sets
        // HTTP_POST_IP_DEFAULT and finishes the screen.
        before.findViewById(R.id.checkbox_ip_60).performClick();
        assertFalse(((CheckedTextView) before.findViewById(R.id.checkbox_ip_android)).isChecked());
        before.findViewById(R.id.tv_enter).performClick();
        assertEquals(Constant.HTTP_POST_IP_DEFAULT, Constant.getHTTP_POST_IP());
        assertTrue(before.isFinishing());
    }
}
