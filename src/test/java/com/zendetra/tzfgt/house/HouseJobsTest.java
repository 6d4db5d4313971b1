/*
 * Runs end-to-end Robolectric checks of the house screens: each test edits the parsed sample
 * records in data, home() starts the backend from them and logs in as "wgy", and the test then
 * taps through screens by their visible text and checks views, started intents, toasts or the
 * backend's stored records. setUp must run before house() or home(), since both read data. Edits
 * to data must come before home(), because the backend is started from a data.toString() snapshot
 * and later edits never reach it. Asynchronous loads are awaited through TestApp.waitFor polls,
 * not fixed sleeps.
 */
package com.zendetra.tzfgt.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.backend.Backend;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.ui.ActivityHouseDetail;
import com.zendetra.tzfgt.ui.HouseClaimListActivity;
import com.zendetra.tzfgt.ui.HouseCollectingActivity;
import com.zendetra.tzfgt.ui.HouseInfoSearchActivity;
import com.zendetra.tzfgt.ui.HouseInfoSearchResultActivity;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.ui.ActivityHouseFireRecordList;
import com.zendetra.tzfgt.ui.ActivityHouseList;
import com.zendetra.tzfgt.ui.ActivityStarsSub;
import com.zendetra.tzfgt.ui.PeopleLedgerActivity;
import com.zendetra.tzfgt.ui.ActivityMain;
import com.zendetra.tzfgt.ui.TabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

/** The jobs of rental houses and landlords, each from log-in through the screens a user takes. */
@RunWith(RobolectricTestRunner.class)
public class HouseJobsTest {

    /**
     * Set only by home(), so it stays null in a test that never logs in; tests also read it to
     * inspect what the screens saved.
     */
    private Backend backend;
    /**
     * Rebuilt by setUp before every test, so one test's edits to the records never leak into the
     * next.
     */
    private JsonObject data;

    @Before
    public void setUp() throws Exception {
        // Runs before each test so that house() and home() find the records already in place.
        data = sampleWithGridWorker();
    }

    /** The sample records with a grid worker "wgy" of the village. */
    static JsonObject sampleWithGridWorker() throws Exception {
        // Parsing the sample text on each call yields a new tree, so callers may change it freely.
        JsonObject data = JsonParser.parseString(TestApp.sampleData()).getAsJsonObject();
        // A grid worker (网格员) of a village: the home screen opens the lists of his own area.
        JsonObject wgy = data.getAsJsonArray("accounts").get(0).getAsJsonObject().deepCopy();
        wgy.addProperty("id", "2");
        wgy.addProperty("userid", "2");
        wgy.addProperty("userName", "wgy");
        wgy.addProperty("name", "网格员");
        wgy.addProperty("mobile", "13800000002");
        wgy.addProperty("userType", "04");
        // orgCode and manageorgs carry the same code, so the account's own organisation and the
        // area it manages coincide.
        wgy.addProperty("orgCode", "331002001001");
        wgy.addProperty("manageorgs", "331002001001");
        // Appended after the sample's accounts, so their indices do not shift.
        data.getAsJsonArray("accounts").add(wgy);
        return data;
    }

    @After
    public void tearDown() {
        // A test that failed before home(), or never called it, has no backend to stop.
        if (backend != null) {
            TestApp.stop(backend);
        }
    }

    /**
     * Copies the first sample house so the new record keeps all its other fields, then appends it
     * to the records. It must be called before home(); for example, house("200", "西山路0号", ...)
     * adds one record after the sample's own.
     */
    private JsonObject house(String id, String address, String owner) {
        JsonObject h = data.getAsJsonArray("houses").get(0).getAsJsonObject().deepCopy();
        h.addProperty("id", id);
        h.addProperty("address", address);
        h.addProperty("houseOwner", owner);
        data.getAsJsonArray("houses").add(h);
        return h;
    }

    private ActivityMain home() throws Exception {
        // The backend receives a string snapshot, so changes made to data after this line are not
        // seen.
        backend = TestApp.startBackend(data.toString());
        // The TabActivity returned from logging in is then switched to its main tab, and that
        // tab's screen is handed back as the home screen.
        TabActivity tab = TestApp.logIn("wgy", "123456");
        return TestApp.tab(tab, TabActivity.TAB_MAIN);
    }

    /** Clicks the view that shows the text, as a user taps it. */
    static void click(Activity a, String text) {
        // Searches only the activity's own window; a dialog has a window of its own, so dialog
        // taps pass its decor view to the other overload.
        click(a.getWindow().getDecorView(), text);
    }

    static void click(View root, String text) {
        View v = find(root, text);
        // An absent text fails with a message naming the text instead of a NullPointerException.
        assertNotNull("no view shows " + text, v);
        v.performClick();
    }

    /** The view a tap on the text reaches: the text itself or its nearest clickable parent. */
    static View find(View v, String text) {
        // Needs the whole text to match exactly, so a row showing "现房东：赵新东" is not found by "赵新东".
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            View c = v;
            // Climbs the parents until one has an OnClickListener; the climb ends at the first
            // parent that is not a View, such as the window root. A row handled only by an
            // AdapterView item listener is never found this way, which is why list rows are tapped
            // with performItemClick.
            while (c != null && !c.hasOnClickListeners()) {
                c = c.getParent() instanceof View ? (View) c.getParent() : null;
            }
            // When no ancestor is clickable, the match is dropped and the search goes on, so a
            // later clickable view showing the same text can still be returned.
            if (c != null) {
                return c;
            }
        }
        if (v instanceof ViewGroup) {
            // Depth-first in child order: with duplicate texts, the one earliest in the tree wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static String text(View row, int id) {
        // Throws if the id is missing from the row or does not name a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The house list filtered to QR-bound houses, refreshed, then the next page. */
    @Test
    public void listHousesBoundToQrCodesAndLoadMore() throws Exception {
        // Twelve QR-bound houses: ten for the first page and two for the next page, at addresses
        // 西山路0号 to 西山路11号.
        for (int i = 0; i < 12; i++) {
            house(String.valueOf(200 + i), "西山路" + i + "号", "房东" + i).addProperty("isewm", "1");
        }
        ActivityMain main = home();
        click(main, "房屋列表");
        ActivityHouseList list = TestApp.follow(main, ActivityHouseList.class);
        final ListView lv = list.findViewById(R.id.lv_house);
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Exactly ten rows marks the first page fully loaded.
                return lv.getAdapter().getCount() == 10;
            }
        });
        // A null convertView makes the adapter build a fresh row for position 0.
        assertEquals("西山路0号", text(lv.getAdapter().getView(0, null, lv), R.id.tv_address));
        ((SmartRefreshLayout) list.findViewById(R.id.refreshLayout)).autoLoadmore();
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Loading more adds the two remaining houses, giving 10 + 2 = 12 rows.
                return lv.getAdapter().getCount() == 12;
            }
        });
        // Position 11 is the last of the twelve added houses.
        assertEquals("西山路11号", text(lv.getAdapter().getView(11, null, lv), R.id.tv_address));
    }

    /** Opens the house list from the home screen and the first house of it. */
    static ActivityHouseDetail openFirstHouse(ActivityMain main) throws Exception {
        click(main, "房屋列表");
        ActivityHouseList list = TestApp.follow(main, ActivityHouseList.class);
        final ListView lv = list.findViewById(R.id.lv_house);
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter().getCount() > 0;
            }
        });
        // The row is tapped through the ListView's item click, because find() cannot reach rows
        // that have no click listener.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        final ActivityHouseDetail detail = TestApp.follow(list, ActivityHouseDetail.class);
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The detail screen loads asynchronously; callers rely on the first listed house
                // being the sample house whose owner shows this value.
                return text(detail.getWindow().getDecorView(), R.id.tv_hosuerowner).equals("王房东");
            }
        });
        return detail;
    }

    /** A house record shows its rooms, opens its inspections and tenants, and is deleted with a reason. */
    @Test
    public void openHouseRecordAndDeleteIt() throws Exception {
        // Edited in place, not copied, so the backend sees these values for the very house the
        // list shows first.
        JsonObject h = data.getAsJsonArray("houses").get(0).getAsJsonObject();
        h.addProperty("isewm", "1");
        h.addProperty("archiveNumber", "DA-001");
        // The ewm parameter sits between two others, so the displayed code must stop at the next
        // "&".
        h.addProperty("qrcode", "http://h/q?a=1&ewm=AB12&t=1");
        final ActivityHouseDetail detail = openFirstHouse(home());
        assertEquals("DA-001", text(detail.getWindow().getDecorView(), R.id.tv_file_no));
        // Only the code after "ewm=" is shown, though another parameter comes before it.
        assertEquals("AB12", text(detail.getWindow().getDecorView(), R.id.tv_czfbh));
        ViewGroup rooms = detail.findViewById(R.id.ll_room_list);
        // The room list inflates a row per room; "101" is the sample house's room.
        assertEquals("101", text(rooms, R.id.tv_roomname));
        click(detail, "消防记录");
        // getNextStartedActivity removes the intent it returns, so each following click is checked
        // against its own started screen.
        assertEquals(ActivityHouseFireRecordList.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        click(detail, "人员");
        assertEquals(PeopleLedgerActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        click(detail, "删除房屋");
        android.support.v7.app.AlertDialog reasons = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = reasons.getListView();
        assertEquals("房屋拆除", ((TextView) items.getAdapter().getView(0, null, items)).getText().toString());
        // Choosing position 0 submits the delete request with that reason.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // String.valueOf of a JSON element gives its JSON form, so a string "1" compares
                // as "\"1\""; while the field is still missing, get returns null and the check
                // reads "null", so polling continues instead of throwing.
                return String.valueOf(backend.records("houses").get(0).get("isApplyDelete")).equals("\"1\"");
            }
        });
        // The first reason in the list is stored as reason "1".
        assertEquals("1", backend.records("houses").get(0).get("reason").getAsString());
    }

    /** The menu's extra item (五星评定 for a 331021 account) opens its screen. */
    @Test
    public void houseMenuOpensStarRating() throws Exception {
        JsonObject wgy = data.getAsJsonArray("accounts").get(1).getAsJsonObject();
        // The account and the house below both get a 331021 code, which the menu's extra item
        // needs.
        wgy.addProperty("orgCode", "331021001001");
        JsonObject h = data.getAsJsonArray("houses").get(0).getAsJsonObject();
        h.addProperty("orgCode", "331021001001");
        h.addProperty("departmentCode", "331021001001");
        h.addProperty("isewm", "1");
        h.addProperty("archiveNumber", "DA-001");
        ActivityHouseDetail detail = openFirstHouse(home());
        detail.findViewById(R.id.iv_menu).performClick();
        // The menu opens as a popup window, which Robolectric records on the application shadow.
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_menu);
        // Position 6 is where the extra item is expected, after the menu's regular entries.
        assertEquals("五星评定", ((TextView) menu.getAdapter().getView(6, null, menu).findViewById(R.id.tv_operation)).getText().toString());
        menu.performItemClick(menu.getAdapter().getView(6, null, menu), 6, 6);
        assertEquals(ActivityStarsSub.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** Check the owner's houses in the area, then register a new house with a photo. */
    @Test
    public void checkThenRegisterNewHouseWithPhoto() throws Exception {
        JsonObject h = data.getAsJsonArray("houses").get(0).getAsJsonObject();
        // The house's area is set before home(), so the backend record carries it.
        h.addProperty("area", "12");
        final ActivityMain main = home();
        // The search screen needs the org tree of the base data the home screen downloads.
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                List<?> orgs = com.zendetra.tzfgt.common.CommonInfo.getOrgList(main);
                return orgs != null && !orgs.isEmpty();
            }
        });
        click(main, "房屋信息补全");
        final HouseInfoSearchActivity search = TestApp.follow(main, HouseInfoSearchActivity.class);
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The area label fills from the org tree, so its text shows when the screen is
                // ready.
                return text(search.getWindow().getDecorView(), R.id.tv_area).equals("东山社区");
            }
        });
        ((TextView) search.findViewById(R.id.et_house_owner_name)).setText("王房东");
        click(search, "搜索");
        HouseInfoSearchResultActivity result = TestApp.follow(search, HouseInfoSearchResultActivity.class);
        ListView found = result.findViewById(R.id.lv_result);
        assertEquals(1, found.getAdapter().getCount());
        click(result, "下一步");
        final HouseCollectingActivity form = TestApp.follow(result, HouseCollectingActivity.class);

        click(form, "选择派出所");
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Checks for null first, because no dialog may exist yet when polling starts.
                return ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "海门派出所") != null;
            }
        });
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "海门派出所");
        click(form, "选择居委会");
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "东山居委会") != null;
            }
        });
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "东山居委会");
        // The house-type field is tapped by id, not by text.
        form.findViewById(R.id.my_housetype).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "租赁房屋");
        ((EditTextLinearLayout) form.findViewById(R.id.my_address)).setText("南山路8号");
        ((EditTextLinearLayout) form.findViewById(R.id.my_mobile)).setText("13900000009");
        ((EditTextLinearLayout) form.findViewById(R.id.my_price)).setText("900");
        ((EditTextLinearLayout) form.findViewById(R.id.my_floor)).setText("2");
        ((EditTextLinearLayout) form.findViewById(R.id.my_bed)).setText("4");
        ((EditTextLinearLayout) form.findViewById(R.id.my_rentbrbed)).setText("3");

        // A photo from the album.
        File photo = File.createTempFile("house", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // Writes a real 40 by 30 JPEG at quality 90, so anything reading the file gets a decodable
        // image.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        android.widget.GridView grid = form.findViewById(R.id.mFlowGridView);
        // Tapping grid cell 0 opens the photo source picker dialog.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        android.support.v7.app.AlertDialog pick = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the picker starts the album screen; a null view is enough for the list's item
        // listener.
        pick.getListView().performItemClick(null, 1, 1);
        Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
        FileDetail picked = new FileDetail();
        picked.setUrl(photo.getPath());
        java.util.ArrayList<FileDetail> chosen = new java.util.ArrayList<FileDetail>();
        chosen.add(picked);
        // The form gets the chosen files as a list under the key "list", with result code 71.
        shadowOf(form).receiveResult(album, 71, new Intent().putExtra("list", chosen));

        // A malformed ID number is refused with its message; the right one goes through.
        ((EditTextLinearLayout) form.findViewById(R.id.my_id_card)).setText("33100219700101001");
        click(form, "提交");
        assertEquals("请填写正确的身份证号", ShadowToast.getTextOfLatestToast());
        ((EditTextLinearLayout) form.findViewById(R.id.my_id_card)).setText("");
        click(form, "提交");
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The form sets result code 1 only after the save succeeds, which the toast below
                // confirms.
                return shadowOf(form).getResultCode() == 1;
            }
        });
        assertEquals("采集成功！", ShadowToast.getTextOfLatestToast());
        // Index 1 is the newly registered house, placed after the sample's single house.
        JsonObject saved = backend.records("houses").get(1);
        assertEquals("王房东", saved.get("houseOwner").getAsString());
        // Only the suffix is checked, so any prefix the form adds to the address is allowed.
        assertTrue(saved.get("address").getAsString().endsWith("南山路8号"));
        assertEquals(1, saved.getAsJsonArray("fileList").size());
        // The stored file URL resolves inside the backend's files directory, showing that the
        // photo was uploaded, not just referenced.
        assertTrue(new File(backend.getFilesDir(), saved.getAsJsonArray("fileList").get(0).getAsJsonObject().get("url").getAsString()).isFile());
    }

    /** A landlord's claim of a house is listed and approved. */
    @Test
    public void approveHouseClaim() throws Exception {
        // The claim starts with status "1"; approval must change it to "2".
        JsonArray claims = new JsonArray();
        claims.add(JsonParser.parseString("{\"id\":\"300\",\"address\":\"东山路1号\",\"originalName\":\"王房东\","
                + "\"originalMobile\":\"13900000002\",\"nowName\":\"赵新东\",\"nowMobile\":\"13900000005\","
                + "\"addDate\":\"2026-12-01 10:00:00\",\"status\":\"1\",\"orgCode\":\"331002001001\"}"));
        data.add("houseClaims", claims);
        ActivityMain main = home();
        click(main, "房屋认领");
        final HouseClaimListActivity list = TestApp.follow(main, HouseClaimListActivity.class);
        final ListView lv = list.findViewById(R.id.apply_list);
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Header and footer views count in the adapter, so this waits for at least one
                // real claim row.
                return lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount();
            }
        });
        // Position 1 is the first claim, past the single header view the list is expected to
        // carry.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("现房东：赵新东", text(row, R.id.tv_new_name));
        row.findViewById(R.id.btn_operation).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意");
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Polls until the backend has stored the approved status.
                return backend.records("houseClaims").get(0).get("status").getAsString().equals("2");
            }
        });
    }

    /** The area's screens nothing opens start when the host starts them. */
    @Test
    public void orphanScreensStart() throws Exception {
        // Logs in first, so the screens start with a running backend and a signed-in user.
        home();
        com.zendetra.tzfgt.entity.HouseDetail house = new com.zendetra.tzfgt.entity.HouseDetail();
        house.setId("100");
        Class<?>[] screens = {com.zendetra.tzfgt.ui.ActivityHouseCollecting.class, com.zendetra.tzfgt.ui.ActivityHouseInfoSupplement.class,
                com.zendetra.tzfgt.ui.ActivityHouseListView.class, com.zendetra.tzfgt.ui.ActivityHouseDetailView.class,
                com.zendetra.tzfgt.ui.ActivityRoomDetailView.class};
        for (Class<?> c : screens) {
            // Each screen gets the house both as the "data" extra and as "houseId".
            Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("data", house).putExtra("houseId", "100");
            // The room screen expects a room under "data", so its house moves to "houseDetail" and
            // the room id goes under "id".
            if (c == com.zendetra.tzfgt.ui.ActivityRoomDetailView.class) {
                com.zendetra.tzfgt.entity.RoomDetail room = new com.zendetra.tzfgt.entity.RoomDetail();
                room.setId("101");
                i.putExtra("data", room).putExtra("houseDetail", house).putExtra("id", "101");
            }
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) c, i).setup().get();
            // A screen that rejected its extras and finished itself would fail here, under its
            // class name.
            assertTrue(c.getSimpleName(), !a.isFinishing());
        }
    }
}
