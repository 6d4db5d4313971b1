/*
 * Tests staff registration for enterprises and shops, and dormitory binding, adding and editing,
 * through the screens a user would take. Tests run in PAUSED looper mode, so posted main-thread
 * work runs only when a test idles the looper or a TestApp helper waits. Each test starts the
 * backend from records() plus its own additions, keeps it in backend, logs in as admin and drives
 * the screens with the Ui and TestApp helpers. A child screen's result is handed to its parent
 * with receiveResult. Each test checks its outcome by reading the saved records back from the
 * backend.
 */
package com.zendetra.tzfgt.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.Ui;
import com.zendetra.tzfgt.backend.Backend;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.entity.ShopDetail;
import com.zendetra.tzfgt.entity.StaffQuarterInfo;
import com.zendetra.tzfgt.ui.CollectHouseActivity;
import com.zendetra.tzfgt.ui.EditStaffQuarterActivity;
import com.zendetra.tzfgt.ui.House2QuaterBindActivity;
import com.zendetra.tzfgt.ui.House2QuaterListActivity;
import com.zendetra.tzfgt.ui.IncumbencyOrQuitStaffListActivity;
import com.zendetra.tzfgt.ui.InformationInspectionActivity;
import com.zendetra.tzfgt.ui.LGTDomicilePlaceSelectListActivity;
import com.zendetra.tzfgt.ui.StaffQuarterListActivity;
import com.zendetra.tzfgt.ui.InformationInspectionShopActivity;
import com.zendetra.tzfgt.ui.ShopDetailActivity;
import com.zendetra.tzfgt.ui.ShopIncumbencyOrQuitStaffListActivity;
import com.zendetra.tzfgt.ui.ShopListActivity;
import com.zendetra.tzfgt.ui.ShopStaffCheckListActivity;
import com.zendetra.tzfgt.ui.ShopStaffRegisteActivity;
import com.zendetra.tzfgt.ui.SelectedOrgItemActivity;
import com.zendetra.tzfgt.ui.ShopStaffRegisteCheckActivity;
import com.zendetra.tzfgt.ui.StaffRegisteActivity;
import com.zendetra.tzfgt.ui.UnitDetailActivity;
import com.zendetra.tzfgt.ui.UnitListActivity;
import com.zendetra.tzfgt.ui.TabActivity;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;
import com.zendetra.tzfgt.view.MenuPopwindow;
import com.zendetra.tzfgt.view.custom_camera.camera.PhotoCameraActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Staff registration and dormitory binding, each from log-in through the screens a user takes. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StaffFormJobsTest {

    /**
     * Set by whichever startBackend call a test makes; tests that stop the server themselves reset
     * it to null.
     */
    private Backend backend;

    @After
    public void tearDown() {
        // Null when a test has already stopped the server. That keeps tearDown from stopping it a
        // second time.
        if (backend != null) {
            TestApp.stop(backend);
        }
    }

    /** An enterprise with a dormitory, a rental house not yet a dormitory, and the code tables. */
    private static JsonObject records() throws Exception {
        // Built on Ui.data, plus unit 200, house 300 belonging to eid 200, and the code tables the
        // employee form picks from.
        JsonObject data = Ui.data();
        Ui.add(data, "units", "{\"id\":\"200\",\"qymc\":\"东山五金厂\",\"qydz\":\"东山路8号\",\"qyfrxm\":\"赵厂长\","
                + "\"qyfrlxdh\":\"13600000004\",\"shzt\":\"1\",\"departmentCode\":\"331002001001\"}");
        Ui.add(data, "houses", "{\"id\":\"300\",\"eid\":\"200\",\"address\":\"东山路8号宿舍楼\",\"room\":\"2\","
                + "\"lgtCheckInNum\":\"0\",\"orgCode\":\"331002001001\",\"departmentCode\":\"331002001001\",\"areaCode\":\"331002001001\",\"houseOwner\":\"东山五金厂\"}");
        // Each row gives the kind, type, code and name. Both code and dmzm receive the code, and
        // both name and dmmc receive the name, so a reader of either field pair finds it. For
        // example, {"codes","mz","01","汉族"} becomes
        // {"type":"mz","code":"01","dmzm":"01","name":"汉族","dmmc":"汉族"}.
        String[][] codes = {{"codes", "mz", "01", "汉族"}, {"codes", "hyzk", "10", "未婚"}, {"codes", "zslb", "2", "单位内部"},
                {"lgtCodes", "zzsy", "11", "务工"}, {"lgtCodes", "zzmm", "13", "群众"}, {"lgtCodes", "cszy", "40", "工人"},
                {"lgtCodes", "whcd", "20", "高中"}};
        for (String[] c : codes) {
            Ui.add(data, c[0], "{\"type\":\"" + c[1] + "\",\"code\":\"" + c[2] + "\",\"dmzm\":\"" + c[2] + "\",\"name\":\""
                    + c[3] + "\",\"dmmc\":\"" + c[3] + "\"}");
        }
        return data;
    }

    private UnitDetailActivity openUnit(JsonObject data) throws Exception {
        // Logs in as admin, opens the enterprise tab and searches "五金", which matches unit 200's
        // qymc. It then opens the first result.
        backend = TestApp.startBackend(data.toString());
        Activity unitMain = TestApp.tab(TestApp.logIn("admin", "123456"), TabActivity.TAB_UNIT_MAIN);
        Ui.click(unitMain, "企业查询");
        UnitListActivity list = TestApp.follow(unitMain, UnitListActivity.class);
        EditText key = (EditText) list.findViewById(R.id.et_keyword);
        key.setText("五金");
        // Fires the field's editor action just as the keyboard's search key would, which is what
        // runs the search.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Ui.row(list, R.id.recyclerview, 0).performClick();
        return TestApp.follow(list, UnitDetailActivity.class);
    }

    /** Taps the field and picks the entry from the list the field opens (after its codes load). */
    private static void pick(Activity a, int field, final String entry) throws Exception {
        pick(a.findViewById(field), entry);
    }

    private static void pick(View field, final String entry) throws Exception {
        // Shows the field's list, waits until some showing dialog holds the entry, then clicks it.
        field.performClick();
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return entryShown(entry) != null;
            }
        });
        View row = entryShown(entry);
        // The matched text view may carry no listener of its own, so the loop walks up to the
        // nearest ancestor that takes clicks.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent(); // a list row takes the tap on its text
        }
        row.performClick();
    }

    /** The entry in a dialog now showing (the screen may show another list meanwhile), or null. */
    private static View entryShown(String entry) {
        // Searches newest first and skips dismissed dialogs, so a list just opened wins over older
        // dialogs that are still recorded.
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                View v = Ui.byText(shown.get(i).getWindow().getDecorView(), entry);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Takes the portrait with the camera screen, which answers with the file it saved. */
    private static void takePhoto(Activity form) throws Exception {
        // Opens the photo popup kept in the form's popupWindow field and picks "拍照照片". It checks
        // that the camera screen was started and answers RESULT_OK, with a fresh JPEG's path under
        // "result".
        form.findViewById(R.id.photo).performClick();
        PopupWindow popup = ReflectionHelpers.getField(form, "popupWindow");
        Ui.byText(popup.getContentView(), "拍照照片").performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(PhotoCameraActivity.class.getName(), camera.getComponent().getClassName());
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("result", photo().getPath()));
    }

    /** Fills an employee form's phone, sex, domicile (picked from its list) and coded fields. */
    private static void fill(Activity form, String phone) throws Exception {
        ((EditTextLinearLayout) form.findViewById(R.id.etl_phone)).setText(phone);
        pick(form, R.id.tll_sex, "男");
        // The domicile county is picked on its own screen by tapping the first row's tv_name. A
        // new intent naming the picker class then serves as the request for receiveResult.
        form.findViewById(R.id.tll_hukou_county).performClick();
        LGTDomicilePlaceSelectListActivity places = TestApp.follow(form, LGTDomicilePlaceSelectListActivity.class);
        Ui.row(places, R.id.recyclerview, 0).findViewById(R.id.tv_name).performClick();
        shadowOf(form).receiveResult(new Intent(form, LGTDomicilePlaceSelectListActivity.class),
                shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        ((EditTextLinearLayout) form.findViewById(R.id.etl_hukou_address)).setText("文三路1号");
        // The remaining coded fields are picked from their dialogs by the names stored in
        // records().
        pick(form, R.id.tll_nation, "汉族");
        pick(form, R.id.tll_marital_status, "未婚");
        pick(form, R.id.tll_type, "流动人口");
        pick(form, R.id.tll_address_type, "单位内部");
        pick(form, R.id.tll_jzsy, "务工");
        pick(form, R.id.tll_zzmm, "群众");
        pick(form, R.id.tll_cszy, "工人");
        pick(form, R.id.tll_whcd, "高中");
    }

    /**
     * Writes a fresh 40x40 JPEG to a new temp file on every call.
     */
    private static File photo() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return photo;
    }

    /**
     * Returns the first record of the kind whose field, read as a string, equals value, or null if
     * there is none.
     */
    private static JsonObject record(Backend backend, String kind, String field, String value) {
        for (JsonObject r : backend.records(kind)) {
            if (r.has(field) && value.equals(r.get(field).getAsString())) {
                return r;
            }
        }
        return null;
    }

    private static String field(JsonObject r, String name) {
        // Returns null for a missing field or a JSON null, so assertions compare against null
        // instead of throwing.
        return r.has(name) && !r.get(name).isJsonNull() ? r.get(name).getAsString() : null;
    }

    /** Checks the worker on the inspection screen and confirms the dialog that answers. */
    private static void inspect(Activity check, String name, String idCard) throws Exception {
        ((EditText) check.findViewById(R.id.edit_name)).setText(name);
        ((EditText) check.findViewById(R.id.edit_idcard)).setText(idCard);
        // After the name and id card are filled in, "查验" sends the check. The positive button is
        // pressed only once the answer dialog is showing.
        Ui.click(check, "查验");
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * After the worker check, an employee is registered with a photo and a domicile picked
     * from the list; the record is saved under the enterprise. Submitting without a name first
     * shows "请输入姓名".
     */
    @Test
    public void registersAnEmployeeWithPhotoAndDomicile() throws Exception {
        final UnitDetailActivity unit = openUnit(records());
        Ui.clickUntilStarted(unit, "在职人员搜索按钮");
        IncumbencyOrQuitStaffListActivity staff = TestApp.follow(unit, IncumbencyOrQuitStaffListActivity.class);
        clickButton(staff, "员工登记");
        InformationInspectionActivity check = TestApp.follow(staff, InformationInspectionActivity.class);
        inspect(check, "孙新工", "330102199808081233");
        // Lets the positive click's follow-up run, so the latest alert dialog is the next one.
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button of that dialog is the step that leads to the registration form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StaffRegisteActivity form = TestApp.follow(check, StaffRegisteActivity.class);

        takePhoto(form);
        ((EditTextLinearLayout) form.findViewById(R.id.etl_name)).setText("");
        Ui.click(form, "提交");
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditTextLinearLayout) form.findViewById(R.id.etl_name)).setText("孙新工");
        // Refills the name before the rest of the form.
        fill(form, "13400000016");
        ((EditTextLinearLayout) form.findViewById(R.id.etl_address)).setText("东山路9号");
        Ui.click(form, "提交");
        final StaffRegisteActivity f = form;
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return f.isFinishing();
            }
        });
        // Looks the record up by its sfzh. eid 200 comes from the unit the form was opened from,
        // hksx is the code of the first domicile row picked, and a fileId shows that the photo was
        // uploaded.
        JsonObject saved = record(backend, "staff", "sfzh", "330102199808081233");
        assertNotNull(saved);
        assertEquals("孙新工", field(saved, "xm"));
        assertEquals("200", field(saved, "eid"));
        assertEquals("330100", field(saved, "hksx"));
        assertNotNull(field(saved, "fileId"));
    }

    /** A house found by search is bound to the enterprise as a dormitory. */
    @Test
    public void bindsAFoundHouseAsADormitory() throws Exception {
        UnitDetailActivity unit = openUnit(records());
        Ui.clickUntilStarted(unit, "查看企业宿舍");
        StaffQuarterListActivity quarters = TestApp.follow(unit, StaffQuarterListActivity.class);
        Ui.row(quarters, R.id.recyclerview, 0);
        Ui.click(quarters, "宿舍绑定");
        // The binding menu's list lives in the screen's menuPopwindow. Its first entry opens the
        // house search.
        MenuPopwindow menu = ReflectionHelpers.getField(quarters, "menuPopwindow");
        ListView items = (ListView) menu.getContentView().findViewById(R.id.lv_menu);
        items.performItemClick(null, 0, 0);
        House2QuaterListActivity houses = TestApp.follow(quarters, House2QuaterListActivity.class);
        ((EditText) houses.findViewById(R.id.et_keyword)).setText("东山路1号");
        Ui.click(houses, "搜索");
        Ui.row(houses, R.id.recyclerview, 0).performClick();
        final House2QuaterBindActivity bind = TestApp.follow(houses, House2QuaterBindActivity.class);
        pick(bind, R.id.my_housetype, "企业内部");
        Ui.click(bind, "提交");
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bind.isFinishing();
            }
        });
        // Binding writes the enterprise id into the house's eid and the picked type's code into
        // houseType.
        JsonObject house = record(backend, "houses", "id", "100");
        assertEquals("200", field(house, "eid"));
        assertEquals("2", field(house, "houseType"));
    }

    /** A dormitory is added in the user's street, in a village picked, with the rooms ticked. */
    @Test
    public void addsADormitoryWithTheRoomsTicked() throws Exception {
        JsonObject data = records();
        final UnitDetailActivity unit = openUnit(data);
        // The form's area steps read the org tree of the base data the home screen downloads.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CommonInfo.getOrgList(unit) != null;
            }
        });
        Ui.clickUntilStarted(unit, "查看企业宿舍");
        StaffQuarterListActivity quarters = TestApp.follow(unit, StaffQuarterListActivity.class);
        Ui.row(quarters, R.id.recyclerview, 0);
        Ui.click(quarters, "添加");
        final CollectHouseActivity form = TestApp.follow(quarters, CollectHouseActivity.class);
        // The street field is filled in from the logged-in user's org.
        assertEquals("海门街道", ((TextViewLinearLayoutLeft) form.findViewById(R.id.area_street)).getText());
        Ui.click(form, "村居");
        SelectedOrgItemActivity villages = TestApp.follow(form, SelectedOrgItemActivity.class);
        Ui.row(villages, R.id.recyclerview, 0).findViewById(R.id.content).performClick();
        shadowOf(form).receiveResult(new Intent(form, SelectedOrgItemActivity.class), shadowOf(villages).getResultCode(),
                shadowOf(villages).getResultIntent());
        // These two fields are found by their hint text and picked from their dialogs.
        pick(Ui.byText(form.getWindow().getDecorView(), "选择派出所"), "海门派出所");
        pick(Ui.byText(form.getWindow().getDecorView(), "选择居委会"), "东山居委会");
        ((EditTextLinearLayout) form.findViewById(R.id.my_address)).setText("东山路9号宿舍楼");
        pick(form, R.id.my_houseType, "企业内部");
        pick(form, R.id.my_buildtype, "自建房");
        pick(form, R.id.my_housestructure, "砖混");
        ((EditTextLinearLayout) form.findViewById(R.id.my_floor)).setText("1");
        // Tapping the room labels 101 and 102 ticks them. The record then gets room "2" and
        // roomarray "101,102,", with each ticked room followed by a comma.
        Ui.click(form, "101");
        Ui.click(form, "102");
        Ui.click(form, "提交");
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.isFinishing();
            }
        });
        JsonObject house = record(backend, "houses", "address", "东山路9号宿舍楼");
        assertEquals("200", field(house, "eid"));
        assertEquals("2", field(house, "room"));
        assertEquals("101,102,", field(house, "roomarray"));
    }

    /**
     * A shop employee is registered from the shop's staff list after the worker check, and
     * the pending registration is then reviewed from the shop tab and approved.
     */
    @Test
    public void registersAndReviewsAShopEmployee() throws Exception {
        Activity shopMain = shopMain();
        final ShopStaffRegisteActivity form = shopStaffForm(shopMain);
        Ui.click(form, "提交");
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.isFinishing();
            }
        });
        // Before review the shop registration is saved with sid 730 and shzt "0". Approval below
        // changes only shzt, to "1".
        JsonObject pending = record(backend, "staff", "sfzh", "330102198803034564");
        assertEquals("730", field(pending, "sid"));
        assertEquals("0", field(pending, "shzt"));

        Ui.click(shopMain, "人员审核");
        ShopStaffCheckListActivity list = TestApp.follow(shopMain, ShopStaffCheckListActivity.class);
        ((EditText) list.findViewById(R.id.et_keyword)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Ui.row(list, R.id.recyclerview, 0).findViewById(R.id.btn_re_register).performClick();
        final ShopStaffRegisteCheckActivity review = TestApp.follow(list, ShopStaffRegisteCheckActivity.class);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The form looks the registered codes up in their lists as it fills them.
                for (int id : new int[]{R.id.tll_hukou_county, R.id.tll_nation, R.id.tll_marital_status, R.id.tll_type,
                        R.id.tll_address_type, R.id.tll_jzsy, R.id.tll_zzmm, R.id.tll_cszy, R.id.tll_whcd}) {
                    if (review.findViewById(id).getTag() == null) {
                        return false;
                    }
                }
                return "周店员".equals(((EditTextLinearLayout) review.findViewById(R.id.etl_name)).getText())
                        && "高中".equals(((TextViewLinearLayoutLeft) review.findViewById(R.id.tll_whcd)).getText());
            }
        });
        Ui.click(review, "提交");
        // Submitting the review asks for confirmation; the positive button approves.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return review.isFinishing();
            }
        });
        JsonObject approved = record(backend, "staff", "sfzh", "330102198803034564");
        assertEquals("1", field(approved, "shzt"));
        assertEquals("730", field(approved, "sid"));
    }

    /** The dormitory edit screen, which nothing opens, runs and shows the dormitory. */
    @Test
    public void editStaffQuarterRunsWhenStarted() throws Exception {
        // The edit screen is built directly, with a StaffQuarterInfo whose id is set by reflection
        // to house 300. The wait passes once that house's address is shown.
        backend = TestApp.startBackend(records().toString());
        TestApp.logIn("admin", "123456");
        StaffQuarterInfo info = new StaffQuarterInfo();
        ReflectionHelpers.setField(info, "id", "300");
        final EditStaffQuarterActivity edit = Robolectric.buildActivity(EditStaffQuarterActivity.class,
                new Intent().putExtra("staff_quarter_info", info)).setup().get();
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "东山路8号宿舍楼".equals(((EditTextLinearLayout) edit.findViewById(R.id.my_address)).getText());
            }
        });
    }

    /** A shop employee's photo that fails to upload stops the submit with a message. */
    @Test
    public void tellsWhenAShopEmployeePhotoFailsToUpload() throws Exception {
        ShopStaffRegisteActivity form = shopStaffForm(shopMain());
        // Stopping the server before submit makes the photo upload fail. Nulling the field keeps
        // tearDown from stopping it again.
        TestApp.stop(backend); // the server is out of reach when the form is submitted
        backend = null;
        Ui.click(form, "提交");
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "人像照上传失败，请重新提交".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(form.isFinishing());
        // The loading dialog shown during submit is expected to be dismissed once the upload
        // fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog is gone
    }

    /** The shop employee form opened to register without a record saves what the user typed. */
    @Test
    public void registersAShopEmployeeOpenedWithoutARecord() throws Exception {
        shopMain();
        // Only shop id 730 is passed in, under "unit_info". Name, id card, photo and the rest of
        // the form are entered by hand, and the saved record's sid must still be 730.
        ShopDetail shop = new ShopDetail();
        shop.setId("730");
        final ShopStaffRegisteActivity form = Robolectric.buildActivity(ShopStaffRegisteActivity.class,
                new Intent().putExtra("unit_info", shop)).setup().get();
        ((EditTextLinearLayout) form.findViewById(R.id.etl_name)).setText("周店员");
        ((EditTextLinearLayout) form.findViewById(R.id.etl_idcard)).setText("330102198803034564");
        takePhoto(form);
        fill(form, "13400000026");
        Ui.click(form, "提交");
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.isFinishing();
            }
        });
        assertEquals("730", field(record(backend, "staff", "sfzh", "330102198803034564"), "sid"));
    }

    /** A dormitory without an area code opens with the hint to update the base data. */
    @Test
    public void editStaffQuarterWithoutAreaCodeShowsTheHint() throws Exception {
        JsonObject data = records();
        // House 301 has no orgCode, departmentCode or areaCode, and that absence is what leads to
        // the "请更新基础数据" toast.
        Ui.add(data, "houses", "{\"id\":\"301\",\"eid\":\"200\",\"address\":\"东山路8号二号楼\",\"room\":\"1\"}");
        backend = TestApp.startBackend(data.toString());
        TestApp.logIn("admin", "123456");
        StaffQuarterInfo info = new StaffQuarterInfo();
        ReflectionHelpers.setField(info, "id", "301");
        Robolectric.buildActivity(EditStaffQuarterActivity.class, new Intent().putExtra("staff_quarter_info", info)).setup();
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请更新基础数据".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The keyword searched narrows the dormitory list to the addresses holding it. */
    @Test
    public void searchesTheDormitoriesByKeyword() throws Exception {
        JsonObject data = records();
        // A second dormitory of unit 200 whose address holds "西山" while house 300's does not. The
        // search is therefore expected to leave exactly one row.
        Ui.add(data, "houses", "{\"id\":\"301\",\"eid\":\"200\",\"address\":\"西山路2号宿舍楼\",\"room\":\"1\","
                + "\"orgCode\":\"331002001001\",\"departmentCode\":\"331002001001\"}");
        UnitDetailActivity unit = openUnit(data);
        Ui.clickUntilStarted(unit, "查看企业宿舍");
        final StaffQuarterListActivity quarters = TestApp.follow(unit, StaffQuarterListActivity.class);
        // Row 1 is read so that both dormitories are listed before the keyword is typed.
        Ui.row(quarters, R.id.recyclerview, 1);
        ((EditText) quarters.findViewById(R.id.et_keyword)).setText("西山");
        Ui.click(quarters, "搜索");
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) quarters.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 1;
            }
        });
        // The row's address text carries the "地址：" prefix.
        assertEquals("地址：西山路2号宿舍楼", Ui.text(Ui.row(quarters, R.id.recyclerview, 0), R.id.address));
    }

    /** Logs in with shop 730 added to the records and opens the shop tab. */
    private Activity shopMain() throws Exception {
        JsonObject data = records();
        // Shop 730 gets the same orgCode and departmentCode as the other records.
        Ui.add(data, "shops", "{\"id\":\"730\",\"dpmc\":\"东山便利店\",\"dpdz\":\"东山路12号\",\"shzt\":\"1\","
                + "\"orgCode\":\"331002001001\",\"departmentCode\":\"331002001001\"}");
        backend = TestApp.startBackend(data.toString());
        return TestApp.tab(TestApp.logIn("admin", "123456"), TabActivity.TAB_SHOP_MAIN);
    }

    /**
     * From the shop tab: the shop's staff list, 员工登记, the worker check agreed, and the form
     * filled in with a photo.
     */
    private static ShopStaffRegisteActivity shopStaffForm(Activity shopMain) throws Exception {
        // Searches with an empty keyword and opens the first shop, then goes through its staff
        // list and the worker check, which is agreed. The form is returned filled in with a photo.
        Ui.click(shopMain, "企业查询");
        ShopListActivity shops = TestApp.follow(shopMain, ShopListActivity.class);
        Ui.click(shops, "搜索");
        Ui.row(shops, R.id.recyclerview, 0).performClick();
        ShopDetailActivity shop = TestApp.follow(shops, ShopDetailActivity.class);
        Ui.clickUntilStarted(shop, "员工搜索");
        ShopIncumbencyOrQuitStaffListActivity staff = TestApp.follow(shop, ShopIncumbencyOrQuitStaffListActivity.class);
        clickButton(staff, "员工登记");
        InformationInspectionShopActivity check = TestApp.follow(staff, InformationInspectionShopActivity.class);
        inspect(check, "周店员", "330102198803034564");
        ShopStaffRegisteActivity form = TestApp.follow(check, ShopStaffRegisteActivity.class);
        takePhoto(form);
        fill(form, "13400000026");
        return form;
    }

    private static void clickButton(Activity a, String text) {
        // Only Button instances are matched, unlike Ui.click, which fails the test if no such
        // button takes the click.
        assertTrue("no button " + text, clickButton(a.getWindow().getDecorView(), text));
    }

    private static boolean clickButton(View root, String text) {
        if (root instanceof Button && text.contentEquals(((TextView) root).getText())) {
            // performClick returns false for a button without a listener. The search then goes on
            // to later siblings, so only a button that handled the click stops it.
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

    // ---- Dormitory edit screen: saved codes, options and rooms ----

    /** Logs in, opens the edit screen of the dormitory and waits until its address is shown. */
    private EditStaffQuarterActivity editQuarter(JsonObject data, String id) throws Exception {
        // Waits for the "buildtype" code table the home screen stores, so the edit screen finds it
        // cached. After the address appears, TestApp.settle lets the remaining replies land before
        // the test edits anything.
        backend = TestApp.startBackend(data.toString());
        final TabActivity tabs = TestApp.logIn("admin", "123456");
        TestApp.waitFor(new Callable<Boolean>() { // the home screen stores the code tables
            @Override
            public Boolean call() {
                return !CommonInfo.getCommonSortList(tabs, "buildtype").isEmpty();
            }
        });
        StaffQuarterInfo info = new StaffQuarterInfo();
        ReflectionHelpers.setField(info, "id", id);
        final EditStaffQuarterActivity edit = Robolectric.buildActivity(EditStaffQuarterActivity.class,
                new Intent().putExtra("staff_quarter_info", info)).setup().get();
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((EditTextLinearLayout) edit.findViewById(R.id.my_address)).getText().startsWith("东山路");
            }
        });
        TestApp.settle();
        return edit;
    }

    private static void submit(final EditStaffQuarterActivity edit) throws Exception {
        // Waits until the edit screen finishes after "修改提交", which happens once the save is done.
        Ui.click(edit, "修改提交");
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
    }

    /**
     * Saved house type 13, option 13 and room 1101 are resubmitted as they are: type 1 and 3,
     * options 1 and 3 and rooms 101 and 110 are not taken for them.
     */
    @Test
    public void editStaffQuarterKeepsMultiDigitCodesApart() throws Exception {
        // Replaces the configuration codes with entries 1, 3 and 13 and adds houseattr 3 and 13.
        // Any code matching by prefix or by substring would then pick up the wrong entries.
        JsonObject data = Ui.withoutCodes(records(), "configuration");
        String[][] codes = {{"houseattr", "3", "商铺"}, {"houseattr", "13", "宿舍"}, {"configuration", "1", "空调"},
                {"configuration", "3", "热水器"}, {"configuration", "13", "洗衣机"}};
        for (String[] c : codes) {
            Ui.add(data, "codes", "{\"type\":\"" + c[0] + "\",\"id\":\"" + c[1] + "\",\"code\":\"" + c[1]
                    + "\",\"name\":\"" + c[2] + "\"}");
        }
        Ui.add(data, "houses", "{\"id\":\"302\",\"eid\":\"200\",\"address\":\"东山路8号三号楼\",\"floor\":11,"
                + "\"houseStructure\":\"1\",\"buildType\":\"1\",\"houseAttr\":\"13\",\"configurateOption\":\"13,\"}");
        // One saved room, 1101, belongs to house 302.
        Ui.add(data, "rooms", "{\"id\":\"3021101\",\"houseId\":\"302\",\"roomNum\":\"1101\"}");
        EditStaffQuarterActivity edit = editQuarter(data, "302");
        // The second tap must remove 101 again, leaving roomarray "1101," and a room count of "1".
        Ui.click(edit, "101"); // a room not saved is ticked and unticked again
        Ui.click(edit, "101");
        submit(edit);
        JsonObject house = record(backend, "houses", "id", "302");
        assertEquals("13", field(house, "houseAttr"));
        assertEquals("13,", field(house, "configurateOption"));
        assertEquals("1101,", field(house, "roomarray"));
        assertEquals("1", field(house, "room"));
    }

    /**
     * With the code tables cached the saved structure and build type are named; house types and
     * options that can't be loaded keep their saved codes on submit.
     */
    @Test
    public void editStaffQuarterShowsCachedNamesAndKeepsUnloadedCodes() throws Exception {
        // With no houseattr or configuration codes there are no lists to match against. The saved
        // "1" and "1," must still go back unchanged.
        JsonObject data = Ui.withoutCodes(records(), "houseattr", "configuration"); // none to load
        Ui.add(data, "houses", "{\"id\":\"303\",\"eid\":\"200\",\"address\":\"东山路8号四号楼\",\"floor\":1,"
                + "\"houseStructure\":\"2\",\"buildType\":\"1\",\"houseAttr\":\"1\",\"configurateOption\":\"1,\"}");
        EditStaffQuarterActivity edit = editQuarter(data, "303");
        // These names come from the code tables the home screen cached, not from anything this
        // test adds.
        assertEquals("框架", ((TextViewLinearLayoutLeft) edit.findViewById(R.id.my_housestructure)).getText());
        assertEquals("自建房", ((TextViewLinearLayoutLeft) edit.findViewById(R.id.my_buildtype)).getText());
        submit(edit);
        JsonObject house = record(backend, "houses", "id", "303");
        assertEquals("1", field(house, "houseAttr"));
        assertEquals("1,", field(house, "configurateOption"));
    }

    /** Submitting after the dormitory failed to load tells the user instead of crashing. */
    @Test
    public void editStaffQuarterThatFailedToLoadIsNotSubmitted() throws Exception {
        backend = TestApp.startBackend(records().toString());
        TestApp.logIn("admin", "123456");
        // The server is gone before the edit screen opens, so its load fails. settle lets that
        // failure arrive before the submit.
        TestApp.stop(backend); // the server is out of reach when the screen opens
        backend = null;
        StaffQuarterInfo info = new StaffQuarterInfo();
        ReflectionHelpers.setField(info, "id", "300");
        EditStaffQuarterActivity edit = Robolectric.buildActivity(EditStaffQuarterActivity.class,
                new Intent().putExtra("staff_quarter_info", info)).setup().get();
        TestApp.settle();
        Ui.click(edit, "修改提交");
        // The toast is read right after the click. The screen must stay open rather than submit an
        // unloaded dormitory.
        assertEquals("网络不给力，数据加载中！", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }
}
