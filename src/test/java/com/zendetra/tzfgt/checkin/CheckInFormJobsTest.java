/*
 * Robolectric tests that start a local backend from a JSON record set, log in and walk the screens
 * to the check-in form, then work its pickers, history screens and saving, and start three screens
 * directly. The `backend` field is set by `openCheckInList` or by the test itself and is stopped
 * after each test. The main looper is paused, so the tests run queued work themselves, by idling
 * the looper or through `TestApp.waitFor` polls. Robolectric does not pass a finished screen's
 * result back to the screen that started it, so `pickFirst` and the photo steps hand each result
 * over with `receiveResult`. `openCheckIn` needs the list that `openCheckInList` returns.
 */
package com.zendetra.tzfgt.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.Ui;
import com.zendetra.tzfgt.backend.Backend;
import com.zendetra.tzfgt.ui.LGTCheckInActivity;
import com.zendetra.tzfgt.ui.LGTCheckInListActivity;
import com.zendetra.tzfgt.ui.LGTCheckInModifyDateActivity;
import com.zendetra.tzfgt.ui.LGTCheckWithoutIdCardActivity;
import com.zendetra.tzfgt.ui.LGTHistoryHeaderPicActivity;
import com.zendetra.tzfgt.ui.LGTPeopleHistoryActivity;
import com.zendetra.tzfgt.ui.LGTSelectAccountActivity;
import com.zendetra.tzfgt.ui.LGTSelectItemTypeDataActivity;
import com.zendetra.tzfgt.ui.LGTSelectOrgDataActivity;
import com.zendetra.tzfgt.ui.LGTTenantHistoryActivity;
import com.zendetra.tzfgt.ui.StaffQuarterListActivity;
import com.zendetra.tzfgt.ui.TabActivity;
import com.zendetra.tzfgt.ui.UnitDetailActivity;
import com.zendetra.tzfgt.ui.UnitListActivity;
import com.zendetra.tzfgt.ui.UnitQuarterDetailActivity;
import com.zendetra.tzfgt.ui.WLLGTCheckInActivity;
import com.zendetra.tzfgt.ui.fragment.LGTCheckIn9Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The check-in form's pickers, histories and the screens nothing opens, each from log-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CheckInFormJobsTest {

    /**
     * Null until a test starts the backend, so a test that fails before that leaves nothing for
     * `tearDown` to stop.
     */
    private Backend backend;

    @After
    public void tearDown() {
        if (backend != null) {
            TestApp.stop(backend);
        }
    }

    /**
     * An enterprise dormitory (house 300, room 301) where a migrant is checked in; the same person's
     * earlier, deregistered check-in elsewhere and a photo kept of them.
     */
    private static JsonObject records() throws Exception {
        // Each `Ui.add` call appends one JSON record under the named table of the set that
        // `Ui.data()` returns.
        JsonObject data = Ui.data();
        Ui.add(data, "units", "{\"id\":\"200\",\"qymc\":\"东山五金厂\",\"qydz\":\"东山路8号\",\"shzt\":\"1\","
                + "\"departmentCode\":\"331002001001\"}");
        Ui.add(data, "houses", "{\"id\":\"300\",\"eid\":\"200\",\"address\":\"东山路8号宿舍楼\",\"room\":\"1\","
                + "\"orgCode\":\"331002001001\",\"houseOwner\":\"东山五金厂\",\"idCard\":\"331002197001010011\","
                + "\"pcs\":\"331002500\",\"jwh\":\"331002500001\"}");
        Ui.add(data, "rooms", "{\"id\":\"301\",\"houseId\":\"300\",\"roomNum\":\"201\",\"roomSize\":15,\"price\":0}");
        // Check-in 400 is the current one, in house 300 and room 301, with `zxbz` and `lkbz` "0".
        // Check-in 401 has the same `sfzh` but sits in house 100 with both flags "1". The history
        // test counts on this split: 1 check-in for the house, 2 for the person.
        Ui.add(data, "checkins", "{\"id\":\"400\",\"houseId\":\"300\",\"roomId\":\"301\",\"xm\":\"钱流动\","
                + "\"sfzh\":\"330102199202021236\",\"xb\":\"1\",\"csrq\":\"1992-02-02\",\"lxdh\":\"13500000005\","
                + "\"zzdz\":\"东山路8号宿舍楼\",\"mz\":\"01\",\"hksx\":\"330100\",\"hkxz\":\"文三路1号\",\"hyzk\":\"10\","
                + "\"whcd\":\"20\",\"zzmm\":\"13\",\"zzsy\":\"11\",\"zzcs\":\"2\",\"cszy\":\"40\",\"djrq\":\"2026-01-05 09:00:00\",\"dqrq\":\"2027-01-05\",\"zxbz\":\"0\",\"lkbz\":\"0\","
                + "\"ldhtqk\":\"1\"}");
        Ui.add(data, "checkins", "{\"id\":\"401\",\"houseId\":\"100\",\"roomId\":\"101\",\"xm\":\"钱流动\","
                + "\"sfzh\":\"330102199202021236\",\"xb\":\"1\",\"csrq\":\"1992-02-02\",\"zzdz\":\"东山路1号\","
                + "\"djrq\":\"2025-03-01 09:00:00\",\"dqrq\":\"2025-12-01\",\"zxbz\":\"1\",\"lkbz\":\"1\"}");
        // Each row is a type, a code and a name, and each code matches a value stored on check-in
        // 400. For example, `hyzk` "10" is the value of check-in 400's `hyzk`.
        String[][] codes = {{"hyzk", "10", "未婚"}, {"zzmm", "13", "群众"}, {"zzsy", "11", "务工"}, {"zzcs", "2", "单位内部"},
                {"cszy", "40", "工人"}};
        for (String[] c : codes) {
            // The code goes into both `code` and `dmzm`, and the name into both `name` and `dmmc`.
            // For example, {"zzmm","13","群众"} becomes
            // {"type":"zzmm","code":"13","dmzm":"13","name":"群众","dmmc":"群众"}.
            Ui.add(data, "lgtCodes", "{\"type\":\"" + c[0] + "\",\"code\":\"" + c[1] + "\",\"dmzm\":\"" + c[1]
                    + "\",\"name\":\"" + c[2] + "\",\"dmmc\":\"" + c[2] + "\"}");
        }
        // The photo shares check-in 400's `sfzh`, which is why it is listed as that person's
        // earlier photo. Its id "600" is the `fileId` the save test expects.
        Ui.add(data, "files", "{\"id\":\"600\",\"sfzh\":\"330102199202021236\",\"url\":\"upload/2025/qian.jpg\","
                + "\"name\":\"qian.jpg\"}");
        return data;
    }

    /** Logs in, opens the enterprise tab, the enterprise, its dormitory and its check-in list. */
    private LGTCheckInListActivity openCheckInList() throws Exception {
        // The field is set before any navigation, so `tearDown` stops the backend even if a later
        // step fails.
        backend = TestApp.startBackend(records().toString());
        Activity unitMain = TestApp.tab(TestApp.logIn("admin", "123456"), TabActivity.TAB_UNIT_MAIN);
        Ui.click(unitMain, "企业查询");
        UnitListActivity list = TestApp.follow(unitMain, UnitListActivity.class);
        EditText key = (EditText) list.findViewById(R.id.et_keyword);
        // "五金" is part of the unit's `qymc`, and the search is started through the keyboard's
        // search action rather than a button.
        key.setText("五金");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Ui.row(list, R.id.recyclerview, 0).performClick();
        UnitDetailActivity unit = TestApp.follow(list, UnitDetailActivity.class);
        Ui.clickUntilStarted(unit, "查看企业宿舍");
        StaffQuarterListActivity quarters = TestApp.follow(unit, StaffQuarterListActivity.class);
        Ui.row(quarters, R.id.recyclerview, 0).findViewById(R.id.btn_edit).performClick();
        UnitQuarterDetailActivity quarter = TestApp.follow(quarters, UnitQuarterDetailActivity.class);
        Ui.clickUntilStarted(quarter, "跳转到流管通入住列表");
        LGTCheckInListActivity checkIns = TestApp.follow(quarter, LGTCheckInListActivity.class);
        // The list fills from a backend reply, so clicking row 0 before it has items would find
        // nothing.
        waitForItems((ListView) checkIns.findViewById(R.id.lv_check_in));
        return checkIns;
    }

    /** Opens the first check-in on the ten-page form and waits for the form to fill its pages. */
    private LGTCheckInActivity openCheckIn(LGTCheckInListActivity checkIns) throws Exception {
        ((ListView) checkIns.findViewById(R.id.lv_check_in)).performItemClick(null, 0, 0);
        final LGTCheckInActivity form = TestApp.follow(checkIns, LGTCheckInActivity.class);
        // The helper comes from `CheckInJobsTest`; it gives the form window focus and waits until
        // page one shows the stored name "钱流动".
        CheckInJobsTest.showsOnFocus(form);
        return form;
    }

    private static void waitForItems(final ListView lv) throws Exception {
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter can still be unset just after the screen starts, so it is checked
                // before its count is read.
                return lv.getAdapter() != null && lv.getAdapter().getCount() > 0;
            }
        });
    }

    /**
     * Taps the form's field, takes the first entry of the picker's list and hands the picker's
     * answer back to the form, as the system does when the picker finishes.
     */
    private static <T extends Activity> void pickFirst(Activity form, int field, Class<T> picker, int listId) throws Exception {
        // Clicking the field starts the picker for a result, and `TestApp.follow` picks up the
        // started screen.
        form.findViewById(field).performClick();
        T screen = TestApp.follow(form, picker);
        ListView lv = (ListView) screen.findViewById(listId);
        waitForItems(lv);
        lv.performItemClick(null, 0, 0);
        // Fails here if the item click set no result, rather than handing null back to the form.
        assertNotNull(shadowOf(screen).getResultIntent());
        // The request intent names the picker, so Robolectric can match it to the form's
        // `startActivityForResult` call and reuse that call's request code.
        shadowOf(form).receiveResult(new Intent(form, picker), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** After "变更", nation, domicile and police station are picked from their lists. */
    @Test
    public void picksCodeValuesOrganisationAndDomicile() throws Exception {
        LGTCheckInActivity form = openCheckIn(openCheckInList());
        // "变更" switches the form to editing (its operation label turns to "保存", as
        // `CheckInJobsTest` checks) before any field is picked.
        Ui.click(form, "变更");
        pickFirst(form, R.id.tv_registrar_nation, LGTSelectItemTypeDataActivity.class, R.id.lv_type_data);
        // `records()` adds no nation, domicile or organisation entries, so these first entries
        // come from the data behind `Ui.data()` or the backend.
        assertEquals("汉族", Ui.text(form.getWindow().getDecorView(), R.id.tv_registrar_nation));
        pickFirst(form, R.id.tv_registrar_account, LGTSelectAccountActivity.class, R.id.lv_account);
        assertEquals("浙江省杭州市", Ui.text(form.getWindow().getDecorView(), R.id.tv_registrar_account));
        // The organisation picker reuses the list id `lv_type_data` of the nation picker.
        pickFirst(form, R.id.tv_registrar_local_police_station, LGTSelectOrgDataActivity.class, R.id.lv_type_data);
        assertEquals("海门派出所", Ui.text(form.getWindow().getDecorView(), R.id.tv_registrar_local_police_station));
    }

    /**
     * From the form, the person's track lists both check-ins and their earlier photos are
     * offered; from the list, the house's tenancy history lists its check-ins.
     */
    @Test
    public void showsTrackTenancyHistoryAndEarlierPhotos() throws Exception {
        // The tenancy history is opened from the list; the track and photos are opened from the
        // form.
        LGTCheckInListActivity checkIns = openCheckInList();
        Ui.click(checkIns, "迁居历史");
        LGTTenantHistoryActivity tenants = TestApp.follow(checkIns, LGTTenantHistoryActivity.class);
        ListView tenantList = (ListView) tenants.findViewById(R.id.lv_people);
        waitForItems(tenantList);
        // One entry: only check-in 400 has `houseId` "300", while 401 is in house 100.
        assertEquals(1, tenantList.getAdapter().getCount());

        LGTCheckInActivity form = openCheckIn(checkIns);
        Ui.click(form, "历史轨迹");
        LGTPeopleHistoryActivity track = TestApp.follow(form, LGTPeopleHistoryActivity.class);
        ListView trackList = (ListView) track.findViewById(R.id.lv_people);
        waitForItems(trackList);
        // Two entries: check-ins 400 and 401 share the `sfzh`, wherever they were made.
        assertEquals(2, trackList.getAdapter().getCount());

        // The form is still the activity the click goes to, because Robolectric starting the track
        // screen does not take the form off screen.
        Ui.click(form, "图片");
        LGTHistoryHeaderPicActivity photos = TestApp.follow(form, LGTHistoryHeaderPicActivity.class);
        // The returned row is unused; the count below is read only after row 0 has been reached.
        Ui.row(photos, R.id.recyclerview, 0);
        // One photo: file 600 is the only file with this `sfzh`.
        assertEquals(1, ((RecyclerView) photos.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    /**
     * A check-in is changed on the ten-page form (a new phone, an earlier photo as the
     * portrait) and saved; the stand-in keeps the new registration.
     */
    @Test
    public void changesAndSavesACheckIn() throws Exception {
        final LGTCheckInActivity form = openCheckIn(openCheckInList());
        Ui.click(form, "变更");
        ((EditText) form.findViewById(R.id.et_registrar_phone)).setText("13500000015");
        Ui.click(form, "图片");
        LGTHistoryHeaderPicActivity photos = TestApp.follow(form, LGTHistoryHeaderPicActivity.class);
        // Ticking the first photo's checkbox chooses file 600, and "选择照片" then finishes the screen
        // with it as the result.
        Ui.row(photos, R.id.recyclerview, 0).findViewById(R.id.checkbox).performClick();
        Ui.click(photos, "选择照片");
        // As in `pickFirst`, the photo screen's result is handed back by hand; here it sets the
        // portrait.
        shadowOf(form).receiveResult(new Intent(form, LGTHistoryHeaderPicActivity.class), shadowOf(photos).getResultCode(),
                shadowOf(photos).getResultIntent());
        // Saving waits for the co-residents' query the form made on opening and for the pages'
        // look-ups of the stored codes, whose replies fill the values saving reads.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // With the looper paused, replies arrive as delayed messages; moving the clock 500
                // ms on each poll lets them run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                // The private map is read by reflection, and each key below must have a value
                // before saving reads it.
                java.util.Map<String, Object> values = ReflectionHelpers.getField(form, "typeDataMap");
                // The ten keys cover the coded fields of check-in 400 and the house's `pcs` and
                // `jwh`.
                for (String k : new String[]{"mz", "hksx", "hyzk", "whcd", "zzmm", "zzsy", "zzcs", "pcs", "jwh", "cszy"}) {
                    if (values.get(k) == null) {
                        return false;
                    }
                }
                return ReflectionHelpers.<Boolean>getField(form, "isQueryCompanySuccess");
            }
        });
        Ui.click(form, "保存");
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The toast text is what signals that the save request got its reply.
                return "保存成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Three records: saving adds a new check-in after 400 and 401 instead of changing 400, so
        // the saved one is at index 2.
        assertEquals(3, backend.records("checkins").size());
        JsonObject saved = backend.records("checkins").get(2);
        assertEquals("钱流动", saved.get("xm").getAsString());
        assertEquals("13500000015", saved.get("lxdh").getAsString());
        // "600" is the id of the photo chosen as the portrait.
        assertEquals("600", saved.get("fileId").getAsString());
        assertEquals("1", saved.get("ldhtqk").getAsString()); // the stored labour contract is kept
    }

    /**
     * The screens nothing opens are declared and run when started; the look-up without an
     * ID number finds the person by name, the birthday picked on its field and the domicile, and
     * reports a name nobody has as not registered.
     */
    @Test
    public void unreachedCheckInScreensRunWhenStarted() throws Exception {
        // `records()` builds a new object on each call, so editing this one changes no other
        // test's data.
        JsonObject data = records();
        // The birthday as the check-in form saves it; the look-up sends yyyyMMdd.
        data.getAsJsonArray("checkins").get(0).getAsJsonObject().addProperty("csrq", "1992-02-02 00:00:00");
        backend = TestApp.startBackend(data.toString());
        // The log-in result is not used; the screens below are built directly rather than reached
        // by clicks.
        TestApp.logIn("admin", "123456");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Class<?>[] screens = {WLLGTCheckInActivity.class, LGTCheckInModifyDateActivity.class, LGTCheckWithoutIdCardActivity.class};
        for (Class<?> c : screens) {
            // `getActivityInfo` throws `NameNotFoundException` for a class the manifest does not
            // declare, so this line alone checks that each screen is declared.
            pm.getActivityInfo(new android.content.ComponentName(RuntimeEnvironment.getApplication(), c), 0);
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) c, new Intent()).setup().get();
            // Work the screen posted while starting runs only once the paused looper is idled, and
            // it could finish the screen.
            shadowOf(Looper.getMainLooper()).idle();
            // The class name is the failure message, so a failing run names which screen finished.
            assertFalse(c.getSimpleName(), a.isFinishing());
        }
        // WLLGTCheckInActivity's nine pages: its own eight and the check-in form's ninth.
        WLLGTCheckInActivity wl = Robolectric.buildActivity(WLLGTCheckInActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(Ui.byText(wl.getWindow().getDecorView(), "流管通登记"));
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) wl.findViewById(R.id.vp_fragment)).getAdapter();
        // Nine pages, with index 8, the last, being the check-in form's page class.
        assertEquals(9, pages.getCount());
        assertTrue(pages.getItem(8) instanceof LGTCheckIn9Fragment);
        // A non-null view shows that the ninth page was created and laid out, not only built.
        assertNotNull(pages.getItem(8).getView());

        final LGTCheckWithoutIdCardActivity look = Robolectric.buildActivity(LGTCheckWithoutIdCardActivity.class, new Intent()).setup().get();
        ((EditText) look.findViewById(R.id.et_name)).setText("钱流动");
        // Clicking the birthday field opens a dialog whose custom view holds the date wheels.
        look.findViewById(R.id.tv_birthday).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Child 0 of the custom area is a row of wheel holders, and each holder's first child is a
        // `NumberPicker`.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        int[] date = {1992, 2, 2};
        // Wheels 0, 1 and 2 take 1992, 2 and 2, which the field then shows as "1992-02-02".
        for (int i = 0; i < date.length; i++) {
            ((NumberPicker) ((ViewGroup) wheels.getChildAt(i)).getChildAt(0)).setValue(date[i]);
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1992-02-02", Ui.text(look.getWindow().getDecorView(), R.id.tv_birthday));
        // The first domicile entry completes name, birthday and domicile, the three values the
        // look-up sends.
        pickFirst(look, R.id.tv_account, LGTSelectAccountActivity.class, R.id.lv_account);
        Ui.click(look, "确定");
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
                // A found person is reported by a message that starts with the name line, so only
                // its start is checked.
                return message != null && message.getText().toString().startsWith("姓名：钱流动");
            }
        });
        // A name nobody has is reported as not registered.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) look.findViewById(R.id.et_name)).setText("无此人");
        // The birthday and domicile stay from the first look-up; only the name is changed.
        Ui.click(look, "确定");
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
                // The whole message is compared, because the not-registered case has one fixed
                // text.
                return message != null && message.getText().toString().equals("此人未办理居住登记。");
            }
        });
    }
}
