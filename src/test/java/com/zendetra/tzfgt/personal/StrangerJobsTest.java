/*
 * Tests the stranger-alert jobs: the reminder dialog on the home screen, then stranger counts by
 * org down to the group, then the strangers' list, then one stranger's face records. The shared
 * STRANGERS records are loaded through the base class's data() and tab(). counts() reaches the
 * counts table, and strangers() goes on from there to the list, so tests can start at either
 * point. Drilling down and going back are done on the same table in StatisticsActivity2, through
 * tapCell and the screen's own back event.
 */
package com.zendetra.tzfgt.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.callevia.library.TableView;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.ui.ActivityMain;
import com.zendetra.tzfgt.ui.FaceList2Activity;
import com.zendetra.tzfgt.ui.MSRFiveCountListActivity;
import com.zendetra.tzfgt.ui.StatisticsActivity2;
import com.zendetra.tzfgt.ui.TabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Strangers entering often: the reminder on the home screen, the counts by org down to the group,
 * the strangers' list and their face records.
 */
public class StrangerJobsTest extends PersonalTestBase {

    /**
     * The records add a group 东山一组 under 东山社区, a check-in, one stranger record in that group with
     * a num of 6, and one face record linked to the stranger through countId 341.
     */
    private static final String[] STRANGERS = {
            "orgs", "{\"id\":\"14\",\"code\":\"331002001001001\",\"name\":\"东山一组\",\"pid\":\"12\"}",
            "checkins", "{\"id\":\"340\",\"sfzh\":\"330102199001015555\",\"dqrq\":\"2020-01-01\",\"orgCode\":\"331002001001001\"}",
            "strangers", "{\"id\":\"341\",\"orgCode\":\"331002001001001\",\"xm\":\"\",\"num\":\"6\",\"address\":\"东山路1号门口\",\"updateDate\":\"2026-03-05 08:00:00\",\"houseId\":\"100\"}",
            "faces", "{\"id\":\"342\",\"countId\":\"341\",\"name\":\"门口摄像头\",\"result\":\"0\",\"recordDate\":\"2026-03-05 07:59:00\",\"url\":\"\"}"};

    /** Home -> the reminder dialog's stranger row -> the counts by org. */
    private StatisticsActivity2 counts() throws Exception {
        ActivityMain main = tab(data(STRANGERS), TabActivity.TAB_MAIN);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The reminder dialog is opened by the home screen after it loads, so the test
                // waits until the dialog field is set and showing.
                return main.lgtOverdueDialog != null && main.lgtOverdueDialog.isShowing();
            }
        });
        main.lgtOverdueDialog.findViewById(R.id.ll_msr).performClick();
        return TestApp.follow(main, StatisticsActivity2.class);
    }

    /** The counts by org down to the group -> the list. */
    private MSRFiveCountListActivity strangers() throws Exception {
        StatisticsActivity2 counts = counts();
        TableView table = (TableView) counts.findViewById(R.id.tb_count);
        int east = tableRow(table, "东山社区");
        assertEquals("1", table.data.get(east)[1]);
        // Column 0 is the org name. Tapping it redraws this same table with the org's children,
        // which is why 东山一组 is looked for in the same table.
        tapCell(table, east, 0);
        int group = tableRow(table, "东山一组");
        // At group level, tapping the name opens the stranger list instead of drilling further.
        tapCell(table, group, 0);
        return TestApp.follow(counts, MSRFiveCountListActivity.class);
    }

    @Test
    public void strangersEnteringOftenAndTheirFaces() throws Exception {
        MSRFiveCountListActivity list = strangers();
        View stranger = row((RecyclerView) list.findViewById(R.id.recyclerview), 0);
        assertEquals("比对位置：东山路1号门口", ((TextView) stranger.findViewById(R.id.tv_address)).getText().toString());
        // Clicking the whole item opens that stranger's face records. The face record is expected
        // to show the status 比对失败.
        stranger.findViewById(R.id.itemview).performClick();
        FaceList2Activity faces = TestApp.follow(list, FaceList2Activity.class);
        View face = row((RecyclerView) faces.findViewById(R.id.recyclerview), 0);
        assertEquals("状态：比对失败", ((TextView) face.findViewById(R.id.tv_mobile)).getText().toString());
    }

    /**
     * Going back inside the counts screen: the first back event restores the top table and its org
     * name, and the second finishes the activity.
     */
    @Test
    public void backFromAnOrgShowsTheTopTableThenCloses() throws Exception {
        StatisticsActivity2 counts = counts();
        TableView table = (TableView) counts.findViewById(R.id.tb_count);
        TextView orgName = (TextView) counts.findViewById(R.id.tv_orgname);
        int east = tableRow(table, "东山社区");
        String top = orgName.getText().toString();
        tapCell(table, east, 0);
        tableRow(table, "东山一组");
        assertEquals("东山社区", orgName.getText().toString());
        // The table's own 返回 button (the title bar's one closes the screen outright).
        counts.onBackEvent(null);
        // The top table is rebuilt on going back, so the org name returns to its first value and
        // 东山社区's count is read again.
        assertEquals(top, orgName.getText().toString());
        assertEquals("1", table.data.get(tableRow(table, "东山社区"))[1]);
        counts.onBackEvent(null);
        assertTrue(counts.isFinishing());
    }

    /**
     * This stranger has no check-in of their own, so tapping 修改 is expected to be refused with the
     * toast 当前人员无法登记.
     */
    @Test
    public void strangerWithoutCheckInCannotBeRegistered() throws Exception {
        MSRFiveCountListActivity list = strangers();
        View stranger = row((RecyclerView) list.findViewById(R.id.recyclerview), 0);
        stranger.findViewById(R.id.tv_modify).performClick();
        assertEquals("当前人员无法登记", ShadowToast.getTextOfLatestToast());
    }
}
