/*
 * Holds the enterprise tab's tests together with the static helpers that StaffCheckAndShopJobsTest
 * also uses. Each test starts a backend with data() or an extended copy, logs in as admin through
 * unitTab, and taps views found by their visible text. It then checks screens, started intents or
 * the records the backend holds. Under the paused looper nothing posted to the main thread runs
 * until the looper is idled, so reads after a tap go through until, and confirm idles once after
 * its click. Answers from pickers and list screens are delivered by hand with receiveResult
 * instead of building those screens.
 */
package com.zendetra.tzfgt.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.app.Dialog;
import android.os.Looper;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.ui.LGTUnitCheckActivity;
import com.zendetra.tzfgt.ui.LGTUnitListActivity;
import com.zendetra.tzfgt.ui.SelectedOrgItemActivity;
import com.zendetra.tzfgt.ui.UnitApplyCheckListActivity;
import com.zendetra.tzfgt.ui.UnitInfoChangeActivity;
import com.zendetra.tzfgt.ui.UnitListActivity;
import com.zendetra.tzfgt.ui.UnitRegisterActivity;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.backend.Backend;
import com.zendetra.tzfgt.ui.TabActivity;
import com.zendetra.tzfgt.ui.UnitDetailActivity;
import com.zendetra.tzfgt.ui.UnitMainActivity;
import com.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.Callable;

/** The enterprise (unit) tab's jobs, each from log-in through the tab and the screens a user takes. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UnitJobsTest {

    /**
     * Set by unitTab and stopped by tearDown.
     */
    private Backend backend;
    /**
     * Host activity after log-in; embedded parents tab activities to it, and the scan intent is
     * read from it.
     */
    private TabActivity tab;

    @After
    public void tearDown() {
        // Null when a test failed before unitTab started a backend.
        if (backend != null) {
            TestApp.stop(backend);
        }
    }

    /** Sample data plus two enterprises (one approved with a QR code, one pending) and their staff. */
    static JsonObject data() throws Exception {
        // Starts from the app's sample data; JsonObject.add then replaces any units or staff
        // arrays it already has.
        JsonObject d = JsonParser.parseString(TestApp.sampleData()).getAsJsonObject();
        // Unit 700 has shzt "1" and the QR text that the scan test feeds back. Unit 701 has shzt
        // "0" and is the row approveAnEnterpriseApplication expects first.
        d.add("units", JsonParser.parseString("["
                + "{\"id\":\"700\",\"qymc\":\"海门机械厂\",\"qydz\":\"东山路9号\",\"qylxdh\":\"057688880001\",\"qyfzrxm\":\"张厂长\","
                + "\"qyfzrlxdh\":\"13911110001\",\"qrcode\":\"QY700\",\"qrCodeUrl\":\"QR-UNIT-700\",\"shzt\":\"1\","
                + "\"orgCode\":\"331002001001\",\"departmentCode\":\"331002001001\",\"orgName\":\"东山社区\",\"streetName\":\"海门街道\"},"
                + "{\"id\":\"701\",\"qymc\":\"椒江电子公司\",\"qydz\":\"东山路10号\",\"qylxdh\":\"057688880002\",\"qyfzrxm\":\"李经理\","
                + "\"qyfzrlxdh\":\"13911110002\",\"shzt\":\"0\",\"orgCode\":\"331002001001\",\"departmentCode\":\"331002001001\"}]").getAsJsonArray());
        // Both staff belong to 700, one working (710) and one quit (711), which the count and
        // detail assertions expect.
        d.add("staff", JsonParser.parseString("["
                + "{\"id\":\"710\",\"eid\":\"700\",\"xm\":\"赵员工\",\"sfzh\":\"330102199202021236\",\"isQuit\":\"0\",\"shzt\":\"1\",\"orgCode\":\"331002001001\",\"departmentCode\":\"331002001001\"},"
                + "{\"id\":\"711\",\"eid\":\"700\",\"xm\":\"钱离职\",\"sfzh\":\"330102199303031230\",\"isQuit\":\"1\",\"shzt\":\"1\",\"orgCode\":\"331002001001\",\"departmentCode\":\"331002001001\"}]").getAsJsonArray());
        return d;
    }

    /** Logs in and opens the enterprise tab as a user does, by its tab indicator. */
    private UnitMainActivity unitTab(JsonObject data) throws Exception {
        // The data is passed in so a test can add records before the backend starts.
        backend = TestApp.startBackend(data.toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        // The enterprise tab is then opened through the host by its tag.
        tab = TestApp.logIn("admin", "123456");
        return embedded(TestApp.<UnitMainActivity>tab(tab, TabActivity.TAB_UNIT_MAIN));
    }

    /** The tab's activity with the host as its parent, as LocalActivityManager makes it on a device. */
    private <T extends Activity> T embedded(T activity) {
        // Set only when missing, so a parent that is already set is kept.
        if (activity.getParent() == null) {
            shadowOf(activity).setParent(tab);
        }
        return activity;
    }

    /**
     * Searches depth-first, a parent before its children and children in index order, and returns
     * the first match or null. Buttons are TextViews, so their labels match too.
     */
    static View byText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = byText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static void click(Activity a, String text) {
        View v = byText(a.getWindow().getDecorView(), text);
        // Fails with the label in the message instead of a NullPointerException when no view shows
        // the text.
        assertNotNull("no view " + text, v);
        v.performClick();
    }

    static String text(Activity a, int id) {
        // The id must name a TextView in the activity's layout.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void unitTabShowsCountsAndScanOpensTheEnterprise() throws Exception {
        final UnitMainActivity main = unitTab(data());
        // The counts arrive asynchronously; waiting on the first keeps the four asserts from
        // reading empty text.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(main, R.id.qycx_num).length() > 0;
            }
        });
        // The data holds one approved and one pending enterprise and one working and one quit
        // worker, and each count is expected to be 1.
        assertEquals("1", text(main, R.id.qycx_num));
        assertEquals("1", text(main, R.id.zzyg_num));
        assertEquals("1", text(main, R.id.qysh_num));
        assertEquals("1", text(main, R.id.lzyg_num));

        click(main, "扫一扫");
        // An embedded activity starts activities through its parent, so the scanner intent is read
        // from the host tab's shadow, and the result goes back to the tab.
        Intent scan = shadowOf(tab).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The result is unit 700's qrCodeUrl, and the detail that opens is expected to be that
        // enterprise.
        shadowOf(tab).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "QR-UNIT-700"));
        final UnitDetailActivity detail = TestApp.follow(main, UnitDetailActivity.class);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.tv_address).length() > 0;
            }
        });
        // On this screen tv_address shows the enterprise name and tv_qydz its address.
        assertEquals("海门机械厂", text(detail, R.id.tv_address));
        assertEquals("东山路9号", text(detail, R.id.tv_qydz));
    }

    /** Idles the main looper until the condition holds. */
    static void until(Callable<Boolean> c) throws Exception {
        // Delegates to TestApp.waitFor; the caller's condition must hold at some point.
        TestApp.waitFor(c);
    }

    /** The row view the list draws at a position, laid out as on a screen. */
    static View row(final RecyclerView list, final int position) throws Exception {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // For example, position 0 needs at least one item, so this also waits for the
                // search reply.
                return list.getAdapter().getItemCount() > position;
            }
        });
        // A RecyclerView creates no view holders until it is measured and laid out, and the test
        // window is never drawn, so this gives the list a 1080 by 1920 area. Without this,
        // findViewHolderForAdapterPosition returns null, and it still does for rows below that
        // height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the positive button of the dialog on screen. */
    static void confirm() {
        // The newest dialog created, whether or not it is still showing.
        Dialog d = ShadowDialog.getLatestDialog();
        // Both the support and the framework AlertDialog are handled; any other dialog type fails
        // the cast.
        if (d instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Runs the work that the button's click posts before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view with the text in the newest dialog on screen that shows it, or null: the home
     * screen's reminder, shown on a reply of its own, may have come up after the dialog sought.
     */
    static View inDialog(String text) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Checks the newest dialog first and skips dismissed ones, so text in an older or closed
        // dialog is not matched.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? byText(shown.get(i).getWindow().getDecorView(), text) : null;
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Taps the row of the list dialog on screen that shows the text. */
    static void pickInDialog(final String text) throws Exception {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return inDialog(text) != null;
            }
        });
        // Looked up again after the wait, because the view found inside the condition is not kept.
        View v = inDialog(text);
        // The text sits inside a row, and the row is taken to be the first ancestor that has a
        // tag; the loop assumes such an ancestor exists.
        while (v.getTag() == null) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static void waitToast(final String text) throws Exception {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast counts: an earlier toast with this text no longer matches
                // once another toast has been shown.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static void type(Activity a, int id, String text) {
        ((EditTextLinearLayout) a.findViewById(id)).setText(text);
    }

    static JsonObject record(Backend b, String kind, String id) {
        // A linear scan that returns the first record of that kind with a matching id, or null;
        // every record must have an id.
        for (JsonObject r : b.records(kind)) {
            if (id.equals(r.get("id").getAsString())) {
                return r;
            }
        }
        return null;
    }

    /** Answers the org picker (SelectedOrgItemActivity) that the tap opened with this org. */
    private void pickOrg(Activity screen, String button, int mode, String org) {
        click(screen, button);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectedOrgItemActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is never built; RESULT_OK with the org and launch_mode is delivered as if the
        // picker had answered.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("code", new Gson().fromJson(org, FGTOrgDataBean.class)).putExtra("launch_mode", mode));
    }

    @Test
    public void searchEnterprisesAndOpenOne() throws Exception {
        UnitMainActivity main = unitTab(data());
        click(main, "企业查询");
        final UnitListActivity list = TestApp.follow(main, UnitListActivity.class);
        ((EditText) list.findViewById(R.id.et_keyword)).setText("机械");
        click(list, "搜索");
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerview);
        View first = row(rv, 0);
        // Of the two enterprises, only 700's name contains 机械, so exactly one row is expected.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("海门机械厂", ((TextView) first.findViewById(R.id.unit_name)).getText().toString());
        first.performClick();
        final UnitDetailActivity detail = TestApp.follow(list, UnitDetailActivity.class);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.tv_czfbh_2).length() > 0;
            }
        });
        // tv_czfbh_2 is expected to show 700's qyfzrxm. tv_fjs is expected to show 1人, even though
        // 700 has two staff records, one of which has quit.
        assertEquals("张厂长", text(detail, R.id.tv_czfbh_2));
        assertEquals("1人", text(detail, R.id.tv_fjs));
    }

    @Test
    public void registerAnEnterpriseLinkedToAMigrantSystemOne() throws Exception {
        JsonObject d = data();
        // Record 720 is the row the 是否 list is expected to show first, and its dwbm is expected on
        // the saved enterprise.
        d.add("lgtUnits", JsonParser.parseString("[{\"id\":\"720\",\"dwbm\":\"LGT0720\",\"dwmc\":\"海门五金厂\",\"fzr\":\"孙厂长\","
                + "\"dwdh\":\"13922220001\",\"dmmc\":\"东山一居委会\",\"dwxq\":\"331002510001\"}]").getAsJsonArray());
        // The police station serving the community 东山社区 and its neighbourhood committee.
        d.getAsJsonArray("regions").addAll(JsonParser.parseString("["
                + "{\"id\":\"23\",\"code\":\"331002510\",\"dmzm\":\"331002510\",\"dmmc\":\"东山派出所\",\"pcode\":\"331002001001\",\"level\":\"pcs\"},"
                + "{\"id\":\"24\",\"code\":\"331002510001\",\"dmzm\":\"331002510001\",\"dmmc\":\"东山一居委会\",\"pcode\":\"331002510\",\"level\":\"jwh\"}]").getAsJsonArray());
        UnitMainActivity main = unitTab(d);
        click(main, "新增企业");
        final UnitRegisterActivity reg = TestApp.follow(main, UnitRegisterActivity.class);
        pickOrg(reg, "区县", 1, "{\"id\":\"10\",\"code\":\"331002\",\"name\":\"椒江区\"}");
        pickOrg(reg, "区县街道", 2, "{\"id\":\"11\",\"code\":\"331002001\",\"name\":\"海门街道\"}");
        pickOrg(reg, "区县社区", 3, "{\"id\":\"12\",\"code\":\"331002001001\",\"name\":\"东山社区\"}");
        reg.findViewById(R.id.area_police_station).performClick();
        pickInDialog("东山派出所");
        reg.findViewById(R.id.area_jwh).performClick();
        pickInDialog("东山一居委会");

        // 是否 opens the list of lgtUnits that can be linked.
        click(reg, "是否");
        final LGTUnitListActivity lgt = TestApp.follow(reg, LGTUnitListActivity.class);
        RecyclerView rv = (RecyclerView) lgt.findViewById(R.id.recyclerview);
        row(rv, 0).performClick();
        confirm();
        // Confirming the chosen row finishes the list at once.
        assertTrue(lgt.isFinishing());
        Intent linked = shadowOf(lgt).getResultIntent();
        // Delivered by hand, matched to the original request through the list's own starting
        // intent.
        shadowOf(reg).receiveResult(lgt.getIntent(), Activity.RESULT_OK, linked);
        // The linked name shows on tvll_mc, but unit_name is still typed in below.
        assertEquals("海门五金厂", ((com.zendetra.tzfgt.view.TextViewLinearLayoutLeft) reg.findViewById(R.id.tvll_mc)).getText());

        type(reg, R.id.unit_name, "海门五金厂");
        type(reg, R.id.unit_address, "东山路11号");
        type(reg, R.id.unit_legal_person_name, "孙厂长");
        type(reg, R.id.unit_legal_person_phone, "13922220001");
        type(reg, R.id.unit_contact_number, "057688880003");
        type(reg, R.id.unit_contact_person_name, "孙厂长");
        type(reg, R.id.unit_contact_person_number, "13922220001");
        type(reg, R.id.unit_head_of_name, "孙厂长");
        type(reg, R.id.unit_head_of_phone, "13922220001");
        click(reg, "提交");
        // Submitting asks for confirmation first.
        confirm();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reg.isFinishing();
            }
        });
        JsonObject saved = null;
        // Keeps the last enterprise with the new name, or null if nothing was stored.
        for (JsonObject u : backend.records("units")) {
            if (u.get("qymc").getAsString().equals("海门五金厂")) {
                saved = u;
            }
        }
        assertNotNull(saved);
        // dwbm comes from linked record 720, and the new enterprise is expected to be stored with
        // shzt "0".
        assertEquals("LGT0720", saved.get("dwbm").getAsString());
        assertEquals("0", saved.get("shzt").getAsString());
        assertEquals("331002510", saved.get("pcs").getAsString());
    }

    @Test
    public void registeringWithoutANameIsRefused() throws Exception {
        UnitMainActivity main = unitTab(data());
        click(main, "新增企业");
        UnitRegisterActivity reg = TestApp.follow(main, UnitRegisterActivity.class);
        // An empty form still brings up the confirmation, and the refusal toast is expected only
        // after confirming.
        click(reg, "提交");
        confirm();
        assertEquals("请输入企业名称", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void approveAnEnterpriseApplication() throws Exception {
        UnitMainActivity main = unitTab(data());
        click(main, "企业审核");
        final UnitApplyCheckListActivity list = TestApp.follow(main, UnitApplyCheckListActivity.class);
        click(list, "搜索");
        View first = row((RecyclerView) list.findViewById(R.id.recyclerview), 0);
        // The first pending row must be 701, which has shzt "0".
        assertEquals("椒江电子公司", ((TextView) first.findViewById(R.id.unit_name)).getText().toString());
        first.findViewById(R.id.check).performClick();
        confirm();
        final LGTUnitCheckActivity check = TestApp.follow(list, LGTUnitCheckActivity.class);
        // The check form fills unit_name asynchronously; submitting earlier could send empty
        // fields.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((EditTextLinearLayout) check.findViewById(R.id.unit_name)).getText().length() > 0;
            }
        });
        click(check, "提交");
        confirm();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return check.isFinishing();
            }
        });
        // Approval is expected to turn 701's shzt into "1".
        assertEquals("1", record(backend, "units", "701").get("shzt").getAsString());
    }

    @Test
    public void changeAnEnterprisesContacts() throws Exception {
        UnitMainActivity main = unitTab(data());
        click(main, "企业查询");
        UnitListActivity list = TestApp.follow(main, UnitListActivity.class);
        click(list, "搜索");
        // Row 0 of the search without a keyword is opened, and that enterprise is later expected
        // to be 700.
        row((RecyclerView) list.findViewById(R.id.recyclerview), 0).performClick();
        final UnitDetailActivity detail = TestApp.follow(list, UnitDetailActivity.class);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.tv_address).length() > 0;
            }
        });
        click(detail, "信息变更");
        final UnitInfoChangeActivity change = TestApp.follow(detail, UnitInfoChangeActivity.class);
        type(change, R.id.unit_contact_person_name, "周联系");
        type(change, R.id.unit_contact_person_number, "13933330001");
        // No confirmation is tapped on this form before waiting for it to finish.
        click(change, "提交");
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return change.isFinishing();
            }
        });
        // The new contact is expected under qylxrxm and qylxrdh, fields that unit 700 did not have
        // in the data.
        JsonObject u = record(backend, "units", "700");
        assertEquals("周联系", u.get("qylxrxm").getAsString());
        assertEquals("13933330001", u.get("qylxrdh").getAsString());
    }
}
