/*
 * Tests the room 201 of house 东山路9号 and the two ways to add rooms to that house. room201 follows
 * the house detail into the room and waits for both of its replies. type fills
 * EditTextLinearLayout fields. roomNums lists the room numbers the backend stores for house 310,
 * so the add forms are checked against saved data. Screens whose opening intent is asserted are
 * then built from that captured intent with Robolectric.buildActivity rather than followed.
 */
package com.zendetra.tzfgt.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.ui.ActivityHouseDetail;
import com.zendetra.tzfgt.ui.ActivityHouseSmokeDetail;
import com.zendetra.tzfgt.ui.ActivityHouseSmokeList;
import com.zendetra.tzfgt.ui.ActivityPeopleCheckinEdit;
import com.zendetra.tzfgt.ui.ActivityRoomDetail;
import com.zendetra.tzfgt.ui.ActivityRoomDetailView;
import com.zendetra.tzfgt.ui.ActivityRoomInfo;
import com.zendetra.tzfgt.ui.BatchAddRoomActivity;
import com.zendetra.tzfgt.view.EditTextLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** A room's detail, and adding rooms one by one or in a batch. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RoomJobsTest extends RoomTestBase {

    /**
     * The view at id must be an EditTextLinearLayout, or the cast throws ClassCastException.
     */
    private static void type(View form, int id, String text) {
        ((EditTextLinearLayout) form.findViewById(id)).setText(text);
    }

    /** Opens room 201 from the house and waits for its tenants and its own record. */
    private static ActivityRoomDetail room201(ActivityHouseDetail house) throws Exception {
        // byText matches the TextView whose whole text is 201, and clickRow climbs from it to the
        // clickable room row.
        clickRow(byText(house.findViewById(R.id.ll_room_list), "201"));
        final ActivityRoomDetail room = TestApp.follow(house, ActivityRoomDetail.class);
        final View tenants = room.findViewById(R.id.ll_roomrent);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tenants and the room itself come in replies of their own.
                return byText(tenants, "周租客") != null
                        && "201房间".equals(((TextView) room.findViewById(R.id.tv_roomnum)).getText().toString());
            }
        });
        return room;
    }

    /**
     * Every stored room needs a houseId, since a missing key makes get return null and getAsString
     * then throws.
     */
    private List<String> roomNums() {
        List<String> out = new ArrayList<String>();
        for (JsonObject r : backend.records("rooms")) {
            if ("310".equals(r.get("houseId").getAsString())) {
                out.add(r.get("roomNum").getAsString());
            }
        }
        return out;
    }

    /** The room shows its tenant and owner; the tenant is registered as leaving; a detector is bound from its smoke list. */
    @Test
    public void openRoom() throws Exception {
        JsonObject data = data();
        JsonArray codes = new JsonArray();
        // Gson's parseString is lenient, so unquoted keys and single quotes parse. This smoke code
        // 03, 光电烟感, is what the bind dialog later offers.
        codes.add(record("{type:'smoke', code:'03', name:'光电烟感'}"));
        add(data, "codes", codes);
        ActivityHouseDetail house = houseDetail(home(data));
        final ActivityRoomDetail room = room201(house);
        final View tenants = room.findViewById(R.id.ll_roomrent);
        assertNotNull(byText(tenants, "赵房东（房东）"));
        // 登记 in the tenant's row registers the tenant as leaving, after a confirmation.
        View row = byText(tenants, "周租客");
        // Climbs from the name text to the first ancestor holding a 登记 view, which is the tenant's
        // row.
        while (byText(row, "登记") == null) {
            row = (View) row.getParent();
        }
        click(row, "登记");
        confirm();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "处理成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Person 312 goes from status "1" to "0", and the tenant's row then leaves the room's
        // list.
        assertEquals("0", find("people", "312").get("status").getAsString());
        assertEquals(null, byText(tenants, "周租客"));
        click(room, "烟感列表");
        Intent smoke = shadowOf(room).getNextStartedActivity();
        assertEquals(ActivityHouseSmokeList.class.getName(), smoke.getComponent().getClassName());
        // The smoke list is opened for room 311, the id behind room 201.
        assertEquals("311", smoke.getStringExtra("exampleId"));
        // A detector bound from the room's smoke list is saved as the room's.
        final ActivityHouseSmokeList smokes = Robolectric.buildActivity(ActivityHouseSmokeList.class, smoke).setup().get();
        click(smokes, "绑定");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "光电烟感") != null;
            }
        });
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "光电烟感");
        // Picking the type starts a scan, answered with the IMEI SMK0311 in the "result" extra.
        Intent scan = shadowOf(smokes).getNextStartedActivity();
        shadowOf(smokes).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "SMK0311"));
        // Following to ActivityHouseSmokeDetail asserts that the bind went on to the detail
        // screen.
        TestApp.follow(smokes, ActivityHouseSmokeDetail.class);
        // Looks the detector up by its imei key and expects it bound to house 310 and room 311.
        JsonObject bound = find("smokes", "imei", "SMK0311");
        assertEquals("310", bound.get("houseId").getAsString());
        assertEquals("311", bound.get("exampleId").getAsString());
    }

    /** A person checked in from the room through the form shows among the room's residents on return. */
    @Test
    public void checkInFromRoomListsResident() throws Exception {
        ActivityHouseDetail house = houseDetail(home(data()));
        final ActivityRoomDetail room = room201(house);
        final View tenants = room.findViewById(R.id.ll_roomrent);
        click(room, "入住登记");
        // The first dialog picks 本地人口, and the dialog it opens next offers the row 其他, which leads
        // to the check-in form.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本地人口");
        clickRow(byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "其他"));
        final ActivityPeopleCheckinEdit form = TestApp.follow(room, ActivityPeopleCheckinEdit.class);
        ((EditText) form.findViewById(R.id.et_name)).setText("陈新住");
        ((EditText) form.findViewById(R.id.et_mobile)).setText("13700000316");
        ((EditText) form.findViewById(R.id.et_idcard)).setText("330102199001011234");
        // Name, mobile and ID-card number are filled in before the submit, and 登记成功！ marks its
        // reply.
        click(form, "登记入住");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "登记成功！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The form is closed through its own back-key handling. Its result code is then passed to
        // the room with receiveResult, since Robolectric does not deliver results between
        // activities by itself.
        form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(room).receiveResult(new Intent(room, ActivityPeopleCheckinEdit.class), shadowOf(form).getResultCode(), null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return byText(tenants, "陈新住") != null;
            }
        });
    }

    /** A name searched in the room's detail view narrows its residents to those whose name holds it. */
    @Test
    public void roomDetailViewSearchesResidentsByName() throws Exception {
        home(data());
        // Only the id is set; the residents drawn later come from the backend for room 311.
        RoomDetail detail = new RoomDetail();
        detail.setId("311");
        ActivityRoomDetailView room = Robolectric.buildActivity(ActivityRoomDetailView.class,
                new Intent().putExtra("data", detail).putExtra("houseId", "310")).setup().get();
        final View tenants = room.findViewById(R.id.ll_roomrent);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return byText(tenants, "赵房东") != null;
            }
        });
        EditText keyword = (EditText) room.findViewById(R.id.et_keyword);
        keyword.setText("周租");
        // Calling onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's search
        // key would.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return byText(tenants, "周租客") != null; // the search empties the rows, the reply draws them
            }
        });
        // 赵房东 does not contain 周租, so the filter drops it while 周租客 stays.
        assertNull(byText(tenants, "赵房东"));
    }

    /** A room is added (its number is required), then rooms 301 and 302 in one batch. */
    @Test
    public void addRoomsOneByOneAndInBatch() throws Exception {
        ActivityHouseDetail house = houseDetail(home(data()));
        click(house, "添加房间");
        final ActivityRoomInfo info = TestApp.follow(house, ActivityRoomInfo.class);
        click(info, "提交房间信息");
        // With no room number the form is refused before anything is sent.
        assertEquals("请填写房间号", ShadowToast.getTextOfLatestToast());
        // Room 202 with values 2, 12 and 500 in the other three fields; room number, size and
        // price are read from the ids.
        type(info.getWindow().getDecorView(), R.id.my_roomNum, "202");
        type(info.getWindow().getDecorView(), R.id.my_roomGalleryFul, "2");
        type(info.getWindow().getDecorView(), R.id.my_roomSize, "12");
        type(info.getWindow().getDecorView(), R.id.my_price, "500");
        click(info, "提交房间信息");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.isFinishing();
            }
        });
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The toast alone is not enough: roomNums confirms that 202 was stored under house 310.
        assertTrue(roomNums().contains("202"));

        click(house, "批量添加房间");
        final BatchAddRoomActivity batch = TestApp.follow(house, BatchAddRoomActivity.class);
        View form = batch.getWindow().getDecorView();
        type(form, R.id.my_roomGalleryFul, "2");
        type(form, R.id.my_roomSize, "10");
        type(form, R.id.my_price, "400");
        // Room numbers in fl_room are chosen by clicking their text, so both 301 and 302 must be
        // offered there.
        click(batch.findViewById(R.id.fl_room), "301");
        click(batch.findViewById(R.id.fl_room), "302");
        click(batch, "提交");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "批量新增房间成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // containsAll ignores order and any rooms already stored, so the check passes as long as
        // both new numbers are saved.
        assertTrue(roomNums().containsAll(java.util.Arrays.asList("301", "302")));
    }
}
