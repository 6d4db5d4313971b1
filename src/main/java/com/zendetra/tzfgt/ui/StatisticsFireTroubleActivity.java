/*
 * Shows a two-column table of fire-hazard counts for the user's organisation. initView shows a
 * loading dialog, takes the org code from the stored user data and sends it in one network
 * request, whose Handler gets status 200 or 300. On success the veto and point lists are merged,
 * each after a label row, with a summary row at the end. setContentView(List) then fills the
 * TableView, sizes its columns, wires row taps and closes the dialog. Tapping a data row opens
 * StatisticsActivity for that row's statistic id.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.callevia.library.TableView;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.GSONBean;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsFireTroubleActivity extends BaseActivity {
    private Userdata userData;
    private String userType;
    private TextView orgNameView;
    private TableView detailView;
    private Activity mContext;
    /**
     * Screen width in pixels, read in initView and split by setContentView(List) into the two
     * column widths.
     */
    private int width;
    private String code;
    private String apiId;
    private int specialWidth1 = 0;
    private int specialWidth2 = 0;
    private String statisticsid = "";

    public static final String TYPE = "TYPE";
    public static final String TITLE = "TITLE";
    public static final String DATE_TYPE = "DATE_TYPE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_fire_trouble);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        initView();
    }

    private void initView() {
        // The dialog stays up until setContentView(List) has built the table, or until a
        // status-300 reply closes the screen.
        LoadDialog.show(mContext);
        width = mContext.getWindowManager().getDefaultDisplay().getWidth();// 屏幕宽度
        userData = getUserDataForSharedPreferences(mContext);

        orgNameView = (TextView) findViewById(R.id.tv_orgname);
        detailView = (TableView) findViewById(R.id.tb_detail);
        if (userData != null) {
            userType = userData.getUserType();
        }
        // Area managers see their own name after the organisation name; every other user type sees
        // only the organisation name.
        if (SystemUserInfoEnums.getByKey(userType) == SystemUserInfoEnums.AREAMANAGER) {
            orgNameView.setText(userData.getOrgName() + userData.getName());
        } else {
            orgNameView.setText(userData.getOrgName());
        }
        // code is assigned only here, so it starts null, which isBlank counts as blank, and the
        // user's org code becomes the request key.
        if (StringUtils.isBlank(code)){
            code = userData.getOrgCode();
        }

        final View hsv_data = findViewById(R.id.hsv_data);
        hsv_data.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //Consume all touches so the data view cannot be scrolled
                return true;
            }
        });

        final GSONBean bean = new GSONBean();
        initTitle("消防隐患数统计");
        String str = "不合格项";
        ((TextView) findViewById(R.id.tv_orgname)).setText(str);
        bean.setOrgCode(code);

        /*初始化数据*/
        apiId = "200020";
        // A reply with what 200 carries the JSON text under "result"; one with what 300 carries an
        // error text under "msg".
        startNetworkRequest(apiId, bean, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle data;
                String retString;
                switch (msg.what) {
                    case 200:
                        data = msg.getData();
                        retString = data.getString("result");
                        try {
                            // pointList and vetoList are both read from the top-level reply
                            // object; the TypeToken supplies the generic List<PointBean> type for
                            // the conversion.
                            List<PointBean> list = (List<PointBean>) ObjectUtil.stringToJsonObject(new JSONObject(retString).getString("pointList"), new TypeToken<List<PointBean>>() {
                            }.getType());
                            List<PointBean> list_ = (List<PointBean>) ObjectUtil.stringToJsonObject(new JSONObject(retString).getString("vetoList"), new TypeToken<List<PointBean>>() {
                            }.getType());
                            // Builds the final row order: veto label row, veto rows, general label
                            // row, point rows, summary row. With 2 veto and 3 point entries the
                            // table has 8 rows and the summary sits at index 7.
                            PointBean bBean0 = new PointBean();
                            bBean0.setStatisticsName("否决项");
                            bBean0.setNum("当前隐患数");
                            list_.add(0, bBean0);
                            PointBean bBean1 = new PointBean();
                            bBean1.setStatisticsName("一般项");
                            bBean1.setNum("当前隐患数");
                            list_.add(bBean1);
                            PointBean bBean2 = new PointBean();
                            // The summary row takes its name and count from the reply's own
                            // statisticsName and num fields and has no statisticsid.
                            bBean2.setStatisticsName(new JSONObject(retString).getString("statisticsName"));
                            bBean2.setNum(new JSONObject(retString).getString("num"));
                            list.add(bBean2);
                            list_.addAll(list);
                            // Calls the List overload below, not Activity.setContentView, so the
                            // layout set in onCreate stays in place.
                            setContentView(list_);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // On error the message is shown and the screen closes, so no table is built.
                    case 300:
                        LoadDialog.dismiss();
                        data = msg.getData();
                        retString = data.getString("msg");
                        toast(retString);
                        finish();
                        break;

                }
            }
        });

    }

    /**
     * Rebuilds the table each call: old rows and data are cleared, then each PointBean becomes one
     * row of name and count, in list order.
     */
    private void setContentView(final List<PointBean> pointList) {
        detailView.removeAllViews();
        detailView.cleanData();
        detailView.setMergeTitle(true);
        detailView.setUnderLinePosition("1");
        for (PointBean t : pointList
                ) {
            detailView.addRowContent(t.getStatisticsName(), t.getNum());
        }
        // The first column gets five sevenths of the width minus 10 and the second the rest; on a
        // 1080 px screen, 1080 / 7 = 154 by integer division, 154 * 5 - 10 = 760, and 1080 - 760 =
        // 320.
        specialWidth1 = (width / 7 * 5) - 10;
        specialWidth2 = width - specialWidth1;
        detailView.refreshTable(specialWidth1, specialWidth2);
        detailView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void itemClickListener(String text, int row,
                                          int column) {
                // Taps on the two section label texts or on the count header text do nothing; any
                // other cell text leads on to the row checks below.
                if (!"一般项".equals(text) && !"否决项".equals(text) && !"当前隐患数".equals(text)) {
                    // The last row is the summary row, which has no statistic id, so it opens
                    // nothing; other rows are looked up in pointList by the row index.
                    if (row == pointList.size() - 1) {
                        return;
                    } else {
                        statisticsid = pointList.get(row).getStatisticsid();
                        String statisticsName = pointList.get(row).getStatisticsName();
                        Intent intent_ = new Intent();
                        intent_.putExtra("TYPE", "121");
                        intent_.putExtra("STATISTICS_ID", statisticsid);
                        intent_.putExtra("STATISTICS_NAME", statisticsName);
                        intent_.setClass(mContext, StatisticsActivity.class);
                        startActivity(intent_);
                    }


                }
            }
        });
        LoadDialog.dismiss();
    }

    /**
     * One table row: a label, a count held as text, and the statistic id sent on when the row is
     * tapped.
     */
    private class PointBean {
        private String statisticsName;
        private String statisticsid;
        private String num;
        public String getStatisticsName() {
            return statisticsName;
        }
        public void setStatisticsName(String statisticsName) {
            this.statisticsName = statisticsName;
        }
        public String getStatisticsid() {
            return statisticsid;
        }
        public void setStatisticsid(String statisticsid) {
            this.statisticsid = statisticsid;
        }
        public String getNum() {
            return num;
        }
        public void setNum(String num) {
            this.num = num;
        }
    }
    public void onBackEvent(View v) {
        finish();
    }

}
