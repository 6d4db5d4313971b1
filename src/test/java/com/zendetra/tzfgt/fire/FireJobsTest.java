/*
 * Drives the app's fire-safety screens end to end under Robolectric against a local backend, then
 * checks what the backend stored. setUp parses the sample data into a JSON tree, and each test
 * extends it with account and add before calling home(). home() starts the backend from the tree
 * as it stands at that moment and logs in, so every data change must come before it. The static
 * helpers find and tap views by their shown text, wait for asynchronous replies through
 * TestApp.waitFor, read list rows past the header, feed an album photo back and confirm dialogs.
 * The tests then assert on backend.records(kind). tearDown stops the backend only when a test got
 * as far as starting one.
 */
package com.zendetra.tzfgt.fire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.backend.Backend;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.ui.ActivityDailyaudit;
import com.zendetra.tzfgt.ui.ActivityFireApproveList;
import com.zendetra.tzfgt.ui.ActivityFireHazard;
import com.zendetra.tzfgt.ui.ActivityFireInspectionDetail;
import com.zendetra.tzfgt.ui.ActivityFireInspectionList;
import com.zendetra.tzfgt.ui.ActivityFireInspectionRecordList;
import com.zendetra.tzfgt.ui.ActivityFireInspectionSub;
import com.zendetra.tzfgt.ui.ActivityFireRectification;
import com.zendetra.tzfgt.ui.ActivityHouseDetail;
import com.zendetra.tzfgt.ui.ActivityHouseFireRecordList;
import com.zendetra.tzfgt.ui.ActivityHouseList;
import com.zendetra.tzfgt.ui.ActivityHouseQualityDetail;
import com.zendetra.tzfgt.ui.ActivityHouseQualityRecodeList;
import com.zendetra.tzfgt.ui.ActivityHouseQualitySub;
import com.zendetra.tzfgt.ui.ActivityJcheckHouseAddSub;
import com.zendetra.tzfgt.ui.ActivityJcheckHouseDetail;
import com.zendetra.tzfgt.ui.ActivityJcheckHouseFireSub;
import com.zendetra.tzfgt.ui.ActivityJcheckHouseInfoSub;
import com.zendetra.tzfgt.ui.ActivityJcheckHouseList;
import com.zendetra.tzfgt.ui.ActivityJcheckHousePeopleSub;
import com.zendetra.tzfgt.ui.ActivityJcheckHouseUniversalSub;
import com.zendetra.tzfgt.ui.ActivityJckeckHouseFireDetail;
import com.zendetra.tzfgt.ui.ActivityMain;
import com.zendetra.tzfgt.ui.ActivityProblemReport;
import com.zendetra.tzfgt.ui.ActivityQualityHouseList;
import com.zendetra.tzfgt.ui.ActivityStarsDetail;
import com.zendetra.tzfgt.ui.ActivityStarsHouseList;
import com.zendetra.tzfgt.ui.ActivityStarsRecodeList;
import com.zendetra.tzfgt.ui.ActivityStarsSub;
import com.zendetra.tzfgt.ui.MoreMenuActivity;
import com.zendetra.tzfgt.ui.TabActivity;
import com.zendetra.tzfgt.utils.SharedPreferenceUtils;
import com.zendetra.tzfgt.view.EditTextLinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The fire jobs (fire inspection, hazards, inspector checks, five-star, house quality). */
@RunWith(RobolectricTestRunner.class)
public class FireJobsTest {

    /**
     * Set only by home(); it stays null in a test that fails or returns before that, which is why
     * tearDown checks it.
     */
    private Backend backend;
    /**
     * The sample data as a mutable tree. It is read only when home() serializes it, so edits made
     * after home() never reach the backend.
     */
    private JsonObject data;

    @Before
    public void setUp() throws Exception {
        // A fresh parse for every test keeps records added by one test out of the next.
        data = JsonParser.parseString(TestApp.sampleData()).getAsJsonObject();
        // A grid worker and a workstation of 东山社区, and an inspector of the city (台州市, above
        // 椒江区 in the org tree, whose districts the inspector's home screen lists).
        account("2", "wgy", "04", "331002001001");
        // The id passed here also becomes the userid and the end of the mobile number, so this
        // account gets the mobile 13800000004.
        account("4", "gzz", "02", "331002001001");
        // This account's org code is only four characters, a prefix of the other two accounts'
        // code.
        account("3", "pqy", "05", "3310");
        // The type '0' item is expected in the form's veto section and the type '1' items in its
        // points section. For the "10人以下" choice, inspectHouseAndSubmitWithPhoto expects only one
        // point, so the third item with numUp '02' stays out of that form.
        add("firePoints", "{id:'1', pid:'0', type:'0', content:'消防通道堵塞', numUp:'01'}");
        add("firePoints", "{id:'2', pid:'0', type:'1', content:'灭火器过期', numUp:'01'}");
        add("firePoints", "{id:'3', pid:'0', type:'1', content:'大型场所喷淋', numUp:'02'}");
    }

    @After
    public void tearDown() {
        // Guards tests that never called home().
        if (backend != null) {
            TestApp.stop(backend);
        }
    }

    /**
     * Clones the first sample account so every field the app reads is present, then overrides only
     * identity and org. The clone is appended, so the original sample account is still in the
     * list. For example, id "2" gives id, userid "2" and mobile 13800000002. manageorgs is set to
     * the same code as orgCode.
     */
    private void account(String id, String userName, String userType, String orgCode) {
        // deepCopy keeps the property edits below off the original sample account; adding the same
        // object would share them.
        JsonObject a = data.getAsJsonArray("accounts").get(0).getAsJsonObject().deepCopy();
        a.addProperty("id", id);
        a.addProperty("userid", id);
        a.addProperty("userName", userName);
        a.addProperty("mobile", "1380000000" + id);
        a.addProperty("userType", userType);
        a.addProperty("orgCode", orgCode);
        a.addProperty("manageorgs", orgCode);
        data.getAsJsonArray("accounts").add(a);
    }

    /**
     * Creates the array for a kind on its first use. It returns the parsed object so callers can
     * still change it before home() serializes the data.
     */
    private JsonObject add(String kind, String json) {
        if (!data.has(kind)) {
            data.add(kind, new JsonArray());
        }
        // Gson's parseString is lenient, which lets the single-quoted values and unquoted keys
        // used throughout this class parse.
        JsonObject r = JsonParser.parseString(json).getAsJsonObject();
        data.getAsJsonArray(kind).add(r);
        return r;
    }

    /**
     * Serializes data as it is now, starts the backend with it, logs in with the given name and
     * password, and switches to the main tab. It assigns the backend field, so it is meant to run
     * once per test.
     */
    private ActivityMain home(String user) throws Exception {
        backend = TestApp.startBackend(data.toString());
        return TestApp.tab(TestApp.logIn(user, "123456"), TabActivity.TAB_MAIN);
    }

    /** Clicks the clickable view that shows the text, as a user taps it. */
    static void click(Activity a, String text) {
        // Searches the whole window from the decor view down.
        click(a.getWindow().getDecorView(), text);
    }

    /** Clicks the clickable view under root that shows the text. */
    static void click(View root, String text) {
        View v = find(root, text);
        // Fails with the missing text in the message, rather than a NullPointerException on the
        // next line.
        assertNotNull("no view shows " + text, v);
        v.performClick();
    }

    /** The view showing the text, or its nearest ancestor that takes clicks (menu cells). */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            // Walks up while the parent is a View. At the top, the parent is a non-View
            // ViewParent, and the walk ends with null.
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
                // A CompoundButton toggles on performClick even without a listener, so checkboxes
                // and radio buttons count as clickable here.
                if (c.hasOnClickListeners() || c instanceof android.widget.CompoundButton) {
                    return c;
                }
            }
        }
        // Recurses into the children only after the view itself failed to match.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The texts of all TextViews under the view, joined. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * All polling goes through TestApp, so every wait in this class shares its timing.
     */
    static void waitFor(Callable<Boolean> c) throws Exception {
        TestApp.waitFor(c);
    }

    /**
     * Compares only with the latest toast. A matching toast that was later replaced by another
     * text does not satisfy the wait, and an older one with the same text does, which is why one
     * test resets toasts first.
     */
    static void waitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** A list's data rows (the pull-to-refresh list adds a header row first). */
    static View row(final ListView lv, final int index) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter() instanceof android.widget.HeaderViewListAdapter
                        && ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() > index;
            }
        });
        // A null convertView makes the adapter build a fresh row view. That is enough for reading
        // its texts and for handing it to performItemClick.
        return lv.getAdapter().getView(index + 1, null, lv);
    }

    /** Taps the grid's add cell, chooses 从相册选择 and returns one picture from the album. */
    static void pickPhoto(Activity a, android.widget.AdapterView<?> grid) throws Exception {
        // The add cell is the grid's last item. The view argument is null and the id is 0, so only
        // the position reaches the listener.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        // The cast assumes the chooser is a support AlertDialog; any other dialog type fails here.
        android.support.v7.app.AlertDialog choose = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // List item 1 of the chooser is the album entry.
        choose.getListView().performItemClick(null, 1, 1);
        // Takes the album intent the screen just started, so the reply below is matched to that
        // request.
        Intent album = shadowOf(a).getNextStartedActivity();
        ArrayList<FileDetail> photos = new ArrayList<FileDetail>();
        photos.add(photo());
        // Robolectric's receiveResult takes a result code, not a request code, so 71 is passed as
        // the result code. The request code comes from the captured intent. The single FileDetail
        // travels under the extra "list".
        shadowOf(a).receiveResult(album, 71, new Intent().putExtra("list", photos));
    }

    /**
     * Runs every task already posted to the main looper, such as UI updates posted by request
     * callbacks.
     */
    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps 确定 on the latest dialog. */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    /** A picture file on the device, as the album returns it. */
    static FileDetail photo() throws Exception {
        File f = File.createTempFile("photo", ".jpg");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // Closed before the path is handed out, so the compressed bytes are on disk.
        out.close();
        FileDetail d = new FileDetail();
        d.setUrl(f.getAbsolutePath());
        return d;
    }

    /** A grid worker inspects a house (10 people or fewer), ticks a hazard with a photo and submits. */
    @Test
    public void inspectHouseAndSubmitWithPhoto() throws Exception {
        ActivityMain main = home("wgy");
        click(main, "排查");
        ActivityFireInspectionList list = TestApp.follow(main, ActivityFireInspectionList.class);
        ListView lv = list.findViewById(R.id.investigation_list);
        View r = row(lv, 0);
        assertTrue(texts(r), texts(r).contains("东山路1号"));
        // Position 1, because the list's header takes position 0.
        lv.performItemClick(r, 1, 1);
        // The scale choice shown in the dialog decides which points the form lists; see the
        // one-child wait below.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "10人以下");
        final ActivityFireInspectionSub sub = TestApp.follow(list, ActivityFireInspectionSub.class);
        // Closes the dialog the form shows on opening, so the later dialog lookups in this test
        // find the dialogs it opens itself.
        ShadowDialog.getLatestDialog().dismiss();
        final ViewGroup points = sub.findViewById(R.id.ll_item_point);
        // The points arrive asynchronously. Exactly one child confirms that the numUp '02' point
        // was left out for this scale.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return points.getChildCount() == 1;
            }
        });
        assertTrue(texts(sub.findViewById(R.id.ll_item_veto)).contains("消防通道堵塞"));
        assertTrue(texts(points).contains("灭火器过期"));
        // Ticks the first point, which is saved as isCheck "1" below.
        points.getChildAt(0).findViewById(R.id.cbox).performClick();
        ((EditText) points.getChildAt(0).findViewById(R.id.et_remark)).setText("已过期两年");
        pickPhoto(sub, (android.widget.AdapterView<?>) points.getChildAt(0).findViewById(R.id.mFlowGridView));

        // The first submit has no checker name and must be refused with a toast; nothing is sent
        // yet.
        click(sub, "提交");
        waitToast("请输入检查员姓名");
        click(sub, "添加巡查姓名");
        android.support.v7.app.AlertDialog add = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) findEdit(add.getWindow().getDecorView())).setText("张检查");
        // The positive button takes the typed name. idle then lets the form show it before the
        // second submit.
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        click(sub, "提交");
        // The second submit asks for confirmation before it sends.
        confirm();
        waitToast("提交成功！");
        List<JsonObject> saved = backend.records("fireInspections");
        assertEquals(1, saved.size());
        JsonObject ins = saved.get(0);
        // "100" is the id of the first sample house, the one shown in the list row.
        assertEquals("100", ins.get("houseId").getAsString());
        assertEquals("张检查", ins.get("checkName").getAsString());
        // The saved list puts the veto item first, so the point ticked above sits at index 1.
        JsonObject point = ins.getAsJsonArray("ffpList").get(1).getAsJsonObject();
        assertEquals("1", point.get("isCheck").getAsString());
        assertEquals("已过期两年", point.get("remark").getAsString());
        assertEquals(1, point.getAsJsonArray("fileList").size());
        // After a successful submit, the form finishes itself.
        assertTrue(sub.isFinishing());
    }

    /**
     * Adds an inspection of house 100 with one veto item marked isCheck '1' and one point marked
     * '0'. Its ffhpList ties a remark to item 1. The id and status come from the caller, and
     * departmentCode is the org code the grid worker and workstation accounts share. The record is
     * returned so a test can change it, as one does with the address.
     */
    private JsonObject inspection(String id, String status) {
        JsonObject r = add("fireInspections", "{houseId:'100', address:'东山路1号', inspectionDate:'2026-12-01 10:00:00',"
                + " checkName:'张检查', termTime:'2026-12-08', colorLevel:'4', addUser:'2',"
                + " ffpList:[{id:'1', pid:'0', type:'0', content:'消防通道堵塞', isCheck:'1'},"
                + " {id:'2', pid:'0', type:'1', content:'灭火器过期', isCheck:'0'}],"
                + " ffhpList:[{id:'9', fireFightPointId:'1', remark:'楼道堆放杂物'}]}");
        r.addProperty("id", id);
        r.addProperty("status", status);
        r.addProperty("departmentCode", "331002001001");
        return r;
    }

    /** From a house's detail, its inspection history, then one inspection with its failed item. */
    @Test
    public void readHouseInspectionHistoryAndDetail() throws Exception {
        // Sets the flag on the house so the house list shows it, as the wait for a count of 1
        // below expects.
        data.getAsJsonArray("houses").get(0).getAsJsonObject().addProperty("isewm", "1");
        // Status "2" here is shown under 待整改 in rectifyHazardFromMoreMenu.
        inspection("500", "2");
        ActivityMain main = home("wgy");
        click(main, "房屋列表");
        ActivityHouseList houses = TestApp.follow(main, ActivityHouseList.class);
        final ListView hv = houses.findViewById(R.id.lv_house);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return hv.getAdapter() != null && hv.getAdapter().getCount() == 1;
            }
        });
        // This list has no header row, so the first house is at position 0.
        hv.performItemClick(hv.getAdapter().getView(0, null, hv), 0, 0);
        ActivityHouseDetail detail = TestApp.follow(houses, ActivityHouseDetail.class);
        // The private field becomes non-null once the detail reply has arrived. Tapping before
        // that would open the record list without the house loaded.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ReflectionHelpers.getField(detail, "mHouseDetail") != null;
            }
        });
        click(detail, "消防记录");
        ActivityHouseFireRecordList records = TestApp.follow(detail, ActivityHouseFireRecordList.class);
        ListView lv = records.findViewById(R.id.fire_list);
        View r = row(lv, 0);
        assertTrue(texts(r), texts(r).contains("东山路1号"));
        assertTrue(texts(r), texts(r).contains("检查人:张检查"));
        lv.performItemClick(r, 1, 1);
        final ActivityFireInspectionDetail ins = TestApp.follow(records, ActivityFireInspectionDetail.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(ins.findViewById(R.id.ll_item_veto)).contains("楼道堆放杂物");
            }
        });
        // Item 1 is marked isCheck '1' in the seeded record and is shown with the 未通过 suffix. The
        // ffhpList remark is the one awaited above.
        assertTrue(texts(ins.findViewById(R.id.ll_item_veto)).contains("消防通道堵塞 （未通过）"));
        // The owner comes with the house, a reply of its own.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "王房东".equals(((TextView) ins.findViewById(R.id.tv_name)).getText().toString());
            }
        });
    }

    /** A workstation approves a pending inspection; the approval is saved and the row leaves the list. */
    @Test
    public void approvePendingInspection() throws Exception {
        // Status "1" is what the approval list shows as 待审核.
        inspection("501", "1");
        ActivityMain main = home("gzz");
        click(main, "审批");
        ActivityFireApproveList list = TestApp.follow(main, ActivityFireApproveList.class);
        final ListView lv = list.findViewById(R.id.approve_list);
        View r = row(lv, 0);
        assertTrue(texts(r), texts(r).contains("东山路1号"));
        assertTrue(texts(r), texts(r).contains("当前状态：待审核"));
        lv.performItemClick(r, 1, 1);
        final ActivityFireRectification form = TestApp.follow(list, ActivityFireRectification.class);
        // Closes the notice the form shows on opening, if it is still open, so confirm() reaches
        // the submit dialog.
        dismissNotice();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(form.getWindow().getDecorView()).contains("消防通道堵塞");
            }
        });
        // Nothing is ticked before submitting, so the failed veto item stays unrectified.
        click(form, "提交");
        confirm();
        waitToast("提交成功！");
        JsonObject saved = backend.records("fireInspections").get(0);
        // "4" is the id given to the workstation account in setUp, which did the approval.
        assertEquals("1", saved.get("isSendLandlord").getAsString());
        assertEquals("4", saved.get("rectificationUserId").getAsString());
        // The failed item is left unrectified: the check awaits rectification, its term kept.
        assertEquals("2", saved.get("status").getAsString());
        assertEquals("2026-12-08", saved.get("termTime").getAsString());
    }

    /** Hazards awaiting rectification; the record of one is filed again after rectification. */
    @Test
    public void rectifyHazardFromMoreMenu() throws Exception {
        inspection("502", "2");
        // A second record with status "4" and its own address. It must not be row 0 of the hazard
        // list, and it shows up in the record list below.
        inspection("503", "4").addProperty("address", "东山路9号");
        ActivityFireHazard hazard = hazards(home("gzz"));
        // The list lives inside a ViewPager page, so it is looked up through the pager.
        ListView lv = (ListView) hazard.findViewById(R.id.mViewPager).findViewById(R.id.lv_fire_check);
        View r = row(lv, 0);
        assertTrue(texts(r), texts(r).contains("东山路1号"));
        assertTrue(texts(r), texts(r).contains("当前状态：待整改"));
        lv.performItemClick(r, 1, 1);
        final ActivityFireRectification form = TestApp.follow(hazard, ActivityFireRectification.class);
        dismissNotice();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(form.getWindow().getDecorView()).contains("消防通道堵塞");
            }
        });
        ((ViewGroup) form.findViewById(R.id.ll_item_veto)).getChildAt(0).findViewById(R.id.cbox).performClick();
        click(form, "提交");
        confirm();
        waitToast("提交成功！");
        assertTrue(form.isFinishing());
        // The hazard screen is still open beneath the finished form, so its record tab can be
        // tapped.
        click(hazard, "记录");
        ActivityFireInspectionRecordList done = TestApp.follow(hazard, ActivityFireInspectionRecordList.class);
        // The record list puts the record rectified just now at row 0 and the status "4" record at
        // row 1.
        View d = row((ListView) done.findViewById(R.id.record_list), 1);
        assertTrue(texts(d), texts(d).contains("东山路9号"));
        d = row((ListView) done.findViewById(R.id.record_list), 0);
        assertTrue(texts(d), texts(d).contains("东山路1号"));
        assertTrue(texts(d), texts(d).contains("当前状态：已完结"));
    }

    /** Twelve hazards in two pages; a next page that failed to load comes with the next pull. */
    @Test
    public void loadMoreHazardsAgainAfterFailedLoad() throws Exception {
        // Twelve pending hazards with ids 600 to 611, all for the same house.
        for (int i = 0; i < 12; i++) {
            inspection(String.valueOf(600 + i), "2");
        }
        ActivityMain main = home("gzz");
        final ListView lv = (ListView) hazards(main).findViewById(R.id.mViewPager).findViewById(R.id.lv_fire_check);
        // Waits until the first page shows at least ten rows; the second page has to bring the
        // rest.
        row(lv, 9);
        // The server is out of reach while the second page is asked for.
        String server = SharedPreferenceUtils.getString(main, "Post_url", "IpAddress", "");
        // Port 1 on loopback is not listening, so the page request fails to connect.
        SharedPreferenceUtils.saveString(main, "Post_url", "IpAddress", "127.0.0.1:1");
        loadMore(lv);
        // The request thread may not have started when loadMore returns: wait for its reply.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Restores the address before retrying.
        SharedPreferenceUtils.saveString(main, "Post_url", "IpAddress", server);
        // The retry must ask for the same page again. Ten rows plus the two on that page give
        // exactly 12; a skipped or repeated page would not.
        loadMore(lv);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 12;
            }
        });
    }

    /** Opens 更多菜单 → 隐患整改 from the home screen. */
    static ActivityFireHazard hazards(ActivityMain main) throws Exception {
        click(main, "更多菜单");
        MoreMenuActivity more = TestApp.follow(main, MoreMenuActivity.class);
        click(more, "隐患整改");
        return TestApp.follow(more, ActivityFireHazard.class);
    }

    /** Taps the list's load-more footer and waits for the page's reply. */
    static void loadMore(ListView lv) {
        // HeaderViewListAdapter hands back the footer view itself for the last position, so this
        // click reaches the real load-more footer.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        // Advances the main looper clock by one second so delayed posts run. The test then settles
        // background work and idles again for the replies it posted.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        TestApp.settle();
        idle();
    }

    /** The inspector's way to a house: home, 椒江区, 海门街道, the house list, its first house. */
    private ActivityJcheckHouseDetail inspectorHouse() throws Exception {
        final ActivityMain main = home("pqy");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The district entries are tapped only after the org data behind them has loaded.
                return ReflectionHelpers.getField(main, "jcheckorgMap") != null;
            }
        });
        click(main, "椒江区");
        // The district tap opens a dialog listing its streets.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "海门街道");
        ActivityJcheckHouseList list = TestApp.follow(main, ActivityJcheckHouseList.class);
        ListView lv = list.findViewById(R.id.house_list);
        View r = row(lv, 0);
        assertTrue(texts(r), texts(r).contains("东山路1号"));
        lv.performItemClick(r, 1, 1);
        final ActivityJcheckHouseDetail detail = TestApp.follow(list, ActivityJcheckHouseDetail.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ReflectionHelpers.getField(detail, "mHouseDetail") != null;
            }
        });
        return detail;
    }

    /** An inspector picks 椒江区 then 海门街道, opens a house and files its people count. */
    @Test
    public void inspectorChecksHousePeopleByDistrict() throws Exception {
        // The ewm parameter is placed after another parameter, so the shown code has to come from
        // the text after "ewm=" and not from the first parameter.
        data.getAsJsonArray("houses").get(0).getAsJsonObject().addProperty("qrcode", "http://h/q?a=1&ewm=AB12&t=1");
        ActivityJcheckHouseDetail detail = inspectorHouse();
        // Only the code after "ewm=" is shown, though another parameter comes before it.
        assertEquals("AB12", ((TextView) detail.findViewById(R.id.tv_czfbh)).getText().toString());
        click(detail, "人员");
        ActivityJcheckHousePeopleSub people = TestApp.follow(detail, ActivityJcheckHousePeopleSub.class);
        click(people, "提交");
        // The refusal is checked at once without waiting, so the empty count is rejected without
        // any request.
        assertEquals("请填写检查人数", ShadowToast.getTextOfLatestToast());
        ((EditTextLinearLayout) people.findViewById(R.id.my_checkinnum)).setText("3");
        click(people, "提交");
        waitToast("提交成功！");
        JsonObject saved = backend.records("jcheckRecords").get(0);
        assertEquals("people", saved.get("checkType").getAsString());
        assertEquals("100", saved.get("houseId").getAsString());
        // The count typed as text is stored as a number.
        assertEquals(3, saved.get("npeoplenum").getAsInt());
    }

    /** An inspector adds a rental house at a located address, in a village picked from the org tree. */
    @Test
    public void inspectorAddsRentalHouse() throws Exception {
        ActivityMain main = home("pqy");
        click(main, "添加出租屋房屋");
        final ActivityJcheckHouseAddSub add = TestApp.follow(main, ActivityJcheckHouseAddSub.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The village pickers need the org list, so the test waits for it before tapping.
                return ReflectionHelpers.getField(add, "allOrgList") != null;
            }
        });
        add.findViewById(R.id.tv_location).performClick();
        // Takes the location picker intent the screen started, so the reply below answers it.
        Intent picker = shadowOf(add).getNextStartedActivity();
        // 0x41 is passed as the result code, together with the address parts as extras.
        shadowOf(add).receiveResult(picker, 0x41, new Intent().putExtra("city", "台州市").putExtra("district", "椒江区")
                .putExtra("street", "东山路").putExtra("streetNumber", "8号"));
        click(add, "提交");
        // Checked without waiting, so submitting without a village is refused on the spot.
        assertEquals("请选择社区（村）", ShadowToast.getTextOfLatestToast());
        // The town is picked first; the area picker then offers that town's villages.
        add.findViewById(R.id.my_town).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "海门街道");
        add.findViewById(R.id.my_area).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "东山社区");
        ((EditTextLinearLayout) add.findViewById(R.id.my_name)).setText("陈房东");
        click(add, "提交");
        waitToast("检查成功！");
        JsonObject saved = backend.records("jcheckRecords").get(0);
        assertEquals("newhouse", saved.get("checkType").getAsString());
        // The village picked above is saved by its id.
        assertEquals("12", saved.get("houseareaid").getAsString());
        assertEquals("陈房东", saved.get("ownername").getAsString());
        // The address joins district, town, village, street and number in that order, and the city
        // extra is left out: 椒江区 + 海门街道 + 东山社区 + 东山路 + 8号.
        assertEquals("椒江区海门街道东山社区东山路8号", saved.get("address").getAsString());
    }

    /** Opens the house list (QR-bound houses) from home and the detail of its first house. */
    private ActivityHouseDetail houseDetail(ActivityMain main) throws Exception {
        click(main, "房屋列表");
        ActivityHouseList houses = TestApp.follow(main, ActivityHouseList.class);
        final ListView hv = houses.findViewById(R.id.lv_house);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return hv.getAdapter() != null && hv.getAdapter().getCount() == 1;
            }
        });
        hv.performItemClick(hv.getAdapter().getView(0, null, hv), 0, 0);
        final ActivityHouseDetail detail = TestApp.follow(houses, ActivityHouseDetail.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ReflectionHelpers.getField(detail, "mHouseDetail") != null;
            }
        });
        return detail;
    }

    /** A daily audit of a house from its detail, with one fire-safety item ticked. */
    @Test
    public void dailyAuditOfHouse() throws Exception {
        data.getAsJsonArray("houses").get(0).getAsJsonObject().addProperty("isewm", "1");
        // Two fire-safety code entries; the audit screen lists them as options by name.
        add("codes", "{type:'firesafety', id:'31', code:'1', name:'灭火器'}");
        add("codes", "{type:'firesafety', id:'32', code:'2', name:'烟感'}");
        ActivityHouseDetail detail = houseDetail(home("wgy"));
        click(detail, "日常巡查");
        final ActivityDailyaudit audit = TestApp.follow(detail, ActivityDailyaudit.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The options load asynchronously; the wait ends when the second option is on
                // screen.
                return find(audit.getWindow().getDecorView(), "烟感") != null;
            }
        });
        click(audit, "烟感");
        click(audit, "确定");
        waitToast("检查成功");
        JsonObject saved = backend.records("dailyAudits").get(0);
        assertEquals("100", saved.get("houseId").getAsString());
        // The chosen ids are each followed by a comma, so the single option with id 32 is saved as
        // "32,".
        assertEquals("32,", saved.get("firefighteEquipment").getAsString());
        assertTrue(audit.isFinishing());
    }

    /** A five-star rating of a house, one option chosen for one item. */
    @Test
    public void rateHouseFiveStars() throws Exception {
        // One parent item (pid '0') with two radio options under it (pid '1').
        add("starsItems", "{id:'1', pid:'0', content:'消防设施'}");
        add("starsItems", "{id:'2', pid:'1', content:'齐全', cinputType:'radio'}");
        add("starsItems", "{id:'3', pid:'1', content:'缺失', cinputType:'radio'}");
        ActivityMain main = home("wgy");
        click(main, "房屋星级");
        ActivityStarsHouseList list = TestApp.follow(main, ActivityStarsHouseList.class);
        ListView lv = list.findViewById(R.id.house_list);
        View r = row(lv, 0);
        assertTrue(texts(r), texts(r).contains("东山路1号"));
        lv.performItemClick(r, 1, 1);
        final ActivityStarsSub sub = TestApp.follow(list, ActivityStarsSub.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(sub.getWindow().getDecorView(), "齐全") != null;
            }
        });
        assertTrue(texts(sub.findViewById(R.id.ll_item)).contains("消防设施"));
        click(sub, "齐全");
        click(sub, "提交");
        // This form shows no toast that the test waits for; its finishing marks the successful
        // submit.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sub.isFinishing();
            }
        });
        JsonObject saved = backend.records("starsResults").get(0);
        assertEquals("100", saved.get("houseId").getAsString());
        JsonArray items = saved.getAsJsonArray("siList");
        // Index 0 of siList is the parent item; the chosen option at index 1 is saved as "1" and
        // the other option as "0".
        assertEquals("1", items.get(1).getAsJsonObject().get("isCheck").getAsString());
        assertEquals("0", items.get(2).getAsJsonObject().get("isCheck").getAsString());
    }

    /** A house quality inspection, with nature and structure picked from the code tables. */
    @Test
    public void inspectHouseQuality() throws Exception {
        // One property code; the nature picker offers it by name.
        add("codes", "{type:'houseproperty', code:'1', name:'住宅'}");
        ActivityMain main = home("wgy");
        click(main, "查看出租屋安全星级");
        ActivityQualityHouseList list = TestApp.follow(main, ActivityQualityHouseList.class);
        ListView lv = list.findViewById(R.id.house_list);
        View r = row(lv, 0);
        lv.performItemClick(r, 1, 1);
        final ActivityHouseQualitySub sub = TestApp.follow(list, ActivityHouseQualitySub.class);
        assertEquals("东山路1号", ((TextView) sub.findViewById(R.id.tv_address)).getText().toString());
        // Both code lists must be loaded and non-empty before the pickers are tapped. The property
        // list is null-checked first because the field is null until its reply arrives.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ReflectionHelpers.getField(sub, "mHousePropertyList") != null
                        && !((List<?>) ReflectionHelpers.getField(sub, "mHousePropertyList")).isEmpty()
                        && !((List<?>) ReflectionHelpers.getField(sub, "mHouseStructureList")).isEmpty();
            }
        });
        sub.findViewById(R.id.my_nature).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "住宅");
        sub.findViewById(R.id.my_housestructure).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "框架");
        ((EditTextLinearLayout) sub.findViewById(R.id.my_size)).setText("120");
        ((EditTextLinearLayout) sub.findViewById(R.id.my_floor)).setText("3");
        ((EditTextLinearLayout) sub.findViewById(R.id.my_name)).setText("刘检查");
        ((EditTextLinearLayout) sub.findViewById(R.id.my_mobile)).setText("13600000000");
        ((EditText) sub.findViewById(R.id.et_subcontent)).setText("墙体无裂缝");
        click(sub, "提交");
        waitToast("提交成功！");
        JsonObject saved = backend.records("qualityRecords").get(0);
        assertEquals("100", saved.get("houseId").getAsString());
        // The picked nature is saved by its code ("1"), not by its name.
        assertEquals("1", saved.get("property").getAsString());
        assertEquals("2", saved.get("structure").getAsString());
        assertEquals("墙体无裂缝", saved.get("content").getAsString());
    }

    /** A problem report about a house chosen from the list, with a photo. */
    @Test
    public void reportProblemWithPhoto() throws Exception {
        data.getAsJsonArray("houses").get(0).getAsJsonObject().addProperty("isewm", "1");
        ActivityMain main = home("wgy");
        click(main, "专项整治拍照上报");
        final ActivityProblemReport report = TestApp.follow(main, ActivityProblemReport.class);
        click(report, "提交");
        // An empty report is refused at once, before any request.
        assertEquals("请填写上报内容，或拍照！", ShadowToast.getTextOfLatestToast());
        click(report, "选择出租房");
        ActivityHouseList houses = TestApp.follow(report, ActivityHouseList.class);
        final ListView hv = houses.findViewById(R.id.lv_house);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return hv.getAdapter() != null && hv.getAdapter().getCount() == 1;
            }
        });
        hv.performItemClick(hv.getAdapter().getView(0, null, hv), 0, 0);
        // Picking a house finishes the list, which is how it returns its choice.
        assertTrue(houses.isFinishing());
        // Passes the list's result code and intent back to the report screen by hand.
        shadowOf(report).receiveResult(new Intent(report, ActivityHouseList.class), shadowOf(houses).getResultCode(),
                shadowOf(houses).getResultIntent());
        pickPhoto(report, (android.widget.AdapterView<?>) report.findViewById(R.id.mFlowGridView));
        ((EditText) report.findViewById(R.id.et_content)).setText("楼道电动车充电");
        // The server out of reach: the picture isn't uploaded and no report is sent without it.
        String server = SharedPreferenceUtils.getString(report, "Post_url", "IpAddress", "");
        // Unreachable server address, so the picture upload fails and the report is never sent.
        SharedPreferenceUtils.saveString(report, "Post_url", "IpAddress", "127.0.0.1:1");
        click(report, "提交");
        waitToast("图片上传失败，请重新提交");
        // In reach for the upload, out of reach again for the report (the upload waits for the
        // main looper to take its picture), then submitted again.
        SharedPreferenceUtils.saveString(report, "Post_url", "IpAddress", server);
        // The backend's file count before the next attempt. The loop below watches for it to grow.
        int files = backend.records("files").size();
        click(report, "提交");
        // Polls up to 800 times 25 ms, about 20 seconds, until the upload has reached the backend.
        // Only then is the server cut off, so that only the report request fails.
        for (int i = 0; i < 800 && backend.records("files").size() == files; i++) {
            Thread.sleep(25);
        }
        // Cutting the address now makes the report request after the upload fail.
        SharedPreferenceUtils.saveString(report, "Post_url", "IpAddress", "127.0.0.1:1");
        waitToast("网络异常，请稍后重试");
        SharedPreferenceUtils.saveString(report, "Post_url", "IpAddress", server);
        // The third submit is expected to reuse the picture already uploaded; see the file count
        // asserted below.
        click(report, "提交");
        waitToast("上报成功");
        JsonObject saved = backend.records("problems").get(0);
        assertEquals("100", saved.get("houseId").getAsString());
        assertEquals("楼道电动车充电", saved.get("content").getAsString());
        assertEquals(1, saved.getAsJsonArray("fileList").size());
        // Exactly one more file than before the second submit. The successful upload was not
        // repeated by the third submit.
        assertEquals(files + 1, backend.records("files").size());
        // The grid was told of the uploaded picture that took the local one's place.
        android.widget.AdapterView<?> grid = report.findViewById(R.id.mFlowGridView);
        // AdapterView.getCount holds the item count the view was last told of. Equality with the
        // adapter's count shows the grid was notified after the uploaded picture took the local
        // one's place.
        assertEquals(grid.getAdapter().getCount(), grid.getCount());
    }

    /** Fire part: the inspector reads the house's last inspection, then files a new one. */
    @Test
    public void inspectorReadsAndFilesFireCheck() throws Exception {
        // Seeds the last inspection that the fire detail shows, with its remark.
        inspection("504", "2");
        ActivityJcheckHouseDetail detail = inspectorHouse();
        click(detail, "排查详情");
        final ActivityJckeckHouseFireDetail last = TestApp.follow(detail, ActivityJckeckHouseFireDetail.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(last.findViewById(R.id.ll_item_veto)).contains("楼道堆放杂物");
            }
        });
        // The detail screen is still there beneath the read-only screen, so its inspection entry
        // can be tapped.
        click(detail, "排查");
        final ActivityJcheckHouseFireSub sub = TestApp.follow(detail, ActivityJcheckHouseFireSub.class);
        dismissNotice();
        final ViewGroup points = sub.findViewById(R.id.ll_item_point);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(points).contains("灭火器过期");
            }
        });
        click(sub, "提交");
        confirm();
        waitToast("检查成功！");
        List<JsonObject> saved = backend.records("fireInspections");
        // The seeded record plus the one filed now; the new one is at index 1.
        assertEquals(2, saved.size());
        assertEquals("jcheck", saved.get(1).get("type").getAsString());
        assertEquals("100", saved.get(1).get("houseId").getAsString());
    }

    /**
     * Info and familiarity parts: the inspector answers 否 with a remark and a photo on a
     * house-info item and submits after confirming, then answers the familiarity survey.
     */
    @Test
    public void inspectorFilesHouseInfoAndFamiliarity() throws Exception {
        // Two house-info items and two familiarity questions, each list shown one row per item.
        add("jcheckHouseItems", "{id:'41', content:'楼梯有扶手'}");
        add("jcheckHouseItems", "{id:'42', content:'门牌清晰'}");
        add("juniversalItems", "{id:'51', content:'知道119报警'}");
        add("juniversalItems", "{id:'52', content:'会用灭火器'}");
        ActivityJcheckHouseDetail detail = inspectorHouse();
        click(detail, "基本信息（子页面）");
        final ActivityJcheckHouseInfoSub info = TestApp.follow(detail, ActivityJcheckHouseInfoSub.class);
        final ViewGroup items = info.findViewById(R.id.ll_item);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return items.getChildCount() == 2;
            }
        });
        assertEquals("房屋信息检查", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(texts(items).contains("门牌清晰"));
        // The lookup is scoped to the first row, because every row shows its own 否.
        click(items.getChildAt(0), "否");
        ((EditText) items.getChildAt(0).findViewById(R.id.et_remark)).setText("二楼扶手缺失");
        pickPhoto(info, (android.widget.AdapterView<?>) items.getChildAt(0).findViewById(R.id.mFlowGridView));
        click(info, "提交");
        confirm();
        waitToast("提交成功！");
        assertTrue(info.isFinishing());
        JsonObject saved = backend.records("jcheckRecords").get(0);
        assertEquals("houseinfo", saved.get("checkType").getAsString());
        assertEquals("100", saved.get("houseId").getAsString());
        JsonObject first = saved.getAsJsonArray("jhiList").get(0).getAsJsonObject();
        // The 否 answer is saved as "0".
        assertEquals("0", first.get("result").getAsString());
        assertEquals("二楼扶手缺失", first.get("remark").getAsString());
        assertEquals(1, first.getAsJsonArray("fileList").size());
        // The second item was left alone and is saved as "1".
        assertEquals("1", saved.getAsJsonArray("jhiList").get(1).getAsJsonObject().get("result").getAsString());

        click(detail, "通用信息（子页面）");
        final ActivityJcheckHouseUniversalSub survey = TestApp.follow(detail, ActivityJcheckHouseUniversalSub.class);
        final ViewGroup questions = survey.findViewById(R.id.ll_item);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return questions.getChildCount() == 2;
            }
        });
        click(questions.getChildAt(1), "否");
        // Clears the 提交成功！ toast left by the info screen, so the wait below matches only the
        // survey's own reply.
        ShadowToast.reset();
        click(survey, "提交");
        waitToast("提交成功！");
        assertTrue(survey.isFinishing());
        // The survey is the second inspector record, after the house-info one.
        saved = backend.records("jcheckRecords").get(1);
        assertEquals("universal", saved.get("checkType").getAsString());
        assertEquals("100", saved.get("houseId").getAsString());
        JsonArray answers = saved.getAsJsonArray("juiList");
        assertEquals("1", answers.get(0).getAsJsonObject().get("result").getAsString());
        assertEquals("0", answers.get(1).getAsJsonObject().get("result").getAsString());
    }

    /**
     * Records: nothing in the app opens the five-star and quality record lists, so
     * they are started directly after log-in; each shows the user's record and opens its detail.
     */
    @Test
    public void starsAndQualityRecordsShowTheirDetail() throws Exception {
        add("starsResults", "{id:'700', houseId:'100', address:'东山路1号', houseOwnerName:'王房东', addUser:'2',"
                + " score:'90', siList:[{id:'1', pid:'0', content:'消防设施'}, {id:'2', pid:'1', content:'齐全',"
                + " cinputType:'radio', isCheck:'1'}]}");
        add("qualityRecords", "{id:'800', houseId:'100', address:'东山路1号', content:'墙体无裂缝', addUser:'2',"
                + " floor:'3', area:'120', name:'刘检查', mobile:'13600000000', structure:'2', property:'1'}");
        ActivityMain main = home("wgy");
        // Built and set up straight from an Intent of the logged-in main screen.
        ActivityStarsRecodeList stars = Robolectric.buildActivity(ActivityStarsRecodeList.class,
                new Intent(main, ActivityStarsRecodeList.class)).setup().get();
        ListView lv = stars.findViewById(R.id.house_list);
        View r = row(lv, 0);
        assertTrue(texts(r), texts(r).contains("王房东"));
        lv.performItemClick(r, 1, 1);
        final ActivityStarsDetail star = TestApp.follow(stars, ActivityStarsDetail.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(star.getWindow().getDecorView()).contains("齐全");
            }
        });
        assertEquals("东山路1号", ((TextView) star.findViewById(R.id.tv_address)).getText().toString());

        // The quality record list is built the same way, with the main screen as the Intent's
        // context.
        ActivityHouseQualityRecodeList quality = Robolectric.buildActivity(ActivityHouseQualityRecodeList.class,
                new Intent(main, ActivityHouseQualityRecodeList.class)).setup().get();
        lv = quality.findViewById(R.id.house_list);
        r = row(lv, 0);
        assertTrue(texts(r), texts(r).contains("检查内容：墙体无裂缝"));
        lv.performItemClick(r, 1, 1);
        final ActivityHouseQualityDetail check = TestApp.follow(quality, ActivityHouseQualityDetail.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(check.getWindow().getDecorView()).contains("刘检查");
            }
        });
        assertTrue(texts(check.getWindow().getDecorView()).contains("墙体无裂缝"));
    }

    /** Closes the notice of points to mind that a form shows on its first opening. */
    static void dismissNotice() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
    }

    /**
     * Returns the first EditText found depth-first under the view, or null if there is none.
     */
    static View findEdit(View v) {
        if (v instanceof EditText) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findEdit(((ViewGroup) v).getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
