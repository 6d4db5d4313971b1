/*
 * Robolectric tests that start a local backend holding one enterprise, its dormitory and a single
 * check-in, then reach the check-in list and ten-page form through log-in or start the form
 * directly. They cover listing, filling the form, the identity check, refusing a malformed child
 * ID, focus coming before the pages exist, and forms opened without a house or with no record.
 * `showsOnFocus` is package-visible so that `CheckInFormJobsTest` can reuse it. The main looper is
 * paused, so queued work runs only when a test idles it or polls through `TestApp.waitFor`. The
 * `backend` field is stopped after each test that set it.
 */
package com.zendetra.tzfgt.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.Ui;
import com.zendetra.tzfgt.backend.Backend;
import com.zendetra.tzfgt.entity.LGTCheckInBean;
import com.zendetra.tzfgt.ui.ActivityMain;
import com.zendetra.tzfgt.ui.LGTCheckInActivity;
import com.zendetra.tzfgt.ui.LGTCheckInListActivity;
import com.zendetra.tzfgt.ui.LGTIdentityCheckActivity;
import com.zendetra.tzfgt.ui.LGTKidAddActivity;
import com.zendetra.tzfgt.ui.LGTKidListActivity;
import com.zendetra.tzfgt.ui.StaffQuarterListActivity;
import com.zendetra.tzfgt.ui.TabActivity;
import com.zendetra.tzfgt.ui.UnitDetailActivity;
import com.zendetra.tzfgt.ui.UnitListActivity;
import com.zendetra.tzfgt.ui.UnitMainActivity;
import com.zendetra.tzfgt.ui.UnitQuarterDetailActivity;
import com.zendetra.tzfgt.ui.fragment.LGTCheckIn1Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CheckInJobsTest {

    /**
     * Set by `openCheckInList` or by a test that starts the backend itself; null if no backend was
     * started, which `tearDown` checks.
     */
    private Backend backend;

    @After
    public void tearDown() {
        if (backend != null) {
            TestApp.stop(backend);
        }
    }

    /** An enterprise with a dormitory (house 300, room 301) where a migrant is checked in. */
    private static JsonObject records() throws Exception {
        JsonObject data = Ui.data();
        Ui.add(data, "units", "{\"id\":\"200\",\"qymc\":\"东山五金厂\",\"qydz\":\"东山路8号\",\"shzt\":\"1\","
                + "\"departmentCode\":\"331002001001\"}");
        Ui.add(data, "houses", "{\"id\":\"300\",\"eid\":\"200\",\"address\":\"东山路8号宿舍楼\",\"room\":\"1\","
                + "\"orgCode\":\"331002001001\",\"houseOwner\":\"东山五金厂\",\"idCard\":\"331002197001010011\"}");
        Ui.add(data, "rooms", "{\"id\":\"301\",\"houseId\":\"300\",\"roomNum\":\"201\",\"roomSize\":15,\"price\":0}");
        // The only check-in sits in room 301 of house 300, so the list holds one row and the form
        // opens on it.
        Ui.add(data, "checkins", "{\"id\":\"400\",\"houseId\":\"300\",\"roomId\":\"301\",\"xm\":\"钱流动\","
                + "\"sfzh\":\"330102199202021234\",\"xb\":\"1\",\"csrq\":\"1992-02-02\",\"lxdh\":\"13500000005\","
                + "\"djrq\":\"2026-01-05 09:00:00\",\"dqrq\":\"2027-01-05\",\"zxbz\":\"0\",\"lkbz\":\"0\"}");
        return data;
    }

    /**
     * Logs in, opens the enterprise tab, finds the enterprise, its dormitory, and the dormitory's
     * check-in list.
     */
    private LGTCheckInListActivity openCheckInList() throws Exception {
        // The field is set before navigating, so `tearDown` stops the backend even when a later
        // step fails.
        backend = TestApp.startBackend(records().toString());
        Activity unitMain = Ui.logInToTab("admin", "123456", UnitMainActivity.class);
        Ui.click(unitMain, "企业查询");
        UnitListActivity list = TestApp.follow(unitMain, UnitListActivity.class);
        EditText key = (EditText) list.findViewById(R.id.et_keyword);
        key.setText("五金");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Ui.row(list, R.id.recyclerview, 0).performClick();
        UnitDetailActivity unit = TestApp.follow(list, UnitDetailActivity.class);
        Ui.clickUntilStarted(unit, "查看企业宿舍");
        StaffQuarterListActivity quarters = TestApp.follow(unit, StaffQuarterListActivity.class);
        Ui.row(quarters, R.id.recyclerview, 0).findViewById(R.id.btn_edit).performClick();
        UnitQuarterDetailActivity quarter = TestApp.follow(quarters, UnitQuarterDetailActivity.class);
        Ui.clickUntilStarted(quarter, "跳转到流管通入住列表");
        final LGTCheckInListActivity checkIns = TestApp.follow(quarter, LGTCheckInListActivity.class);
        final ListView lv = (ListView) checkIns.findViewById(R.id.lv_check_in);
        // The list fills from a backend reply; row 0 is clicked only after the adapter has items.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getAdapter() != null && lv.getAdapter().getCount() > 0;
            }
        });
        return checkIns;
    }

    /** Opens the first check-in of the list on the ten-page form. */
    private LGTCheckInActivity openCheckIn(LGTCheckInListActivity checkIns) throws Exception {
        ListView lv = (ListView) checkIns.findViewById(R.id.lv_check_in);
        lv.performItemClick(null, 0, 0);
        // This does not wait for the pages to fill; tests that read the form call `showsOnFocus`
        // next.
        return TestApp.follow(checkIns, LGTCheckInActivity.class);
    }

    /** The dormitory's check-ins are listed with the migrant's name. */
    @Test
    public void listsAHousesCheckIns() throws Exception {
        LGTCheckInListActivity checkIns = openCheckInList();
        ListView lv = (ListView) checkIns.findViewById(R.id.lv_check_in);
        // Asking the adapter for row 0 with a throwaway parent builds the row view without a
        // layout pass.
        View row = lv.getAdapter().getView(0, null, new FrameLayout(checkIns));
        assertEquals("钱流动", Ui.text(row, R.id.tv_name));
        // The label is built from the stored `xb` "1".
        assertEquals("性别:男", Ui.text(row, R.id.tv_sex));
    }

    /** Gives the form its window focus and waits until its first page shows the stored name. */
    static void showsOnFocus(final LGTCheckInActivity form) throws Exception {
        // The form fills its pages when its window gets focus, as the system gives it on showing.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not give window focus by itself, so the call is made by hand after the
        // queue has drained.
        form.onWindowFocusChanged(true);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The form fills its pages on delayed messages: let the main looper's clock run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                ViewPager pager = (ViewPager) form.findViewById(R.id.vp_fragment);
                // `getItem(0)` returns the pager's first page, the one that holds the name.
                LGTCheckIn1Fragment page1 = (LGTCheckIn1Fragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
                // The view is checked first because the page has no view until it is laid out, and
                // the name is read from it.
                return page1.getView() != null && "钱流动".equals(page1.getName());
            }
        });
    }

    /** A check-in opens on the ten-page form with the stored record filled in. */
    @Test
    public void opensACheckInOnTheForm() throws Exception {
        final LGTCheckInActivity form = openCheckIn(openCheckInList());
        showsOnFocus(form);
        // The label still shows "变更" before editing; after "变更" is tapped it shows "保存".
        assertEquals("变更", Ui.text(form.getWindow().getDecorView(), R.id.tv_operation));
    }

    /** Identity check: an ID number with no check-in is reported as not registered, offering 居住登记. */
    @Test
    public void identityCheckOfAnUnregisteredIdOffersRegistration() throws Exception {
        LGTCheckInListActivity checkIns = openCheckInList();
        Ui.click(checkIns, "身份核查按钮");
        // The dialog lists the dormitory's rooms; "201" is room 301's `roomNum`.
        Ui.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "201").performClick();
        LGTIdentityCheckActivity check = TestApp.follow(checkIns, LGTIdentityCheckActivity.class);
        ((EditText) check.findViewById(R.id.et_id_card)).setText("330102199404045551");
        Ui.click(check, "确定");
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Before any dialog exists, `getLatestDialog` returns null, and a dismissed dialog
                // fails `isShowing`.
                return d != null && d.isShowing() && Ui.byText(d.getWindow().getDecorView(), "此人未办理居住登记。") != null;
            }
        });
        // The dialog is a support-library `AlertDialog`, so it is cast to that class to reach its
        // positive button.
        assertEquals("居住登记", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    /** After "变更" the children list opens for adding; a malformed ID number shows its message. */
    @Test
    public void addsAChildButAMalformedIdIsRefused() throws Exception {
        LGTCheckInActivity form = openCheckIn(openCheckInList());
        Ui.click(form, "变更");
        Ui.click(form, "选择子女");
        LGTKidListActivity kids = TestApp.follow(form, LGTKidListActivity.class);
        Ui.click(kids, "添加儿童");
        LGTKidAddActivity add = TestApp.follow(kids, LGTKidAddActivity.class);
        ((EditText) add.findViewById(R.id.et_kid_id_card)).setText("12345");
        Ui.click(add, "保存数据");
        // The toast is read right after the click with no wait, so the refusal happens on the
        // click with no backend call.
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Focus reaching the form before its pages have views does not freeze it; the record is
     * filled in once the pages exist.
     */
    @Test
    public void fillsTheFormWhenFocusComesBeforeItsPages() throws Exception {
        final LGTCheckInListActivity checkIns = openCheckInList();
        ((ListView) checkIns.findViewById(R.id.lv_check_in)).performItemClick(null, 0, 0);
        // This waits only until the list has asked to start the form; the form itself is not run
        // yet.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(checkIns).peekNextStartedActivity() != null;
            }
        });
        // The form is taken up to resume but not made visible, so its pages have no views yet.
        ActivityController<LGTCheckInActivity> controller = Robolectric.buildActivity(LGTCheckInActivity.class,
                shadowOf(checkIns).getNextStartedActivity()).create().start().postCreate(null).resume();
        final LGTCheckInActivity form = controller.get();
        ViewPager pager = (ViewPager) form.findViewById(R.id.vp_fragment);
        final LGTCheckIn1Fragment page1 = (LGTCheckIn1Fragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        // This checks the precondition that the first page has no view when focus arrives.
        assertNull(page1.getView());
        // The focus call is made on a side thread only so that a call that never returns fails
        // the test instead of hanging it.
        Thread focus = new Thread(new Runnable() {
            @Override
            public void run() {
                form.onWindowFocusChanged(true);
            }
        });
        // A daemon thread left stuck does not keep the test JVM from exiting.
        focus.setDaemon(true);
        focus.start();
        // Waits at most 5000 ms for the focus call to return.
        focus.join(5000);
        assertFalse("the form waits for its pages on the thread that makes them", focus.isAlive());
        // Making the form visible attaches its window, which lets the pages create their views.
        controller.visible();
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return page1.getView() != null && "钱流动".equals(page1.getName());
            }
        });
    }

    /** A check-in opened for checking without its house unlocks on "变更", and its room field says the house is missing, instead of crashing. */
    @Test
    public void changesACheckInOpenedWithoutAHouse() throws Exception {
        backend = TestApp.startBackend(records().toString());
        TestApp.logIn("admin", "123456");
        // The record carries only `id`, `xm` and `sfzh`, with no house or room.
        LGTCheckInBean record = new LGTCheckInBean();
        record.setId("400");
        record.setXm("钱流动");
        record.setSfzh("330102199202021234");
        // The check-operation flag and the bare record are passed in the way the form reads them
        // from its intent.
        Intent intent = new Intent().putExtra(LGTCheckInActivity.OPERATION_CHECK, true)
                .putExtra(LGTCheckInActivity.CHECK_IN_DATA, record);
        final LGTCheckInActivity form = Robolectric.buildActivity(LGTCheckInActivity.class, intent).setup().get();
        showsOnFocus(form);
        Ui.click(form, "变更");
        assertEquals("保存", Ui.text(form.getWindow().getDecorView(), R.id.tv_operation));
        // With no house on the record, clicking the room field shows a toast instead of opening a
        // room choice.
        form.findViewById(R.id.et_registrar_check_in_room).performClick();
        assertEquals("房屋信息错误", ShadowToast.getTextOfLatestToast());
    }

    /** Opened from the home tab with no record, saving reports 数据错误 instead of crashing. */
    @Test
    public void savingAFormOpenedWithNoRecordReportsIt() throws Exception {
        backend = TestApp.startBackend(records().toString());
        // The form is opened from the home tab, so it starts with no record.
        ActivityMain main = TestApp.tab(TestApp.logIn("admin", "123456"), TabActivity.TAB_MAIN);
        Ui.click(main, "流动人口登记");
        final LGTCheckInActivity form = TestApp.follow(main, LGTCheckInActivity.class);
        // Saving is tried only after the form's company query has set this private flag.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReflectionHelpers.<Boolean>getField(form, "isQueryCompanySuccess");
            }
        });
        Ui.click(form, "保存");
        // The toast is read right after the click with no wait, so the error is reported on the
        // click itself.
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
    }
}
