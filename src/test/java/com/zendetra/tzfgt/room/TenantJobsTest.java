package com.zendetra.tzfgt.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.ui.ActivityMain;
import com.zendetra.tzfgt.ui.ActivityPeopleList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TenantJobsTest extends RoomTestBase {

    /** Job 5: search tenants by name; the row shows the tenant, room, landlord and ID number. */
    @Test
    public void searchTenants() throws Exception {
        ActivityMain main = home(data());
        click(main, "实有人口列表");
        final ActivityPeopleList list = TestApp.follow(main, ActivityPeopleList.class);
        ((EditText) list.findViewById(R.id.et_keyword)).setText("周");
        click(list, "搜索按钮点击");
        List<String> row = texts(rowWith(list.findViewById(R.id.people_list), "租客：周租客"));
        assertTrue(row.toString(), row.contains("租客：周租客"));
        assertTrue(row.contains("201房间"));
        assertTrue(row.contains("房东：赵房东"));
        assertTrue(row.contains("身份证号：330102199202023456"));
        assertTrue(row.contains("流动人口"));
    }
}
