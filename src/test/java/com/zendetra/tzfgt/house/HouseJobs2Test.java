/*
 * Robolectric tests that drive rental-house jobs from log-in, through the home screen, detail and
 * list screens, against a test backend seeded from a JSON sample, then check what the backend
 * stored. setUp gives each test a fresh sample in `data`. Each test edits that sample before
 * `home()` serializes it, starts the backend and logs in, so any seed change made after `home()`
 * never reaches the backend. The helpers wait for adapters, dialogs and finishing activities, read
 * back stored records by kind and id, and find RecyclerView rows. tearDown stops whichever backend
 * `home()` started.
 */
package com.zendetra.tzfgt.house;

import static com.zendetra.tzfgt.house.HouseJobsTest.click;
import static com.zendetra.tzfgt.house.HouseJobsTest.openFirstHouse;
import static com.zendetra.tzfgt.house.HouseJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.Ui;
import com.zendetra.tzfgt.backend.Backend;
import com.zendetra.tzfgt.ui.ActivityHouseBindList;
import com.zendetra.tzfgt.ui.ActivityHouseChange;
import com.zendetra.tzfgt.ui.ActivityHouseDetail;
import com.zendetra.tzfgt.ui.ActivityHouseOwnerDetail;
import com.zendetra.tzfgt.ui.ActivityHouseOwnerRegistration;
import com.zendetra.tzfgt.ui.ActivityHouseSupplementList;
import com.zendetra.tzfgt.ui.ActivityMain;
import com.zendetra.tzfgt.ui.CheckHouseNoFileNOActivity;
import com.zendetra.tzfgt.ui.FDZZSBBindToHouseListActivity;
import com.zendetra.tzfgt.ui.HouseFileNoSearchActivity;
import com.zendetra.tzfgt.ui.HouseInfoSearchResultActivity;
import com.zendetra.tzfgt.ui.JWHAllHouseListActivity;
import com.zendetra.tzfgt.ui.LandlordApplyGLActivity;
import com.zendetra.tzfgt.ui.LandlordApplyListActivity;
import com.zendetra.tzfgt.ui.MoreMenuActivity;
import com.zendetra.tzfgt.ui.TabActivity;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;
import com.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** More rental-house jobs (file numbers, edits, QR binding, completion, landlords), each from log-in. */
@RunWith(RobolectricTestRunner.class)
public class HouseJobs2Test {

    /**
     * Set only by `home()`. It stays null when a test fails before reaching it, which is why
     * tearDown checks it.
     */
    private Backend backend;
    /**
     * Seed for the backend, rebuilt before every test. Tests mutate it in place, and only the
     * state it has when `home()` runs is used.
     */
    private JsonObject data;

    @Before
    public void setUp() throws Exception {
        // A fresh sample per test keeps one test's added houses or applications out of the next.
        data = HouseJobsTest.sampleWithGridWorker();
    }

    @After
    public void tearDown() {
        // Skips stopping when no backend was started.
        if (backend != null) {
            TestApp.stop(backend);
        }
    }

    /**
     * Appends a new house that carries every field of the first sample house except `id` and
     * `address`. It returns that same object, so a caller's later `addProperty` changes the seeded
     * entry, as long as it happens before `home()`.
     */
    private JsonObject house(String id, String address) {
        // `deepCopy` is needed because `get(0)` returns the live first house. Without it, setting
        // the id would rename house 0 itself and the array would hold one object twice.
        JsonObject h = data.getAsJsonArray("houses").get(0).getAsJsonObject().deepCopy();
        h.addProperty("id", id);
        h.addProperty("address", address);
        data.getAsJsonArray("houses").add(h);
        return h;
    }

    /**
     * Returns the live object, not a copy, so edits to it change the seed.
     */
    private JsonObject house0() {
        return data.getAsJsonArray("houses").get(0).getAsJsonObject();
    }

    /** The sample house, with a file number and bound to a QR code (as the home's house list shows it). */
    private JsonObject boundHouse0() {
        JsonObject h = house0();
        h.addProperty("archiveNumber", "DA-001");
        h.addProperty("isewm", "1");
        return h;
    }

    /**
     * The seed is frozen here by `toString()`. The log-in uses the grid worker from the sample and
     * switches to the main tab, whose screen the tests start from.
     */
    private ActivityMain home() throws Exception {
        backend = TestApp.startBackend(data.toString());
        TabActivity tab = TestApp.logIn("wgy", "123456");
        return TestApp.tab(tab, TabActivity.TAB_MAIN);
    }

    /**
     * Linear scan over the backend's current records of one kind. It returns the first whose id
     * string matches, or null, which `field` tolerates.
     */
    private JsonObject stored(String kind, String id) {
        for (JsonObject r : backend.records(kind)) {
            if (r.get("id").getAsString().equals(id)) {
                return r;
            }
        }
        return null;
    }

    private static String field(JsonObject r, String key) {
        // Yields "" for a null record, an absent key or a JSON null. For example, `field(null,
        // "status")` is "", so an assertion against a missing record fails on the value instead of
        // throwing.
        return r == null || !r.has(key) || r.get(key).isJsonNull() ? "" : r.get(key).getAsString();
    }

    /**
     * Polls through `TestApp.waitFor` until the count is exactly `n`. Counts include any header
     * and footer rows the list adds, so a list with one house and both extras reaches 3.
     */
    private static void waitCount(final android.widget.Adapter adapter, final int n) throws Exception {
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getCount() == n;
            }
        });
    }

    /**
     * Uses whichever dialog was shown last, so after a picker opens on top of a form, this returns
     * the picker, not the form.
     */
    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** A house with no file number is listed, searched in 流管通, and its file number asked to be written back. */
    @Test
    public void fixHouseWithoutFileNumber() throws Exception {
        // House 201 already has a file number, so it is not listed as missing one. It appears only
        // later, as the second search hit.
        house("201", "东山路2号").addProperty("archiveNumber", "DA-009");
        ActivityMain main = home();
        click(main, "房屋档案缺失");
        CheckHouseNoFileNOActivity check = TestApp.follow(main, CheckHouseNoFileNOActivity.class);
        ListView lv = check.findViewById(R.id.house_list);
        // The list adds its own header and footer rows.
        waitCount(lv.getAdapter(), 3);
        assertEquals("东山路1号", text(lv.getAdapter().getView(1, null, lv), R.id.tv_address));
        // Position 1 is the first house row after the header, here the sample house at 东山路1号.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        final Activity from = check;
        // The search screen may be started after the click returns, so the test waits until
        // something is queued.
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        // Peeking leaves the intent queued for `follow`, and keeps it to deliver the result back
        // to `check` later.
        Intent search = shadowOf(check).peekNextStartedActivity();
        final HouseInfoSearchResultActivity result = TestApp.follow(check, HouseInfoSearchResultActivity.class);
        ListView found = result.findViewById(R.id.lv_result);
        // Two hits: the sample house without a number first, then house 201 with DA-009.
        assertEquals(2, found.getAdapter().getCount());
        assertEquals("档案号:无", text(found.getAdapter().getView(0, null, found), R.id.tv_serial_number));
        assertEquals("档案号:DA-009", text(found.getAdapter().getView(1, null, found), R.id.tv_serial_number));
        assertEquals("姓名:王房东", text(found.getAdapter().getView(0, null, found), R.id.tv_name));
        click(result, "跳过查验并自动分配");
        // Confirming the skip makes the backend mark house 100 with `dahbzw` "1" and the result
        // screen finish.
        click(dialogView(), "是");
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return result.isFinishing();
            }
        });
        assertEquals("1", field(stored("houses", "100"), "dahbzw"));
        // Robolectric does not route the result back by itself. Delivering it makes the list
        // reload to 2 rows, only header and footer, because the house is no longer missing a
        // number.
        shadowOf(check).receiveResult(search, shadowOf(result).getResultCode(), null);
        assertEquals(2, lv.getAdapter().getCount());
    }

    /** From the house record, the 流管通 houses of its committee are searched and its file number changed. */
    @Test
    public void changeFileNumber() throws Exception {
        boundHouse0();
        // Three 流管通 houses in one committee, two owned by 王房东 and one by 李四. The house's current
        // number, DA-001, matches the first entry.
        JsonArray lgt = new JsonArray();
        for (String[] h : new String[][]{{"DA-001", "王房东", "东山路1号"}, {"DA-002", "王房东", "东山路1号附1"}, {"DA-003", "李四", "东山路3号"}}) {
            JsonObject o = new JsonObject();
            o.addProperty("dah", h[0]);
            o.addProperty("xm", h[1]);
            o.addProperty("czfwdz", h[2]);
            o.addProperty("jwh", "331002500001");
            o.addProperty("jwhName", "东山居委会");
            lgt.add(o);
        }
        data.add("lgtHouses", lgt);
        ActivityHouseDetail detail = openFirstHouse(home());
        click(detail, "新增/变更档案号");
        final HouseFileNoSearchActivity search = TestApp.follow(detail, HouseFileNoSearchActivity.class);
        final ListView lv = search.findViewById(R.id.lv_house);
        // The header row, then the owner's houses in the committee.
        waitCount(lv.getAdapter(), 3);
        View header = lv.getAdapter().getView(0, null, lv);
        // The header shows the house's current file number.
        assertEquals("DA-001", ((TextViewLinearLayoutLeft) header.findViewById(R.id.tvll_file_no)).getText());
        assertEquals("DA-002", ((TextViewLinearLayoutLeft) lv.getAdapter().getView(2, null, lv).findViewById(R.id.tvll_file_no)).getText());
        // Row 1 holds DA-001, the number the house already has, so choosing it only raises a toast
        // and changes nothing.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        assertEquals("档案号相同，不需要变更", ShadowToast.getTextOfLatestToast());

        // This list shows all committee houses, with no header row, so its 3 rows are the 3 seeded
        // entries.
        click(search, "更多房屋");
        final JWHAllHouseListActivity all = TestApp.follow(search, JWHAllHouseListActivity.class);
        final ListView houses = all.findViewById(R.id.lv_house);
        waitCount(houses.getAdapter(), 3);
        View third = houses.getAdapter().getView(2, null, houses);
        assertEquals("东山路3号", ((TextViewLinearLayoutLeft) third.findViewById(R.id.tvll_address)).getText());
        // Position 2 is 李四's house with DA-003. The later assertion shows that a house with
        // another owner can still be chosen.
        houses.performItemClick(third, 2, 2);
        click(dialogView(), "确定");
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return all.isFinishing();
            }
        });
        assertEquals("变更成功", ShadowToast.getTextOfLatestToast());
        // The screen reports the change with result code 1 as it finishes.
        assertEquals(1, shadowOf(all).getResultCode());
        assertEquals("DA-003", field(stored("houses", "100"), "archiveNumber"));
    }

    /** The house's data is edited from its record and saved; options that can't be loaded stay. */
    @Test
    public void editHouseData() throws Exception {
        JsonObject h = boundHouse0();
        // Seeds the fields the change form loads. `configurateOption` holds a comma-ended code
        // list that must survive the save untouched.
        h.addProperty("houseStructure", "1");
        h.addProperty("bedNum", "4");
        h.addProperty("rentBedNum", "2");
        h.addProperty("configurateOption", "1,");
        Ui.withoutCodes(data, "configuration"); // none to load
        ActivityHouseDetail detail = openFirstHouse(home());
        click(detail, "变更");
        final ActivityHouseChange form = TestApp.follow(detail, ActivityHouseChange.class);
        // Waits until the loaded house has filled the form, so the edits below are made on loaded
        // values.
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((EditTextLinearLayout) form.findViewById(R.id.my_name)).getText().equals("王房东");
            }
        });
        // The price shown comes from the sample house.
        assertEquals("800", ((EditTextLinearLayout) form.findViewById(R.id.my_price)).getText());
        ((EditTextLinearLayout) form.findViewById(R.id.my_price)).setText("1200");
        ((EditTextLinearLayout) form.findViewById(R.id.my_bed)).setText("6");
        click(form, "房屋修改信息提交");
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return form.isFinishing();
            }
        });
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The form finishes with result code 68 after saving.
        assertEquals(68, shadowOf(form).getResultCode());
        JsonObject saved = stored("houses", "100");
        assertEquals("1200", field(saved, "price"));
        assertEquals("6", field(saved, "bedNum"));
        assertEquals("王房东", field(saved, "houseOwner"));
        // The configuration codes are kept as they were, although no options could be loaded for
        // them.
        assertEquals("1,", field(saved, "configurateOption"));
    }

    /** An unbound house gets the scanned QR code and leaves the list of houses to bind. */
    @Test
    public void bindHouseQrCode() throws Exception {
        // House 201 is already bound, so only the sample house is offered: header, one row,
        // footer.
        house("201", "东山路2号").addProperty("isewm", "1");
        ActivityMain main = home();
        click(main, "房屋绑定");
        ActivityHouseBindList bind = TestApp.follow(main, ActivityHouseBindList.class);
        ListView lv = bind.findViewById(R.id.house_list);
        waitCount(lv.getAdapter(), 3);
        assertEquals("东山路1号", text(lv.getAdapter().getView(1, null, lv), R.id.tv_address));
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        // Taking the started-for-result intent also checks that choosing a house opens the QR
        // scanner.
        Intent scan = shadowOf(bind).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // Simulates a successful scan whose text comes back under the `result` extra.
        shadowOf(bind).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "QR-H-100"));
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "操作成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The bind stores both the bound flag and the scanned code on house 100.
        assertEquals("1", field(stored("houses", "100"), "isewm"));
        assertEquals("QR-H-100", field(stored("houses", "100"), "qrCodeUrl"));
        // The list reloads a second after the bind: no house is left to bind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only header and footer remain.
        waitCount(lv.getAdapter(), 2);
    }

    /** The houses that lack their owner are listed and one is opened to complete it. */
    @Test
    public void completeMissingHouseInformation() throws Exception {
        // An empty owner puts house 202 on the to-complete list. The sample house keeps its owner,
        // so 202 is the only house row.
        house("202", "北山路2号").addProperty("houseOwner", "");
        ActivityMain main = home();
        click(main, "待补充的房屋数量列表");
        ActivityHouseSupplementList list = TestApp.follow(main, ActivityHouseSupplementList.class);
        ListView lv = list.findViewById(R.id.house_list);
        waitCount(lv.getAdapter(), 3);
        assertEquals("北山路2号", text(lv.getAdapter().getView(1, null, lv), R.id.tv_address));
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        final ActivityHouseDetail detail = TestApp.follow(list, ActivityHouseDetail.class);
        // Waits until the detail screen has loaded the house, shown by the file-number action's
        // label.
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(detail.getWindow().getDecorView(), R.id.tv_file_no_change).equals("添加档案号");
            }
        });
        assertTrue(text(detail.getWindow().getDecorView(), R.id.tv_address).contains("北山路2号"));
        click(detail, "变更");
        // Only checks that the change form is started, without following it.
        assertEquals(ActivityHouseChange.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** Landlords' self-declarations are approved, and one is linked to a house. */
    @Test
    public void approveLandlordDeclarationAndLinkHouse() throws Exception {
        // Two pending declarations (status "0") in the same organization, for different addresses.
        JsonArray applies = new JsonArray();
        applies.add(JsonParser.parseString("{\"id\":\"400\",\"name\":\"赵房东\",\"mobile\":\"13900000007\",\"address\":\"西山路9号\","
                + "\"areaName\":\"东山社区\",\"statutVal\":\"待审核\",\"status\":\"0\",\"orgCode\":\"331002001001\",\"addDate\":\"2026-12-01\"}"));
        applies.add(JsonParser.parseString("{\"id\":\"401\",\"name\":\"钱房东\",\"mobile\":\"13900000008\",\"address\":\"东山路1号\","
                + "\"areaName\":\"东山社区\",\"statutVal\":\"待审核\",\"status\":\"0\",\"orgCode\":\"331002001001\",\"addDate\":\"2026-12-02\"}"));
        data.add("landlordApplies", applies);
        ActivityMain main = home();
        click(main, "更多菜单");
        MoreMenuActivity more = TestApp.follow(main, MoreMenuActivity.class);
        RecyclerView grid = more.findViewById(R.id.recyclerview);
        // Each grid item must be scrolled to and the main looper idled before its view holder
        // exists. The loop clicks the first item showing the exact label and stops.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View item = grid.findViewHolderForAdapterPosition(i).itemView;
            if (hasText(item, "房东自主申报")) {
                item.performClick();
                break;
            }
        }
        final LandlordApplyListActivity list = TestApp.follow(more, LandlordApplyListActivity.class);
        final RecyclerView rv = list.findViewById(R.id.recyclerview);
        // Waits for both pending declarations to be listed.
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter().getItemCount() == 2;
            }
        });
        View first = row(rv, 0);
        assertEquals("赵房东", text(first, R.id.tv_name));
        assertEquals("待审核", text(first, R.id.tv_confirm_status));
        // The first row's approve button opens a dialog. Agreeing sets the stored status of
        // application 400 to "1", which the test polls for.
        first.findViewById(R.id.bt_apply1).performClick();
        click(dialogView(), "同意");
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return field(stored("landlordApplies", "400"), "status").equals("1");
            }
        });

        // The second row's link button opens the list of houses that declaration 401 can be linked
        // to, which holds exactly one house.
        row(rv, 1).findViewById(R.id.bt_apply3).performClick();
        FDZZSBBindToHouseListActivity houses = TestApp.follow(list, FDZZSBBindToHouseListActivity.class);
        final RecyclerView hv = houses.findViewById(R.id.recyclerview);
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return hv.getAdapter().getItemCount() == 1;
            }
        });
        row(hv, 0).findViewById(R.id.itemview).performClick();
        final LandlordApplyGLActivity link = TestApp.follow(houses, LandlordApplyGLActivity.class);
        // The link screen shows the declaring landlord next to the owner recorded on the chosen
        // house.
        assertEquals("钱房东", ((TextView) link.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("王房东", ((TextView) link.findViewById(R.id.tv_name_gl)).getText().toString());
        click(link, "关联");
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return link.isFinishing();
            }
        });
        // Linking finishes the screen with RESULT_OK and stores both the house id and an approved
        // status on application 401.
        assertEquals(Activity.RESULT_OK, shadowOf(link).getResultCode());
        assertEquals("100", field(stored("landlordApplies", "401"), "houseId"));
        assertEquals("1", field(stored("landlordApplies", "401"), "status"));
    }

    /**
     * Depth-first search of a view tree for a TextView whose whole text equals `text`. Partial
     * matches do not count.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scrolling and idling the looper lets the RecyclerView lay out and bind the row before its
     * holder is looked up. Without that, the lookup can return null.
     */
    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The landlord is registered in a room of the house, then his record edited. */
    @Test
    public void registerAndEditLandlord() throws Exception {
        boundHouse0();
        ActivityHouseDetail detail = openFirstHouse(home());
        click(detail, "房东信息登记");
        final ActivityHouseOwnerRegistration reg = TestApp.follow(detail, ActivityHouseOwnerRegistration.class);
        final ListView lv = reg.findViewById(R.id.checkin_list);
        // Three rows before registering. A successful registration raises this to 4.
        waitCount(lv.getAdapter(), 3);
        // The room picker needs the screen's `roomList`, which is read by reflection. Opening the
        // form before it fills would offer no rooms.
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !((java.util.List<?>) ReflectionHelpers.getField(reg, "roomList")).isEmpty();
            }
        });
        click(reg, "入住登记");
        // The form is kept in a variable because the room picker opened next becomes the latest
        // dialog.
        Dialog form = ShadowDialog.getLatestDialog();
        // Opens the room picker, and room "101" is chosen in it.
        form.findViewById(R.id.my_room).performClick();
        click(dialogView(), "101");
        ((EditTextLinearLayout) form.findViewById(R.id.my_name)).setText("王房东");
        ((EditTextLinearLayout) form.findViewById(R.id.my_idcard)).setText("331002197001010019");
        ((EditTextLinearLayout) form.findViewById(R.id.my_mobile)).setText("13900000002");
        click(form.getWindow().getDecorView(), "入住登记提交");
        waitCount(lv.getAdapter(), 4);
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
        JsonObject owner = null;
        // Takes the last stored person named 王房东. If there is none, `owner` stays null and `field`
        // returns "", so the assertions below fail on values.
        for (JsonObject p : backend.records("people")) {
            if (field(p, "name").equals("王房东")) {
                owner = p;
            }
        }
        // Type "1" and room 101 are stored for the new person.
        assertEquals("1", field(owner, "checkinType"));
        assertEquals("101", field(owner, "roomId"));

        // Opens the row at position 2 in the edit screen, which must show the mobile just
        // registered.
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        final ActivityHouseOwnerDetail edit = TestApp.follow(reg, ActivityHouseOwnerDetail.class);
        final TextView mobile = edit.findViewById(R.id.et_mobile);
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mobile.getText().toString().equals("13900000002");
            }
        });
        mobile.setText("13900000012");
        // An ID photo already within 480x800 is sent at its own size.
        click(edit, "识别身份证");
        // A 40x30 JPEG written to a temp file stands as the avatar returned by the ID-card step.
        File photo = File.createTempFile("avatar", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The photo's path goes back to the edit screen under `EXTRA_KEY_RESULT_AVATAR`, answering
        // the activity it started.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_KEY_RESULT_AVATAR", photo.getPath()));
        click(edit, "提交");
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000012", field(stored("people", field(owner, "id")), "mobile"));
        // The stored `picString` is Base64. Decoding it gives back the sent JPEG, whose width
        // shows whether it was scaled.
        byte[] sent = Base64.decode(field(stored("people", field(owner, "id")), "picString"), Base64.DEFAULT);
        assertEquals(40, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
    }
}
