/*
 * Shows a drill-down statistics table of counts per organization, with the kind of statistic
 * chosen by the TYPE extra. getData maps that type to an API id and request fields, and the
 * response handler turns the returned CountBean list into a HistoryCountBean and renders it
 * through setContentView. Each new level is pushed onto parallel history lists at index oldLevel.
 * Clicking an underlined cell either opens a detail list activity or requests the next level
 * through the three-argument getData. The back button steps through the history lists and the
 * refresh button re-sends the current request with an isRefresh marker.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.callevia.library.TableView;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.CountBean;
import com.zendetra.tzfgt.entity.GSONBean;
import com.zendetra.tzfgt.entity.HistoryCountBean;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.ui.wrzldrk.WRZLDRKListActivity;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.MergeTitleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HouseCountActivity extends BaseActivity {

    /**
     * Kept so the network handler and the click listener can start activities and dialogs from
     * inside anonymous classes.
     */
    private Activity mContext;
    private TextView orgNameView;
    private TableView countView;
    private String type;
    private String titleName;
    /**
     * Organization code of the level being requested or last clicked; it starts as the user's own
     * org code and is overwritten by every table click.
     */
    private String code;
    private String lgtCheckInNum;
    /**
     * Screen width in pixels, from which HistoryCountBean works out the column widths.
     */
    private int width;
    private Userdata userData;
    /**
     * Label for the header after a drill-down; it stays blank until the first drill-down click, so
     * the first render keeps the user's own org label.
     */
    private String nextOrgName = "";
    /**
     * Header labels per level: index 0 is the user's own label and index n-1 holds the label shown
     * at depth n, read back by onBackEvent.
     */
    private List<String> oldOrgNames = new ArrayList<>();
    /**
     * Number of levels pushed so far, so the current level sits at index oldLevel - 1 in both
     * history lists.
     */
    private int oldLevel = 0;
    /**
     * Rendered results per level, kept in step with cacheGsonList so back and refresh can find a
     * level's data and request.
     */
    private List<HistoryCountBean> historyCountBeanList = new ArrayList<>();
    private List<GSONBean> cacheGsonList = new ArrayList<>();
    private boolean isMergeTitle;

    public static final String TYPE = "TYPE";
    public static final String LGT_CHECK_IN_NUM = "LGT_CHECK_IN_NUM";
    private String userType;
    GSONBean gsonBean;
    private TableView TitleView;
    String apiId = "";
    /**
     * Set only by handler_refresh and cleared after any handler message; while set, responses
     * replace the view without pushing a level.
     */
    boolean refreshFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        getIntentData();
        initView();
    }

    /**
     * Type must arrive in the extras, because getData switches on it and a switch on a null String
     * throws NullPointerException.
     */
    private void getIntentData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString(TYPE);
            lgtCheckInNum = bundle.getString(LGT_CHECK_IN_NUM);
        }
    }

    private void initView() {
        width = mContext.getWindowManager().getDefaultDisplay().getWidth();
        userData = this.getUserDataForSharedPreferences(mContext);
        orgNameView = findViewById(R.id.tv_orgname);
        countView = findViewById(R.id.tb_count);
        if (userData != null) {
            userType = userData.getUserType();
        }
        // Area-manager users see their own name after the org name; everyone else sees only the
        // org name.
        if (SystemUserInfoEnums.getByKey(userType) == SystemUserInfoEnums.AREAMANAGER) {
            orgNameView.setText(userData.getOrgName() + userData.getName());
        } else {
            orgNameView.setText(userData.getOrgName());
        }
        // Seeds the base label so that going back to the first level can restore it.
        oldOrgNames.add(0, orgNameView.getText().toString());
        // Code is always blank here on first creation, so the first request covers the user's own
        // organization.
        if (StringUtils.isBlank(code)) {
            code = userData.getOrgCode();
        }
        getData();
    }

    /**
     * Builds the first-level request from type and code, so it serves both the first load and
     * refreshes at depth 0 or 1.
     */
    private void getData() {
        LoadDialog.show(mContext);
        gsonBean = new GSONBean();
        // A refresh sends the same fields plus isRefresh "1", and the handler then re-renders
        // without adding a history level.
        if (refreshFlag) {
            gsonBean.setIsRefresh("1");
        }
        switch (type) {
            case "1"://租客入住数量统计
                initTitle("租客入住数");
                gsonBean.setOrgCode(code);
                apiId = "200007";
                // Only the check-in and QR-binding statistics make the refresh button visible.
                findViewById(R.id.btn_refresh).setVisibility(View.VISIBLE);
                break;
            case "2"://本月入住数
                initTitle("本月入住数");
                gsonBean.setOrgCode(code);
                gsonBean.setFirst(getFirstOrLastDayOfMonth("first"));
                // The end time is pushed to the last second, so the range covers the whole final
                // day of the month.
                gsonBean.setLast(getFirstOrLastDayOfMonth("last") + " 23:59:59");
                apiId = "200007";
                findViewById(R.id.btn_refresh).setVisibility(View.VISIBLE);
                break;
            case "3"://房屋出租数
                initTitle("房屋出租数");
                gsonBean.setOrgCode(code);
                apiId = "200010";
                break;
            case "4"://绿色房屋数统计
                initTitle("绿色房屋数统计");
                gsonBean.setOrgCode(code);
                gsonBean.setColorLevel("1");
                apiId = "200008";
                break;
            case "5"://黄色房屋数统计
                initTitle("黄色房屋数统计");
                gsonBean.setOrgCode(code);
                gsonBean.setColorLevel("3");
                apiId = "200008";
                break;
            case "6"://红色房屋数统计
                initTitle("红色房屋数统计");
                gsonBean.setOrgCode(code);
                gsonBean.setColorLevel("4");
                apiId = "200008";
                break;
            case "7"://灰色房屋数统计
                initTitle("灰色房屋数统计");
                gsonBean.setOrgCode(code);
                gsonBean.setColorLevel("0");
                apiId = "200008";
                break;
            case "8"://二维码绑定数统计
                initTitle("二维码绑定统计");
                gsonBean.setOrgCode(code);
                apiId = "200009";
                findViewById(R.id.btn_refresh).setVisibility(View.VISIBLE);
                break;
            case "36"://10人以上出租房四色统计
                initTitle("10人上出租房四色统计");
                gsonBean.setOrgCode(code);
                gsonBean.setLgtCheckInNum(lgtCheckInNum);
                apiId = "200023";
                break;
            case "37"://30人以上出租房四色统计
                initTitle("30人上出租房四色统计");
                gsonBean.setOrgCode(code);
                gsonBean.setLgtCheckInNum(lgtCheckInNum);
                apiId = "200023";
                break;
            // An unknown type leaves apiId unchanged (empty at first) and sends a request with no
            // org code.
            default:
                break;
        }

        this.startNetworkRequest(apiId, gsonBean, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    // A 200 message carries the JSON result; a null parse result leaves the screen
                    // unchanged.
                    case 200:
                        String result = bundle.getString("result");
                        List<CountBean> list = (List<CountBean>) ObjectUtil.stringToJsonObject(
                                result, new TypeToken<List<CountBean>>() {
                                }.getType());

                        if (list != null) {
                            HistoryCountBean historyCountBean = new HistoryCountBean(type);
                            historyCountBean.setCountBeanList(list);
                            if (!refreshFlag) {
                                // Inserting at oldLevel and then incrementing keeps the pushed
                                // level at index oldLevel - 1, for example index 0 and oldLevel 1
                                // after the first load.
                                historyCountBeanList.add(oldLevel, historyCountBean);
                                cacheGsonList.add(oldLevel, gsonBean);
                                oldLevel++;
                            }
                            setContentView(historyCountBean);
                        }
                        break;
                    case 300:
                        LoadDialog.dismiss();
                        String msg2 = bundle.getString("msg");
                        HouseCountActivity.this.toast(msg2);
                        // A failure at this level closes the screen, since there is no earlier
                        // level to fall back to.
                        finish();
                        break;
                }
                // Cleared for every message code, so one refresh affects one response only.
                refreshFlag = false;
            }
        });
    }

    /**
     * Requests a deeper level from the values of the clicked column, or, on refresh, re-sends the
     * top cached request.
     */
    private void getData(String apiId, String colorLevel, String lgtCheckinnum) {
        LoadDialog.show(mContext);

        gsonBean = new GSONBean();
        if (refreshFlag) {
            // The refresh path copies the org code, color level, check-in number and app id from
            // cacheGsonList at oldLevel - 1 and ignores the arguments, which is why
            // handler_refresh may pass nulls.
            GSONBean refresh = cacheGsonList.get(oldLevel - 1);
            gsonBean.setOrgCode(refresh.getOrgCode());
            gsonBean.setColorLevel(refresh.getColorLevel());
            gsonBean.setLgtCheckInNum(refresh.getLgtCheckInNum());
            gsonBean.setIsRefresh("1");
            apiId = refresh.getAppID();
        } else {
            if (StringUtils.isNotBlank(colorLevel)) {
                gsonBean.setColorLevel(colorLevel);
            }

            if (StringUtils.isNotBlank(lgtCheckinnum)) {
                gsonBean.setLgtCheckInNum(lgtCheckinnum);
            }
            gsonBean.setOrgCode(code);
            // Stores the API id in the bean, because a later refresh reads it back from the cache.
            gsonBean.setAppID(apiId);
        }
        this.startNetworkRequest(apiId, gsonBean, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        List<CountBean> list = (List<CountBean>) ObjectUtil.stringToJsonObject(
                                result, new TypeToken<List<CountBean>>() {
                                }.getType());

                        if (list != null) {
                            HistoryCountBean historyCountBean = new HistoryCountBean(type);
                            historyCountBean.setCountBeanList(list);
                            if (!refreshFlag) {
                                historyCountBeanList.add(oldLevel, historyCountBean);
                                cacheGsonList.add(oldLevel, gsonBean);
                                oldLevel++;
                            }
                            setContentView(historyCountBean);
                        }
                        break;
                    case 300:
                        LoadDialog.dismiss();
                        String msg2 = bundle.getString("msg");
                        HouseCountActivity.this.toast(msg2);
                        // Unlike the first-level request, a failure only shows the message and
                        // keeps the current table.
                        break;
                }
                refreshFlag = false;
            }
        });
    }

    /**
     * Rebuilds the table from one history entry and attaches a click listener bound to that entry,
     * so each render replaces the previous click behaviour.
     */
    private void setContentView(HistoryCountBean historyCountBean) {
        List<CountBean> countBeanList = historyCountBean.getCountBeanList();

        // Clears old rows and data first, otherwise the new rows would be added to the previous
        // level's table.
        countView.removeAllViews();
        countView.cleanData();
        historyCountBean.getHeaders();

        // Merged-title tables draw their header in the separate ll_title row, while plain tables
        // pass headers to TableView.
        if (historyCountBean.isMergeTitle()) {
            isMergeTitle = true;
            findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
            setMergeTitleView(historyCountBean);
        } else {
            isMergeTitle = false;
            findViewById(R.id.ll_title).setVisibility(View.GONE);
            countView.setHeader(historyCountBean.getHeaders());
        }
        countView.setMergeTitle(isMergeTitle);
        countView.setWidth(historyCountBean.getWidth(width));
        countView.setUnderLinePosition(historyCountBean.getUnderLinePosition());

        for (CountBean countBean : historyCountBean.getCountBeanList()) {
            countView.addRowContent(historyCountBean.getArrowData(countBean));
        }

        countView.refreshTable(0, 0);
        if (StringUtils.isNotBlank(nextOrgName)) {
            orgNameView.setText(nextOrgName);
            // Refresh and back keep the label list as it is; a fresh drill-down at depth 2 stores
            // its label at index 1.
            if (!refreshFlag) {
                oldOrgNames.add(oldLevel - 1, nextOrgName);
            }
        }
        if (StringUtils.isNotBlank(titleName)) {
            initTitle(titleName);
        }

        countView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void itemClickListener(String str, int row, int column) {
                //判断行
                if (!isMergeTitle) {
                    // In plain mode row -1 is the header row, and the last data row ignores clicks
                    // in both modes.
                    if (row == -1 || row == countView.data.size() - 1) {
                        return; //表头行和最后一行不响应
                    }
                } else {
                    if (row == countView.data.size() - 1) {
                        return;  //最后一行不响应
                    }
                }

                //判断列
                if (!historyCountBean.getUnderLinePosition().contains(column + "")) {
                    return; //不是下划线部分事件不响应
                }
                // Code is stored in the field, so a drill-down request below uses the clicked
                // row's organization.
                code = countBeanList.get(row).getOrgCode();
                // Codes of at least 12 characters without a comma open detail list screens;
                // shorter or comma-joined codes drill down one more table level.
                if (code.length() >= 12 && !code.contains(",")) {
                    if (column == 0) {
                        return; //机构名列不跳转
                    } else if (column == 2 && (TextUtils.equals("1", type) || TextUtils.equals("2", type))) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, WRZLDRKListActivity.class);
                        intent.putExtra("title", "未入住房屋流动人口");
                        intent.putExtra("org_code", code);
                        startActivity(intent);
                        return;
                    } else if ("8".equals(type)) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityHouseBindList.class);
                        intent.putExtra("title", "未绑定二维码房屋");
                        intent.putExtra("code", code);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityHouseList.class);
                        intent.putExtra("code", code);
                        if (StringUtils.isNotBlank(historyCountBean.getNextColorLevel(column))) {
                            intent.putExtra("colorLevel", historyCountBean.getNextColorLevel(column));
                        }
                        // Types "6" and "34" send the check-in number only for column 3 and mark
                        // column 2 with isZero "1"; other types send any non-blank check-in number
                        // for the column.
                        if ("6".equals(type) || "34".equals(type)) {
                            if (column == 3) {
                                intent.putExtra("lgtCheckInNum", historyCountBean.getLGTCheckInNum(column));
                            }
                            if (column == 2) {
                                intent.putExtra("isZero", "1");
                            }
                        } else {
                            if (StringUtils.isNotBlank(historyCountBean.getLGTCheckInNum(column))) {
                                intent.putExtra("lgtCheckInNum", historyCountBean.getLGTCheckInNum(column));
                            }
                        }
                        if (StringUtils.isNotBlank(historyCountBean.getTitle(column))) {
                            intent.putExtra("title", historyCountBean.getTitle(column));
                        }
                        startActivity(intent);
                    }
                } else {
                    // Prefers the area name over the org name for the next level's header label.
                    nextOrgName = StringUtils.isNotBlank(countBeanList.get(row).getAreaName()) ? countBeanList.get(row).getAreaName()
                            : countBeanList.get(row).getOrgName();
                    // Type is switched before the request, so the response handler tags the new
                    // HistoryCountBean with the drilled-down type.
                    type = historyCountBean.getNextType(column);
                    getData(historyCountBean.getNextApiId(column), historyCountBean.getNextColorLevel(column)
                            , historyCountBean.getLGTCheckInNum(column));
                }
            }
        });
        // The loading dialog shown by getData is dismissed here once the table is rebuilt, not in
        // the success branch of the handler.
        LoadDialog.dismiss();
    }

    /**
     * Formats today's date as yyyy-MM-dd with the day moved to the month's first or last day; in a
     * 30-day month "last" yields day 30, and any other flag keeps today.
     */
    private String getFirstOrLastDayOfMonth(String flag) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        switch (flag) {
            case "first":
                //获取当前月第一天
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case "last":
                //获取当前月最后一天
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                break;
            default:
                break;
        }
        return sdf.format(calendar.getTime());
    }


    /**
     * Depth 0 or 1 resets code to the user's org and repeats the first-level request; deeper
     * levels re-send the cached request of the current level.
     */
    public void handler_refresh(View view) {
        refreshFlag = true;
        if (oldLevel == 0 || oldLevel == 1) {
            code = userData.getOrgCode();
            getData();
        } else {
            getData(null, null, null);
        }
    }

    public void onBackEvent(View view) {
        // At depth 0 or 1 there is no earlier level, so back closes the screen.
        if (oldLevel == 0 || oldLevel == 1) {
            finish();
        } else {
            // At depth 3 this shows history index 1 and label index 1, then sets oldLevel to 2; it
            // uses no network request.
            nextOrgName = oldOrgNames.get(oldLevel - 2);
            type = historyCountBeanList.get(oldLevel - 2).getType();
            setContentView(historyCountBeanList.get(oldLevel - 2));
            oldLevel--;
        }
    }

    private void setMergeTitleView(HistoryCountBean historyCountBean) {
        LinearLayout linearLayout = findViewById(R.id.ll_title);
        linearLayout.removeAllViews();
        // The leading cell gets a single column width from the bean, and each merged title after
        // it gets twice that width.
        MergeTitleView mergeTitleView = new MergeTitleView(mContext, historyCountBean.getWidth(width), true);
        mergeTitleView.setTitleText("县市区");
        linearLayout.addView(mergeTitleView);
        for (String mergeTitle : historyCountBean.getMergeTitles()) {
            MergeTitleView mergeTitleView2 = new MergeTitleView(mContext, historyCountBean.getWidth(width) * 2, false);
            mergeTitleView2.setTitleText(mergeTitle);
            linearLayout.addView(mergeTitleView2);
        }
    }
}
