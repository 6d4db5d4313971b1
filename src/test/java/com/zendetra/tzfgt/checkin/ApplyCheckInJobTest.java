package com.zendetra.tzfgt.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.Ui;
import com.zendetra.tzfgt.backend.Backend;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.LGTCheckInBean;
import com.zendetra.tzfgt.entity.LgtPeopleTogether;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.ui.ActivityApplyList;
import com.zendetra.tzfgt.ui.ActivityMain;
import com.zendetra.tzfgt.ui.ApplyLGTCheckInActivity;
import com.zendetra.tzfgt.ui.LGTHistoryHeaderPicActivity;
import com.zendetra.tzfgt.ui.LGTSelectItemTypeDataActivity;
import com.zendetra.tzfgt.ui.PeopleApplyActivity;
import com.zendetra.tzfgt.ui.TabActivity;
import com.zendetra.tzfgt.ui.fragment.ApplyLGTCheckIn1Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

/** A migrant's self-declaration taken onto the check-in form. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ApplyCheckInJobTest {

    private Backend backend;

    @After
    public void tearDown() {
        if (backend != null) {
            TestApp.stop(backend);
        }
    }

    /** The rooms area's records (a grid account "wgy", house 310 with a pending declaration) and a photo kept of the declarant. */
    private static JsonObject records() throws Exception {
        JsonObject data = Ui.data();
        JsonObject rooms = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("src/test/resources/data/room.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : rooms.entrySet()) {
            for (JsonElement r : e.getValue().getAsJsonArray()) {
                Ui.add(data, e.getKey(), r.toString());
            }
        }
        // The declaration as the migrant filled it in (the check-in data and a portrait), with the
        // ID number's check digit so the form takes it.
        JsonObject apply = data.getAsJsonArray("applies").get(0).getAsJsonObject();
        apply.addProperty("idCard", "330102199404045551");
        apply.addProperty("photoFileId", "610");
        apply.addProperty("photoUrl", "upload/2025/zheng.jpg");
        apply.add("lpw", JsonParser.parseString("{\"xm\":\"郑申报\",\"sfzh\":\"330102199404045551\",\"xb\":\"1\","
                + "\"csrq\":\"1994-04-04\",\"lxdh\":\"13600000330\",\"mz\":\"01\",\"hksx\":\"330100\",\"hkxz\":\"文三路3号\","
                + "\"hyzk\":\"10\",\"whcd\":\"20\",\"zzmm\":\"13\",\"zzsy\":\"11\",\"zzcs\":\"2\",\"cszy\":\"40\","
                + "\"zzdz\":\"东山路9号\",\"dqrq\":\"2027-06-01\"}"));
        Ui.add(data, "files", "{\"id\":\"610\",\"sfzh\":\"330102199404045551\",\"url\":\"upload/2025/zheng.jpg\"}");
        String[][] codes = {{"hyzk", "10", "未婚"}, {"zzmm", "13", "群众"}, {"zzsy", "11", "务工"}, {"zzcs", "2", "单位内部"},
                {"cszy", "40", "工人"}};
        for (String[] c : codes) {
            Ui.add(data, "lgtCodes", "{\"type\":\"" + c[0] + "\",\"code\":\"" + c[1] + "\",\"dmzm\":\"" + c[1]
                    + "\",\"name\":\"" + c[2] + "\",\"dmmc\":\"" + c[2] + "\"}");
        }
        return data;
    }

    /** The view with the text in a dialog now showing, or null. */
    private static View shown(String text) {
        java.util.List<android.app.Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                View v = Ui.byText(dialogs.get(i).getWindow().getDecorView(), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * The declaration is agreed as a migrant's; the check-in form opens with the declared data and
     * saving it registers the migrant in the declared room, linked to the declaration, which is then handled.
     */
    @Test
    public void takesASelfDeclarationOntoTheCheckInForm() throws Exception {
        final ApplyLGTCheckInActivity form = openDeclarationOnForm(records());
        Ui.click(form, "保存");
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.isFinishing();
            }
        });
        JsonObject saved = null;
        for (JsonObject r : backend.records("checkins")) {
            if ("330102199404045551".equals(r.get("sfzh").getAsString())) {
                saved = r;
            }
        }
        assertEquals("郑申报", saved.get("xm").getAsString());
        assertEquals("311", saved.get("roomId").getAsString());
        assertEquals("330", saved.get("irId").getAsString());
        assertEquals("2027-06-01", saved.get("dqrq").getAsString()); // the declared due date, not the one-year default
        assertEquals("1", backend.records("applies").get(0).get("status").getAsString()); // declaration 330 handled
    }

    /**
     * Logs in as the grid account, agrees the declaration as a migrant's and waits for the
     * check-in form to show the declared data and look up its codes.
     */
    private ApplyLGTCheckInActivity openDeclarationOnForm(JsonObject data) throws Exception {
        backend = TestApp.startBackend(data.toString());
        ActivityMain main = TestApp.tab(TestApp.logIn("wgy", "123456"), TabActivity.TAB_MAIN);
        Ui.click(main, "申报列表");
        final ActivityApplyList applies = TestApp.follow(main, ActivityApplyList.class);
        final ListView list = (ListView) applies.findViewById(R.id.apply_list);
        final View[] agree = new View[1];
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    View row = list.getAdapter().getView(i, null, new FrameLayout(applies));
                    if (row != null && Ui.byText(row, "租客：郑申报") != null) {
                        agree[0] = Ui.byText(row, "同意");
                    }
                }
                return agree[0] != null;
            }
        });
        agree[0].performClick();
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown("流动人口申报") != null;
            }
        });
        shown("流动人口申报").performClick();
        final PeopleApplyActivity apply = TestApp.follow(applies, PeopleApplyActivity.class);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "东山路9号".equals(((TextView) apply.findViewById(R.id.tv_address)).getText().toString());
            }
        });
        Ui.click(apply, "下一步");
        final ApplyLGTCheckInActivity form = TestApp.follow(apply, ApplyLGTCheckInActivity.class);
        showsOnFirstPage(form, "郑申报");
        looksUpCodes(form);
        return form;
    }

    /** Waits until the form's pages have looked up the record's codes in their lists. */
    private static void looksUpCodes(final ApplyLGTCheckInActivity form) throws Exception {
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The pages look up the declared codes in their lists as the form fills them.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Map<String, Object> values = ReflectionHelpers.getField(form, "typeDataMap");
                for (String k : new String[]{"mz", "hksx", "hyzk", "whcd", "zzmm", "zzsy", "zzcs", "pcs", "jwh", "cszy"}) {
                    if (values.get(k) == null) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * A co-resident picked and related on the form is saved with the check-in once, with the
     * profession picked for them; the registrant keeps their own.
     */
    @Test
    public void savesAPickedCoResidentOnceWithTheProfessionPickedForThem() throws Exception {
        JsonObject data = withCoResidents("320");
        Ui.add(data, "lgtCodes", "{\"type\":\"cszy\",\"code\":\"80\",\"name\":\"学生\"}");
        ApplyLGTCheckInActivity form = openDeclarationOnForm(data);
        pickCoResidents("钱逾期(340102199001011111)");
        relate(form, 7);
        pickOnPage(form, 7, R.id.tv_other_professional, 1); // 学生
        JsonObject saved = save(form);
        assertEquals("郑申报", saved.get("xm").getAsString());
        assertEquals(1, saved.getAsJsonArray("lfppList").size());
        assertEquals("40", saved.get("cszy").getAsString()); // the declared 工人
        assertEquals("80", saved.getAsJsonArray("lfppList").get(0).getAsJsonObject().get("professional").getAsString());
    }

    /** Of three co-residents, the two ticked are saved as the relations, not the first two listed. */
    @Test
    public void savesTheTwoCoResidentsTickedOfThree() throws Exception {
        ApplyLGTCheckInActivity form = openDeclarationOnForm(withCoResidents("320", "321", "322"));
        pickCoResidents("孙离开(340102199102022222)", "李失败(340102199203033333)");
        relate(form, 7);
        relate(form, 8);
        JsonArray relations = save(form).getAsJsonArray("lfppList");
        assertEquals("321", relations.get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("322", relations.get(1).getAsJsonObject().get("id").getAsString());
    }

    /**
     * The records with the room's check-ins listed as co-residents by ID number and name; only
     * those with the given IDs are current. A relation 朋友 is on the relation list.
     */
    private static JsonObject withCoResidents(String... current) throws Exception {
        JsonObject data = records();
        for (JsonElement r : data.getAsJsonArray("checkins")) {
            JsonObject c = r.getAsJsonObject();
            c.addProperty("zxbz", Arrays.asList(current).contains(c.get("id").getAsString()) ? "0" : "1");
            c.addProperty("idCard", c.get("sfzh").getAsString());
            c.addProperty("pname", c.get("xm").getAsString());
        }
        Ui.add(data, "lgtCodes", "{\"type\":\"lkshgx\",\"code\":\"90\",\"name\":\"朋友\"}");
        return data;
    }

    /** Ticks the rows of the co-resident dialog the form shows and confirms it. */
    private static void pickCoResidents(String... rows) throws Exception {
        for (final String row : rows) {
            TestApp.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shown(row) != null;
                }
            });
            ((View) shown(row).getParent()).performClick();
        }
        shown(rows[0]).getRootView().findViewById(R.id.tv_confirm).performClick();
    }

    /** Taps the field on a page of the form, takes the list's entry and hands it back to the form. */
    private static void pickOnPage(ApplyLGTCheckInActivity form, int page, int field, final int entry) throws Exception {
        ViewPager pager = (ViewPager) form.findViewById(R.id.vp_fragment);
        ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(field).performClick();
        LGTSelectItemTypeDataActivity picker = TestApp.follow(form, LGTSelectItemTypeDataActivity.class);
        final ListView list = (ListView) picker.findViewById(R.id.lv_type_data);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > entry;
            }
        });
        list.performItemClick(null, entry, entry);
        shadowOf(form).receiveResult(new Intent(form, LGTSelectItemTypeDataActivity.class), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    /** Relates the co-resident on the page as 朋友 and answers 是 to whether that is lawful. */
    private static void relate(ApplyLGTCheckInActivity form, int page) throws Exception {
        pickOnPage(form, page, R.id.tv_other_relationship, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves the form and returns the check-in the stand-in stored. */
    private JsonObject save(final ApplyLGTCheckInActivity form) throws Exception {
        return save(form, "保存");
    }

    /** Taps the form's button, waits for the form to close and returns the check-in the stand-in stored. */
    private JsonObject save(final ApplyLGTCheckInActivity form, String button) throws Exception {
        Ui.click(form, button);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.isFinishing();
            }
        });
        return backend.records("checkins").get(backend.records("checkins").size() - 1);
    }

    /**
     * Opened to check a stored check-in, the form shows the record passed in, and tapping 变更
     * does not crash.
     */
    @Test
    public void opensAStoredCheckInForChecking() throws Exception {
        backend = TestApp.startBackend(records().toString());
        TestApp.logIn("wgy", "123456");
        LGTCheckInBean record = new LGTCheckInBean();
        record.setId("320");
        record.setXm("钱逾期");
        record.setSfzh("330102199202021236");
        record.setFileId("610");
        final ApplyLGTCheckInActivity form = openForChecking(record);
        showsOnFirstPage(form, "钱逾期");
        Ui.click(form, "变更");
        assertFalse(form.isFinishing());
    }

    /** Checking a complete stored check-in, 变更 saves it with its photo and child instead of leaving the form loading. */
    @Test
    public void savesAStoredCheckInOnChecking() throws Exception {
        JsonObject data = records();
        backend = TestApp.startBackend(data.toString());
        TestApp.logIn("wgy", "123456");
        LGTCheckInBean record = new Gson().fromJson(data.getAsJsonArray("applies").get(0).getAsJsonObject().get("lpw"),
                LGTCheckInBean.class);
        record.setFileId("610");
        LgtPeopleTogether child = new LgtPeopleTogether();
        child.setId("700");
        child.setXm("郑小");
        record.setLptList(Arrays.asList(child));
        ApplyLGTCheckInActivity form = openForChecking(record);
        showsOnFirstPage(form, "郑申报");
        looksUpCodes(form);
        JsonObject saved = save(form, "变更");
        assertEquals("郑申报", saved.get("xm").getAsString());
        assertEquals("311", saved.get("roomId").getAsString());
        assertEquals("610", saved.get("fileId").getAsString());
        assertEquals("700", saved.getAsJsonArray("lptList").get(0).getAsJsonObject().get("id").getAsString()); // the stored child, not a new one
    }

    /** The form opened to check the record in room 201 of house 310. */
    private static ApplyLGTCheckInActivity openForChecking(LGTCheckInBean record) {
        HouseDetail house = new HouseDetail();
        house.setId("310");
        house.setOrgCode("331002001001001");
        house.setPcs("331002500");
        house.setJwh("331002500001");
        RoomDetail room = new RoomDetail();
        room.setId("311");
        room.setRoomNum("201");
        Intent intent = new Intent().putExtra(ApplyLGTCheckInActivity.OPERATION_CHECK, true)
                .putExtra(ApplyLGTCheckInActivity.CHECK_IN_DATA, record)
                .putExtra(ApplyLGTCheckInActivity.HOUSE_DETAIL, house)
                .putExtra(ApplyLGTCheckInActivity.ROOM_DETAIL, room);
        return Robolectric.buildActivity(ApplyLGTCheckInActivity.class, intent).setup().get();
    }

    /** Gives the form focus and waits until its first page shows the person's name. */
    private static void showsOnFirstPage(final ApplyLGTCheckInActivity form, final String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        form.onWindowFocusChanged(true);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                ViewPager pager = (ViewPager) form.findViewById(R.id.vp_fragment);
                ApplyLGTCheckIn1Fragment page1 = (ApplyLGTCheckIn1Fragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
                return page1.getView() != null && name.equals(page1.getName());
            }
        });
    }
}
