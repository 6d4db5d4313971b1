/*
 * Shows one user's workload counts for a chosen month: check-outs, check-ins, rooms, houses, bound
 * houses and inspected houses. onCreate reads the user from the intent, and init sets the date
 * range to the current month and starts a WorkloadCountThread. Picking a month recomputes the
 * range, updates the month label and starts another thread. Each thread posts the user id and
 * range under the 200004 request code and passes the reply through handlerCallback to
 * workloadCountHandler, which fills the text views on the UI thread.
 */
package com.zendetra.tzfgt.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.Statistics;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.Workload;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.DateUtil;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.view.YearMonthDatePickerDialog;

import java.util.Calendar;
import java.util.Date;

/**
 * @Description 工作量查询/统计
 */
public class WorkloadCountActivity extends BaseActivity {
    WorkloadCountActivity mContext = this;
    private TextView tv_month;//当前月份
    private TextView tv_bind;//绑定房屋数
    private TextView tv_inspect;//巡检房屋数
    private TextView tv_check_out;//退房人数
    private TextView tv_house;//房屋数
    private TextView tv_room;//房间数
    private TextView tv_check_in;//入住人数

    /**
     * Written on the UI thread by init and the month picker, and read by each WorkloadCountThread
     * when it builds its request.
     */
    private String first;//查询月份第一天
    private String last;//查询月份最后一天
    /**
     * Comes from the launching intent's extras when present; otherwise the first worker thread
     * loads it from saved preferences and later runs reuse it.
     */
    private Userdata userData;
    private boolean isWGYAccount;
    public static final String USER_DATA = "USER_DATA";
    public static final String IS_WGY_ACCOUNT = "IS_WGY_ACCOUNT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workload_count);
        BaseApplication.getInstance().addActivity(this);

        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_bind = (TextView) findViewById(R.id.tv_bind_num);
        tv_inspect = (TextView) findViewById(R.id.tv_inspect);
        tv_check_out = (TextView) findViewById(R.id.tv_check_out);
        tv_house = (TextView) findViewById(R.id.tv_house);
        tv_room = (TextView) findViewById(R.id.tv_room);
        tv_check_in = (TextView) findViewById(R.id.tv_check_in);

        initTitle("工作量查询");

        getIntentData();
        init();
    }

    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userData = (Userdata) extras.get(USER_DATA);
            isWGYAccount = extras.getBoolean(IS_WGY_ACCOUNT, false);
        }
    }

    private void init() {
        first = "";//当月第一天
        last = "";//当月最后一天

        // Starts with the current month; the last-day string gets " 23:59:59" appended so the end
        // bound carries a time of day.
        first = DateUtil.getMonthFirstDay();//当月第一天
        last = DateUtil.getMonthLastDay() + " 23:59:59";//当月最后一天

        new Thread(new WorkloadCountThread()).start();
    }

    public void handler_month(View view) {//月份选择
        Calendar calendar = Calendar.getInstance();
        new YearMonthDatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker month is zero-based, hence the +1. For example, monthOfYear 2 in year
                // Y gives showTime "Y年3月" and monthContent "Y-03", because months below 10 get a
                // leading zero to fit the two-digit yyyy-MM pattern.
                String showTime = year + "年" + (monthOfYear + 1) + "月";//文本框赋值
                String monthContent = year + "-";
                if ((monthOfYear + 1) < 10) {
                    monthContent += "0" + (monthOfYear + 1);
                } else {
                    monthContent += (monthOfYear + 1);
                }
                first = "";
                last = "";
                Date date = DateUtil.stringToDate(monthContent, "yyyy-MM");
                first = DateUtil.getCurrMonthFirst(date, "yyyy-MM-dd");
                last = DateUtil.getCurrMonthLast(date, "yyyy-MM-dd");
                last = last + " 23:59:59";

                tv_month.setText(showTime);

                // Each pick starts its own thread, and the views show whichever response is
                // handled last.
                new Thread(new WorkloadCountThread()).start();//月份改变刷新统计数据
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Created with the activity on the UI thread, so handleMessage runs there and may touch views.
     * The loading dialog is dismissed for every message, but the views are filled only when what
     * is 200 and the result parses to a non-null Statistics.
     */
    Handler workloadCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            if (msg.what == 200) {
                String result = data.getString("result");
                Statistics statistics = (Statistics) stringToJsonObject(result, new TypeToken<Statistics>() {
                }.getType());

                if (statistics != null) {
                    tv_check_out.setText(statistics.getCheckout() + "人");
                    tv_check_in.setText(statistics.getCheckin() + "人");
                    tv_room.setText(statistics.getRoom() + "间");
                    tv_house.setText(statistics.getHouse() + "房");
                    tv_bind.setText(statistics.getBindcount() + "房");
                    tv_inspect.setText(statistics.getInspectcount() + "房");
                }
            }
        }
    };

    //工作量统计
    class WorkloadCountThread implements Runnable {
        @Override
        public void run() {
            try {
                // Runs off the UI thread. If there is still no user after the preferences
                // fallback, or the user id is blank, no request is sent and no message reaches the
                // handler.
                if (userData == null){
                    userData = getUserDataForSharedPreferences(mContext);
                }
                if (userData != null && StringUtils.isNotBlank(userData.getUserId())){
                    Workload workload = new Workload();
                    workload.setUserid(userData.getUserId());

                    // Blank bounds are left unset on the Workload rather than sent as empty
                    // strings.
                    if (StringUtils.isNotBlank(first)){
                        workload.setFirst(first);
                    }
                    if (StringUtils.isNotBlank(last)){
                        workload.setLast(last);
                    }

                    StringBuilder requestParameter = createRequestParameter("200004", workload);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestParameter);
                    handlerCallback(workloadCountHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
