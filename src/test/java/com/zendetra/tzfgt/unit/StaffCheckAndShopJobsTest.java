/*
 * Drives the app under Robolectric through staff and shop jobs end to end. Each test starts a
 * backend loaded with data(), logs in, opens a tab, taps through screens, and then checks the rows
 * shown, the intents started or the records the backend holds afterwards. The looper is paused, so
 * every asynchronous load is awaited with UnitJobsTest.until before any view is read. The tap,
 * wait, row and dialog helpers come from UnitJobsTest, and tabOf, openShop, linkFirstPendingWorker
 * and approve chain them into longer paths. tabOf must run first in a test because it sets
 * backend, which tearDown stops and approve and the record checks read.
 */
package com.zendetra.tzfgt.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.backend.Backend;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.StaffInfo;
import com.zendetra.tzfgt.ui.ActivityMain;
import com.zendetra.tzfgt.ui.IncumbencyOrQuitAllStaffListActivity;
import com.zendetra.tzfgt.ui.LGTShopCheckActivity;
import com.zendetra.tzfgt.ui.SelectedOrgItemActivity;
import com.zendetra.tzfgt.ui.ShopApplyCheckListActivity;
import com.zendetra.tzfgt.ui.ShopDetailActivity;
import com.zendetra.tzfgt.ui.ShopIncumbencyOrQuitStaffListActivity;
import com.zendetra.tzfgt.ui.ShopInfoChangeActivity;
import com.zendetra.tzfgt.ui.ShopListActivity;
import com.zendetra.tzfgt.ui.ShopMainActivity;
import com.zendetra.tzfgt.ui.ShopRegisterActivity;
import com.zendetra.tzfgt.ui.ShopStaffCheckListActivity;
import com.zendetra.tzfgt.ui.ShopStaffRegisteActivity;
import com.zendetra.tzfgt.ui.ShopStaffRegisteCheckActivity;
import com.zendetra.tzfgt.ui.StaffBind2ShopListActivity;
import com.zendetra.tzfgt.ui.StaffBind2UnitListActivity;
import com.zendetra.tzfgt.ui.StaffInfoLossListActivity;
import com.zendetra.tzfgt.ui.StaffRegisteActivity;
import com.zendetra.tzfgt.ui.StaffRegisteCheckActivity;
import com.zendetra.tzfgt.ui.TabActivity;
import com.zendetra.tzfgt.ui.UnitMainActivity;
import com.zendetra.tzfgt.ui.UnitStaffCheckListActivity;
import com.zendetra.tzfgt.view.EditTextLinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Quit-staff lists, staff approval with binding, the shop tab's register/approve/change, incomplete staff records. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StaffCheckAndShopJobsTest {

    /**
     * Set by tabOf; stays null when a test fails before a backend is started.
     */
    private Backend backend;
    /**
     * The logged-in host activity; tabOf makes it the parent of the tab's activity.
     */
    private TabActivity tab;

    @After
    public void tearDown() {
        // A test that failed before tabOf ran has no backend to stop.
        if (backend != null) {
            TestApp.stop(backend);
        }
    }

    /**
     * The enterprises and shop of the other unit tests, plus a pending shop, shop staff (one quit),
     * a pending worker not yet tied to an enterprise, a worker with incomplete information, a grid
     * account of the community, and the community's police station and committee.
     */
    static JsonObject data() throws Exception {
        // Builds on the shared data, so enterprise 700 and shop 730 already exist. The staff added
        // below point to them through eid and sid, and the tests open and edit shop 730 although
        // this method does not add it.
        JsonObject d = ShopAndStaffJobsTest.data();
        // Shop 731 has shzt "0" and is the row approveAShopApplication expects first on the
        // pending list.
        d.getAsJsonArray("shops").addAll(JsonParser.parseString("["
                + "{\"id\":\"731\",\"dpmc\":\"西山水果店\",\"dpdz\":\"西山路3号\",\"lxrxm\":\"郑店主\",\"lxrdh\":\"13944440002\","
                + "\"shzt\":\"0\",\"orgCode\":\"331002001001\",\"departmentCode\":\"331002001001\"}]").getAsJsonArray());
        // 740 has isQuit "1" and sid 730, and is the one row listAShopsStaffWhoQuit expects; the
        // enterprise quit list expects only 711 even though 740 also quit, and 740 has no eid. 741
        // still works at shop 730. 742 has shzt "0" and neither eid nor sid, so both approval
        // lists show it unlinked. 743 has xxbq "1" and the grid's org code.
        d.getAsJsonArray("staff").addAll(JsonParser.parseString("["
                + "{\"id\":\"740\",\"sid\":\"730\",\"dpmc\":\"东山便利店\",\"xm\":\"孙离职\",\"sfzh\":\"330102199404041234\",\"isQuit\":\"1\",\"shzt\":\"1\","
                + "\"lzrq\":\"2026-03-01 09:00:00\",\"orgCode\":\"331002001001\",\"departmentCode\":\"331002001001\"},"
                + "{\"id\":\"741\",\"sid\":\"730\",\"dpmc\":\"东山便利店\",\"xm\":\"周店员\",\"sfzh\":\"330102199505051238\",\"isQuit\":\"0\",\"shzt\":\"1\","
                + "\"orgCode\":\"331002001001\",\"departmentCode\":\"331002001001\"},"
                + "{\"id\":\"742\",\"xm\":\"吴待审\",\"sfzh\":\"330102199606061233\",\"isQuit\":\"0\",\"shzt\":\"0\","
                + "\"url\":\"upload/2026/wu.jpg\",\"lxdh\":\"13400000742\",\"hksx\":\"330100\",\"hkxz\":\"文三路7号\",\"rzrq\":\"2026-03-01 08:00:00\","
                + "\"hyzk\":\"10\",\"rylb\":\"0\",\"zslb\":\"2\",\"zzmm\":\"13\",\"cszy\":\"40\",\"whcd\":\"20\","
                + "\"orgCode\":\"331002001001\",\"departmentCode\":\"331002001001\"},"
                + "{\"id\":\"743\",\"eid\":\"700\",\"qymc\":\"海门机械厂\",\"xm\":\"郑不全\",\"sfzh\":\"330102199707071230\",\"isQuit\":\"0\",\"shzt\":\"1\","
                + "\"xxbq\":\"1\",\"orgCode\":\"331002001001001\",\"departmentCode\":\"331002001001001\"}]").getAsJsonArray());
        // Account wgy7 manages org 331002001001001, the orgCode of worker 743, and its home screen
        // is expected to report exactly one incomplete record; its password is the one tabOf
        // always sends.
        d.getAsJsonArray("accounts").add(JsonParser.parseString("{\"id\":\"307\",\"userid\":\"307\",\"userName\":\"wgy7\",\"password\":\"123456\","
                + "\"name\":\"网格员七\",\"sex\":\"1\",\"mobile\":\"13800000307\",\"haveMobile\":\"1\",\"code\":\"wgy7\",\"userType\":\"04\",\"orgId\":\"12\","
                + "\"orgCode\":\"331002001001001\",\"orgName\":\"东山一网格\",\"manageorgs\":\"331002001001001\",\"userinfoid\":\"307\",\"isOnlyScan\":\"0\"}"));
        // Region 23's pcode is the community code 331002001001, and region 24's pcode is 23's
        // code. After that community is chosen, the dialogs are expected to offer 东山派出所 and then
        // 东山一居委会, and the saved pcs and jwh are these two codes.
        d.getAsJsonArray("regions").addAll(JsonParser.parseString("["
                + "{\"id\":\"23\",\"code\":\"331002510\",\"dmzm\":\"331002510\",\"dmmc\":\"东山派出所\",\"pcode\":\"331002001001\",\"level\":\"pcs\"},"
                + "{\"id\":\"24\",\"code\":\"331002510001\",\"dmzm\":\"331002510001\",\"dmmc\":\"东山一居委会\",\"pcode\":\"331002510\",\"level\":\"jwh\"}]").getAsJsonArray());
        // These entries match worker 742's hyzk "10" and zslb "2"; its zzmm "13" and cszy "40" are
        // matched in lgtCodes below.
        d.getAsJsonArray("codes").addAll(JsonParser.parseString("[{\"type\":\"hyzk\",\"code\":\"10\",\"name\":\"未婚\"},"
                + "{\"type\":\"zslb\",\"code\":\"2\",\"name\":\"单位内部\"}]").getAsJsonArray());
        d.getAsJsonArray("lgtCodes").addAll(JsonParser.parseString("[{\"type\":\"zzmm\",\"code\":\"13\",\"name\":\"群众\"},"
                + "{\"type\":\"cszy\",\"code\":\"40\",\"name\":\"工人\"}]").getAsJsonArray());
        return d;
    }

    /** Logs in, opens the tab with this tag and gives its activity the host as parent. */
    private <T extends Activity> T tabOf(String user, String tag) throws Exception {
        // Kept in the field so that tearDown stops it and approve and the record checks can read
        // it.
        backend = TestApp.startBackend(data().toString());
        // Granted before log-in, so permission checks made while screens are created pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        // The same password is sent for every user; the added wgy7 account has it.
        tab = TestApp.logIn(user, "123456");
        T activity = TestApp.tab(tab, tag);
        // Set only when missing, so the host stands as the parent it would be on a device and a
        // parent already given is kept.
        if (activity.getParent() == null) {
            shadowOf(activity).setParent(tab);
        }
        return activity;
    }

    /**
     * Collects every TextView whose text equals the given text, in depth-first order with a parent
     * before its children. Unlike UnitJobsTest.byText it does not stop at the first match, so
     * views with duplicate labels can be told apart by index.
     */
    private static void allByText(View root, String text, List<View> out) {
        // contentEquals compares characters, so spanned or styled text still matches the plain
        // string.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                allByText(g.getChildAt(i), text, out);
            }
        }
    }

    /**
     * Fails with a cast or null error if the row has no TextView under that id.
     */
    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Taps the button and checks that the next started intent is the org picker. It then hands the
     * screen a RESULT_OK answer the way the picker would: the org parsed from JSON into an
     * FGTOrgDataBean under "code", and the mode under "launch_mode". Tests pass modes 1, 2 and 3
     * for 区县, 区县街道 and 区县社区, in that order.
     */
    private static void pickOrg(Activity screen, String button, int mode, String org) {
        UnitJobsTest.click(screen, button);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectedOrgItemActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("code", new Gson().fromJson(org, FGTOrgDataBean.class)).putExtra("launch_mode", mode));
    }

    /**
     * Idles the main looper until the screen calls finish; a submit runs asynchronously under the
     * paused looper, so checking isFinishing at once could see false.
     */
    private static void finished(final Activity a) throws Exception {
        UnitJobsTest.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /** The shop tab's search, then the shop's detail once loaded. */
    private ShopDetailActivity openShop() throws Exception {
        // Logged in as admin.
        ShopMainActivity main = tabOf("admin", TabActivity.TAB_SHOP_MAIN);
        UnitJobsTest.click(main, "企业查询");
        ShopListActivity list = TestApp.follow(main, ShopListActivity.class);
        UnitJobsTest.click(list, "搜索");
        // Row 0 is opened without checking its name, so callers rely on the search putting shop
        // 730 first; changeAShopsContact checks that it is 东山便利店.
        UnitJobsTest.row((RecyclerView) list.findViewById(R.id.recyclerview), 0).performClick();
        final ShopDetailActivity detail = TestApp.follow(list, ShopDetailActivity.class);
        // tv_address stays empty until the detail's load completes; waiting on it keeps callers
        // from reading an unfilled screen.
        UnitJobsTest.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UnitJobsTest.text(detail, R.id.tv_address).length() > 0;
            }
        });
        return detail;
    }

    @Test
    public void listStaffWhoQuitEnterprises() throws Exception {
        UnitMainActivity main = tabOf("admin", TabActivity.TAB_UNIT_MAIN);
        UnitJobsTest.click(main, "离职查询");
        IncumbencyOrQuitAllStaffListActivity list = TestApp.follow(main, IncumbencyOrQuitAllStaffListActivity.class);
        assertEquals("离职员工", UnitJobsTest.text(list, R.id.tv_title));
        UnitJobsTest.click(list, "搜索");
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerview);
        // row waits until the adapter has at least one item, so the count below is read after the
        // search reply.
        View first = UnitJobsTest.row(rv, 0);
        // Exactly one row is expected: worker 711 from the enterprise data.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("钱离职", rowText(first, R.id.staff_name));
        assertEquals("身份证：330102199303031230", rowText(first, R.id.staff_idCard));
    }

    /** Opens the shop and its list of staff who quit. */
    private ShopIncumbencyOrQuitStaffListActivity openShopsQuitStaff() throws Exception {
        ShopDetailActivity detail = openShop();
        List<View> buttons = new ArrayList<View>();
        // Both 员工搜索 labels on the detail are collected in view-tree order.
        allByText(detail.getWindow().getDecorView(), "员工搜索", buttons);
        buttons.get(1).performClick(); // the second search is the quit staff's
        ShopIncumbencyOrQuitStaffListActivity staff = TestApp.follow(detail, ShopIncumbencyOrQuitStaffListActivity.class);
        return staff;
    }

    @Test
    public void listAShopsStaffWhoQuit() throws Exception {
        ShopIncumbencyOrQuitStaffListActivity staff = openShopsQuitStaff();
        assertEquals("离职查询", UnitJobsTest.text(staff, R.id.tv_title));
        RecyclerView rv = (RecyclerView) staff.findViewById(R.id.recyclerview);
        View first = UnitJobsTest.row(rv, 0);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("孙离职", rowText(first, R.id.staff_name));
        assertEquals("身份证：330102199404041234", rowText(first, R.id.staff_idCard));
        // Only the date part of lzrq is expected on the row; the time in the data is dropped.
        assertEquals("离职日期：2026-03-01", rowText(first, R.id.staff_quit_time));
    }

    /** Re-registering a shop's departed worker keeps the ID number of the record, not to be edited. */
    @Test
    public void reRegisterAShopsWorkerWhoQuitKeepsTheIdNumber() throws Exception {
        ShopIncumbencyOrQuitStaffListActivity staff = openShopsQuitStaff();
        // On a quit row, btn_re_register opens the registration form.
        UnitJobsTest.row((RecyclerView) staff.findViewById(R.id.recyclerview), 0).findViewById(R.id.btn_re_register).performClick();
        ShopStaffRegisteActivity form = TestApp.follow(staff, ShopStaffRegisteActivity.class);
        // The ID field is disabled, so the form cannot change which person the record belongs to.
        assertFalse(((EditTextLinearLayout) form.findViewById(R.id.etl_idcard)).getEt_content().isEnabled());
    }

    /**
     * On a staff-approval list: search, tap the first (unlinked) worker's check button, agree to
     * link, choose "列表查找", pick the first place in the list screen and confirm; returns the
     * intent of the check screen that opens next.
     */
    private static <T extends Activity> Intent linkFirstPendingWorker(Activity list, Class<T> picker, String place) throws Exception {
        // The first row must be worker 742, or the assertion below fails.
        UnitJobsTest.click(list, "搜索");
        View first = UnitJobsTest.row((RecyclerView) list.findViewById(R.id.recyclerview), 0);
        assertEquals("吴待审", rowText(first, R.id.staff_name));
        // On this list the check button carries the btn_re_register id.
        first.findViewById(R.id.btn_re_register).performClick();
        UnitJobsTest.confirm(); // 去关联
        UnitJobsTest.inDialog("列表查找").performClick();
        // The place list that 列表查找 opens; its first row must be the named place.
        T bind = TestApp.follow(list, picker);
        View row = UnitJobsTest.row((RecyclerView) bind.findViewById(R.id.recyclerview), 0);
        assertEquals(place, rowText(row, R.id.unit_name));
        row.performClick();
        UnitJobsTest.confirm();
        // Confirming the choice finishes the place list at once, before the check screen starts.
        assertTrue(bind.isFinishing());
        // Robolectric does not hand a finished activity's result back on its own, so it is
        // delivered by hand. receiveResult finds the request code by matching bind's own starting
        // intent among the intents the list started.
        shadowOf(list).receiveResult(bind.getIntent(), Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        // Returned as an intent rather than built, so that approve can build the check screen.
        return shadowOf(list).getNextStartedActivity();
    }

    /** Approves (通过) on the check screen opened by the intent once its form is filled; returns worker 742 as stored. */
    private JsonObject approve(Class<? extends Activity> screen, Intent intent) throws Exception {
        // Built straight from the intent. The test then idles until all nine picker rows have a
        // non-null tag, which it takes to mean the form is filled; submitting earlier could send
        // it incomplete.
        final Activity check = Robolectric.buildActivity(screen, intent).setup().get();
        UnitJobsTest.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int id : new int[]{R.id.tll_hukou_county, R.id.tll_nation, R.id.tll_marital_status, R.id.tll_type,
                        R.id.tll_address_type, R.id.tll_jzsy, R.id.tll_zzmm, R.id.tll_cszy, R.id.tll_whcd}) {
                    if (check.findViewById(id).getTag() == null) {
                        return false;
                    }
                }
                return true;
            }
        });
        // 提交 asks for confirmation first, so confirm taps the positive button.
        UnitJobsTest.click(check, "提交");
        UnitJobsTest.confirm();
        finished(check);
        // Read only after the screen finishes, so the stored record reflects the submit.
        return UnitJobsTest.record(backend, "staff", "742");
    }

    @Test
    public void linkAPendingWorkerToAnEnterpriseThenCheck() throws Exception {
        UnitMainActivity main = tabOf("admin", TabActivity.TAB_UNIT_MAIN);
        UnitJobsTest.click(main, "员工审核");
        UnitStaffCheckListActivity list = TestApp.follow(main, UnitStaffCheckListActivity.class);
        Intent check = linkFirstPendingWorker(list, StaffBind2UnitListActivity.class, "海门机械厂");
        assertEquals(StaffRegisteCheckActivity.class.getName(), check.getComponent().getClassName());
        // The intent already ties 742 to enterprise 700 before any approval is sent.
        StaffInfo staff = (StaffInfo) check.getSerializableExtra("staff_info");
        assertEquals("742", staff.getId());
        assertEquals("700", staff.getEid());
        JsonObject approved = approve(StaffRegisteCheckActivity.class, check);
        // After approval the stored record has shzt "1" and keeps the eid that the link gave it.
        assertEquals("1", approved.get("shzt").getAsString());
        assertEquals("700", approved.get("eid").getAsString());
    }

    @Test
    public void linkAPendingWorkerToAShopThenCheck() throws Exception {
        ShopMainActivity main = tabOf("admin", TabActivity.TAB_SHOP_MAIN);
        UnitJobsTest.click(main, "人员审核");
        ShopStaffCheckListActivity list = TestApp.follow(main, ShopStaffCheckListActivity.class);
        // Same path as the enterprise case, but the shop place list is expected to tie the worker
        // to shop 730 through sid.
        Intent check = linkFirstPendingWorker(list, StaffBind2ShopListActivity.class, "东山便利店");
        assertEquals(ShopStaffRegisteCheckActivity.class.getName(), check.getComponent().getClassName());
        StaffInfo staff = (StaffInfo) check.getSerializableExtra("staff_info");
        assertEquals("742", staff.getId());
        assertEquals("730", staff.getSid());
        JsonObject approved = approve(ShopStaffRegisteCheckActivity.class, check);
        assertEquals("1", approved.get("shzt").getAsString());
        assertEquals("730", approved.get("sid").getAsString());
    }

    @Test
    public void registerAShop() throws Exception {
        ShopMainActivity main = tabOf("admin", TabActivity.TAB_SHOP_MAIN);
        UnitJobsTest.click(main, "新注企业");
        ShopRegisterActivity reg = TestApp.follow(main, ShopRegisterActivity.class);
        // The three levels are picked top-down, each as its own picker round trip.
        pickOrg(reg, "区县", 1, "{\"id\":\"10\",\"code\":\"331002\",\"name\":\"椒江区\"}");
        pickOrg(reg, "区县街道", 2, "{\"id\":\"11\",\"code\":\"331002001\",\"name\":\"海门街道\"}");
        pickOrg(reg, "区县社区", 3, "{\"id\":\"12\",\"code\":\"331002001001\",\"name\":\"东山社区\"}");
        reg.findViewById(R.id.area_police_station).performClick();
        // Waits until the dialog shows the name, then taps the row that holds it.
        UnitJobsTest.pickInDialog("东山派出所");
        reg.findViewById(R.id.area_jwh).performClick();
        UnitJobsTest.pickInDialog("东山一居委会");
        UnitJobsTest.type(reg, R.id.unit_name, "南山面包房");
        UnitJobsTest.type(reg, R.id.unit_address, "南山路5号");
        UnitJobsTest.type(reg, R.id.unit_contact_person_name, "王店主");
        UnitJobsTest.type(reg, R.id.unit_contact_person_number, "13944440003");
        // No confirmation is tapped here, unlike on the enterprise form; the shop form is expected
        // to finish on submit alone.
        UnitJobsTest.click(reg, "提交");
        finished(reg);
        JsonObject saved = null;
        // Scans every shop and keeps the last one with the new name; saved stays null if the
        // submit stored nothing.
        for (JsonObject s : backend.records("shops")) {
            if ("南山面包房".equals(s.get("dpmc").getAsString())) {
                saved = s;
            }
        }
        assertNotNull(saved);
        // A newly registered shop is expected to be stored with shzt "0", the same value pending
        // shop 731 has.
        assertEquals("0", saved.get("shzt").getAsString());
        assertEquals("331002510", saved.get("pcs").getAsString());
        assertEquals("331002510001", saved.get("jwh").getAsString());
    }

    @Test
    public void approveAShopApplication() throws Exception {
        ShopMainActivity main = tabOf("admin", TabActivity.TAB_SHOP_MAIN);
        UnitJobsTest.click(main, "点此审核（单位审核）");
        ShopApplyCheckListActivity list = TestApp.follow(main, ShopApplyCheckListActivity.class);
        UnitJobsTest.click(list, "搜索");
        View first = UnitJobsTest.row((RecyclerView) list.findViewById(R.id.recyclerview), 0);
        // The first pending row must be shop 731, which has shzt "0".
        assertEquals("西山水果店", rowText(first, R.id.unit_name));
        first.findViewById(R.id.check).performClick();
        UnitJobsTest.confirm(); // 同意
        LGTShopCheckActivity check = TestApp.follow(list, LGTShopCheckActivity.class);
        // The check form is prefilled from the record; the police station and committee are then
        // chosen as on the register form.
        assertEquals("西山水果店", ((com.zendetra.tzfgt.view.EditTextLinearLayout) check.findViewById(R.id.unit_name)).getText());
        check.findViewById(R.id.tvll_pcs).performClick();
        UnitJobsTest.pickInDialog("东山派出所");
        check.findViewById(R.id.tvll_jwh).performClick();
        UnitJobsTest.pickInDialog("东山一居委会");
        UnitJobsTest.click(check, "提交");
        UnitJobsTest.confirm();
        finished(check);
        JsonObject shop = UnitJobsTest.record(backend, "shops", "731");
        // Approval is expected to set shzt to "1" and to store committee 24's code as jwh.
        assertEquals("1", shop.get("shzt").getAsString());
        assertEquals("331002510001", shop.get("jwh").getAsString());
    }

    @Test
    public void changeAShopsContact() throws Exception {
        ShopDetailActivity detail = openShop();
        UnitJobsTest.click(detail, "修改信息");
        ShopInfoChangeActivity change = TestApp.follow(detail, ShopInfoChangeActivity.class);
        // The change form opened from the detail is prefilled with shop 730.
        assertEquals("东山便利店", ((com.zendetra.tzfgt.view.EditTextLinearLayout) change.findViewById(R.id.unit_name)).getText());
        UnitJobsTest.type(change, R.id.unit_contact_person_name, "冯店长");
        UnitJobsTest.type(change, R.id.unit_contact_person_number, "13944440009");
        // This form's submit button reads 修改, and no confirmation is tapped before waiting for it
        // to finish.
        UnitJobsTest.click(change, "修改");
        finished(change);
        JsonObject shop = UnitJobsTest.record(backend, "shops", "730");
        assertEquals("冯店长", shop.get("lxrxm").getAsString());
        assertEquals("13944440009", shop.get("lxrdh").getAsString());
    }

    @Test
    public void openAStaffRecordWithIncompleteInfoToComplete() throws Exception {
        // Logs in as the grid account; its home screen is expected to show lgtOverdueDialog on its
        // own, so the test idles until the dialog is showing.
        final ActivityMain main = tabOf("wgy7", TabActivity.TAB_MAIN);
        UnitJobsTest.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.lgtOverdueDialog != null && main.lgtOverdueDialog.isShowing();
            }
        });
        // The count of 1 comes from worker 743, the only added record with xxbq "1" under this
        // account's org.
        assertEquals("您当前辖区内共有1个员工信息不全",
                ((TextView) main.lgtOverdueDialog.findViewById(R.id.tv_xxbq)).getText().toString());
        main.lgtOverdueDialog.findViewById(R.id.ll_xxbq).performClick();
        StaffInfoLossListActivity list = TestApp.follow(main, StaffInfoLossListActivity.class);
        View first = UnitJobsTest.row((RecyclerView) list.findViewById(R.id.recyclerview), 0);
        assertEquals("郑不全", rowText(first, R.id.tv_name));
        // On this row the tv_time id holds the enterprise name, which is 743's qymc.
        assertEquals("企业名称：海门机械厂", rowText(first, R.id.tv_time));
        first.findViewById(R.id.tv_modify).performClick();
        // Only the intent is checked; the form itself is not built.
        Intent form = shadowOf(list).getNextStartedActivity();
        assertEquals(StaffRegisteActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("743", ((StaffInfo) form.getSerializableExtra("staff_info")).getId());
        // getIntExtra returns the default 0 when the extra is absent, so a 1 shows that the list
        // set the mode.
        assertEquals(1, form.getIntExtra("mode", 0));
    }
}
