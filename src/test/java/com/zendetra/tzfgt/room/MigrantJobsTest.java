/*
 * Tests the list of migrants who live in no registered house, reached through 更多菜单, and starts two
 * screens straight from intents. Rows that must respond to clicks on their own child views are
 * found with shownRowWith. That helper lays the RecyclerView out at 1080×1920 and searches the
 * children it attached, not the detached copies that rows() binds. The paging test adds 11 records
 * to the shared data and checks the first and second pages by the adapter's item count.
 */
package com.zendetra.tzfgt.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.ui.ActivityFlowList;
import com.zendetra.tzfgt.ui.ActivityMain;
import com.zendetra.tzfgt.ui.LGTMigrantActivity;
import com.zendetra.tzfgt.ui.MoreMenuActivity;
import com.zendetra.tzfgt.ui.wrzldrk.WRZLDRKFromMoreMenListActivity;
import com.zendetra.tzfgt.ui.wrzldrk.WRZLK2HouseListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MigrantJobsTest extends RoomTestBase {

    /** A migrant living in no registered house is listed and linked to a house picked from the list. */
    @Test
    public void linkMigrantToHouse() throws Exception {
        ActivityMain main = home(data());
        click(main, "更多菜单");
        MoreMenuActivity more = TestApp.follow(main, MoreMenuActivity.class);
        // rowWith here returns a view bound freshly from the menu adapter, and clicking that view
        // is enough to open the list.
        rowWith(more.findViewById(R.id.recyclerview), "未入住流动人口").performClick();
        WRZLDRKFromMoreMenListActivity list = TestApp.follow(more, WRZLDRKFromMoreMenListActivity.class);
        View row = shownRowWith((RecyclerView) list.findViewById(R.id.recyclerview), "蒋未住");
        assertTrue(texts(row).contains("暂住地址：东山路"));
        // 关联出租房 opens a dialog whose 列表找房 option opens the house list for picking.
        click(row, "关联出租房");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "列表找房");
        final WRZLK2HouseListActivity houses = TestApp.follow(list, WRZLK2HouseListActivity.class);
        // The click goes to the itemview child of the row the RecyclerView really shows, and
        // confirm then accepts the dialog that follows.
        shownRowWith((RecyclerView) houses.findViewById(R.id.recyclerview), "东山路9号").findViewById(R.id.itemview).performClick();
        confirm();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return houses.isFinishing();
            }
        });
        // Migrant 340 is stored with houseId 310, the house 东山路9号.
        assertEquals("310", find("wrzPeople", "340").get("houseId").getAsString());
    }

    /** With more migrants than one page: after a full first page the list loads the next one. */
    @Test
    public void migrantListLoadsNextPage() throws Exception {
        JsonObject data = data();
        JsonArray more = new JsonArray();
        // Ids 360 to 370 with the same org, an empty houseId and lkbz and zxbz set to "0".
        // Together with 蒋未住 this gives 12 migrants: 10 on the first page and 2 after loading more.
        for (int i = 0; i < 11; i++) {
            more.add(record("{\"id\":\"" + (360 + i) + "\",\"xm\":\"未住" + i + "\",\"lkbz\":\"0\","
                    + "\"orgCode\":\"331002001001001\",\"houseId\":\"\",\"zxbz\":\"0\"}"));
        }
        add(data, "wrzPeople", more);
        ActivityMain main = home(data);
        click(main, "更多菜单");
        MoreMenuActivity menu = TestApp.follow(main, MoreMenuActivity.class);
        rowWith(menu.findViewById(R.id.recyclerview), "未入住流动人口").performClick();
        WRZLDRKFromMoreMenListActivity list = TestApp.follow(menu, WRZLDRKFromMoreMenListActivity.class);
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter().getItemCount() == 10;
            }
        });
        // autoLoadmore starts loading the next page and returns true when it started.
        assertTrue(((SmartRefreshLayout) list.findViewById(R.id.smartrefreshlayout)).autoLoadmore());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter().getItemCount() == 12;
            }
        });
    }

    /**
     * ActivityFlowList and LGTMigrantActivity are opened only from private methods nothing calls;
     * the host can still start them.
     */
    @Test
    public void unlinkedScreensStart() throws Exception {
        // home is needed only for the backend and the log-in; both screens are then built directly
        // with Robolectric.buildActivity.
        home(data());
        ActivityFlowList flows = Robolectric.buildActivity(ActivityFlowList.class,
                new Intent().putExtra("HOUSE_ID", "310")).setup().get();
        // A non-empty title is the only check that the flow list came up for house 310.
        assertTrue(((TextView) flows.findViewById(R.id.tv_title)).getText().length() > 0);
        HouseDetail house = new Gson().fromJson("{\"id\":\"310\",\"unrrmList\":[{\"id\":\"350\",\"name\":\"卫未登\","
                + "\"roomNum\":\"201\",\"checkinDate\":\"2026-03-04 09:00:00\"}]}", HouseDetail.class);
        LGTMigrantActivity migrant = Robolectric.buildActivity(LGTMigrantActivity.class,
                new Intent().putExtra("HOUSE_DETAIL", house)).setup().get();
        // The row shows the room number with 房间 added, so roomNum 201 reads 201房间.
        assertTrue(texts(rowWith(migrant.findViewById(R.id.lv_migrant), "卫未登")).contains("201房间"));
    }
}
