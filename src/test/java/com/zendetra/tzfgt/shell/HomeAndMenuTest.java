/*
 * Robolectric checks of the app shell after log-in: the tab host's tabs, the home dashboard's
 * counts and role-dependent views, QR codes routed to matching detail screens, the double back
 * press that exits, and the more-functions grid. Each test seeds the backend through start with
 * JSON records, logs in through TestApp, then reaches screens through TestApp.tab and follow.
 * started checks which screen an action launched and returns its intent, so a result can be fed
 * back through shadowOf(...).receiveResult.
 */
package com.zendetra.tzfgt.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.ui.ActivityHouseDetail;
import com.zendetra.tzfgt.ui.ActivityHouseSupplementList;
import com.zendetra.tzfgt.ui.ActivityMain;
import com.zendetra.tzfgt.ui.ActivityProblemReport;
import com.zendetra.tzfgt.ui.ActivityRoomDetail;
import com.zendetra.tzfgt.ui.HouseClaimListActivity;
import com.zendetra.tzfgt.ui.LandlordApplyListActivity;
import com.zendetra.tzfgt.ui.MainPhoneBookActivity;
import com.zendetra.tzfgt.ui.MoreMenuActivity;
import com.zendetra.tzfgt.ui.ShopDetailActivity;
import com.zendetra.tzfgt.ui.TabActivity;
import com.zendetra.tzfgt.ui.UnitDetailActivity;
import com.zendetra.tzfgt.ui.UnitQuarterDetailActivity;
import com.zendetra.tzfgt.ui.wrzldrk.WRZLDRKFromMoreMenListActivity;
import com.zendetra.tzfgt.ui.WorkloadCountActivity;
import com.zendetra.tzfgt.view.TextViewLinearLayoutStatistics;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The five tabs and the home dashboard (counts, role, QR scan, back twice); the more-functions grid. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndMenuTest extends ShellTestBase {

    /**
     * A single account record handed to start as accounts data, so the grid is checked under this
     * account's user type 04 and org rather than under admin.
     */
    private static final String GRID_ACCOUNT = "[{\"id\":\"3\",\"userName\":\"wgy\",\"password\":\"123456\",\"name\":\"网格员\","
            + "\"mobile\":\"13800000003\",\"userType\":\"04\",\"orgId\":\"12\",\"orgCode\":\"331002001001\","
            + "\"orgName\":\"东山社区\",\"departmentName\":\"东山社区网格\"}]";

    @Test
    public void tabsAndHomeDashboardScanCodesAndBackTwice() throws Exception {
        // Each seeded record carries its own code string; house 120 also carries eid 300, which
        // links it to the seeded unit.
        start("houses", "[{\"id\":\"110\",\"address\":\"西山路2号\",\"orgCode\":\"331002001001\",\"qrCodeUrl\":\"QR-HOUSE-110\",\"colorLevel\":\"1\"},"
                        + "{\"id\":\"120\",\"address\":\"工业园宿舍\",\"orgCode\":\"331002001001\",\"eid\":\"300\",\"qrCodeUrl\":\"QR-DORM-120\"}]",
                "rooms", "[{\"id\":\"111\",\"houseId\":\"110\",\"roomNum\":\"201\",\"ewmUrl\":\"QR-ROOM-111\"}]",
                "units", "[{\"id\":\"300\",\"qymc\":\"椒江机械厂\",\"orgCode\":\"331002001001\",\"qrCodeUrl\":\"QR-UNIT-300\"}]",
                "shops", "[{\"id\":\"400\",\"dpmc\":\"东山小吃\",\"orgCode\":\"331002001001\",\"qrCodeUrl\":\"QR-SHOP-400\"}]");
        TabActivity tab = TestApp.logIn("admin", "123456");
        // The four other tabs must each be present in the host; the main tab is fetched next to
        // read the dashboard.
        for (String tag : new String[]{TabActivity.TAB_UNIT_MAIN, TabActivity.TAB_SHOP_MAIN, TabActivity.TAB_DEVICES, TabActivity.TAB_PERSONAL}) {
            assertTrue(tag, TestApp.tab(tab, tag) != null);
        }
        final ActivityMain main = TestApp.tab(tab, TabActivity.TAB_MAIN);
        final TextViewLinearLayoutStatistics people = main.findViewById(R.id.my_peoplenum_all);
        final TextViewLinearLayoutStatistics green = main.findViewById(R.id.my_colorlevel_1);
        // Dashboard numbers arrive asynchronously, so both texts are polled until they read 1人 and
        // 2家.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1人".equals(people.getText()) && "2家".equals(green.getText());
            }
        });
        // The county-level manager sees fire hazards in place of the bound-house count.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_fire_trouble).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.my_bind).getVisibility());

        // Insertion order keeps the scans in a fixed sequence. Each code maps to the screen it
        // must open; house 120, which carries an eid, is expected to open the unit-quarters screen
        // instead of the plain house screen.
        Map<String, Class<?>> codes = new LinkedHashMap<>();
        codes.put("QR-HOUSE-110", ActivityHouseDetail.class);
        codes.put("QR-ROOM-111", ActivityRoomDetail.class);
        codes.put("QR-UNIT-300", UnitDetailActivity.class);
        codes.put("QR-SHOP-400", ShopDetailActivity.class);
        codes.put("QR-DORM-120", UnitQuarterDetailActivity.class);
        for (Map.Entry<String, Class<?>> e : codes.entrySet()) {
            // Each round: the scan icon starts the capture screen, that intent is answered with
            // the code as the result extra, and then the expected detail screen must have been
            // started from the main tab.
            main.findViewById(R.id.iv_scanqrcode).performClick();
            Intent scan = started(main, CaptureActivity.class);
            // The result is delivered to the tab host, the activity that receives results for the
            // screens embedded in it.
            shadowOf(tab).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", e.getKey()));
            started(main, e.getValue());
        }

        // Two back presses in quick succession: the first only shows a warning toast and leaves
        // the host running, and the second finishes it.
        tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出！", ShadowToast.getTextOfLatestToast());
        assertTrue(!tab.isFinishing());
        tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(tab.isFinishing());
    }

    @Test
    public void moreFunctionsGridOpensEachEntry() throws Exception {
        start("accounts", GRID_ACCOUNT);
        TabActivity tab = TestApp.logIn("wgy", "123456");
        ActivityMain main = TestApp.tab(tab, TabActivity.TAB_MAIN);
        // The more-menu control on the home tab opens the grid screen.
        click(main, "更多菜单");
        MoreMenuActivity more = TestApp.follow(main, MoreMenuActivity.class);

        // The map is used only for lookups, so the HashMap's iteration order does not matter.
        Map<String, Class<?>> entries = new HashMap<>();
        entries.put("信息补全", ActivityHouseSupplementList.class);
        entries.put("房屋认领", HouseClaimListActivity.class);
        entries.put("问题上报", ActivityProblemReport.class);
        entries.put("通讯录", MainPhoneBookActivity.class);
        entries.put("工作量查询", WorkloadCountActivity.class);
        // 五星评定 (Yuhuan) and 房屋质量检查 (Luqiao) are regional entries; fire audit and hazards are for managers.
        entries.put("房东自主申报", LandlordApplyListActivity.class);
        entries.put("未入住流动人口", WRZLDRKFromMoreMenListActivity.class);
        RecyclerView grid = more.findViewById(R.id.recyclerview);
        int opened = 0;
        // Scrolling to each position and idling lays out its view holder;
        // findViewHolderForAdapterPosition returns null for positions that have not been laid out.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View item = grid.findViewHolderForAdapterPosition(i).itemView;
            String label = labelOf(item);
            // Items whose text matches none of labelOf's labels come back empty and are skipped.
            if (label.isEmpty()) {
                continue;
            }
            item.performClick();
            // An item showing a known label missing from the map, such as a regional or manager
            // entry, fails here, so none of those may appear for this account.
            assertTrue(label, entries.containsKey(label));
            started(more, entries.get(label));
            opened++;
        }
        // With seven mapped labels and no unmapped label allowed, a count of seven means seven
        // items each opened their mapped screen.
        assertEquals(entries.size(), opened);
    }

    /**
     * Checks the eleven known labels in order and returns the first one found among the item's
     * views, or an empty string when none is found.
     */
    private static String labelOf(View item) {
        for (String text : new String[]{"信息补全", "房屋认领", "问题上报", "通讯录", "工作量查询", "五星评定", "房屋质量检查", "房东自主申报", "未入住流动人口", "消防审核", "隐患整改"}) {
            if (byText(item, text) != null) {
                return text;
            }
        }
        return "";
    }
}
