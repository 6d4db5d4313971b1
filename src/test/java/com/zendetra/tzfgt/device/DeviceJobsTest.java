/*
 * Robolectric tests, run with a paused main looper, that start the test back-end from TestApp's
 * sample JSON and walk the IoT device screens: lists, details, alarm records, binding by QR scan,
 * failed photo uploads and pushed alarms. A test may first extend the sample JSON with add, since
 * the back-end gets the data only as text when it starts. Screens are driven through shared
 * helpers: byText, click and clickInDialog find views by their visible text, waitRows and
 * waitToast poll through TestApp.waitFor, and tapFirstMarker and menu reach private fields with
 * ReflectionHelpers. The backend and broker fields are set by whichever test starts them and are
 * shut down in tearDown. push only works once the broker, the back-end's alarm publisher and a
 * connected MqttService are in place, as pushedAlarmsAreNotifiedAndOpened sets them up.
 */
package com.zendetra.tzfgt.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.ui.ActivityHouseAlarmDetail;
import com.zendetra.tzfgt.ui.ActivityHouseAlarmList;
import com.zendetra.tzfgt.ui.ActivityHouseSmokeDetail;
import com.zendetra.tzfgt.ui.HouseManualAlarmRecordDetailActivity;
import com.zendetra.tzfgt.ui.HouseElectricityDetailActivity;
import android.content.BroadcastReceiver;
import com.zendetra.tzfgt.ui.CameraAlarmActivity;
import com.zendetra.tzfgt.ui.ElectricityAlarmActivity;
import com.zendetra.tzfgt.ui.ElectricityAlarmRecordDetailActivity;
import com.zendetra.tzfgt.ui.ElectricityAlarmRecordListActivity;
import com.zendetra.tzfgt.ui.service.CameraNotificationClickReceiver;
import com.zendetra.tzfgt.ui.service.ElectricityNotificationClickReceiver;
import android.widget.EditText;
import android.view.inputmethod.EditorInfo;
import android.widget.SeekBar;
import com.zendetra.tzfgt.ui.ChangeDoorClockInfoActivity;
import com.zendetra.tzfgt.ui.DoorClockInfoActivity;
import com.zendetra.tzfgt.ui.DoorSettingActivity;
import android.app.Dialog;
import com.zendetra.tzfgt.ui.ActivityCameras360List;
import com.zendetra.tzfgt.ui.CameraAlarmRecordListActivity;
import com.zendetra.tzfgt.ui.CameraDetailActivity;
import com.zxing.activity.CaptureActivity;
import org.robolectric.shadows.ShadowDialog;
import com.zendetra.tzfgt.ui.ActivityCameraVideo;
import com.zendetra.tzfgt.ui.ActivityCamerasList;
import com.zendetra.tzfgt.ui.ActivityHouseDetail;
import com.zendetra.tzfgt.ui.ActivityHouseList;
import com.zendetra.tzfgt.ui.ActivityHouseSmokeAlarmRecord;
import com.zendetra.tzfgt.ui.ActivityHouseSmokeList;
import com.zendetra.tzfgt.ui.ActivityMain;
import com.zendetra.tzfgt.ui.HouseSmokeAlarmRecordDetailActivity;
import com.zendetra.tzfgt.entity.DoorLockInfoDetail;
import com.zendetra.tzfgt.ui.door_lock.DoorLockAuthorityListActivity;
import com.zendetra.tzfgt.ui.door_lock.DoorLockInfoActivity;
import com.zendetra.tzfgt.ui.door_lock.DoorLockInfoChangeActivity;
import com.zendetra.tzfgt.ui.door_lock.DoorLockListActivity;
import com.zendetra.tzfgt.ui.DoorClockListActivity;
import com.zendetra.tzfgt.ui.DoorClockOpenDoorRecordActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import com.zendetra.tzfgt.backend.AlarmBroker;
import com.zendetra.tzfgt.ui.SmokeAlarmActivity;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.ui.service.MqttService;
import com.zendetra.tzfgt.ui.service.SmokeNotificationClickReceiver;
import com.zendetra.tzfgt.utils.SharedPreferenceUtils;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import java.net.ServerSocket;
import android.support.v7.widget.RecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.zendetra.tzfgt.ui.ActivityHouseManualAlarmRecord;
import com.zendetra.tzfgt.ui.AlarmListActivity;
import com.zendetra.tzfgt.ui.ChargingPileAddActivity;
import com.zendetra.tzfgt.ui.ChargingPileDetailActivity;
import com.zendetra.tzfgt.ui.ChargingPileListActivity;
import com.zendetra.tzfgt.ui.ElectricityInfoActivity;
import com.zendetra.tzfgt.ui.ElectricityListActivity;
import com.zendetra.tzfgt.ui.FlowListActivity;
import com.zendetra.tzfgt.ui.FlowLogDetailsActivity;
import com.zendetra.tzfgt.ui.FlowMapActivity;
import com.zendetra.tzfgt.ui.ManualAlarmInfoActivity;
import com.zendetra.tzfgt.ui.RZHYDeciceListActivity;
import com.zendetra.tzfgt.ui.RZHYDeviceCreateActivity;
import com.zendetra.tzfgt.ui.SelectedOrgItemActivity;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.Ui;
import com.zendetra.tzfgt.backend.Backend;
import com.zendetra.tzfgt.ui.DeviceMapActivity;
import com.zendetra.tzfgt.ui.DevicesActivity;
import com.zendetra.tzfgt.ui.SmokeInfoActivity;
import com.zendetra.tzfgt.ui.DevicesListActivity;
import com.zendetra.tzfgt.ui.TabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * IoT devices and pushed alarms: each job from the log-in, through the device tab (物联) or
 * a house's detail, on records given to the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeviceJobsTest {

    /**
     * Set by devicesTab, houseDetail or a direct TestApp.startBackend call; tests read its records
     * to check what a screen saved, and tearDown stops it.
     */
    private Backend backend;
    /**
     * Only pushedAlarmsAreNotifiedAndOpened starts a broker, so it stays null in every other test
     * and tearDown skips it.
     */
    private AlarmBroker broker;

    /**
     * JUnit runs this after each test, failed ones included, so a broker or back-end started by
     * one test is stopped before the next test starts its own.
     */
    @After
    public void tearDown() {
        // The null checks cover tests that fail before starting a broker or back-end, and tests
        // that never start one.
        if (broker != null) {
            broker.stop();
        }
        // The broker is stopped before the back-end, so the back-end is stopped last.
        if (backend != null) {
            TestApp.stop(backend);
        }
    }

    /**
     * Starts the back-end, logs in as admin and returns the devices tab; every test that uses this
     * must finish its edits to data first.
     */
    private DevicesActivity devicesTab(JsonObject data) throws Exception {
        // data.toString() gives the back-end a snapshot, so records added to data after this call
        // never reach it.
        backend = TestApp.startBackend(data.toString());
        return TestApp.tab(TestApp.logIn("admin", "123456"), TabActivity.TAB_DEVICES);
    }

    /**
     * Parses the sample data again on each call, so records one test adds with add cannot leak
     * into another test's data.
     */
    private static JsonObject data() throws Exception {
        return JsonParser.parseString(TestApp.sampleData()).getAsJsonObject();
    }

    /** The first view whose text is the given text. */
    static View byText(View root, String text) {
        // Depth-first, pre-order search: the root is checked before its children. Children are
        // visited in index order, so the first matching view in layout order wins. contentEquals
        // compares the whole CharSequence, so a label must match exactly, not just contain the
        // text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Only ViewGroups are descended into; any other view that does not match ends its branch.
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = byText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        // Null means nothing in this subtree matched; click turns that into an assertion failure
        // naming the missing text.
        return null;
    }

    /**
     * Searches the activity window's whole decor view, title bars included, so the first view in
     * layout order that shows the text is the one clicked.
     */
    static View click(Activity a, String text) {
        View v = byText(a.getWindow().getDecorView(), text);
        // Fails with a message that names the text, rather than a NullPointerException.
        assertNotNull("no view " + text, v);
        // performClick runs the click listener at once, so any activity it starts can be followed
        // right after this returns.
        v.performClick();
        return v;
    }

    @Test
    public void deviceTabOpensCameraList() throws Exception {
        // The devices tab comes from a fresh copy of the sample data, with nothing added.
        DevicesActivity devices = devicesTab(data());
        assertEquals("物联", ((TextView) devices.findViewById(R.id.tv_title)).getText().toString());
        click(devices, "摄像头");
        DevicesListActivity list = TestApp.follow(devices, DevicesListActivity.class);
        assertEquals("摄像头", text(list, R.id.tv_title));
        // This is a pull-to-refresh list with a header row, so data rows start at
        // getHeaderViewsCount(), not at 0.
        ListView lv = (ListView) list.findViewById(R.id.pflv_device);
        waitRows(lv, 1);
        // Builds the first data row through the adapter, which does not need the list to be laid
        // out.
        assertEquals("CAM0001", text(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv), R.id.tv_imei));
        // The area pickers, which this list doesn't use, stay hidden.
        assertFalse(list.findViewById(R.id.tv_district).isShown());
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the
     * activity has no such id.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup as the Activity overload, but inside one row or other view, so list rows can be
     * checked.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits until the list shows n rows of data (the refresh list adds a header and footer). */
    static void waitRows(final ListView lv, final int n) throws Exception {
        // Polls until the data rows, which are the adapter count minus headers and footers, reach
        // n. For example, a count of 3 with one header and one footer gives 1 row, which meets n =
        // 1. The check uses >=, so more rows than n also pass.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null adapter means the list has not loaded yet, so the check is false rather
                // than throwing.
                return lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() >= n;
            }
        });
    }

    /** Smoke detectors by area, one opened, then all of them on the map. */
    @Test
    public void smokeDetectorsListedOpenedAndMapped() throws Exception {
        // Uses the sample data's own smoke detector, so no records are added here.
        DevicesActivity devices = devicesTab(data());
        click(devices, "消防设备");
        DevicesListActivity list = TestApp.follow(devices, DevicesListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.pflv_device);
        waitRows(lv, 1);
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("东山路1号101室", text(row, R.id.tv_address));
        // Clicks through the list's item listener at the first data position; the id argument 0 is
        // unused by this test.
        lv.performItemClick(row, lv.getHeaderViewsCount(), 0);
        SmokeInfoActivity info = TestApp.follow(list, SmokeInfoActivity.class);
        assertEquals("设备号:860000000000001", text(info, R.id.tv_imei));
        // The list screen still exists under the info screen, so its own button can be clicked
        // after the info screen opened.
        click(list, "【查看全部】按钮");
        DeviceMapActivity map = TestApp.follow(list, DeviceMapActivity.class);
        // The map receives the list's records as the Serializable DATA extra; exactly one record
        // is expected, matching the one row the list showed.
        assertEquals(1, ((List<?>) map.getIntent().getSerializableExtra("DATA")).size());
    }

    /**
     * Appends one record, written as single-quoted JSON that Gson's lenient parser accepts, to the
     * array named kind, and creates the array if the sample data has none. It must run before the
     * back-end starts, because startBackend copies data as text.
     */
    static void add(JsonObject data, String kind, String json) {
        if (!data.has(kind)) {
            data.add(kind, new JsonArray());
        }
        data.getAsJsonArray(kind).add(JsonParser.parseString(json));
    }

    /** Smart-electricity devices listed from the tab, one opened with its readings, then its alarm records. */
    @Test
    public void electricityDeviceShowsItsReadings() throws Exception {
        JsonObject data = data();
        // The device record; the readings and alarm records below point back to it through elecId
        // 300.
        add(data, "elecs", "{'id':'300','houseId':'100','imei':'ELEC0001','address':'东山路1号','addDate':'2026-01-02 10:00:00',"
                + "'type':'00','status':'1','orgCode':'331002001001'}");
        // Readings linked by elecId; axdy 220 is the value the info screen is expected to show as
        // 220V.
        add(data, "elecItems", "{'id':'301','elecId':'300','imei':'ELEC0001','typeVal':'电气火灾','statusVal':'在线','ld':'12',"
                + "'axdy':'220','bxdy':'221','cxdy':'219','axdl':'1','bxdl':'2','cxdl':'3','wda':'30','wdb':'31','wdc':'32','wdd':'33','status':'0'}");
        // One alarm record for the device, which the record list and its detail display later.
        add(data, "elecAlarms", "{'id':'310','elecId':'300','houseid':'100','imei':'ELEC0001','typeVal':'漏电报警','statusVal':'未处理',"
                + "'address':'东山路1号配电箱','status':'00','adddate':'2026-02-06 19:00:00'}");
        DevicesActivity devices = devicesTab(data);
        click(devices, "智慧用电");
        ElectricityListActivity list = TestApp.follow(devices, ElectricityListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.lv_electricity);
        waitRows(lv, 1);
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("ELEC0001", text(row, R.id.tv_imei));
        assertEquals("在线", text(row, R.id.tv_dv_status));
        // The row came from getView, not from a laid-out list, so its own click listener is used
        // rather than the list's item click.
        row.performClick();
        final ElectricityInfoActivity info = TestApp.follow(list, ElectricityInfoActivity.class);
        // The readings load after the screen opens, so the test waits until the A-phase voltage
        // shows, with the V unit the screen appends.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "220V".equals(text(info, R.id.axdy));
            }
        });
        assertEquals("ELEC0001", ((TextViewLinearLayoutLeft) info.findViewById(R.id.my_device)).getText());
        // The alarm-record list is built directly with the device id 300 as the ID extra, not
        // reached by a click from the info screen.
        ElectricityAlarmRecordListActivity records = Robolectric.buildActivity(ElectricityAlarmRecordListActivity.class,
                new Intent(info, ElectricityAlarmRecordListActivity.class).putExtra("ID", "300")).setup().get();
        ListView rl = (ListView) records.findViewById(R.id.plv_alarm_record);
        waitRows(rl, 1);
        // A null view is passed; the position is what selects the record.
        rl.performItemClick(null, rl.getHeaderViewsCount(), 0);
        final ElectricityAlarmRecordDetailActivity one = TestApp.follow(records, ElectricityAlarmRecordDetailActivity.class);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The detail screen shows the record's adddate with a label prefix; it loads
                // later, so the test polls for it.
                return "时间：2026-02-06 19:00:00".equals(text(one, R.id.tv_time));
            }
        });
    }

    /** Manual alarm buttons listed, one opened, then its alarm records. */
    @Test
    public void manualAlarmButtonAndItsRecords() throws Exception {
        JsonObject data = data();
        // One manual alarm button; the record below points to it through manualinfoid 700.
        add(data, "manualAlarms", "{'id':'700','houseId':'100','imei':'MA0001','address':'东山路1号2楼','name':'王房东',"
                + "'statusVal':'在线','orgCode':'331002001001','addDate':'2026-01-04 09:00:00'}");
        add(data, "manualAlarmRecords", "{'id':'701','manualinfoid':'700','houseId':'100','imei':'MA0001','typeVal':'手动报警',"
                + "'statusVal':'未处理','address':'东山路1号2楼','name':'王房东','mobile':'13900000002','addDate':'2026-02-01 20:00:00'}");
        DevicesActivity devices = devicesTab(data);
        click(devices, "一键报警设备");
        AlarmListActivity list = TestApp.follow(devices, AlarmListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.pflv_device);
        waitRows(lv, 1);
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("东山路1号2楼", text(row, R.id.tv_address));
        lv.performItemClick(row, lv.getHeaderViewsCount(), 0);
        ManualAlarmInfoActivity info = TestApp.follow(list, ManualAlarmInfoActivity.class);
        assertEquals("设备号:MA0001", text(info, R.id.tv_imei));
        // Opens the button's alarm records from its info screen by that entry's label.
        click(info, "手动报警器报警记录");
        ActivityHouseManualAlarmRecord records = TestApp.follow(info, ActivityHouseManualAlarmRecord.class);
        ListView rl = (ListView) records.findViewById(R.id.plv_alarm_record);
        waitRows(rl, 1);
        // The record's typeVal shows in the alarm-type column of the first data row.
        assertEquals("手动报警", text(rl.getAdapter().getView(rl.getHeaderViewsCount(), null, rl), R.id.tv_alarm_type));
        rl.performItemClick(null, rl.getHeaderViewsCount(), 0);
        final HouseManualAlarmRecordDetailActivity one = TestApp.follow(records, HouseManualAlarmRecordDetailActivity.class);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The detail shows the record's address with a label prefix once it has loaded.
                return "地址：东山路1号2楼".equals(text(one, R.id.tv_fire_describe));
            }
        });
    }

    /** Charging piles listed and one opened; adding one asks for the village, then the address. */
    @Test
    public void chargingPileListDetailAndAdd() throws Exception {
        JsonObject data = data();
        // One charging pile; chargerName is the label the first row must show.
        add(data, "piles", "{'id':'400','chargerName':'1号充电桩','onlyId':'PILE01','chargeNum':'2','status':'1','street':'东山路',"
                + "'address':'东山路3号','addDate':'2026-01-03 08:00:00','orgCode':'331002001001'}");
        DevicesActivity devices = devicesTab(data);
        click(devices, "智能充电桩");
        ChargingPileListActivity list = TestApp.follow(devices, ChargingPileListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.lv_charging_pile);
        waitRows(lv, 1);
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("1号充电桩", text(row, R.id.tv_charger_name));
        // Uses the row's own click listener, because the row was built through the adapter.
        row.performClick();
        ChargingPileDetailActivity detail = TestApp.follow(list, ChargingPileDetailActivity.class);
        assertEquals("设备号:PILE01", text(detail, R.id.tv_only_id));
        click(list, "绑定");
        ChargingPileAddActivity add = TestApp.follow(list, ChargingPileAddActivity.class);
        // Submitting an empty form stops at the first missing field, the village, and shows a
        // toast.
        click(add, "提交");
        assertEquals("请选择村居", ShadowToast.getTextOfLatestToast());
        // The user's district and street are filled from the org tree; the village is picked.
        assertEquals("椒江区", ((TextViewLinearLayoutLeft) add.findViewById(R.id.tvll_district)).getText());
        assertEquals("海门街道", ((TextViewLinearLayoutLeft) add.findViewById(R.id.tvll_town)).getText());
        add.findViewById(R.id.tvll_area).performClick();
        SelectedOrgItemActivity villages = TestApp.follow(add, SelectedOrgItemActivity.class);
        // Clicks the content view of the first village row; Ui.row is given the recycler id and
        // position 0.
        Ui.row(villages, R.id.recyclerview, 0).findViewById(R.id.content).performClick();
        // Robolectric does not route activity results, so the picker's result code and intent are
        // handed back to the form by hand, as if the picker had finished.
        shadowOf(add).receiveResult(new Intent(add, SelectedOrgItemActivity.class), shadowOf(villages).getResultCode(),
                shadowOf(villages).getResultIntent());
        // With a village chosen, validation moves on to the next empty field, the detailed
        // address.
        click(add, "提交");
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
    }

    /** People-flow counters listed, one shown on the map, its marker opens the logs. */
    @Test
    public void flowCounterOnMapOpensItsLogs() throws Exception {
        JsonObject data = data();
        // A flow counter with lat and lng, so the map screen has a point to place its marker at.
        add(data, "flows", "{'id':'500','houseId':'100','imei':'FLOW01','total':'12','inCount':'7','outCount':'5',"
                + "'address':'东山路1号','lat':'28.68','lng':'121.44','orgCode':'331002001001','status':'1','updateTime':'2026-02-01 10:00:00'}");
        // One log record for the counter; totalCount 12 is what the log list must show.
        add(data, "flowLogs", "{'id':'501','houseId':'100','imei':'FLOW01','totalCount':'12','inCount':'7','outCount':'5',"
                + "'createTime':'2026-02-01 10:00:00'}");
        DevicesActivity devices = devicesTab(data);
        click(devices, "流动档案");
        FlowListActivity list = TestApp.follow(devices, FlowListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.plv_camera);
        waitRows(lv, 1);
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("设备：FLOW01", text(row, R.id.item_flow_iemi));
        // The item click opens the map for that counter instead of a detail screen.
        lv.performItemClick(row, lv.getHeaderViewsCount(), 0);
        FlowMapActivity map = TestApp.follow(list, FlowMapActivity.class);
        // The map cannot be touched in a test, so the marker and its info window are clicked
        // through their listeners.
        tapFirstMarker((MapView) map.findViewById(R.id.map_view));
        FlowLogDetailsActivity logs = TestApp.follow(map, FlowLogDetailsActivity.class);
        ListView ll = (ListView) logs.findViewById(R.id.plv_camera);
        waitRows(ll, 1);
        // The first log row shows totalCount in its total column.
        assertEquals("12", text(ll.getAdapter().getView(ll.getHeaderViewsCount(), null, ll), R.id.item_flow_logs_total));
    }

    /** Taps the map's first marker, then the info window it opens, as a user does. */
    static void tapFirstMarker(MapView view) {
        // Reads the map's private fields by name. A marker click is what opens the info window, so
        // mInfoWindow is read only after onMarkerClick. The first overlay must be a Marker, or the
        // cast fails.
        BaiduMap map = view.getMap();
        List<?> overlays = ReflectionHelpers.getField(map, "mOverlays");
        BaiduMap.OnMarkerClickListener l = ReflectionHelpers.getField(map, "mMarkerClickListener");
        // Calls the listener the screen registered, as a tap on the first overlay would.
        l.onMarkerClick((Marker) overlays.get(0));
        InfoWindow window = ReflectionHelpers.getField(map, "mInfoWindow");
        // The info window's own listener is what the screen set to open the logs.
        InfoWindow.OnInfoWindowClickListener wl = ReflectionHelpers.getField(window, "mListener");
        wl.onInfoWindowClick();
    }

    /** ID+face devices listed; creating one without an area is refused. */
    @Test
    public void idFaceDevicesListedAndCreateNeedsArea() throws Exception {
        JsonObject data = data();
        // One ID-and-face device; its name is what the first adapter item must return.
        add(data, "rzhyDevices", "{'id':'600','name':'前台人证机','sn':'RZ0001','factoryZw':'瑞智','orgCode':'331002001001'}");
        DevicesActivity devices = devicesTab(data);
        click(devices, "瑞智海亿设备");
        final RZHYDeciceListActivity list = TestApp.follow(devices, RZHYDeciceListActivity.class);
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerview);
        // This list is a RecyclerView, so the test waits on the adapter's item count, not on rows.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter().getItemCount() >= 1;
            }
        });
        // Checks the item behind the adapter rather than a drawn row, which would need a measured
        // layout.
        assertEquals("前台人证机", ((RZHYDeciceListActivity.ItemAdapter) rv.getAdapter()).getItem(0).getName());
        click(list, "绑定");
        RZHYDeviceCreateActivity create = TestApp.follow(list, RZHYDeviceCreateActivity.class);
        // Submitting a new device with no area chosen is refused with a toast.
        click(create, "提交");
        assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Smoke, camera and electricity alarms raised at the stand-in reach MqttService through
     * the broker and are posted as notifications; a tap opens the alarm screen, which shows the
     * alarm, and the smoke and electricity alarms are handled there.
     */
    @Test
    public void pushedAlarmsAreNotifiedAndOpened() throws Exception {
        // Binding to port 0 lets the system pick a free port; the socket is closed so the broker
        // can bind to it. Another process could take the port in between.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        // The broker listens on the port found above; tearDown stops it.
        broker = AlarmBroker.start(port);
        // The broker address is stored before MqttService is built below, so the service is
        // created with it already saved.
        SharedPreferenceUtils.saveString(BaseApplication.getInstance(), "Mqtt_url", "ServerUri", "tcp://127.0.0.1:" + port);
        devicesTab(data());
        // From here on, alarms raised at the back-end go out through this broker.
        backend.setAlarmPublisher(broker);
        // Waits until log-in has stored a non-empty deviceToken on the first account and the
        // application has a client id, before the service starts.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !backend.records("accounts").get(0).get("deviceToken").getAsString().isEmpty()
                        && BaseApplication.getInstance().getClientId() != null;
            }
        });
        // create() then startCommand with flags 0 and start id 1 runs the service's start path, as
        // a system start would.
        ServiceController<MqttService> service = Robolectric.buildService(MqttService.class).create().startCommand(0, 1);
        // The service's private MQTT client is read so the test can wait for it to connect.
        final MqttClient client = ReflectionHelpers.getField(service.get(), "client");
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return client.isConnected();
            }
        });
        // Ten rounds of idling the paused main looper with 20 ms sleeps, about 200 ms in all, so
        // main-thread work queued after connecting runs before the first alarm is raised.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A smoke alarm of type 000 whose notification must show the title or text 烟雾报警; the
        // intent the tap starts is kept.
        Intent opened = push("000", "{'type':'0011','houseId':'100','address':'东山路1号101室','name':'王房东',"
                + "'mobile':'13900000002','status':'00','lat':'28.68','lng':'121.44'}", "烟雾报警", new SmokeNotificationClickReceiver());
        // The alarm screen is built from the intent the notification tap started, so it gets the
        // extras the receiver put in.
        final SmokeAlarmActivity alarm = Robolectric.buildActivity(SmokeAlarmActivity.class, opened).setup().get();
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "地址：东山路1号101室".equals(text(alarm, R.id.tv_fire_describe));
            }
        });
        // Cancelling the alarm is sent to the back-end; the toast and the stored status are both
        // checked.
        click(alarm, "取消警报");
        waitToast("解除报警成功");
        // The smoke alarm stored at the back-end changes its status from 00 to 01.
        assertEquals("01", backend.records("smokeAlarms").get(0).get("status").getAsString());

        // A camera alarm of type 001; its notification is matched by the address, shown as title
        // or text.
        opened = push("001", "{'houseId':'100','imei':'CAM0001','address':'东山路1号门口','remark':'电动车进楼道',"
                + "'addDate':'2026-02-05 21:00:00','status':'00'}", "东山路1号门口", new CameraNotificationClickReceiver());
        final CameraAlarmActivity camera = Robolectric.buildActivity(CameraAlarmActivity.class, opened).setup().get();
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The camera alarm's remark shows with a label prefix in the text-description
                // view.
                return "文字描述:电动车进楼道".equals(text(camera, R.id.tv_word_describe));
            }
        });

        // An electricity alarm of type 004, matched by the address it shows.
        opened = push("004", "{'type':'1','houseid':'100','imei':'ELEC0001','address':'东山路1号配电箱','name':'王房东',"
                + "'mobile':'13900000002','status':'00'}", "东山路1号配电箱", new ElectricityNotificationClickReceiver());
        final ElectricityAlarmActivity elec = Robolectric.buildActivity(ElectricityAlarmActivity.class, opened).setup().get();
        // The pushed alarm has no adddate, so the expected time is read from the record the
        // back-end stored.
        final String time = "时间：" + backend.records("elecAlarms").get(0).get("adddate").getAsString();
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return time.equals(text(elec, R.id.tv_time));
            }
        });
        assertEquals("姓名：王房东", text(elec, R.id.tv_name));
        // Confirming handles the alarm, and the test checks both the success toast and the stored
        // status.
        click(elec, "确认");
        waitToast("处理成功");
        // As with the smoke alarm, the stored status changes from 00 to 01.
        assertEquals("01", backend.records("elecAlarms").get(0).get("status").getAsString());
        // Destroying the service lets it shut down its MQTT client before tearDown stops the
        // broker.
        service.destroy();
    }

    /** Door access clocks listed from the tab and their open records; the rest is view-only there. */
    @Test
    public void doorClockListAndOpenRecords() throws Exception {
        JsonObject data = data();
        // One door clock; the open record below points to it through lockId 800.
        add(data, "doorClocks", "{'id':'800','houseId':'100','sn':'DC0001','address':'东山路1号','remark':'大门',"
                + "'addDate':'2026-01-05 08:00:00','type':'1','orgCode':'331002001001'}");
        add(data, "doorRecords", "{'id':'801','lockId':'800','name':'李租客','mobile':'13700000003','status':'0',"
                + "'type':'1','addDate':'2026-02-02 07:30:00'}");
        DevicesActivity devices = devicesTab(data);
        click(devices, "门禁考勤机");
        DoorClockListActivity list = TestApp.follow(devices, DoorClockListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.lv_clock);
        waitRows(lv, 1);
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("SN：DC0001", text(row, R.id.tv_sn));
        // From the devices tab a clock row is view-only: clicking it shows a toast instead of
        // opening an info screen.
        row.performClick();
        assertEquals("当前页面只提供查看功能。为操作安全，请到房屋详情页面进行其他操作！", ShadowToast.getTextOfLatestToast());
        // The row's own open-record button still works and opens the clock's open records.
        row.findViewById(R.id.tv_open_record).performClick();
        DoorClockOpenDoorRecordActivity records = TestApp.follow(list, DoorClockOpenDoorRecordActivity.class);
        // The open-record screen reuses the list id lv_clock, in its own layout.
        ListView rl = (ListView) records.findViewById(R.id.lv_clock);
        waitRows(rl, 1);
        assertEquals("姓名:李租客", text(rl.getAdapter().getView(rl.getHeaderViewsCount(), null, rl), R.id.tv_name));
    }

    /** Logs in, opens the house list from the home tab and the first house's detail. */
    private ActivityHouseDetail houseDetail(JsonObject data) throws Exception {
        // A grid worker of the village, whose house list shows the houses bound to QR codes.
        JsonObject wgy = data.getAsJsonArray("accounts").get(0).getAsJsonObject().deepCopy();
        // The copy gets its own id, user id, name, type and org, so the first account stays as it
        // was; deepCopy keeps the two from sharing nested objects.
        wgy.addProperty("id", "2");
        wgy.addProperty("userid", "2");
        wgy.addProperty("userName", "wgy");
        // A user type of 04 with this village as both orgCode and manageorgs is the account the
        // house list is opened with.
        wgy.addProperty("userType", "04");
        wgy.addProperty("orgCode", "331002001001");
        wgy.addProperty("manageorgs", "331002001001");
        data.getAsJsonArray("accounts").add(wgy);
        data.getAsJsonArray("houses").get(0).getAsJsonObject().addProperty("isewm", "1");
        // The back-end starts only after the new account and the house flag are in place, so both
        // are part of the data it gets.
        backend = TestApp.startBackend(data.toString());
        // Log-in uses the new account's name; the password is the one copied from the first
        // account.
        TabActivity tab = TestApp.logIn("wgy", "123456");
        ActivityMain main = TestApp.tab(tab, TabActivity.TAB_MAIN);
        click(main, "房屋列表");
        ActivityHouseList list = TestApp.follow(main, ActivityHouseList.class);
        // The house list is checked by raw adapter count and clicked at position 0, so it is used
        // as a list with no header.
        final ListView lv = (ListView) list.findViewById(R.id.lv_house);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getAdapter() != null && lv.getAdapter().getCount() >= 1;
            }
        });
        lv.performItemClick(null, 0, 0);
        final ActivityHouseDetail detail = TestApp.follow(list, ActivityHouseDetail.class);
        // The house detail loads asynchronously; waiting for the private mHouseDetail field keeps
        // menu clicks from running against an unloaded screen.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReflectionHelpers.getField(detail, "mHouseDetail") != null;
            }
        });
        return detail;
    }

    /** A house's smoke detectors, then its smoke alarm records and one record's detail. */
    @Test
    public void houseSmokeDetectorsAndAlarmRecords() throws Exception {
        JsonObject data = data();
        // A smoke code entry whose name is the option picked in the type dialog when binding.
        add(data, "codes", "{'type':'smoke','code':'03','name':'光电烟感'}");
        // Linked to the detector by smorkInfoId, a field name used as it stands.
        add(data, "smokeAlarms", "{'id':'900','houseId':'100','smorkInfoId':'103','imei':'860000000000001','typeVal':'烟雾报警',"
                + "'statusVal':'未处理','address':'东山路1号101室','name':'王房东','mobile':'13900000002','status':'00',"
                + "'addDate':'2026-02-03 01:00:00'}");
        // Detectors bound to the house itself carry its id as exampleId (as ActivityHouseSmokeList binds them).
        data.getAsJsonArray("smokes").get(0).getAsJsonObject().addProperty("exampleId", "100");
        ActivityHouseDetail detail = houseDetail(data);
        click(detail, "烟感列表");
        ActivityHouseSmokeList smokes = TestApp.follow(detail, ActivityHouseSmokeList.class);
        ListView lv = (ListView) smokes.findViewById(R.id.smoke_list);
        waitRows(lv, 1);
        assertEquals("860000000000001", text(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv), R.id.tv_imei));
        // Binding first asks for the detector type in a dialog, then starts the scanner.
        click(smokes, "绑定");
        clickInDialog("光电烟感");
        // The scanner is not run; the test checks that its activity was started and then returns a
        // made-up scan result.
        Intent scan = shadowOf(smokes).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanned text SMK0002 comes back as the result extra, and the screen binds it and
        // opens the new detector's detail.
        shadowOf(smokes).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "SMK0002"));
        ActivityHouseSmokeDetail bound = TestApp.follow(smokes, ActivityHouseSmokeDetail.class);
        assertEquals("SMK0002", ((TextViewLinearLayoutLeft) bound.findViewById(R.id.my_imei)).getText());
        // A new photo that can't be read stops the change, and the user is told.
        ((EditText) bound.findViewById(R.id.et_remark)).setText("厨房");
        // Sets up a camera that writes no picture, so the submit below must fail on the photo
        // upload.
        shotNotWritten(bound);
        click(bound, "提交");
        waitToast("图片上传失败，请重新提交");
        // The house detail is still alive below the other screens, so its smoke-alarm entry can be
        // clicked directly.
        click(detail, "烟感报警");
        ActivityHouseSmokeAlarmRecord records = TestApp.follow(detail, ActivityHouseSmokeAlarmRecord.class);
        ListView rl = (ListView) records.findViewById(R.id.plv_alarm_record);
        waitRows(rl, 1);
        // The item click uses a null view; the position picks the first data row.
        rl.performItemClick(null, rl.getHeaderViewsCount(), 0);
        final HouseSmokeAlarmRecordDetailActivity one = TestApp.follow(records, HouseSmokeAlarmRecordDetailActivity.class);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "姓名：王房东".equals(text(one, R.id.tv_name));
            }
        });
    }

    /** A house's smart door locks, one opened, then its authorities. */
    @Test
    public void houseDoorLockInfoAndAuthorities() throws Exception {
        JsonObject data = data();
        // One smart lock bound to house 100; the two authority records below point to it through
        // lockId 950.
        add(data, "doorLocks", "{'id':'950','houseId':'100','sn':'DL0001','address':'东山路1号101室','name':'王房东',"
                + "'mobile':'13900000002','remark':'101门锁','orgCode':'331002001001'}");
        add(data, "lockAuths", "{'id':'951','lockId':'950','name':'李租客','mobile':'13700000003'}");
        add(data, "lockAuths", "{'id':'952','lockId':'950','name':'张租客','mobile':'13700000004'}");
        ActivityHouseDetail detail = houseDetail(data);
        click(detail, "门锁");
        DoorLockListActivity list = TestApp.follow(detail, DoorLockListActivity.class);
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerview);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter().getItemCount() >= 1;
            }
        });
        // findViewHolderForAdapterPosition returns null until the RecyclerView has been measured
        // and laid out, so it is given a 480 by 800 size here.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("设备号：DL0001", text(row, R.id.device_id));
        // A click on the laid-out row opens the lock's info screen through its item listener.
        row.performClick();
        final DoorLockInfoActivity info = TestApp.follow(list, DoorLockInfoActivity.class);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "SN：DL0001".equals(text(info, R.id.device_id));
            }
        });
        click(info, "列表");
        DoorLockAuthorityListActivity auths = TestApp.follow(info, DoorLockAuthorityListActivity.class);
        final RecyclerView authList = (RecyclerView) auths.findViewById(R.id.recyclerview);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both authority records for lock 950 are listed before searching.
                return authList.getAdapter().getItemCount() == 2;
            }
        });
        // A name typed and searched for leaves only its holder.
        EditText key = (EditText) auths.findViewById(R.id.et_keyword);
        key.setText("张");
        // The search runs on the keyboard's search action, not on text change, so it is fired by
        // hand.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the record whose name contains the typed character is left.
                return authList.getAdapter().getItemCount() == 1;
            }
        });
        // A new photo that can't be read stops the change, and the user is told.
        click(info, "门锁变更");
        DoorLockInfoChangeActivity change = TestApp.follow(info, DoorLockInfoChangeActivity.class);
        shotNotWritten(change);
        click(change, "提交");
        waitToast("图片上传失败，请重新提交");
        click(info, "解绑");
        // Unbinding asks for confirmation in a dialog; after confirming, the lock record is
        // removed from the back-end.
        clickInDialog("确认");
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.records("doorLocks").isEmpty();
            }
        });
    }

    /** The cameras to monitor, by org, one camera's video opened with its stream. */
    @Test
    public void monitorListOpensCameraVideo() throws Exception {
        JsonObject data = data();
        // The org row that the camera tree shows; parentId 0 puts it at the top level.
        add(data, "videoOrgs", "{'id':'1','parentId':'0','orgName':'东山社区','orgCode':'331002001001'}");
        // A camera in that org; its streamUrl must reach the video screen unchanged.
        add(data, "videoCameras", "{'id':'2','deviceCode':'CAMV01','name':'东山路口','orgCode':'331002001001',"
                + "'streamUrl':'rtsp://127.0.0.1:8554/live/CAMV01'}");
        backend = TestApp.startBackend(data.toString());
        // Opens the home tab, not the devices tab, because the monitor list is reached from there.
        ActivityMain main = TestApp.tab(TestApp.logIn("admin", "123456"), TabActivity.TAB_MAIN);
        click(main, "待监控的列表");
        ActivityCamerasList cameras = TestApp.follow(main, ActivityCamerasList.class);
        final ListView tree = (ListView) cameras.findViewById(R.id.camera_list);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tree.getAdapter().getCount() == 1;
            }
        });
        // Clicking the org row fills a popup menu with its cameras instead of opening a screen.
        tree.performItemClick(null, 0, 0);
        // camearsListMenu and its list are private, so they are read by field name as they stand.
        Object menu = ReflectionHelpers.getField(cameras, "camearsListMenu");
        final ListView menuList = ReflectionHelpers.getField(menu, "list");
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return menuList.getAdapter() != null && menuList.getAdapter().getCount() == 1;
            }
        });
        menuList.performItemClick(null, 0, 0);
        ActivityCameraVideo video = TestApp.follow(cameras, ActivityCameraVideo.class);
        // The video screen gets the camera's stream URL as its url extra.
        assertEquals("rtsp://127.0.0.1:8554/live/CAMV01", video.getIntent().getStringExtra("url"));
    }

    /** Opens the house detail's menu entry at this position (烟感查看, 摄像头查看, 门禁查看, 智慧用电, ...). */
    static void menu(ActivityHouseDetail detail, int position) {
        // menuPopwindow and its menuView list are private fields. The item is clicked through the
        // list without the popup being shown, so the position is the entry's index in that list.
        Object menu = ReflectionHelpers.getField(detail, "menuPopwindow");
        ListView items = ReflectionHelpers.getField(menu, "menuView");
        items.performItemClick(null, position, 0);
    }

    /** Clicks the view showing the text in the dialog shown last, waiting for it to show. */
    static void clickInDialog(final String text) throws Exception {
        // Dialogs can appear after an asynchronous step, so the test waits for the newest one to
        // be showing and to contain the text before clicking.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && byText(d.getWindow().getDecorView(), text) != null;
            }
        });
        // The view is looked up again, because the condition above only reports whether it exists.
        byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    /** A house's cameras, one camera's alarm records, and a new camera bound by a scan. */
    @Test
    public void houseCamerasRecordsAndBindByScan() throws Exception {
        JsonObject data = data();
        // The camera code that the bind dialog lists; its code 01 ends up in the saved qrCode.
        add(data, "codes", "{'type':'camera','code':'01','name':'360摄像头'}");
        add(data, "cameraAlarms", "{'id':'960','houseId':'100','imei':'CAM0001','address':'东山路1号门口','status':'00',"
                + "'addDate':'2026-02-04 22:00:00'}");
        ActivityHouseDetail detail = houseDetail(data);
        // Entry 1 of the house detail menu opens the house's camera list.
        menu(detail, 1);
        ActivityCameras360List cams = TestApp.follow(detail, ActivityCameras360List.class);
        ListView lv = (ListView) cams.findViewById(R.id.plv_camera);
        waitRows(lv, 1);
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("CAM0001", text(row, R.id.tv_imei));
        // The row's alarm-record button opens that camera's alarm records.
        row.findViewById(R.id.tv_alarm_record).performClick();
        CameraAlarmRecordListActivity records = TestApp.follow(cams, CameraAlarmRecordListActivity.class);
        ListView rl = (ListView) records.findViewById(R.id.plv_alarm_record);
        waitRows(rl, 1);
        assertEquals("东山路1号门口", text(rl.getAdapter().getView(rl.getHeaderViewsCount(), null, rl), R.id.tv_address));

        click(cams, "绑定");
        // Binding shows two dialogs in turn: first the way to add, then the camera type.
        clickInDialog("扫一扫");
        clickInDialog("360摄像头");
        Intent scan = shadowOf(cams).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(cams).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "CAM0002"));
        TestApp.follow(cams, CameraDetailActivity.class);
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
        // The new camera is the second record, index 1, after the sample one. Its qrCode joins the
        // scanned text and the type code with a semicolon: CAM0002 plus 01 gives CAM0002;01.
        assertEquals("CAM0002;01", backend.records("cameras").get(1).get("qrCode").getAsString());
    }

    /** From a house: a door clock's info, its remark edited, its opening delay set, and one bound by a scan. */
    @Test
    public void houseDoorClockInfoEditAndDelay() throws Exception {
        JsonObject data = data();
        add(data, "doorClocks", "{'id':'800','houseId':'100','sn':'DC0001','address':'东山路1号','remark':'大门',"
                + "'addDate':'2026-01-05 08:00:00','type':'1','orgCode':'331002001001'}");
        // The door-clock code the bind dialog shows; it is picked at the end of this test.
        add(data, "codes", "{'type':'lock','code':'1','name':'门禁考勤机'}");
        ActivityHouseDetail detail = houseDetail(data);
        // Entry 2 of the house detail menu opens the house's door clocks; unlike from the devices
        // tab, a row click here opens an info screen.
        menu(detail, 2);
        DoorClockListActivity list = TestApp.follow(detail, DoorClockListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.lv_clock);
        waitRows(lv, 1);
        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).performClick();
        final DoorClockInfoActivity info = TestApp.follow(list, DoorClockInfoActivity.class);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "SN:DC0001".equals(text(info, R.id.tv_sn));
            }
        });
        click(info, "变更门锁");
        ChangeDoorClockInfoActivity change = TestApp.follow(info, ChangeDoorClockInfoActivity.class);
        ((EditText) change.findViewById(R.id.et_remark)).setText("后门");
        // The changed remark is saved at the back-end, not only shown on screen.
        click(change, "提交");
        waitToast("提交成功");
        assertEquals("后门", backend.records("doorClocks").get(0).get("remark").getAsString());
        // A new photo that can't be read stops the change, and the user is told.
        click(info, "变更门锁");
        change = TestApp.follow(info, ChangeDoorClockInfoActivity.class);
        shotNotWritten(change);
        click(change, "提交");
        waitToast("图片上传失败");
        click(info, "门锁设置");
        DoorSettingActivity setting = TestApp.follow(info, DoorSettingActivity.class);
        ((SeekBar) setting.findViewById(R.id.sb_time)).setProgress(5);
        click(setting, "设置");
        waitToast("设置成功");
        assertEquals("5", backend.records("doorClocks").get(0).get("doorTime").getAsString());
        // The list screen is still alive under the info screen, so binding starts from it.
        click(list, "绑定");
        clickInDialog("门禁考勤机");
        Intent scan = shadowOf(list).getNextStartedActivity();
        shadowOf(list).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "DC0002"));
        // After the scan the list reloads with two clocks, and the new one follows the existing
        // one.
        waitRows(lv, 2);
        assertEquals("SN：DC0002", text(lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv), R.id.tv_sn));
    }

    /** A lock with more authorities than one page: loading more adds the next page under the first. */
    @Test
    public void doorLockAuthoritiesLoadNextPage() throws Exception {
        JsonObject data = data();
        // Eleven authorities with ids 960 to 970, all for lock 950, so they do not fit in one
        // page.
        for (int i = 0; i < 11; i++) {
            add(data, "lockAuths", "{'id':'" + (960 + i) + "','lockId':'950','name':'租客" + i + "'}");
        }
        // Called only to start the back-end and log in; the authority list below is built
        // directly.
        devicesTab(data);
        // The screen needs the lock as a DoorLockInfoDetail extra; only its id 950 is filled,
        // parsed with Gson.
        DoorLockAuthorityListActivity auths = Robolectric.buildActivity(DoorLockAuthorityListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DoorLockAuthorityListActivity.class)
                        .putExtra("data", new Gson().fromJson("{'id':'950'}", DoorLockInfoDetail.class))).setup().get();
        final RecyclerView rv = (RecyclerView) auths.findViewById(R.id.recyclerview);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first page holds 10 of the 11 records, so exactly 10 rows are expected
                // before loading more.
                return rv.getAdapter().getItemCount() == 10;
            }
        });
        // autoLoadmore starts loading the next page and reports true when it did.
        assertTrue(((SmartRefreshLayout) auths.findViewById(R.id.refreshlayout)).autoLoadmore());
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The next page adds the one remaining record under the first ten, giving 11.
                return rv.getAdapter().getItemCount() == 11;
            }
        });
    }

    /** Taps the photo grid's add cell and comes back from a camera app that wrote no picture. */
    static void shotNotWritten(Activity a) throws Exception {
        // Marks external storage as mounted, so picture capture does not stop on a storage check.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.content.ComponentName camera = new android.content.ComponentName("com.android.camera", "com.android.camera.Camera");
        android.content.IntentFilter capture = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        // A camera activity answering ACTION_IMAGE_CAPTURE is registered, so the capture intent
        // resolves inside the test.
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(camera, capture);
        android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) a.findViewById(R.id.mFlowGridView);
        // The last grid cell is the add cell; clicking it starts the capture intent.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        // RESULT_OK with no data and nothing written, so the screen holds a photo entry it cannot
        // read. Call this before submitting.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
    }

    /**
     * Only the latest toast is compared, so a later toast with different text hides the awaited
     * one.
     */
    static void waitToast(final String text) throws Exception {
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Raises an alarm at the stand-in, waits for MqttService's notification showing the text,
     * taps it (its receiver gets the notification's intent) and returns the screen it starts.
     */
    private Intent push(String type, String alarm, final String shown, BroadcastReceiver receiver) throws Exception {
        // The alarm JSON is parsed leniently and raised at the back-end under the given type.
        backend.raiseAlarm(type, JsonParser.parseString(alarm).getAsJsonObject());
        final ShadowNotificationManager nm = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Matches a notification on its title or its text, since alarm kinds put the shown
                // text in different places.
                for (Notification n : nm.getAllNotifications()) {
                    if (shown.equals(n.extras.getString(Notification.EXTRA_TITLE))
                            || shown.equals(n.extras.getString(Notification.EXTRA_TEXT))) {
                        return true;
                    }
                }
                return false;
            }
        });
        // Takes the most recent notification, which is assumed to be the one just matched.
        Notification n = nm.getAllNotifications().get(nm.size() - 1);
        // The tap is simulated by giving the receiver the intent saved in the notification's
        // PendingIntent.
        receiver.onReceive(RuntimeEnvironment.getApplication(), shadowOf(n.contentIntent).getSavedIntent());
        // The receiver starts a screen from the application context, so the next started activity
        // is read from the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** From a house: an electricity device bound by a scan, its detail asks for a remark. */
    @Test
    public void houseBindsElectricityDeviceByScan() throws Exception {
        JsonObject data = data();
        // The electricity code the bind dialog shows; its code 02 ends up in the saved qrCode.
        add(data, "codes", "{'type':'wisdomelec','code':'02','name':'智慧用电探测器'}");
        ActivityHouseDetail detail = houseDetail(data);
        // Entry 3 of the house detail menu opens the house's electricity devices.
        menu(detail, 3);
        ElectricityListActivity list = TestApp.follow(detail, ElectricityListActivity.class);
        click(list, "绑定");
        clickInDialog("智慧用电探测器");
        Intent scan = shadowOf(list).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(list).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "ELEC0002"));
        final HouseElectricityDetailActivity bound = TestApp.follow(list, HouseElectricityDetailActivity.class);
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
        // The sample data has no elecs array, so the bound device is the first record.
        JsonObject saved = backend.records("elecs").get(0);
        // The scanned text and the type code are joined with a semicolon: ELEC0002 plus 02 gives
        // ELEC0002;02.
        assertEquals("ELEC0002;02", saved.get("qrCode").getAsString());
        assertEquals("100", saved.get("houseId").getAsString());
        // The detail loads its record into the private bean field; submitting before that would
        // not reach the remark check.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReflectionHelpers.getField(bound, "bean") != null;
            }
        });
        // Submitting with an empty remark is refused with a toast before any upload.
        click(bound, "提交");
        assertEquals("请填写设备备注信息", ShadowToast.getTextOfLatestToast());
        // A new photo that can't be read stops the change, and the user is told.
        ((EditText) bound.findViewById(R.id.et_remark)).setText("配电箱");
        shotNotWritten(bound);
        click(bound, "提交");
        waitToast("图片上传失败，请重新提交");
    }

    /** An electricity device whose record already has a picture: submitting keeps that picture. */
    @Test
    public void electricityDetailKeepsServerPictures() throws Exception {
        JsonObject data = data();
        // The record already carries one picture, id 12, in its fileList.
        add(data, "elecs", "{'id':'300','houseId':'100','imei':'ELEC0001','remark':'配电箱',"
                + "'fileList':[{'id':'12','url':'elec/12.jpg'}]}");
        devicesTab(data);
        final HouseElectricityDetailActivity detail = Robolectric.buildActivity(HouseElectricityDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HouseElectricityDetailActivity.class).putExtra("id", "300")).setup().get();
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Submit is clicked only after the record, with its picture list, has loaded into
                // bean.
                return ReflectionHelpers.getField(detail, "bean") != null;
            }
        });
        click(detail, "提交");
        waitToast("提交成功");
        // Kept picture ids are written to photoUrl, each followed by a comma: one picture with id
        // 12 gives "12,".
        assertEquals("12,", backend.records("elecs").get(0).get("photoUrl").getAsString());
    }

    /** From a house: its manual alarm buttons, and a new one bound by a scan. */
    @Test
    public void houseManualAlarmBoundByScan() throws Exception {
        JsonObject data = data();
        add(data, "codes", "{'type':'manual','code':'04','name':'一键报警按钮'}");
        // exampleId equal to the house id makes this button part of the house's own alarm list.
        add(data, "manualAlarms", "{'id':'700','houseId':'100','exampleId':'100','imei':'MA0001','address':'东山路1号2楼',"
                + "'orgCode':'331002001001','addDate':'2026-01-04 09:00:00'}");
        ActivityHouseDetail detail = houseDetail(data);
        // The house detail's 报警列表 entry opens the house's manual alarm buttons.
        click(detail, "报警列表");
        ActivityHouseAlarmList alarms = TestApp.follow(detail, ActivityHouseAlarmList.class);
        ListView lv = (ListView) alarms.findViewById(R.id.smoke_list);
        waitRows(lv, 1);
        assertEquals("MA0001", text(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv), R.id.tv_imei));
        click(alarms, "绑定");
        // Binding asks for the button type in a dialog, then starts the scanner.
        clickInDialog("一键报警按钮");
        Intent scan = shadowOf(alarms).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(alarms).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "MA0002"));
        ActivityHouseAlarmDetail bound = TestApp.follow(alarms, ActivityHouseAlarmDetail.class);
        // The scanned text is shown as the new button's device number.
        assertEquals("MA0002", ((TextViewLinearLayoutLeft) bound.findViewById(R.id.my_imei)).getText());
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
        // A new photo that can't be read stops the change, and the user is told.
        ((EditText) bound.findViewById(R.id.et_remark)).setText("门口");
        // Unlike the electricity detail, a remark is typed first, so the failure comes from the
        // unreadable photo, not from the remark check.
        shotNotWritten(bound);
        click(bound, "提交");
        waitToast("图片上传失败，请重新提交");
    }
}
