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

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.Ui;
import com.zendetra.tzfgt.backend.Backend;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.LGTCheckInBean;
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
        shadowOf(Looper.getMainLooper()).idle();
        form.onWindowFocusChanged(true);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                ViewPager pager = (ViewPager) form.findViewById(R.id.vp_fragment);
                ApplyLGTCheckIn1Fragment page1 = (ApplyLGTCheckIn1Fragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
                return page1.getView() != null && "郑申报".equals(page1.getName());
            }
        });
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
        return form;
    }

    /**
     * A co-resident picked and related on the form is saved with the check-in once, with the
     * profession picked for them; the registrant keeps their own.
     */
    @Test
    public void savesAPickedCoResidentOnceWithTheProfessionPickedForThem() throws Exception {
        JsonObject data = records();
        // 钱逾期 is the room's one current co-resident, listed by ID number and name.
        for (JsonElement r : data.getAsJsonArray("checkins")) {
            JsonObject c = r.getAsJsonObject();
            c.addProperty("zxbz", "320".equals(c.get("id").getAsString()) ? "0" : "1");
            c.addProperty("idCard", c.get("sfzh").getAsString());
            c.addProperty("pname", c.get("xm").getAsString());
        }
        Ui.add(data, "lgtCodes", "{\"type\":\"lkshgx\",\"code\":\"90\",\"name\":\"朋友\"}");
        Ui.add(data, "lgtCodes", "{\"type\":\"cszy\",\"code\":\"80\",\"name\":\"学生\"}");
        final ApplyLGTCheckInActivity form = openDeclarationOnForm(data);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown("钱逾期(340102199001011111)") != null;
            }
        });
        View row = shown("钱逾期(340102199001011111)");
        ((View) row.getParent()).performClick();
        row.getRootView().findViewById(R.id.tv_confirm).performClick();
        ViewPager pager = (ViewPager) form.findViewById(R.id.vp_fragment);
        ((FragmentPagerAdapter) pager.getAdapter()).getItem(7).getView().findViewById(R.id.tv_other_relationship).performClick();
        LGTSelectItemTypeDataActivity relations = TestApp.follow(form, LGTSelectItemTypeDataActivity.class);
        final ListView list = (ListView) relations.findViewById(R.id.lv_type_data);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        list.performItemClick(null, 0, 0);
        shadowOf(form).receiveResult(new Intent(form, LGTSelectItemTypeDataActivity.class), shadowOf(relations).getResultCode(),
                shadowOf(relations).getResultIntent());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 是否合法? 是
        shadowOf(Looper.getMainLooper()).idle();
        ((FragmentPagerAdapter) pager.getAdapter()).getItem(7).getView().findViewById(R.id.tv_other_professional).performClick();
        LGTSelectItemTypeDataActivity professions = TestApp.follow(form, LGTSelectItemTypeDataActivity.class);
        final ListView professionList = (ListView) professions.findViewById(R.id.lv_type_data);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return professionList.getAdapter() != null && professionList.getAdapter().getCount() > 1;
            }
        });
        professionList.performItemClick(null, 1, 1); // 学生
        shadowOf(form).receiveResult(new Intent(form, LGTSelectItemTypeDataActivity.class), shadowOf(professions).getResultCode(),
                shadowOf(professions).getResultIntent());
        Ui.click(form, "保存");
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.isFinishing();
            }
        });
        JsonObject saved = backend.records("checkins").get(backend.records("checkins").size() - 1);
        assertEquals("郑申报", saved.get("xm").getAsString());
        assertEquals(1, saved.getAsJsonArray("lfppList").size());
        assertEquals("40", saved.get("cszy").getAsString()); // the declared 工人
        assertEquals("80", saved.getAsJsonArray("lfppList").get(0).getAsJsonObject().get("professional").getAsString());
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
        HouseDetail house = new HouseDetail();
        house.setId("310");
        house.setOrgCode("331002001001001");
        RoomDetail room = new RoomDetail();
        room.setId("311");
        room.setRoomNum("201");
        Intent intent = new Intent().putExtra(ApplyLGTCheckInActivity.OPERATION_CHECK, true)
                .putExtra(ApplyLGTCheckInActivity.CHECK_IN_DATA, record)
                .putExtra(ApplyLGTCheckInActivity.HOUSE_DETAIL, house)
                .putExtra(ApplyLGTCheckInActivity.ROOM_DETAIL, room);
        final ApplyLGTCheckInActivity form = Robolectric.buildActivity(ApplyLGTCheckInActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        form.onWindowFocusChanged(true);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                ViewPager pager = (ViewPager) form.findViewById(R.id.vp_fragment);
                ApplyLGTCheckIn1Fragment page1 = (ApplyLGTCheckIn1Fragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
                return "钱逾期".equals(page1.getName());
            }
        });
        Ui.click(form, "变更");
        assertFalse(form.isFinishing());
    }
}
