package com.zendetra.tzfgt.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callevia.library.TableView;
import com.google.gson.JsonObject;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.ui.ActivityApplyList;
import com.zendetra.tzfgt.ui.ActivityCount;
import com.zendetra.tzfgt.ui.ActivityHouseList;
import com.zendetra.tzfgt.ui.ActivityMain;
import com.zendetra.tzfgt.ui.ActivityNotifyDetail;
import com.zendetra.tzfgt.ui.ActivityNotifyList;
import com.zendetra.tzfgt.ui.ActivityPersonal;
import com.zendetra.tzfgt.ui.ActivityPersonalApplyList;
import com.zendetra.tzfgt.ui.ActivityPersonalFireInspectionList;
import com.zendetra.tzfgt.ui.ActivityPersonalReportList;
import com.zendetra.tzfgt.ui.ActivityPhonebookDetial;
import com.zendetra.tzfgt.ui.ActivitySetting;
import com.zendetra.tzfgt.ui.HouseCountActivity;
import com.zendetra.tzfgt.ui.MainPersonalActivity;
import com.zendetra.tzfgt.ui.PhoneBookActivity;
import com.zendetra.tzfgt.ui.StatisticsActivity;
import com.zendetra.tzfgt.ui.StatisticsFireTroubleActivity;
import com.zendetra.tzfgt.ui.StatisticsListActivity;
import com.zendetra.tzfgt.ui.TabActivity;
import com.zendetra.tzfgt.ui.WorkloadCountActivity;
import com.zendetra.tzfgt.ui.h5test.ActivityGuideDeviceListLan;
import com.zendetra.tzfgt.ui.jkm.JKMDetailActivity;
import com.zendetra.tzfgt.ui.jkm.JKMHomeActivity;
import com.zendetra.tzfgt.ui.jkm.JKMListActivity;
import com.zendetra.tzfgt.ui.jkm.JKMStatisticsActivity;
import com.zendetra.tzfgt.view.TextViewLinearLayoutStatistics;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The jobs of the personal centre, notices, phone book, statistics and health-code screens, each
 * from log-in through the screens a user takes, on records given to the back-end stand-in.
 */
public class PersonalJobsTest extends PersonalTestBase {

    /**
     * The personal tab shows the logged-in admin's name and duty, and each menu row opens its own
     * screen. Each list is read at row 1 because these lists have a pull header at position 0.
     */
    @Test
    public void personalTabShowsInfoChecksRegistrationsAndReports() throws Exception {
        // One record of each kind is added, so each of the three lists only needs to show one
        // known text.
        JsonObject data = data(
                "fireInspections", "{\"id\":\"300\",\"houseId\":\"100\",\"address\":\"东山路1号\",\"departmentCode\":\"331002001001\",\"orgCode\":\"331002001001\",\"status\":\"2\",\"statusStr\":\"待整改\",\"inspectionDate\":\"2026-03-01 10:00:00\",\"addUser\":\"1\"}",
                "applies", "{\"id\":\"301\",\"address\":\"东山路1号101室\",\"name\":\"张申报\",\"mobile\":\"13700000009\",\"type\":\"0\",\"typeName\":\"入住\",\"status\":\"1\",\"statusName\":\"已通过\",\"addDate\":\"2026-03-02 10:00:00\"}",
                "problems", "{\"id\":\"302\",\"address\":\"东山路2号\",\"content\":\"楼道堆放杂物\",\"statusName\":\"已处理\",\"addDate\":\"2026-03-03 10:00:00\",\"addUser\":\"1\"}");
        // The name and duty are read straight away, without waiting; the test expects them to be
        // set by the time the tab is returned.
        MainPersonalActivity me = tab(data, TabActivity.TAB_PERSONAL);
        assertEquals("管理员", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("海门街道 民警", ((TextView) me.findViewById(R.id.tv_duty)).getText().toString());

        // The personal-info screen is checked only for the admin's mobile number from the sample
        // account.
        click(me, "个人信息页");
        waitText(TestApp.follow(me, ActivityPersonal.class), "13800000001");

        click(me, "防火检查");
        ActivityPersonalFireInspectionList checks = TestApp.follow(me, ActivityPersonalFireInspectionList.class);
        waitText(row((ListView) checks.findViewById(R.id.apply_list), 1), "东山路1号");

        click(me, "申请列表");
        ActivityPersonalApplyList applies = TestApp.follow(me, ActivityPersonalApplyList.class);
        waitText(row((ListView) applies.findViewById(R.id.apply_list), 1), "张申报");

        click(me, "上报列表");
        ActivityPersonalReportList reports = TestApp.follow(me, ActivityPersonalReportList.class);
        waitText(row((ListView) reports.findViewById(R.id.apply_list), 1), "楼道堆放杂物");

        // The settings and device-management rows are only checked to start their activities;
        // nothing on those screens is read.
        click(me, "设置页面");
        TestApp.follow(me, ActivitySetting.class);
        click(me, "设备管理");
        TestApp.follow(me, ActivityGuideDeviceListLan.class);
    }

    /**
     * A notice added to the data appears in the notice list, and tapping it opens its detail
     * screen with the same title.
     */
    @Test
    public void noticeListOpensTheNotice() throws Exception {
        JsonObject data = data("notices", "{\"id\":\"310\",\"title\":\"春节安全通知\",\"content\":\"<p>注意用火安全</p>\",\"importanceName\":\"重要\",\"sendTime\":\"2026-02-01 09:00:00\"}");
        ActivityMain main = tab(data, TabActivity.TAB_MAIN);
        click(main, "通知公告列表");
        ActivityNotifyList list = TestApp.follow(main, ActivityNotifyList.class);
        ListView notices = (ListView) list.findViewById(R.id.notify_list);
        waitText(row(notices, 1), "春节安全通知");
        // tapRow waits for the row and then fires the list's item click at position 1, the first
        // row after the pull header.
        tapRow(notices, 1);
        ActivityNotifyDetail detail = TestApp.follow(list, ActivityNotifyDetail.class);
        waitText(detail.findViewById(R.id.tv_notify_title), "春节安全通知");
    }

    /**
     * The phone book lists the sample org 东山社区 at row 0, and the added grid worker 张网格 below it at
     * row 2. The 统计 entry reuses PhoneBookActivity, retitled 工作量查询, to pick a worker and open that
     * worker's monthly workload.
     */
    @Test
    public void phoneBookShowsContactsAndWorkload() throws Exception {
        // The added account belongs to 海门街道, the admin's own town. The added house names user 2 as
        // addUser and has an addDate in June 2025, which is the month the workload screen is later
        // moved to.
        JsonObject data = data(
                "accounts", "{\"id\":\"2\",\"userid\":\"2\",\"userName\":\"wgy1\",\"password\":\"123456\",\"name\":\"张网格\",\"sex\":\"1\",\"mobile\":\"13800000002\",\"duty\":\"网格员\",\"userType\":\"04\",\"orgId\":\"11\",\"orgCode\":\"331002001\",\"orgName\":\"海门街道\"}",
                "houses", "{\"id\":\"120\",\"address\":\"东山路3号\",\"orgCode\":\"331002001001\",\"colorLevel\":\"1\",\"isewm\":\"1\",\"addUser\":\"2\",\"addDate\":\"2025-06-10 09:00:00\"}");
        ActivityMain main = tab(data, TabActivity.TAB_MAIN);
        click(main, "管理人员通讯录");
        PhoneBookActivity book = TestApp.follow(main, PhoneBookActivity.class);
        ListView entries = (ListView) book.findViewById(R.id.org_listview);
        waitText(row(entries, 0), "东山社区");
        waitText(row(entries, 2), "张网格");
        tapRow(entries, 2);
        ActivityPhonebookDetial contact = TestApp.follow(book, ActivityPhonebookDetial.class);
        assertEquals("13800000002", ((TextView) contact.findViewById(R.id.tv_mobile)).getText().toString());
        assertEquals("网格员", ((TextView) contact.findViewById(R.id.tv_duty)).getText().toString());

        click(main, "统计");
        PhoneBookActivity workers = TestApp.follow(main, PhoneBookActivity.class);
        assertEquals("工作量查询", ((TextView) workers.findViewById(R.id.tv_title)).getText().toString());
        ListView people = (ListView) workers.findViewById(R.id.org_listview);
        waitText(row(people, 2), "张网格");
        tapRow(people, 2);
        WorkloadCountActivity workload = TestApp.follow(workers, WorkloadCountActivity.class);
        // Before any month is picked the bound-house count reads 0房, so the June 2025 house does
        // not fall in the month shown by default.
        waitText(workload.findViewById(R.id.tv_bind_num), "0房");
        workload.findViewById(R.id.tv_month).performClick();
        DatePickerDialog month = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 5 is June. With the house added on 2025-06-10,
        // the picked month contains it, and both tv_bind_num and tv_house are expected to change
        // to 1房.
        month.updateDate(2025, 5, 1);
        month.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitText(workload.findViewById(R.id.tv_bind_num), "1房");
        assertEquals("1房", ((TextView) workload.findViewById(R.id.tv_house)).getText().toString());
    }

    /**
     * Application counts are grouped by org, with a 合计 row. Tapping a count cell opens the
     * application list, filtered by that org's code and by the type of the column.
     */
    @Test
    public void statisticsMenuDrillsDownByOrg() throws Exception {
        // Two applications of different types are added for 东山社区 (331002001001), and one for the
        // added org 西山社区 (331002001002). That makes 东山社区's row 1, 1, 2 and the 合计 total 3.
        JsonObject data = data(
                "orgs", "{\"id\":\"13\",\"code\":\"331002001002\",\"name\":\"西山社区\",\"pid\":\"11\"}",
                "applies", "{\"id\":\"320\",\"orgCode\":\"331002001001\",\"type\":\"0\",\"status\":\"0\"}",
                "applies", "{\"id\":\"321\",\"orgCode\":\"331002001001\",\"type\":\"1\",\"status\":\"1\"}",
                "applies", "{\"id\":\"322\",\"orgCode\":\"331002001002\",\"type\":\"0\",\"status\":\"1\"}");
        StatisticsListActivity menu = statistics(data);
        click(menu, "自主申报统计");
        StatisticsActivity stats = TestApp.follow(menu, StatisticsActivity.class);
        TableView table = (TableView) stats.findViewById(R.id.tb_count);
        int east = tableRow(table, "东山社区");
        // Only the first four cells are compared, so any columns after the total do not affect
        // this test.
        assertEquals(Arrays.asList("东山社区", "1", "1", "2"), Arrays.asList(table.data.get(east)).subList(0, 4));
        int total = tableRow(table, "合计");
        assertEquals("3", table.data.get(total)[3]);
        // Column 1 of 东山社区's row holds the type "0" count, so the started intent is expected to
        // carry code 331002001001 and type "0".
        tapCell(table, east, 1);
        Intent applies = shadowOf(stats).getNextStartedActivity();
        assertEquals(ActivityApplyList.class.getName(), applies.getComponent().getClassName());
        assertEquals("331002001001", applies.getStringExtra("code"));
        assertEquals("0", applies.getStringExtra("type"));
    }

    /**
     * The percentage columns are derived from the count columns of the same row, for three menu
     * entries in turn. Each entry is opened from the same menu activity, and its 东山社区 row is read.
     */
    @Test
    public void statisticsRateColumnsComeFromTheCounts() throws Exception {
        // Two houses and one inspection are added for 东山社区, and the added account has an
        // operationNum of 7. The first two rows below expect 33.33%, which is 1 of 3 written as a
        // percentage to two decimals.
        JsonObject data = data(
                "accounts", "{\"id\":\"2\",\"userName\":\"wgy1\",\"name\":\"张网格\",\"userType\":\"04\",\"orgCode\":\"331002001001\",\"operationNum\":\"7\"}",
                "houses", "{\"id\":\"130\",\"address\":\"东山路5号\",\"orgCode\":\"331002001001\"}",
                "houses", "{\"id\":\"131\",\"address\":\"东山路6号\",\"orgCode\":\"331002001001\"}",
                "fireInspections", "{\"id\":\"132\",\"houseId\":\"100\",\"orgCode\":\"331002001001\",\"status\":\"1\"}");
        StatisticsListActivity menu = statistics(data);
        click(menu, "消防排查统计");
        assertEquals(Arrays.asList("东山社区", "3", "1", "2", "33.33%"), eastRow(TestApp.follow(menu, StatisticsActivity.class)));
        click(menu, "二维码覆盖统计");
        assertEquals(Arrays.asList("东山社区", "1", "2", "33.33%"), eastRow(TestApp.follow(menu, StatisticsActivity.class)));
        // The APP-user row expects the account's operationNum, 7, in its last column.
        click(menu, "APP用户统计");
        assertEquals(Arrays.asList("东山社区", "1", "0", "0", "7"), eastRow(TestApp.follow(menu, StatisticsActivity.class)));
    }

    /**
     * Choosing 上月 in the period dialog opens the rectification table for last month. With one
     * inspection counted and none left, the rate is 100.00%.
     */
    @Test
    public void rectificationStatisticsOfLastMonth() throws Exception {
        JsonObject data = data("fireInspections", "{\"id\":\"333\",\"houseId\":\"100\",\"orgCode\":\"331002001001\",\"status\":\"4\"}");
        StatisticsListActivity menu = statistics(data);
        click(menu, "隐患整改统计");
        // 隐患整改统计 first shows a dialog, and 上月 is tapped on the latest dialog's window, not on the
        // menu's.
        byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "上月").performClick();
        StatisticsActivity stats = TestApp.follow(menu, StatisticsActivity.class);
        // The chosen period reaches StatisticsActivity as the DATE_TYPE extra, and 上月 is expected
        // to carry "01".
        assertEquals("01", stats.getIntent().getStringExtra(StatisticsActivity.DATE_TYPE));
        assertEquals(Arrays.asList("东山社区", "1", "0", "100.00%"), eastRow(stats));
    }

    /**
     * Colour-change counts are found by header name, not by position, so the test holds however
     * the columns are ordered. The two "01" records are expected under 灰转绿 and the one "03" record
     * under 灰转黄.
     */
    @Test
    public void colourChangeCountsSitUnderTheirHeaders() throws Exception {
        JsonObject data = data(
                "fireInspections", "{\"id\":\"334\",\"houseId\":\"100\",\"orgCode\":\"331002001001\",\"colorChangeType\":\"01\"}",
                "fireInspections", "{\"id\":\"335\",\"houseId\":\"100\",\"orgCode\":\"331002001001\",\"colorChangeType\":\"01\"}",
                "fireInspections", "{\"id\":\"336\",\"houseId\":\"100\",\"orgCode\":\"331002001001\",\"colorChangeType\":\"03\"}");
        StatisticsListActivity menu = statistics(data);
        click(menu, "房屋变更颜色统计");
        StatisticsActivity stats = TestApp.follow(menu, StatisticsActivity.class);
        TableView table = (TableView) stats.findViewById(R.id.tb_count);
        String[] east = table.data.get(tableRow(table, "东山社区"));
        List<String> headers = Arrays.asList(table.headers);
        assertEquals("2", east[headers.indexOf("灰转绿")]);
        assertEquals("1", east[headers.indexOf("灰转黄")]);
    }

    /**
     * The same kind of count, from a district manager's table: tapping column 4 on a town's row
     * reloads the table with that town's communities and the 灰转 headers.
     */
    @Test
    public void colourChangeCollectionShowsTheGreyCounts() throws Exception {
        JsonObject data = data(
                "fireInspections", "{\"id\":\"338\",\"houseId\":\"100\",\"orgCode\":\"331002001001\",\"colorChangeType\":\"03\"}",
                "fireInspections", "{\"id\":\"339\",\"houseId\":\"100\",\"orgCode\":\"331002001001\",\"colorChangeType\":\"04\"}",
                "fireInspections", "{\"id\":\"340\",\"houseId\":\"100\",\"orgCode\":\"331002001001\",\"colorChangeType\":\"04\"}");
        // A district manager of 椒江区: 其他 on a town's row opens the collection for its communities.
        JsonObject admin = data.getAsJsonArray("accounts").get(0).getAsJsonObject();
        // Moving the sample admin to district 331002 makes the first table list towns such as
        // 海门街道, not communities.
        admin.addProperty("orgCode", "331002");
        admin.addProperty("orgName", "椒江区");
        admin.addProperty("manageorgs", "331002");
        StatisticsListActivity menu = statistics(data);
        click(menu, "消防检查统计");
        final TableView table = (TableView) TestApp.follow(menu, StatisticsActivity.class).findViewById(R.id.tb_count);
        // tapCell only calls the click listener, and the table is rebuilt later. The wait below
        // therefore looks for the 灰转红 header rather than a row.
        tapCell(table, tableRow(table, "海门街道"), 4);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Arrays.asList(table.headers).contains("灰转红");
            }
        });
        // The 东山社区 row expects one "03" record under 灰转黄 and two "04" records under 灰转红.
        String[] east = table.data.get(tableRow(table, "东山社区"));
        List<String> headers = Arrays.asList(table.headers);
        assertEquals("1", east[headers.indexOf("灰转黄")]);
        assertEquals("2", east[headers.indexOf("灰转红")]);
    }

    /** Opens the statistics menu (查询) from the home tab. */
    private StatisticsListActivity statistics(JsonObject data) throws Exception {
        ActivityMain main = tab(data, TabActivity.TAB_MAIN);
        click(main, "查询");
        return TestApp.follow(main, StatisticsListActivity.class);
    }

    /**
     * Waits for the 东山社区 row of a statistics table and returns all of its cells, so tests can
     * compare the whole row with one list.
     */
    private static List<String> eastRow(StatisticsActivity stats) throws Exception {
        TableView table = (TableView) stats.findViewById(R.id.tb_count);
        return Arrays.asList(table.data.get(tableRow(table, "东山社区")));
    }

    /**
     * House counts by colour level: the level-1 figure on home opens a per-org table that leads to
     * the house list. The 房屋列表 screen shows the same org's counts for each colour and in total.
     */
    @Test
    public void houseCountsByAreaAndColour() throws Exception {
        JsonObject data = data(
                "houses", "{\"id\":\"130\",\"address\":\"东山路5号\",\"orgCode\":\"331002001001\",\"colorLevel\":\"4\",\"isewm\":\"1\"}");
        ActivityMain main = tab(data, TabActivity.TAB_MAIN);
        main.findViewById(R.id.my_colorlevel_1).performClick();
        HouseCountActivity green = TestApp.follow(main, HouseCountActivity.class);
        TableView table = (TableView) green.findViewById(R.id.tb_count);
        int east = tableRow(table, "东山社区");
        // Column 1 of 东山社区's row is expected to be 1. Tapping that cell passes colorLevel "1" on
        // to ActivityHouseList.
        assertEquals("1", table.data.get(east)[1]);
        tapCell(table, east, 1);
        ActivityHouseList houses = TestApp.follow(green, ActivityHouseList.class);
        assertEquals("1", houses.getIntent().getStringExtra("colorLevel"));

        click(main, "房屋列表");
        ActivityCount count = TestApp.follow(main, ActivityCount.class);
        waitText(count, "东山社区");
        // The parent of the 东山社区 label is that org's row, so the findViewById calls below only
        // search that one row.
        View eastRow = (View) byText(count.getWindow().getDecorView(), "东山社区").getParent();
        assertEquals("1", ((TextView) eastRow.findViewById(R.id.tv_color_1)).getText().toString());
        // The count screen expects one house at level 1 and the added level-4 house, for a total
        // of 2.
        assertEquals("1", ((TextView) eastRow.findViewById(R.id.tv_color_4)).getText().toString());
        assertEquals("2", ((TextView) eastRow.findViewById(R.id.tv_housecount)).getText().toString());
    }

    /**
     * After drilling into a town and going back with the table's own back event, 刷新 reloads the
     * towns table and not the communities table. The town's row is expected to be the same as
     * before the drill-down.
     */
    @Test
    public void houseCountRefreshAfterBackKeepsTheTableGoneBackTo() throws Exception {
        JsonObject data = data();
        // A district manager of 椒江区: the table of its towns drills down to their communities.
        JsonObject admin = data.getAsJsonArray("accounts").get(0).getAsJsonObject();
        admin.addProperty("orgCode", "331002");
        admin.addProperty("orgName", "椒江区");
        admin.addProperty("manageorgs", "331002");
        ActivityMain main = tab(data, TabActivity.TAB_MAIN);
        main.findViewById(R.id.my_colorlevel_1).performClick();
        HouseCountActivity green = TestApp.follow(main, HouseCountActivity.class);
        final TableView table = (TableView) green.findViewById(R.id.tb_count);
        int town = tableRow(table, "海门街道");
        // The town row is copied before the drill-down, so the final comparison checks against the
        // values first shown.
        List<String> townRow = Arrays.asList(table.data.get(town));
        // 10人以上出租房数 opens that count's table of the town's communities.
        tapCell(table, town, 3);
        // Waiting for 东山社区 confirms that the drill-down has replaced the towns table before going
        // back.
        tableRow(table, "东山社区");
        // The table's own 返回 button, then 刷新 on the towns' table shown again.
        green.onBackEvent(null);
        // The row-0 array is kept by reference, so the wait below can tell when the refresh has
        // put a new array in its place.
        final String[] shown = table.data.get(0);
        green.findViewById(R.id.btn_refresh).performClick();
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Uses identity (!=), not equals: the reloaded row may hold the same values, and
                // only a new array object shows that the refresh has finished.
                return !table.data.isEmpty() && table.data.get(0) != shown;
            }
        });
        assertEquals(townRow, Arrays.asList(table.data.get(tableRow(table, "海门街道"))));
    }

    /**
     * Hazards are counted by check item, with the org table and its checks opened from an item.
     * Inspection 352 fails both items and 353 fails only 电动车室内充电, so that item counts 2 and 灭火器过期
     * counts 1.
     */
    @Test
    public void fireHazardCountsByCheckItem() throws Exception {
        JsonObject data = data(
                "firePoints", "{\"id\":\"350\",\"name\":\"灭火器过期\",\"isveto\":\"0\"}",
                "firePoints", "{\"id\":\"351\",\"name\":\"电动车室内充电\",\"isveto\":\"1\"}",
                "fireInspections", "{\"id\":\"352\",\"houseId\":\"100\",\"address\":\"东山路1号\",\"orgCode\":\"331002001001\",\"point\":\"350,351\",\"status\":\"2\"}",
                "fireInspections", "{\"id\":\"353\",\"houseId\":\"100\",\"address\":\"东山路3号\",\"orgCode\":\"331002001001\",\"point\":\"351\",\"status\":\"2\"}");
        StatisticsListActivity menu = statistics(data);
        click(menu, "消防隐患统计");
        StatisticsFireTroubleActivity hazards = TestApp.follow(menu, StatisticsFireTroubleActivity.class);
        TableView table = (TableView) hazards.findViewById(R.id.tb_detail);
        int veto = tableRow(table, "电动车室内充电");
        assertEquals("2", table.data.get(veto)[1]);
        assertEquals("1", table.data.get(tableRow(table, "灭火器过期"))[1]);
        // 合计 is expected to be 2 while the item rows add up to 3, which matches the two checks
        // rather than the three item hits.
        assertEquals("2", table.data.get(tableRow(table, "合计"))[1]);
        // Column 0 is the item name. Tapping it opens StatisticsActivity, with counts by org for
        // that one item.
        tapCell(table, tableRow(table, "灭火器过期"), 0);
        StatisticsActivity byOrg = TestApp.follow(hazards, StatisticsActivity.class);
        TableView orgs = (TableView) byOrg.findViewById(R.id.tb_count);
        assertEquals("1", orgs.data.get(tableRow(orgs, "东山社区"))[1]);
        // The count opens its checks: those of the org that failed the item.
        tapCell(orgs, tableRow(orgs, "东山社区"), 1);
        ActivityPersonalFireInspectionList checks = TestApp.follow(byOrg, ActivityPersonalFireInspectionList.class);
        ListView list = (ListView) checks.findViewById(R.id.apply_list);
        waitText(row(list, 1), "东山路1号");
        // The HeaderViewListAdapter count would include the pull header, so the wrapped adapter's
        // count is used. It is 1 because only check 352 failed 灭火器过期.
        assertEquals(1, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }

    /**
     * Health-code counts on the home screen, then the per-org table, then the list for one count
     * cell, then one person's detail. One green and one red record are added for 东山社区.
     */
    @Test
    public void healthCodeCountsListsAndDetail() throws Exception {
        JsonObject data = data(
                "jkm", "{\"id\":\"360\",\"orgCode\":\"331002001001\",\"mzt\":\"green\",\"xm\":\"赵绿码\",\"sfzh\":\"330102199202021111\",\"lxdh\":\"13600000001\"}",
                "jkm", "{\"id\":\"361\",\"orgCode\":\"331002001001\",\"mzt\":\"red\",\"xm\":\"钱红码\",\"sfzh\":\"330102199303032222\",\"lxdh\":\"13600000002\"}");
        ActivityMain main = tab(data, TabActivity.TAB_MAIN);
        click(main, "健康码");
        JKMHomeActivity home = TestApp.follow(main, JKMHomeActivity.class);
        final TextViewLinearLayoutStatistics green = (TextViewLinearLayoutStatistics) home.findViewById(R.id.jkm_green);
        // The home figures load after the activity starts, so the test waits for the green figure
        // before reading the yellow one.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1人".equals(green.getText());
            }
        });
        assertEquals("绿码", green.getTitle());
        assertEquals("0人", ((TextViewLinearLayoutStatistics) home.findViewById(R.id.jkm_yellow)).getText());
        click(home, "绿码统计列表");
        JKMStatisticsActivity stats = TestApp.follow(home, JKMStatisticsActivity.class);
        TableView table = (TableView) stats.findViewById(R.id.tb_count);
        int east = tableRow(table, "东山社区");
        // The whole row is compared, and the red record makes one of the later cells 1 while the
        // green one fills column 1.
        assertEquals(Arrays.asList("东山社区", "1", "0", "1", "0"), Arrays.asList(table.data.get(east)));
        // Column 1 opens the list for the green count, so the list is expected to hold only 赵绿码.
        tapCell(table, east, 1);
        JKMListActivity list = TestApp.follow(stats, JKMListActivity.class);
        // The recycler row is laid out by row() before it is read, so the row's views exist and
        // its button can be clicked.
        View person = row((RecyclerView) list.findViewById(R.id.recyclerview), 0);
        assertEquals("姓名：赵绿码", ((TextView) person.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("身份证号：330102199202021111", ((TextView) person.findViewById(R.id.tv_idcard)).getText().toString());
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        person.findViewById(R.id.btn_check).performClick();
        JKMDetailActivity detail = TestApp.follow(list, JKMDetailActivity.class);
        waitText(detail, "13600000001");
    }
}
