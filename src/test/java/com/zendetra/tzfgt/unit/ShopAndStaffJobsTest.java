/*
 * Runs the unit and shop tabs end to end under Robolectric, each test starting from log-in and
 * walking list, search and detail screens, then checking row text, toasts or dialog messages.
 * tabOf is the shared entry point: it starts a backend from UnitJobsTest's data plus one shop,
 * grants device permissions, logs in and returns the activity for the requested tab, attached to
 * the tab host. Static helpers on UnitJobsTest are reused for the steps on each screen, and
 * clickButton picks a button out of a view tree when the same text also appears on a label.
 * tearDown stops the backend whenever tabOf started one.
 */
package com.zendetra.tzfgt.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.backend.Backend;
import com.zendetra.tzfgt.ui.IncumbencyOrQuitAllStaffListActivity;
import com.zendetra.tzfgt.ui.IncumbencyOrQuitStaffListActivity;
import com.zendetra.tzfgt.ui.InformationInspectionActivity;
import com.zendetra.tzfgt.ui.ShopCheckListActivity;
import com.zendetra.tzfgt.ui.ShopDetailActivity;
import com.zendetra.tzfgt.ui.ShopListActivity;
import com.zendetra.tzfgt.ui.ShopMainActivity;
import com.zendetra.tzfgt.ui.TabActivity;
import com.zendetra.tzfgt.ui.UnitDetailActivity;
import com.zendetra.tzfgt.ui.UnitListActivity;
import com.zendetra.tzfgt.ui.UnitMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Staff lists, worker checks and the shop tab, each from log-in through the screens a user takes. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShopAndStaffJobsTest {

    private Backend backend;
    /**
     * The tab host from the most recent log-in, used as parent for tab activities that have none.
     */
    private TabActivity tab;

    @After
    public void tearDown() {
        if (backend != null) {
            TestApp.stop(backend);
        }
    }

    /**
     * Adds a shops array holding one shop to UnitJobsTest's data; JsonObject.add replaces any
     * shops member that object already has.
     */
    static JsonObject data() throws Exception {
        JsonObject d = UnitJobsTest.data();
        d.add("shops", JsonParser.parseString("["
                + "{\"id\":\"730\",\"dpmc\":\"东山便利店\",\"dpdz\":\"东山路12号\",\"lxrxm\":\"吴店主\",\"lxrdh\":\"13944440001\","
                + "\"shzt\":\"1\",\"orgCode\":\"331002001001\",\"departmentCode\":\"331002001001\"}]").getAsJsonArray());
        return d;
    }

    private <T extends Activity> T tabOf(String tag) throws Exception {
        backend = TestApp.startBackend(data().toString());
        // Permissions are granted on the application before log-in, so any check made by the
        // screens opened afterwards sees them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        tab = TestApp.logIn("admin", "123456");
        T activity = TestApp.tab(tab, tag);
        // Attaching the host only when no parent is set leaves an existing parent in place, and
        // afterwards getParent returns the tab host.
        if (activity.getParent() == null) {
            shadowOf(activity).setParent(tab);
        }
        return activity;
    }

    /**
     * Depth-first search of the view tree that clicks the first Button whose text matches exactly;
     * TextViews with the same text are skipped. A Button whose performClick returns false does not
     * end the search, which goes on with the next sibling.
     */
    private static boolean clickButton(View root, String text) {
        if (root instanceof android.widget.Button && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (clickButton(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String rowText(View row, int id) {
        // Assumes the row contains a TextView with this id.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listStaffInService() throws Exception {
        UnitMainActivity main = tabOf(TabActivity.TAB_UNIT_MAIN);
        UnitJobsTest.click(main, "在职查询");
        IncumbencyOrQuitAllStaffListActivity list = TestApp.follow(main, IncumbencyOrQuitAllStaffListActivity.class);
        assertEquals("在职员工", UnitJobsTest.text(list, R.id.tv_title));
        UnitJobsTest.click(list, "搜索");
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerview);
        View first = UnitJobsTest.row(rv, 0);
        // Exactly one staff record is expected to match the empty search.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("赵员工", rowText(first, R.id.staff_name));
        assertEquals("身份证：330102199202021236", rowText(first, R.id.staff_idCard));
    }

    @Test
    public void checkAWorkerBeforeRegistering() throws Exception {
        UnitMainActivity main = tabOf(TabActivity.TAB_UNIT_MAIN);
        UnitJobsTest.click(main, "企业查询");
        UnitListActivity list = TestApp.follow(main, UnitListActivity.class);
        UnitJobsTest.click(list, "搜索");
        UnitJobsTest.row((RecyclerView) list.findViewById(R.id.recyclerview), 0).performClick();
        final UnitDetailActivity detail = TestApp.follow(list, UnitDetailActivity.class);
        // The detail screen fills its address asynchronously, so a non-empty tv_address is the
        // sign it has loaded.
        UnitJobsTest.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UnitJobsTest.text(detail, R.id.tv_address).length() > 0;
            }
        });
        UnitJobsTest.click(detail, "在职人员搜索按钮");
        IncumbencyOrQuitStaffListActivity staff = TestApp.follow(detail, IncumbencyOrQuitStaffListActivity.class);
        // The screen shows "员工登记" as a label and as the button; the button is the clickable one.
        clickButton(staff.getWindow().getDecorView(), "员工登记");
        InformationInspectionActivity check = TestApp.follow(staff, InformationInspectionActivity.class);
        ((EditText) check.findViewById(R.id.edit_name)).setText("赵员工");
        ((EditText) check.findViewById(R.id.edit_idcard)).setText("33010219920202123");
        UnitJobsTest.click(check, "查验");
        assertEquals("请输入身份证号格式错误", ShadowToast.getTextOfLatestToast());
        ((EditText) check.findViewById(R.id.edit_idcard)).setText("330102199202021236");
        UnitJobsTest.click(check, "查验");
        UnitJobsTest.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getLatestAlertDialog returns null until a dialog has been created, so it is
                // checked before isShowing.
                return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
            }
        });
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Passing the message as the assertion text puts the whole dialog message into the failure
        // report.
        assertTrue(message, message.contains("办理了居住登记"));
    }

    @Test
    public void shopTabSearchAndOpenAShop() throws Exception {
        ShopMainActivity main = tabOf(TabActivity.TAB_SHOP_MAIN);
        UnitJobsTest.click(main, "企业查询");
        ShopListActivity list = TestApp.follow(main, ShopListActivity.class);
        ((EditText) list.findViewById(R.id.et_keyword)).setText("便利");
        UnitJobsTest.click(list, "搜索");
        View first = UnitJobsTest.row((RecyclerView) list.findViewById(R.id.recyclerview), 0);
        assertEquals("东山便利店", rowText(first, R.id.unit_name));
        first.performClick();
        final ShopDetailActivity detail = TestApp.follow(list, ShopDetailActivity.class);
        UnitJobsTest.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UnitJobsTest.text(detail, R.id.tv_address).length() > 0;
            }
        });
        assertEquals("东山便利店", UnitJobsTest.text(detail, R.id.tv_address));
    }

    /** ShopCheckListActivity is declared but nothing opens it; its placeholder code gets the stand-in's error. */
    @Test
    public void orphanShopCheckListShowsTheUnknownCodeError() throws Exception {
        // Called only to start the backend, grant permissions and log in; the returned tab
        // activity is not used.
        tabOf(TabActivity.TAB_SHOP_MAIN);
        // Built directly with an empty Intent; setup() takes the activity through create, start
        // and resume before the search is clicked.
        ShopCheckListActivity orphan = Robolectric.buildActivity(ShopCheckListActivity.class, new Intent()).setup().get();
        UnitJobsTest.click(orphan, "搜索");
        // Waits for a toast with exactly this text.
        UnitJobsTest.waitToast("unknown transaction code ???");
    }
}
