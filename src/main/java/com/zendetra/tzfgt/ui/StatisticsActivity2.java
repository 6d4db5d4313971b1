/*
 * Shows a drill-down table of per-organisation counts for one of five statistics, chosen by the
 * "launce_mode" extra. That mode number also serves as the request code sent to
 * startNetworkRequest. The first query uses the user's own org code; tapping the first column of a
 * row switches to that row's org. Codes of 15 or more characters open the matching detail list
 * screen, and shorter codes query the next level down. historyCountBeanList and orgNameList,
 * indexed by curLevel, keep one snapshot and one title per level on the current path, so
 * onBackEvent can step up without a new request.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.callevia.library.TableView;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.CountBean;
import com.zendetra.tzfgt.entity.HistoryCountBean;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计数据公用类
 * 1.即将到期（200037）
 * 2.信息不全（200038）
 * 3.自动注销（200039）
 * 4.同步失败（200040）
 * 5.陌生人5次提醒（200041）
 */
public class StatisticsActivity2 extends BaseActivity {
    StatisticsActivity2 mContext;
    TableView mTableView;
    TextView mTvOrgname;
    /**
     * Stays -1 when the extra is missing; the title and appId then remain unset.
     */
    private int curLaunchMode = -1;
    private Userdata userData;
    int screenWidth;
    String orgCode;
    /**
     * The number of levels loaded on the current path, which is also the index the next loaded
     * level is stored at; after a load, the displayed level is curLevel - 1.
     */
    int curLevel;
    List<HistoryCountBean> historyCountBeanList = new ArrayList<>();
    List<String> orgNameList = new ArrayList<>();
    /**
     * Each mode value doubles as the request code passed to startNetworkRequest through appId.
     */
    public static final int LAUNCHE_JJDQ = 200037;
    public static final int LAUNCHE_XXBQ = 200038;
    public static final int LAUNCHE_ZDZX = 200039;
    public static final int LAUNCHE_TBSB = 200040;
    public static final int LAUNCHE_MSR5C = 200041;
    String appId;

    /**
     * The five launchers differ only in the mode extra and all use request code 122.
     */
    public static void launchXXBQ(Activity mContext) {
        Intent intent = new Intent(mContext, StatisticsActivity2.class);
        intent.putExtra("launce_mode", LAUNCHE_XXBQ);
        mContext.startActivityForResult(intent, 122);
    }

    public static void launchJJDQ(Activity mContext) {
        Intent intent = new Intent(mContext, StatisticsActivity2.class);
        intent.putExtra("launce_mode", LAUNCHE_JJDQ);
        mContext.startActivityForResult(intent, 122);
    }

    public static void launchZDZX(Activity mContext) {
        Intent intent = new Intent(mContext, StatisticsActivity2.class);
        intent.putExtra("launce_mode", LAUNCHE_ZDZX);
        mContext.startActivityForResult(intent, 122);
    }

    public static void launchMSR5C(Activity mContext) {
        Intent intent = new Intent(mContext, StatisticsActivity2.class);
        intent.putExtra("launce_mode", LAUNCHE_MSR5C);
        mContext.startActivityForResult(intent, 122);
    }

    public static void launchTBSB(Activity mContext) {
        Intent intent = new Intent(mContext, StatisticsActivity2.class);
        intent.putExtra("launce_mode", LAUNCHE_TBSB);
        mContext.startActivityForResult(intent, 122);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        // initView reads curLaunchMode and userData, so getIntentData must run first.
        getIntentData();
        initView();
        // initView already calls finish when user data is missing; this check keeps the request
        // from being sent in that case.
        if (userData != null) {
            queryData(appId);
        }
    }

    /**
     * 获取Intent数据
     */
    private void getIntentData() {
        //获取SharedPreferences中存储的用户信息
        userData = getUserDataForSharedPreferences(mContext);
        Intent intent = getIntent();
        if (intent != null) {
            curLaunchMode = intent.getIntExtra("launce_mode", -1);
        }
    }

    private void initView() {
        // Passed to HistoryCountBean.getWidth when each table is drawn, to size the columns.
        screenWidth = mContext.getWindowManager().getDefaultDisplay().getWidth();
        mTvOrgname = findViewById(R.id.tv_orgname);
        mTableView = findViewById(R.id.tb_count);

        switch (curLaunchMode) {
            case LAUNCHE_JJDQ:
                initTitle("即将到期");
                appId = String.valueOf(LAUNCHE_JJDQ);
                break;
            case LAUNCHE_XXBQ:
                initTitle("信息不全");
                appId = String.valueOf(LAUNCHE_XXBQ);
                break;
            case LAUNCHE_ZDZX:
                initTitle("自动注销");
                appId = String.valueOf(LAUNCHE_ZDZX);
                break;
            case LAUNCHE_TBSB:
                initTitle("同步失败");
                appId = String.valueOf(LAUNCHE_TBSB);
                break;
            case LAUNCHE_MSR5C:
                initTitle("陌生人5次提醒");
                appId = String.valueOf(LAUNCHE_MSR5C);
                break;
            default:
                break;
        }

        if (userData == null) {
            toast("用户信息错误，请重试");
            finish();
            return;
        }
        if (userData != null) {
            // For area managers the header shows the org name followed by the user's name; for
            // other users it shows the org name only.
            if (SystemUserInfoEnums.getByKey(userData.getUserType()) == SystemUserInfoEnums.AREAMANAGER) {
                mTvOrgname.setText(userData.getOrgName() + userData.getName());
            } else {
                mTvOrgname.setText(userData.getOrgName());
            }
            orgCode = userData.getOrgCode();
            // Seeds orgNameList[0] with the top-level title, which setContentView reads when
            // curLevel is 0.
            orgNameList.add(mTvOrgname.getText().toString());
        }
    }

    /**
     * 请求数据
     *
     * @param appId
     */
    private void queryData(String appId) {
        Map<String, Object> map = new HashMap<>();
        map.put("orgCode", orgCode);
        // The dialog is dismissed in both the 200 and the 300 branch.
        LoadDialog.show(this);
        startNetworkRequest(appId, map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        // The whole result is parsed as a list; if it is null the table is left
                        // unchanged and only the dialog is dismissed.
                        List<CountBean> countBeans = (List<CountBean>) ObjectUtil.stringToJsonObject(result, new TypeToken<List<CountBean>>() {
                        }.getType());
                        if (countBeans != null) {
                            HistoryCountBean countBean = new HistoryCountBean(appId);
                            countBean.setCountBeanList(countBeans);
                            // The org code is stored with the level so that going back can restore
                            // it.
                            countBean.setHistoryCode(orgCode);
                            // This drops any deeper cached levels before inserting. Example:
                            // returning to level 1 with three cached levels and tapping a new row
                            // clears index 1 onward, so the new level lands at index 1.
                            historyCountBeanList.subList(curLevel, historyCountBeanList.size()).clear();
                            historyCountBeanList.add(curLevel, countBean);
                            // This calls the private overload taking a HistoryCountBean, which
                            // rebuilds the table rather than the activity layout.
                            setContentView(countBean);
                            curLevel++;
                        }
                        LoadDialog.dismiss();
                        break;
                    case 300:
                        LoadDialog.dismiss();
                        String msg1 = bundle.getString("msg");
                        toast(msg1);
                        break;
                }
            }
        });
    }

    public void onBackEvent(View view) {
        // At the top level back leaves the screen. Otherwise orgCode and the table are restored from
        // the parent level's stored snapshot.
        if (curLevel <= 1) {
            finish();
        } else {
            // Example: with curLevel 3 (level 2 shown), it drops to 1, level 1's snapshot is
            // shown, and curLevel ends at 2.
            curLevel -= 2;
            orgCode = historyCountBeanList.get(curLevel).getHistoryCode();
            setContentView(historyCountBeanList.get(curLevel));
            curLevel++;
        }
    }

    /**
     * 循环添加界面
     *
     * @param historyCountBean
     */
    private void setContentView(HistoryCountBean historyCountBean) {
        // The title comes from orgNameList at the current curLevel, which must already hold the
        // name for this level.
        mTvOrgname.setText(orgNameList.get(curLevel));
        // Both the child views and the table data are cleared, so rows from the previous level
        // don't remain.
        mTableView.removeAllViews();
        mTableView.cleanData();
        final List<CountBean> countBeanList = historyCountBean.getCountBeanList();
        //设置使用表头合并样式或者标准表头
        mTableView.setMergeTitle(historyCountBean.isMergeTitle());
        mTableView.setHeader(historyCountBean.getHeaders());
        mTableView.setWidth(historyCountBean.getWidth(screenWidth));
        mTableView.setUnderLinePosition(historyCountBean.getUnderLinePosition());

        for (CountBean countBean : countBeanList) {
            // Each CountBean becomes one table row built by the bean's getArrowData.
            mTableView.addRowContent(historyCountBean.getArrowData(countBean));
        }
        mTableView.refreshTable(0, 0);
        mTableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void itemClickListener(String value, int row, int column) {
                // Only the first column drills down; its cell text becomes the next level's title.
                if (column == 0) {
                    // The row index picks the CountBean in this level's list, and the name list is
                    // cut back to curLevel before the new title is appended.
                    orgCode = countBeanList.get(row).getOrgCode();
                    orgNameList.subList(curLevel, orgNameList.size()).clear();
                    orgNameList.add(value);
                    // A code of 15 or more characters opens the detail list for the current mode
                    // with request code 4 instead of querying another level.
                    if (orgCode.length() >= 15) {
                        switch (curLaunchMode) {
                            case LAUNCHE_JJDQ:
                                startActivityForResult(new Intent(mContext, LGTOverdueActivity.class).putExtra("orgCode", orgCode), 4);
                                break;
                            case LAUNCHE_XXBQ:
                                startActivityForResult(new Intent(mContext, StaffInfoLossListActivity.class).putExtra("orgCode", orgCode), 4);
                                break;
                            case LAUNCHE_ZDZX:
                                startActivityForResult(new Intent(mContext, MainLeavePeopleListActivity.class).putExtra("orgCode", orgCode), 4);
                                break;
                            case LAUNCHE_TBSB:
                                startActivityForResult(new Intent(mContext, LGTTBFailedListActivity.class).putExtra("orgCode", orgCode), 4);
                                break;
                            case LAUNCHE_MSR5C:
                                startActivityForResult(new Intent(mContext, MSRFiveCountListActivity.class).putExtra("orgCode", orgCode), 4);
                                break;
                            default:
                                break;
                        }
                    } else {
                        // A shorter code queries the same statistic with the new orgCode; on
                        // success it is stored at curLevel and shown.
                        queryData(appId);
                    }
                }
            }
        });
    }
}
