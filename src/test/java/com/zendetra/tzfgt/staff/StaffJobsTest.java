/*
 * Drives the dormitory and staff-review screens under Robolectric with a paused main looper. Each
 * test seeds a JSON record set, starts a backend from it, logs in and walks the screens, then
 * checks either the backend's stored records or the text shown in a list row. records() builds the
 * shared base of one enterprise, one house and one room, linked by id, and openUnit() reuses it to
 * reach the enterprise detail screen. The backend field is set by whichever test starts one, and
 * tearDown stops it.
 */
package com.zendetra.tzfgt.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.Ui;
import com.zendetra.tzfgt.backend.Backend;
import com.zendetra.tzfgt.ui.ActivityRoomInfoForUnitQuarter;
import com.zendetra.tzfgt.ui.StaffQuarterListActivity;
import com.zendetra.tzfgt.ui.StaffRegisteCheckActivity;
import com.zendetra.tzfgt.ui.UnitStaffCheckListActivity;
import com.zendetra.tzfgt.ui.UnitQuarterDetailActivity;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.ui.UnitMainActivity;
import com.zendetra.tzfgt.ui.UnitDetailActivity;
import com.zendetra.tzfgt.ui.UnitListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * With the looper paused, the tests wait on conditions through TestApp.waitFor rather than
 * asserting straight after a click that starts background work.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StaffJobsTest {

    /**
     * Set by openUnit or reviewsAPendingEmployee when the backend starts; it stays null if a test
     * fails before that point.
     */
    private Backend backend;

    @After
    public void tearDown() {
        // A test that throws before TestApp.startBackend leaves the field null, so there is
        // nothing to stop.
        if (backend != null) {
            TestApp.stop(backend);
        }
    }

    /**
     * Builds a new object on each call, so reviewsAPendingEmployee can add staff and code records
     * without touching the data other tests use.
     */
    private static JsonObject records() throws Exception {
        JsonObject data = Ui.data();
        Ui.add(data, "units", "{\"id\":\"200\",\"qymc\":\"东山五金厂\",\"qydz\":\"东山路8号\",\"qyfrxm\":\"赵厂长\","
                + "\"qyfrlxdh\":\"13600000004\",\"shzt\":\"1\",\"departmentCode\":\"331002001001\"}");
        // The house's eid matches the enterprise id 200, and its room field "2" is the value
        // listsAnEnterprisesDormitories expects in the room count, even though only one room
        // record is seeded.
        Ui.add(data, "houses", "{\"id\":\"300\",\"eid\":\"200\",\"address\":\"东山路8号宿舍楼\",\"room\":\"2\","
                + "\"lgtCheckInNum\":\"0\",\"orgCode\":\"331002001001\",\"houseOwner\":\"东山五金厂\"}");
        // The room's houseId matches house 300, so the house already has room 201 before
        // addsARoomToADormitory adds 202.
        Ui.add(data, "rooms", "{\"id\":\"301\",\"houseId\":\"300\",\"roomNum\":\"201\",\"roomSize\":15,\"price\":0}");
        return data;
    }

    /** Logs in, opens the enterprise tab, searches the enterprise and opens its detail. */
    private UnitDetailActivity openUnit() throws Exception {
        // Assigning the field here lets tearDown stop this backend for every test that uses
        // openUnit.
        backend = TestApp.startBackend(records().toString());
        Activity unitMain = Ui.logInToTab("admin", "123456", UnitMainActivity.class);
        Ui.click(unitMain, "企业查询");
        UnitListActivity list = TestApp.follow(unitMain, UnitListActivity.class);
        EditText key = (EditText) list.findViewById(R.id.et_keyword);
        key.setText("五金");
        // Sending IME_ACTION_SEARCH to the keyword field stands for pressing the keyboard's search
        // key; the keyword is part of the seeded enterprise name, so that enterprise is expected
        // as row 0.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Ui.row(list, R.id.recyclerview, 0).performClick();
        return TestApp.follow(list, UnitDetailActivity.class);
    }

    /** Opening a dormitory and adding a room to it saves the room under that house. */
    @Test
    public void addsARoomToADormitory() throws Exception {
        UnitDetailActivity unit = openUnit();
        Ui.clickUntilStarted(unit, "查看企业宿舍");
        StaffQuarterListActivity quarters = TestApp.follow(unit, StaffQuarterListActivity.class);
        // The edit button in the first row opens the detail screen for house 300.
        Ui.row(quarters, R.id.recyclerview, 0).findViewById(R.id.btn_edit).performClick();
        final UnitQuarterDetailActivity quarter = TestApp.follow(quarters, UnitQuarterDetailActivity.class);
        Ui.clickUntilStarted(quarter, "添加房间");
        ActivityRoomInfoForUnitQuarter room = TestApp.follow(quarter, ActivityRoomInfoForUnitQuarter.class);
        ((EditTextLinearLayout) room.findViewById(R.id.my_roomNum)).setText("202");
        ((EditTextLinearLayout) room.findViewById(R.id.my_roomGalleryFul)).setText("4");
        Ui.click(room, "提交房间信息");
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "提交成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Scans every stored room, and the |= keeps saved true once any record matches; the seeded
        // room 201 never matches because its roomNum differs.
        boolean saved = false;
        for (JsonObject r : backend.records("rooms")) {
            saved |= "300".equals(r.get("houseId").getAsString()) && "202".equals(r.get("roomNum").getAsString());
        }
        assertTrue(saved);
    }

    /** A pending employee registration opens for review with its data filled in and is approved. */
    @Test
    public void reviewsAPendingEmployee() throws Exception {
        JsonObject data = records();
        // shzt "0" leaves this registration pending, and eid 200 ties it to the seeded enterprise.
        Ui.add(data, "staff", "{\"id\":\"500\",\"eid\":\"200\",\"xm\":\"孙员工\",\"sfzh\":\"330102199505051234\","
                + "\"lxdh\":\"13400000006\",\"xb\":\"1\",\"shzt\":\"0\",\"isQuit\":\"0\",\"hksx\":\"330100\","
                + "\"hkxz\":\"文三路5号\",\"zzdz\":\"东山路9号\",\"mz\":\"01\",\"hyzk\":\"10\",\"rylb\":\"0\",\"zslb\":\"2\","
                + "\"zzsy\":\"11\",\"zzmm\":\"13\",\"cszy\":\"40\",\"whcd\":\"20\",\"url\":\"upload/2026/sun.jpg\",\"rzrq\":\"2026-03-01 08:00:00\"}");
        // Each row gives the collection to add to, the code type, the code and its display name;
        // the codes match the values in the staff record, so the form can resolve each one.
        String[][] codes = {{"codes", "hyzk", "10", "未婚"}, {"codes", "zslb", "2", "单位内部"}, {"lgtCodes", "zzsy", "11", "务工"},
                {"lgtCodes", "zzmm", "13", "群众"}, {"lgtCodes", "cszy", "40", "工人"}, {"codes", "mz", "01", "汉族"}};
        for (String[] c : codes) {
            // Each entry carries the code under both code and dmzm and the name under both name
            // and dmmc.
            Ui.add(data, c[0], "{\"type\":\"" + c[1] + "\",\"code\":\"" + c[2] + "\",\"dmzm\":\"" + c[2] + "\",\"name\":\""
                    + c[3] + "\",\"dmmc\":\"" + c[3] + "\"}");
        }
        // Started only after the staff and code records are added, so the backend is created with
        // all of them.
        backend = TestApp.startBackend(data.toString());
        Activity unitMain = Ui.logInToTab("admin", "123456", UnitMainActivity.class);
        Ui.click(unitMain, "员工审核");
        UnitStaffCheckListActivity list = TestApp.follow(unitMain, UnitStaffCheckListActivity.class);
        ((EditText) list.findViewById(R.id.et_keyword)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Ui.row(list, R.id.recyclerview, 0).findViewById(R.id.btn_re_register).performClick();
        final StaffRegisteCheckActivity check = TestApp.follow(list, StaffRegisteCheckActivity.class);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The form looks the registered codes up in their lists as it fills them.
                for (int id : new int[]{R.id.tll_hukou_county, R.id.tll_nation, R.id.tll_marital_status, R.id.tll_type,
                        R.id.tll_address_type, R.id.tll_jzsy, R.id.tll_zzmm, R.id.tll_cszy, R.id.tll_whcd}) {
                    if (check.findViewById(id).getTag() == null) {
                        return false;
                    }
                }
                return "孙员工".equals(((EditTextLinearLayout) check.findViewById(R.id.etl_name)).getText());
            }
        });
        Ui.click(check, "提交");
        // Presses the positive button of the confirmation dialog that 提交 opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen finishing is taken as the sign that the approval request has
                // completed.
                return check.isFinishing();
            }
        });
        // Keeps the last record with id 500; if none exists, approved stays null and the next line
        // throws instead of comparing.
        JsonObject approved = null;
        for (JsonObject r : backend.records("staff")) {
            approved = "500".equals(r.get("id").getAsString()) ? r : approved;
        }
        // The registration was seeded with shzt "0", so "1" shows the review changed its status.
        assertEquals("1", approved.get("shzt").getAsString());
    }

    /** The enterprise's dormitories are listed with address, rooms and residents. */
    @Test
    public void listsAnEnterprisesDormitories() throws Exception {
        UnitDetailActivity unit = openUnit();
        Ui.clickUntilStarted(unit, "查看企业宿舍");
        StaffQuarterListActivity quarters = TestApp.follow(unit, StaffQuarterListActivity.class);
        View row = Ui.row(quarters, R.id.recyclerview, 0);
        // Both expected strings come from the seeded house: its address, and its room field "2".
        assertEquals("地址：东山路8号宿舍楼", Ui.text(row, R.id.address));
        assertEquals("房间数：2", Ui.text(row, R.id.room_count));
    }
}
