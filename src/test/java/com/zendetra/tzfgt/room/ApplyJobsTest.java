/*
 * Runs the application-list jobs end to end under Robolectric with a paused looper, against a
 * backend that RoomTestBase.home fills with the shared records. Each test logs in, opens 申报列表 from
 * the home tab and moves through each started screen with TestApp.follow. It then checks both what
 * the screens show and what the backend stored. Checks that hold only after a reply are passed to
 * waitFor as conditions. scan and pickTenant are the steps the checkout tests share: scan hands a
 * house code back as the scanner's result, and pickTenant opens the room dialog until the wanted
 * tenant row appears and then clicks it.
 */
package com.zendetra.tzfgt.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.ui.ActivityApplyList;
import com.zendetra.tzfgt.ui.ActivityCheckout;
import com.zendetra.tzfgt.ui.ActivityMain;
import com.zendetra.tzfgt.ui.PeopleApplyActivity;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Self-declared check-ins approved into registrations, and a migrant registered as leaving. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ApplyJobsTest extends RoomTestBase {


    /** A pending declaration is listed; agreeing as a local resident approves it. */
    @Test
    public void approveSelfDeclaredCheckIn() throws Exception {
        // Each test builds its own backend from data(), and RoomTestBase stops it after the test,
        // so records changed here do not carry over to the next test.
        ActivityMain main = home(data());
        click(main, "申报列表");
        ActivityApplyList applies = TestApp.follow(main, ActivityApplyList.class);
        // rowWith matches a whole TextView text, not a substring, so the tenant label must be
        // exactly 租客：郑申报.
        View row = rowWith(applies.findViewById(R.id.apply_list), "租客：郑申报");
        assertTrue(texts(row).contains("入住申请：201房间"));
        click(row, "同意");
        // 同意 opens a dialog of declaration kinds, so the option is searched for in the decor view
        // of the dialog shown last.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本地人口申报");
        final PeopleApplyActivity apply = TestApp.follow(applies, PeopleApplyActivity.class);
        // The address arrives in a reply, so the form is submitted only after tv_address shows the
        // house's address.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "东山路9号".equals(((TextView) apply.findViewById(R.id.tv_address)).getText().toString());
            }
        });
        click(apply, "确定");
        // Finishing marks the submission's reply as handled, so the result code is read only after
        // it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return apply.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        // Reads the record the backend stored rather than the screen, so the check covers what was
        // saved: status and checkinType of application 330.
        JsonObject rec = find("applies", "330");
        assertEquals("1", rec.get("status").getAsString());
        assertEquals("2", rec.get("checkinType").getAsString());
        // Keeps the last person record named 郑申报. If there is none, resident stays null and the
        // next line throws instead of failing an assertion.
        JsonObject resident = null;
        for (JsonObject p : backend.records("people")) {
            resident = "郑申报".equals(p.get("name").getAsString()) ? p : resident;
        }
        // The new resident is put in room 311, the room the list row shows as 201房间.
        assertEquals("311", resident.get("roomId").getAsString());
        assertEquals("1", resident.get("status").getAsString());
        assertEquals("2", resident.get("checkinType").getAsString());
    }

    /** The house is found by its QR code, the tenant picked and registered as leaving. */
    @Test
    public void registerMigrantLeaving() throws Exception {
        ActivityMain main = home(data());
        click(main, "申报列表");
        ActivityApplyList applies = TestApp.follow(main, ActivityApplyList.class);
        click(applies, "退房");
        final ActivityCheckout checkout = TestApp.follow(applies, ActivityCheckout.class);
        // Submitting before a tenant is picked is refused with a message.
        click(checkout, "提交");
        assertEquals("请选择离开记录", ShadowToast.getTextOfLatestToast());
        click(checkout, "扫描二维码添加");
        // The scanner never runs: the intent it would start is taken off the queue and its result
        // is handed back with receiveResult under the "result" extra.
        Intent scan = shadowOf(checkout).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(checkout).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "HOUSE-310"));
        pickTenant(checkout, "201/周租客");
        // my_name shows the part of the picked row after the slash, so 201/周租客 gives 周租客.
        assertEquals("周租客", ((TextViewLinearLayoutLeft) checkout.findViewById(R.id.my_name)).getText());
        click(checkout, "提交");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "处理成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Person 312 starts with status "1", as the last test shows, and the submission changes it
        // to "0".
        assertEquals("0", find("people", "312").get("status").getAsString());
    }

    /** A tenant picked in one house is not registered as leaving once another house is scanned. */
    @Test
    public void otherHouseDropsPickedTenant() throws Exception {
        // A second house in the same org gives the checkout another code to scan, HOUSE-390.
        JsonObject data = data();
        add(data, "houses", JsonParser.parseString("[{\"id\": \"390\", \"address\": \"西山路3号\","
                + " \"qrCodeUrl\": \"HOUSE-390\", \"orgCode\": \"331002001001001\", \"houseType\": \"1\"}]").getAsJsonArray());
        ActivityMain main = home(data);
        click(main, "申报列表");
        ActivityApplyList applies = TestApp.follow(main, ActivityApplyList.class);
        click(applies, "退房");
        final ActivityCheckout checkout = TestApp.follow(applies, ActivityCheckout.class);
        scan(checkout, "HOUSE-310");
        pickTenant(checkout, "201/周租客");
        // The wait on my_house makes sure the second house's lookup has finished before the submit
        // is tried.
        scan(checkout, "HOUSE-390");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "西山路3号".equals(((TextViewLinearLayoutLeft) checkout.findViewById(R.id.my_house)).getText());
            }
        });
        click(checkout, "提交");
        // The refusal message is the same one shown when nothing was picked, which shows the
        // earlier pick was dropped.
        assertEquals("请选择离开记录", ShadowToast.getTextOfLatestToast());
        // settle runs before the status is read, so the check cannot pass only because a request
        // is still pending.
        TestApp.settle();
        assertEquals("1", find("people", "312").get("status").getAsString());
    }

    /** Picks a room's tenant in the checkout form once the scanned house's rooms have come in. */
    private static void pickTenant(final ActivityCheckout checkout, final String row) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // handler_room is called directly with a null view inside the condition, so the
                // room dialog is opened again on each check until the rooms have loaded and the
                // row is listed.
                checkout.handler_room(null);
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && byText(d.getWindow().getDecorView(), row) != null;
            }
        });
        // byText finds the TextView; clickRow climbs from it to the clickable list row.
        clickRow(byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), row));
    }

    /**
     * Unlike the second test, this does not assert which activity the scan click started.
     */
    private static void scan(Activity checkout, String code) {
        click(checkout, "扫描二维码添加");
        Intent scan = shadowOf(checkout).getNextStartedActivity();
        shadowOf(checkout).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", code));
    }
}
