/*
 * Tests the three follow-up lists reached from the reminder dialog that ActivityMain shows after
 * log-in. Each test waits for that dialog, clicks one of its entries and follows the screen it
 * opens. It then finds the person's row by name, acts on it and waits until the backend record has
 * changed and the row is gone. The row checks use the rowWith overload that takes an int, which
 * does not wait, so a row that should vanish can be tested for absence.
 */
package com.zendetra.tzfgt.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.ui.ActivityMain;
import com.zendetra.tzfgt.ui.LGTOverdueActivity;
import com.zendetra.tzfgt.ui.LGTTBFailedListActivity;
import com.zendetra.tzfgt.ui.MainLeavePeopleListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The follow-up lists opened from the home screen's reminder dialog. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FollowUpJobsTest extends RoomTestBase {

    /**
     * lgtOverdueDialog is set on ActivityMain only after a reply, so it is polled for being
     * non-null and showing before any test touches it.
     */
    private ActivityMain homeWithReminder() throws Exception {
        final ActivityMain main = home(data());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.lgtOverdueDialog != null && main.lgtOverdueDialog.isShowing();
            }
        });
        return main;
    }



    /** An expired permit is listed; "no more reminders" marks it handled and it leaves the list. */
    @Test
    public void followUpExpiredPermits() throws Exception {
        ActivityMain main = homeWithReminder();
        // The hint must count exactly 1, so adding another expired permit to the shared records
        // changes this expected text.
        assertEquals("您当前辖区内共有1个流动人口居住证到期过期",
                ((android.widget.TextView) main.lgtOverdueDialog.findViewById(R.id.tv_will_over_due_hint)).getText().toString());
        main.lgtOverdueDialog.findViewById(R.id.ll_will_over_due).performClick();
        LGTOverdueActivity overdue = TestApp.follow(main, LGTOverdueActivity.class);
        final ListView lv = (ListView) overdue.findViewById(R.id.lv_people);
        View row = rowWith(lv, "钱逾期");
        assertTrue(texts(row).contains("到期时间:2026-01-01"));
        // The refresh layout is taken before the click so the wait can require the reload to have
        // finished.
        final SmartRefreshLayout refresh = (SmartRefreshLayout) overdue.findViewById(R.id.refreshLayout);
        row.findViewById(R.id.tv_not_report).performClick();
        // confirm presses the positive button of the latest dialog, whether it is a framework or a
        // support AlertDialog.
        confirm();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All three must hold together: record 320 gains a "handled" key, the list is no
                // longer refreshing, and the non-waiting rowWith finds no row for 钱逾期.
                return find("checkins", "320").has("handled") && !refresh.isRefreshing() && rowWith(lv, "钱逾期", 0) == null;
            }
        });
    }

    /** A migrant deregistered automatically is listed; confirming the leave drops the reminder. */
    @Test
    public void reviewMigrantsWhoLeft() throws Exception {
        ActivityMain main = homeWithReminder();
        main.lgtOverdueDialog.findViewById(R.id.ll_leave_people).performClick();
        MainLeavePeopleListActivity leave = TestApp.follow(main, MainLeavePeopleListActivity.class);
        final ListView lv = (ListView) leave.findViewById(R.id.lv_people);
        View row = rowWith(lv, "姓名:孙离开");
        assertTrue(texts(row).contains("离开时间:2026-02-01"));
        click(row, "确认离开");
        // After the row's 确认离开, the screen's handler_enter is called directly with a null view,
        // and the 确认成功 toast marks the reply.
        leave.handler_enter(null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "确认成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Checkin 321's lktx is stored as "0" once the leave is confirmed.
        assertEquals("0", find("checkins", "321").get("lktx").getAsString());
        // The toast has already appeared, so the row must be gone at once; the non-waiting
        // overload checks that.
        assertNull(rowWith(lv, "姓名:孙离开", 0));
    }

    /** A registration that failed to sync shows the reason; "no more reminders" clears the flag. */
    @Test
    public void fixRegistrationsThatFailedToSync() throws Exception {
        ActivityMain main = homeWithReminder();
        main.lgtOverdueDialog.findViewById(R.id.ll_djsb).performClick();
        LGTTBFailedListActivity failed = TestApp.follow(main, LGTTBFailedListActivity.class);
        final RecyclerView rv = (RecyclerView) failed.findViewById(R.id.recyclerview);
        View row = rowWith(rv, "李失败");
        assertTrue(texts(row).contains("失败原因:身份证号校验不通过"));
        final SmartRefreshLayout refresh = (SmartRefreshLayout) failed.findViewById(R.id.refreshLayout);
        row.findViewById(R.id.tv_not_report).performClick();
        confirm();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The flag syncFailed on checkin 322 drops to "0", and the row disappears after
                // the refresh.
                return "0".equals(find("checkins", "322").get("syncFailed").getAsString()) && !refresh.isRefreshing()
                        && rowWith(rv, "李失败", 0) == null;
            }
        });
    }
}
