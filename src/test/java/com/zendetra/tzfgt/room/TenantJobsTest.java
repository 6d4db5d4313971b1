/*
 * Robolectric checks of tenant work done from the home screen: searching the people list,
 * registering residents on a house's registration screen through the typed form and the camera
 * form, making sure a second person saved on the same form gets no earlier photo, editing a local
 * resident, and reading the house ledger and local history. The helpers build on each other:
 * registration() reaches the registration screen and waits for its rooms, otherCheckInForm() walks
 * the check-in dialogs and picks room 201 through pickRoom(), and person() reads the backend's
 * people records so each save can be verified. Screens load their data asynchronously, so every
 * step that depends on loaded data is followed by a polling wait or an explicit idle of the main
 * looper.
 */
package com.zendetra.tzfgt.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.ui.ActivityMain;
import com.google.gson.JsonObject;
import com.intsig.idcardscan.sdk.ISCardScanActivity;
import com.zendetra.tzfgt.ui.ActivityHouseDetail;
import com.zendetra.tzfgt.ui.ActivityPeopleCheckinCamera;
import com.zendetra.tzfgt.ui.ActivityPeopleCheckinEdit;
import com.zendetra.tzfgt.ui.ActivityPeopleDetail;
import com.zendetra.tzfgt.ui.ActivityPeopleList;
import com.zendetra.tzfgt.ui.ActivityPeopleRegistration;
import com.zendetra.tzfgt.ui.LocalTenantHistoryActivity;
import com.zendetra.tzfgt.ui.PeopleLedgerActivity;
import com.zendetra.tzfgt.view.custom_camera.camera.PhotoCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * In paused looper mode, work posted to the main thread runs only when the looper is idled, so any
 * screen change that loads data must be followed by a wait before its views are read.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TenantJobsTest extends RoomTestBase {

    /** Search tenants by name; the row shows the tenant, room, landlord and ID number. */
    @Test
    public void searchTenants() throws Exception {
        // Opens the home screen over the shared seed data, then follows the people-list entry to
        // the screen it starts.
        ActivityMain main = home(data());
        click(main, "实有人口列表");
        final ActivityPeopleList list = TestApp.follow(main, ActivityPeopleList.class);
        ((EditText) list.findViewById(R.id.et_keyword)).setText("周");
        // A one-character keyword is enough to bring up the tenant's row; the row's texts are
        // collected into a list so each expected label is checked by exact match.
        click(list, "搜索按钮点击");
        List<String> row = texts(rowWith(list.findViewById(R.id.people_list), "租客：周租客"));
        // Passing the row as the failure message prints every text that was found when the first
        // check fails.
        assertTrue(row.toString(), row.contains("租客：周租客"));
        assertTrue(row.contains("201房间"));
        assertTrue(row.contains("房东：赵房东"));
        assertTrue(row.contains("身份证号：330102199202023450"));
        assertTrue(row.contains("流动人口"));
    }

    /**
     * Root view of the newest dialog, so text lookups and clicks reach whichever dialog the last
     * click opened.
     */
    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Goes from the home screen to the house detail screen and then to its registration screen,
     * and returns only once the resident list and the rooms have both loaded.
     */
    private ActivityPeopleRegistration registration() throws Exception {
        ActivityHouseDetail house = houseDetail(home(data()));
        click(house, "人员登记");
        final ActivityPeopleRegistration reg = TestApp.follow(house, ActivityPeopleRegistration.class);
        // Looking up the tenant's row first ties the rest of the flow to a resident list that has
        // already loaded.
        rowWith(reg.findViewById(R.id.lv_check_in), "周租客");
        // 入住登记 offers the check-in types only once the house's rooms have come in.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // roomList is private to the screen, so it is read by reflection; a null or empty
                // list keeps the wait going.
                java.util.List<?> rooms = ReflectionHelpers.getField(reg, "roomList");
                return rooms != null && !rooms.isEmpty();
            }
        });
        return reg;
    }

    /** Opens the typed check-in form for a local person (本地人口 → 其他) with room 201 picked. */
    private static ActivityPeopleCheckinEdit otherCheckInForm(ActivityPeopleRegistration reg) throws Exception {
        // Chain of taps: the check-in button opens a type dialog, 本地人口 narrows it to local people,
        // and the 其他 row opens the typed form as a new screen.
        click(reg, "入住登记");
        click(dialogView(), "本地人口");
        clickRow(byText(dialogView(), "其他"));
        ActivityPeopleCheckinEdit form = TestApp.follow(reg, ActivityPeopleCheckinEdit.class);
        pickRoom(form, "选择房间");
        return form;
    }

    /** The path of a small JPEG, as the camera screen returns it. */
    private static String photo() throws Exception {
        // A 40×40 bitmap compressed as JPEG at quality 90 gives a small image file that decodes;
        // its path is what the result extra named result carries back.
        File photo = File.createTempFile("photo", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The stream is closed before the path is returned, so the file is complete when the form
        // reads it.
        out.close();
        return photo.getPath();
    }

    /** Picks room 201 once the form has loaded the house's rooms. */
    private static void pickRoom(final Activity form, final String button) throws Exception {
        // The room button is clicked again on every poll. Until the rooms have loaded, a click
        // gives no dialog or one without 201, so the wait ends only when a showing dialog lists
        // that room.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                click(form, button);
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && byText(dialogView(), "201") != null;
            }
        });
        // tv_fh must then read 201, which shows the choice reached the form.
        click(dialogView(), "201");
        assertEquals("201", ((TextView) form.findViewById(R.id.tv_fh)).getText().toString());
    }

    /**
     * Linear scan of the backend's people records: records without a name field are skipped, the
     * first whose name equals the argument is returned, and null comes back when none matches,
     * which the polling waits below rely on.
     */
    private JsonObject person(String name) {
        for (JsonObject r : backend.records("people")) {
            if (r.has("name") && name.equals(r.get("name").getAsString())) {
                return r;
            }
        }
        return null;
    }

    /**
     * The house's residents are listed; a local resident is registered by typing the form
     * (a malformed ID number is refused first).
     */
    @Test
    public void registerResidentsOfHouse() throws Exception {
        ActivityPeopleRegistration reg = registration();
        // A local resident from the seed data must be listed with the local-population label.
        assertTrue(texts(rowWith(reg.findViewById(R.id.lv_check_in), "冯本地")).contains("本地人口"));
        final ActivityPeopleCheckinEdit form = otherCheckInForm(reg);
        type(form, R.id.et_name, "陈新住");
        type(form, R.id.et_mobile, "13700000316");
        // This number has 17 digits, one short of the 18 in the valid number typed next, so the
        // form must refuse it with an error toast.
        type(form, R.id.et_idcard, "33010219900101123");
        click(form, "登记入住");
        assertEquals("身份证号码错误！", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_idcard, "330102199001011234");
        click(form, "登记入住");
        // Saving is asynchronous, so the success toast is polled before the backend record is
        // read.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "登记成功！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        JsonObject rec = person("陈新住");
        // The picked room 201 is expected to be stored by its record id 311, with status 1 and the
        // ID number exactly as typed.
        assertEquals("311", rec.get("roomId").getAsString());
        assertEquals("1", rec.get("status").getAsString());
        assertEquals("330102199001011234", rec.get("idCard").getAsString());
    }

    /** The next person registered on the same screen without a photo gets none of the last one's. */
    @Test
    public void nextResidentGetsNoEarlierPhoto() throws Exception {
        ActivityPeopleRegistration reg = registration();
        final ActivityPeopleCheckinEdit form = otherCheckInForm(reg);
        type(form, R.id.et_name, "陈新住");
        type(form, R.id.et_mobile, "13700000316");
        type(form, R.id.et_idcard, "330102199001011234");
        // The photo button starts the camera screen for a result; that intent is taken and
        // answered with a fresh JPEG path, as the camera screen would answer it.
        click(form, "拍照");
        Intent camera = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("result", photo()));
        click(form, "登记入住");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return person("陈新住") != null;
            }
        });
        // A fileId on the first record shows that the photo was uploaded and linked to that
        // person.
        assertTrue(person("陈新住").has("fileId"));

        // The check-in date picker is opened and confirmed and the main looper drained, all on the
        // same form; no new form is opened, so any photo state left from the first save would
        // still be present when the second person is typed.
        form.findViewById(R.id.tv_checkindate).performClick();
        confirm();
        shadowOf(Looper.getMainLooper()).idle();
        type(form, R.id.et_name, "陈二住");
        type(form, R.id.et_mobile, "13700000318");
        type(form, R.id.et_idcard, "330102199505051248");
        // The second person is saved without taking a photo.
        click(form, "登记入住");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return person("陈二住") != null;
            }
        });
        // The second record must have no fileId field at all.
        assertFalse("the earlier photo is attached again", person("陈二住").has("fileId"));
    }

    /**
     * A tenant check-in with photo: the ID-card scan is refused by its licence check, so
     * the data is typed and a photo taken; then a local person's record is edited.
     */
    @Test
    public void checkInWithPhotoAndEditLocalPerson() throws Exception {
        ActivityPeopleRegistration reg = registration();
        click(reg, "入住登记");
        click(dialogView(), "本地人口");
        // 读卡 opens the camera check-in form, which starts the ID-card scanner right away.
        clickRow(byText(dialogView(), "读卡"));
        final ActivityPeopleCheckinCamera form = TestApp.follow(reg, ActivityPeopleCheckinCamera.class);
        // peek leaves the scanner intent queued, so the following call can still build the scanner
        // from it; the copy is kept so the scanner's result can be delivered back later.
        Intent scanIntent = shadowOf(form).peekNextStartedActivity();
        ISCardScanActivity scan = TestApp.follow(form, ISCardScanActivity.class);
        // The scanner finishes at once when its licence check fails, and the toast tells the user
        // to type the data by hand.
        assertTrue(scan.isFinishing());
        assertEquals("身份证识别授权失败，请手动输入", ShadowToast.getTextOfLatestToast());
        // The result code and data the finished scanner set are handed back to the form, as the
        // platform would do when the scanner returns.
        shadowOf(form).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        // On this form the room button is named 房间选择, not 选择房间 as on the typed form.
        pickRoom(form, "房间选择");
        type(form, R.id.et_name, "褚拍照");
        type(form, R.id.et_mobile, "13700000317");
        type(form, R.id.et_idcard, "330102199001011234");
        click(form, "图片");
        Intent camera = shadowOf(form).getNextStartedActivity();
        // The photo button must launch the app's own camera screen.
        assertEquals(PhotoCameraActivity.class.getName(), camera.getComponent().getClassName());
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("result", photo()));
        click(form, "登记入住");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "登记成功！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        JsonObject rec = person("褚拍照");
        // Here fileId must be present and also non-empty.
        assertTrue(rec.has("fileId") && !rec.get("fileId").getAsString().isEmpty());

        // The local resident's row opens the person's record, which is edited and saved.
        final ListView lv = (ListView) reg.findViewById(R.id.lv_check_in);
        // position stays -1 if no row matches, and the loop keeps the last match. getView with a
        // null convertView builds each row fresh, so rows outside the visible area are checked as
        // well.
        int position = -1;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (byText(lv.getAdapter().getView(i, null, lv), "冯本地") != null) {
                position = i;
            }
        }
        // performItemClick with a null view still calls the list's item listener with this
        // position and id.
        lv.performItemClick(null, position, position);
        final ActivityPeopleDetail detail = TestApp.follow(reg, ActivityPeopleDetail.class);
        // The detail screen loads the person asynchronously; the name field filling in marks the
        // end of that load.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "冯本地".equals(((EditText) detail.findViewById(R.id.et_name)).getText().toString());
            }
        });
        type(detail, R.id.et_mobile, "13700000399");
        // The loaded local resident's check-in type is expected to read 成人.
        assertEquals("成人", ((TextView) detail.findViewById(R.id.tv_local_check_in_type)).getText().toString());
        click(detail, "提交");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "修改成功！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The new mobile number is read back from people record 315, the record expected behind
        // that row.
        assertEquals("13700000399", find("people", "315").get("mobile").getAsString());
    }

    /** The house's tenant ledger (who left, who lives there) and the local tenant history. */
    @Test
    public void tenantLedgerAndLocalHistory() throws Exception {
        // The ledger opened from 人员 first lists the departed tenant together with its leave date.
        ActivityHouseDetail house = houseDetail(home(data()));
        click(house, "人员");
        PeopleLedgerActivity ledger = TestApp.follow(house, PeopleLedgerActivity.class);
        View lv = ledger.findViewById(R.id.lv_people);
        assertTrue(texts(rowWith(lv, "吴旧客")).contains("离开时间：2025-12-01"));
        // Switching to 实时入住 refills the same list view with current residents: the current tenant
        // shows its registration date, and the departed tenant has no row.
        click(ledger, "实时入住");
        assertTrue(texts(rowWith(lv, "周租客")).contains("登记时间：2026-03-01"));
        assertEquals(null, rowWith(lv, "吴旧客", 0));

        // From the house screen's registration screen, the history entry must list the departed
        // tenant as local population.
        click(house, "人员登记");
        ActivityPeopleRegistration reg = TestApp.follow(house, ActivityPeopleRegistration.class);
        click(reg, "租住信息历史信息");
        LocalTenantHistoryActivity history = TestApp.follow(reg, LocalTenantHistoryActivity.class);
        assertTrue(texts(rowWith(history.findViewById(R.id.lv_people), "吴旧客")).contains("本地人口"));
    }
}
