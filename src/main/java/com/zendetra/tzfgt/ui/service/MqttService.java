/*
 * Keeps an MQTT subscription open while the service runs and turns incoming alarm messages into
 * system notifications. onStartCommand reads the client id from the application, which also serves
 * as the topic, tears down any previous client, builds a new one and starts a scheduler that
 * checks the connection every 10 seconds and connects on a worker thread when needed. Connection
 * results and arrived messages are all posted to mHandler, so subscribing and alarm handling run
 * on the main thread. Each message's type selects a smoke, camera or electricity handler, which
 * drops repeated ids and posts a notification whose tap is delivered to a matching click receiver.
 * A broadcast with the close action stops the service, and onDestroy releases the scheduler and
 * the client.
 */
package com.zendetra.tzfgt.ui.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.CameraAlarmInfo;
import com.zendetra.tzfgt.entity.ElectricityAlarmInfoBean;
import com.zendetra.tzfgt.entity.SmokeAlarmInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.ElectricityAlarmEnums;
import com.zendetra.tzfgt.enums.SmokeAlarmEnums;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.SharedPreferenceUtils;
import com.zendetra.tzfgt.utils.TextUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttService extends Service {

    /**
     * mqtt连接配置相关
     */
    private ScheduledExecutorService scheduler;
    /**
     * Replaced on each start that has a non-blank client id, and set to null by releaseClient; it
     * stays null if the MqttClient constructor in init throws.
     */
    private MqttClient client;
    /**
     * Built by init and reused for every connect attempt, so each reconnect uses the same
     * credentials, timeouts and clean-session setting.
     */
    private MqttConnectOptions options;
    /**
     * Reread from BaseApplication on each start; it is both the MQTT client id and, through
     * myTopic, the subscribed topic.
     */
    private String clientId;
    /**
     * 通知id
     */
    private int notificationId = 1;
    /**
     * 上一个收到的消息id
     */
    private String lastRecivedMesg;

    /**
     * 收到关闭广播时停止服务
     */
    public class MqttCloseReceiver extends BroadcastReceiver {
        /**
         * Registered in onCreate for the close action only; stopSelf leads to onDestroy, which
         * unregisters this receiver and releases the MQTT client.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.zendetra.mqttclose")) {
                stopSelf();
            }
        }
    }

    /**
     * Kept so that onDestroy unregisters the same instance that onCreate registered.
     */
    private MqttCloseReceiver mqttCloseReceiver;

    /**
     * Created with no Looper argument, so it binds to the main thread that constructs the service.
     * messageArrived and the connect thread post here, so every reaction runs on that thread: what
     * 1 carries a message payload, 2 means connected, and 3 means the connect attempt threw.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // Alarm payloads are ignored unless a stored user with a non-blank id exists.
                    Userdata userdata = User.getUserdate(MqttService.this
                            .getApplicationContext());
                    String userId = userdata != null ? userdata.getUserid() : "";
                    // 未登录时不处理报警消息
                    if (StringUtils.isBlank(userId)) {
                        break;
                    }
                    String result = (String) msg.obj;
                    if (StringUtils.isNotBlank(result)) {
                        try {
                            // The payload must be a JSON object with string fields content and
                            // type; a missing field throws JSONException, and the message is
                            // dropped after the stack trace is printed.
                            String content = new JSONObject(result)
                                    .getString("content");
                            String type = new JSONObject(result)
                                    .getString("type");
                            int alarmType = -1;

                            // Maps the wire type to a handler: "000" smoke, "001" camera, "004"
                            // electricity. Any other type leaves alarmType at -1, and no handler
                            // runs.
                            switch (type) {
                                case "000":
                                    alarmType = 0;
                                    break;
                                case "001":
                                    alarmType = 1;
                                    break;
                                case "004":
                                    alarmType = 2;
                                    break;
                            }
                            switch (alarmType) {
                                case 0:
                                    handlerSmokeAlarm(content);
                                    break;
                                case 1:
                                    handlerCameraAlarm(content);
                                    break;
                                case 2:
                                    handlerElectricityAlarm(content);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A blank payload ends handling, with the same effect as the break below.
                        return;
                    }
                    break;
                case 2:
                    try {
                        System.out.println("连接成功");
                        // With a clean session the broker keeps no subscription across
                        // connections, so the topic is subscribed again at QoS 1 after every
                        // successful connect.
                        client.subscribe(myTopic, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // Only logged; the scheduler's next 10-second check starts another attempt.
                    System.out.println("连接失败，系统正在重连");
                    break;
            }
        }

    };

    /**
     * 订阅的主题，与clientId相同
     */
    private String myTopic = "";

    @Override
    public void onCreate() {
        // Registers the close receiver once per service instance; onDestroy unregisters it.
        Log.e("mqtt", "start");
        /**
         * 注册接受广播的receiver
         */
        mqttCloseReceiver = new MqttCloseReceiver();
        IntentFilter mfilter = new IntentFilter();
        mfilter.addAction("com.zendetra.mqttclose");
        registerReceiver(mqttCloseReceiver, mfilter);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A blank id skips setup and leaves any existing client and scheduler as they are.
        clientId = BaseApplication.getInstance().getClientId();
        myTopic = clientId;
        if (StringUtils.isNotBlank(clientId)) {
            // Releasing first keeps a repeated start from leaving an older scheduler and client
            // running beside the new ones.
            releaseClient();
            init();
            startReconnect();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mqttCloseReceiver);
        Log.e("mqtt", "stop");
        releaseClient();
        super.onDestroy();
    }

    /**
     * 停止重连任务并关闭当前客户端
     */
    private void releaseClient() {
        // The scheduler stops first, so no periodic check touches the client while it is
        // disconnected and closed. Disconnect is tried only when the client is connected; close
        // runs in either case.
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        if (client != null) {
            try {
                if (client.isConnected()) {
                    client.disconnect();
                }
                client.close();
            } catch (MqttException e) {
                e.printStackTrace();
            }
            // Set to null even when disconnect or close threw, so the next start builds a fresh
            // client.
            client = null;
        }
    }

    private void init() {
        // Failures are only printed; if the constructor throws, client stays null.
        try {
            // 第一个参数为服务器地址，clientId为连接MQTT的客户端ID，MemoryPersistence表示以内存保存
            client = new MqttClient(Constant.getMQTT_SERVER_URI(), clientId,
                    new MemoryPersistence());
            // MQTT的连接设置
            options = new MqttConnectOptions();
            // 设置为true表示每次连接到服务器都以新的身份连接
            options.setCleanSession(true);
            // 设置连接的用户名
            options.setUserName("admin");
            // 设置连接的密码
            options.setPassword("password".toCharArray());
            // 设置超时时间 单位为秒
            options.setConnectionTimeout(10);
            // 设置会话心跳时间 单位为秒
            options.setKeepAliveInterval(20);
            // 设置回调
            client.setCallback(new MqttCallback() {

                @Override
                public void connectionLost(Throwable cause) {
                    // Nothing reconnects here; the scheduler sees isConnected return false on its
                    // next tick and starts a connect.
                    System.out.print("连接丢失");
                }

                @Override
                public void messageArrived(String topic, MqttMessage message)
                        throws Exception {
                    // Runs on the Paho client thread. The payload is turned into a string and
                    // handed to mHandler, so parsing and notification work happen on the main
                    // thread.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = message.toString();
                    mHandler.sendMessage(msg);
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                    System.out.print("");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在子线程中连接服务器，结果通过mHandler通知
     */
    private void connect() {
        // client.connect blocks until it connects or fails, so it runs on its own thread rather
        // than on the scheduler or main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    client.connect(options);
                    Message msg = new Message();
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 3;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 每隔10秒检查一次连接，未连接则重新连接
     */
    private void startReconnect() {
        // Runs immediately and then every 10 seconds on one thread; each tick starts a connect
        // thread only when the client reports it is not connected.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                if (!client.isConnected()) {
                    connect();
                }
            }
        }, 0 * 1000, 10 * 1000, TimeUnit.MILLISECONDS);
    }

    private void handlerSmokeAlarm(String data) {
        // Parses the content string into the bean; a null result or a blank id ends handling.
        SmokeAlarmInfo mSmokeAlarmItem = (SmokeAlarmInfo) ObjectUtil.stringToJsonObject(data,
                new TypeToken<SmokeAlarmInfo>() {
                }.getType());
        if (mSmokeAlarmItem == null) {
            return;
        }

        if (StringUtils.isBlank(mSmokeAlarmItem.getId())) {
            return;
        }
        /**
         * 是否和上一次收到的id相等
         */
        if (TextUtils.equals(lastRecivedMesg, mSmokeAlarmItem.getId())) {
            // lastRecivedMesg is shared by all three alarm handlers, so this check skips only an
            // id equal to the very last alarm of any type.
            return;
        }
        /**
         * 防止连续收到两个相同推送消息时重复弹框
         */
        lastRecivedMesg = mSmokeAlarmItem.getId();
        // A second, persistent check: the preference file "mqtt" stores each id under smoke_id
        // plus the id. For id 42 the key is smoke_id42; the first arrival reads "", which differs,
        // so it saves 42 and continues, while later arrivals read 42 and return, even after a
        // restart.
        String smokeIdIvisible = SharedPreferenceUtils.getString(this,
                "mqtt", "smoke_id" + mSmokeAlarmItem.getId(), "");
        String smokeId = mSmokeAlarmItem.getId();
        if (smokeId.equals(smokeIdIvisible)) {
            return;
        } else {
            SharedPreferenceUtils.saveString(this, "mqtt",
                    "smoke_id" + mSmokeAlarmItem.getId(),
                    mSmokeAlarmItem.getId());
        }
        // An unknown type key gives a null enum, and the title falls back to a generic smoke alarm
        // text.
        SmokeAlarmEnums smokeAlarmEnum = SmokeAlarmEnums
                .getByKey(mSmokeAlarmItem.getType());
        String address = mSmokeAlarmItem.getAddress();
        String title = smokeAlarmEnum != null ? smokeAlarmEnum.getValue()
                : "烟雾报警";

        // 创建通知栏
        new NotificationCompat.Builder(
                getApplicationContext()).setSmallIcon(R.drawable.ic_launcher);
        // A tap broadcasts to SmokeNotificationClickReceiver with the parsed alarm under the key
        // data.
        Intent intent = new Intent(getApplicationContext(),
                SmokeNotificationClickReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", mSmokeAlarmItem);
        intent.putExtras(bundle);
        // Seconds since the epoch, cast to int, so alarms in different seconds get distinct
        // PendingIntents. Two alarms in the same second share one, and FLAG_UPDATE_CURRENT
        // replaces its extras with the newer alarm.
        int requestCode = (int) (System.currentTimeMillis() / 1000);
        PendingIntent pIntent = PendingIntent.getBroadcast(
                getApplicationContext(), requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(
                getApplicationContext())
                .setContentTitle(title)
                .setContentText(address)
                .setContentIntent(pIntent)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .build();
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.audioStreamType = -1;
        notification.sound = Uri.parse("android.resource://" + getPackageName()
                + "/2131492867");
        // notificationId never changes, so each alarm notification, of any type, replaces the one
        // shown before it.
        nm.notify(notificationId, notification);
    }

    /**
     * Same flow as handlerSmokeAlarm, with electricity_id keys, ElectricityAlarmEnums titles and
     * ElectricityNotificationClickReceiver as the tap target.
     */
    private void handlerElectricityAlarm(String data) {
        ElectricityAlarmInfoBean mElectricityAlarmItem = (ElectricityAlarmInfoBean) ObjectUtil
                .stringToJsonObject(data,
                        new TypeToken<ElectricityAlarmInfoBean>() {
                        }.getType());
        if (mElectricityAlarmItem == null) {
            return;
        }

        if (StringUtils.isBlank(mElectricityAlarmItem.getId())) {
            return;
        }
        /**
         * 是否和上一次收到的id相等
         */
        if (TextUtils.equals(lastRecivedMesg, mElectricityAlarmItem.getId())) {
            return;
        }
        /**
         * 防止连续收到两个相同推送消息时重复弹框
         */
        lastRecivedMesg = mElectricityAlarmItem.getId();
        String electricityIdIvisible = SharedPreferenceUtils.getString(this, "mqtt",
                "electricity_id" + mElectricityAlarmItem.getId(), "");
        String electricityId = mElectricityAlarmItem.getId();
        if (electricityId.equals(electricityIdIvisible)) {
            return;
        } else {
            SharedPreferenceUtils.saveString(this, "mqtt", "electricity_id" + mElectricityAlarmItem.getId(),
                    mElectricityAlarmItem.getId());
        }
        ElectricityAlarmEnums electricityAlarmEnum = ElectricityAlarmEnums
                .getByKey(mElectricityAlarmItem.getType());
        String address = mElectricityAlarmItem.getAddress();
        // For id 7 the stored key is electricity_id7; a later alarm with id 7 returns before
        // reaching here.
        String title = electricityAlarmEnum != null ? electricityAlarmEnum
                .getValue() : "智慧用电报警";

        // 创建通知栏
        new NotificationCompat.Builder(
                getApplicationContext()).setSmallIcon(R.drawable.ic_launcher);
        Intent intent = new Intent(getApplicationContext(), ElectricityNotificationClickReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", mElectricityAlarmItem);
        intent.putExtras(bundle);
        int requestCode = (int) (System.currentTimeMillis() / 1000);
        PendingIntent pIntent = PendingIntent.getBroadcast(
                getApplicationContext(), requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(
                getApplicationContext())
                .setContentTitle(title)
                .setContentText(address)
                .setContentIntent(pIntent)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .build();

        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.audioStreamType = -1;
        notification.sound = Uri.parse("android.resource://" + getPackageName()
                + "/2131492867");
        nm.notify(notificationId, notification);
    }

    /**
     * Only the in-memory last id stops a repeat here; the camera_id preference is written for each
     * new id, and no stored value is compared.
     */
    private void handlerCameraAlarm(String data) {
        CameraAlarmInfo mCameraAlarmItem = (CameraAlarmInfo) ObjectUtil.stringToJsonObject(data,
                new TypeToken<CameraAlarmInfo>() {
                }.getType());
        if (mCameraAlarmItem == null) {
            return;
        }

        if (StringUtils.isBlank(mCameraAlarmItem.getId())) {
            return;
        }
        /**
         * 是否和上一次收到的id相等
         */
        if (TextUtils.equals(lastRecivedMesg, mCameraAlarmItem.getId())) {
            return;
        }
        /**
         * 防止连续收到两个相同推送消息时重复弹框
         */
        lastRecivedMesg = mCameraAlarmItem.getId();
        SharedPreferenceUtils.getString(this, "mqtt",
                "camera_id" + mCameraAlarmItem.getId(), "");
        SharedPreferenceUtils.saveString(this, "mqtt",
                "camera_id" + mCameraAlarmItem.getId(),
                mCameraAlarmItem.getId());

        String address = mCameraAlarmItem.getAddress();

        // 创建通知栏
        new NotificationCompat.Builder(
                getApplicationContext()).setSmallIcon(R.drawable.ic_launcher);
        Intent intent = new Intent(getApplicationContext(),
                CameraNotificationClickReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", mCameraAlarmItem);
        intent.putExtras(bundle);
        int requestCode = (int) (System.currentTimeMillis() / 1000);
        PendingIntent pIntent = PendingIntent.getBroadcast(
                getApplicationContext(), requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The title is fixed; only the address changes from one camera alarm to the next.
        Notification notification = new Notification.Builder(
                getApplicationContext()).setContentTitle("视频报警")
                .setContentText(address).setContentIntent(pIntent)
                .setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher)
                .build();
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.audioStreamType = -1;
        notification.sound = Uri.parse("android.resource://" + getPackageName()
                + "/2131492867");
        nm.notify(notificationId, notification);
    }

}
