/*
 * Shows a drill-down table of counts per organisation for the "jkm" type, starting from the
 * logged-in user's organisation code. Each successful response becomes a HistoryCountBean that
 * setContentView draws into the TableView. Unless a refresh is running, the bean is also pushed
 * onto parallel stacks (historyCountBeanList, cacheGsonList, oldOrgNames) at index oldLevel, which
 * then grows by one. Tapping an underlined cell either loads the next level through
 * getData(String) or, for a long single org code, opens JKMListActivity filtered by code colour.
 * Back redraws the level below from the cached beans, and refresh re-sends the current level's
 * request without pushing.
 */
package com.zendetra.tzfgt.ui.jkm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.zendetra.tzfgt.ui.BaseActivity;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.MergeTitleView;

import java.util.ArrayList;
import java.util.List;

public class JKMStatisticsActivity extends BaseActivity {

    public static final String TYPE = "TYPE";

    private Activity mContext;

    private TableView countView;

    private TableView TitleView;

    private Userdata userData;

    private String userType;

    private String tag;
    private String type;

    private String lgtCheckInNum;
    private TextView orgNameView;
    private int width;
    private boolean isMergeTitle;
    private String code;
    private String titleName;
    /**
     * Heading text for the level being opened, taken from the tapped row; while it is blank,
     * setContentView leaves the heading unchanged.
     */
    private String nextOrgName = "";
    /**
     * Headings per level: index 0 is seeded in initView with the user's own heading, and each
     * drill-down that is not a refresh inserts the tapped row's name at the index of the level
     * just pushed.
     */
    private List<String> oldOrgNames = new ArrayList<>();
    /**
     * Number of levels pushed so far, which is also the insert index for the next one; it is 0
     * before the first response, so 1 means only the top level is loaded.
     */
    private int oldLevel = 0;
    private List<HistoryCountBean> historyCountBeanList = new ArrayList<>();
    /**
     * Set only by handler_refresh; while true, a response is shown without being pushed, and every
     * response handler clears it again.
     */
    boolean refreshFlag;
    GSONBean gsonBean;
    String apiId = "";

    private List<GSONBean> cacheGsonList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);

        BaseApplication.getInstance().addActivity(this);
        mContext = this;

        getIntentData();
        initView();
    }

    private void getIntentData() {

        tag = getIntent().getStringExtra("tag");
        type = getIntent().getStringExtra("type");
    }

    private void initView() {
        // Screen width in pixels; HistoryCountBean.getWidth derives the column widths from it,
        // both for the table and for the merged title cells.
        width = mContext.getWindowManager().getDefaultDisplay().getWidth();

        userData = getUserDataForSharedPreferences(mContext);
        orgNameView = (TextView) findViewById(R.id.tv_orgname);
        countView = (TableView) findViewById(R.id.tb_count);

        // Without stored user data there is no organisation code to start from, so the screen
        // closes before any request is made.
        if (userData != null) {
            userType = userData.getUserType();
        } else {
            finish();
            return;
        }

        if (SystemUserInfoEnums.getByKey(userType) == SystemUserInfoEnums.AREAMANAGER) {
            orgNameView.setText(userData.getOrgName() + userData.getName());
        } else {
            orgNameView.setText(userData.getOrgName());
        }
        // Seeds the heading for level 0, so that oldOrgNames index i lines up with
        // historyCountBeanList index i as the user drills down.
        oldOrgNames.add(0, orgNameView.getText().toString());

        // The code field is still unset on this first pass, so the top level always starts from
        // the user's own organisation code.
        if (StringUtils.isBlank(code)) {
            code = userData.getOrgCode();
        }
        getData();
    }

    /**
     * 获取初始化数据
     */
    private void getData() {
        LoadDialog.show(mContext);
        gsonBean = new GSONBean();

        // Switching on a String throws NullPointerException when it is null, so the "type" extra
        // must be present; for any other value apiId stays "" and no org code is set.
        switch (type) {
            case "jkm":
                initTitle("健康码统计");
                gsonBean.setOrgCode(code);
                apiId = "017002";
                findViewById(R.id.btn_refresh).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // The handler receives 200 with a JSON list in "result" on success, or 300 with a text in
        // "msg" on failure.
        startNetworkRequest(apiId, gsonBean, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:
                        List<CountBean> countBeanList = (List<CountBean>) ObjectUtil.stringToJsonObject(data.getString("result"), new TypeToken<List<CountBean>>() {
                        }.getType());
                        if (countBeanList != null) {
                            HistoryCountBean historyCountBean = new HistoryCountBean(type);
                            historyCountBean.setCountBeanList(countBeanList);
                            // A first load pushes at index 0 and moves oldLevel to 1; a refresh
                            // replaces only what is shown.
                            if (!refreshFlag) {
                                historyCountBeanList.add(oldLevel, historyCountBean);
                                cacheGsonList.add(oldLevel, gsonBean);
                                oldLevel = oldLevel + 1;
                            }
                            setContentView(historyCountBean);
                        }
                        break;

                    case 300:
                        LoadDialog.dismiss();
                        String failureMsg = data.getString("msg");
                        toast(failureMsg);
                        // A failure at the top level closes the screen, whereas the drill-down
                        // version keeps the current level visible.
                        finish();
                        break;

                    default:
                        break;
                }
                refreshFlag = false;
            }
        });
    }

    /**
     * 获取下一级统计列表
     */
    private void getData(final String nextApiID) {
        LoadDialog.show(mContext);
        gsonBean = new GSONBean();
        String apiID = nextApiID;
        // A refresh replays the request cached for the level now shown (oldLevel - 1), using its
        // org code and the API id stored through setAppID, and marks it with isRefresh "1";
        // nextApiID is ignored, which is why handler_refresh passes null.
        if (refreshFlag) {
            GSONBean oldGson = cacheGsonList.get(oldLevel - 1);
            gsonBean.setOrgCode(oldGson.getOrgCode());
            gsonBean.setIsRefresh("1");
            apiID = oldGson.getAppID();
        } else {
            // The click handler has already set code to the tapped row's org code; the API id is
            // stored in the bean so a later refresh can replay this request.
            gsonBean.setOrgCode(code);
            gsonBean.setAppID(apiID);
        }

        startNetworkRequest(apiID, gsonBean, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:
                        List<CountBean> countBeanList = (List<CountBean>) ObjectUtil.stringToJsonObject(data.getString("result"), new TypeToken<List<CountBean>>() {
                        }.getType());
                        if (countBeanList != null) {
                            HistoryCountBean historyCountBean = new HistoryCountBean(type);

                            historyCountBean.setCountBeanList(countBeanList);
                            if (!refreshFlag) {
                                historyCountBeanList.add(oldLevel, historyCountBean);
                                cacheGsonList.add(oldLevel, gsonBean);
                                oldLevel = oldLevel + 1;
                            }
                            setContentView(historyCountBean);
                        }
                        break;

                    // On failure only a toast is shown; the level that was displayed stays on
                    // screen and the stacks are unchanged.
                    case 300:
                        LoadDialog.dismiss();
                        String failureMsg = data.getString("msg");
                        toast(failureMsg);
                        break;

                    default:
                        break;
                }
                refreshFlag = false;
            }
        });
    }

    /**
     * 设置界面内容
     */
    private void setContentView(final HistoryCountBean historyCountBean) {
        final List<CountBean> countBeanList = historyCountBean.getCountBeanList();
        // Clears the previous rows and data so that each call fully rebuilds the table, including
        // when back redraws a cached level.
        countView.removeAllViews();
        countView.cleanData();

        historyCountBean.getHeaders();
        // With merged titles, the header is drawn in the separate ll_title strip by
        // setMergeTitleView and the TableView gets no header; otherwise the headers go straight
        // onto the TableView and the strip is hidden.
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

        // 添加表格数据
        for (CountBean countBean : historyCountBean.getCountBeanList()) {
            countView.addRowContent(historyCountBean.getArrowData(countBean));
        }
        countView.refreshTable(0, 0);
        // Pushes the heading at oldLevel - 1, the index of the level that was just pushed; during
        // a refresh the heading is only shown again.
        if (StringUtils.isNotBlank(nextOrgName)) {
            orgNameView.setText(nextOrgName);
            if (!refreshFlag) {
                oldOrgNames.add(oldLevel - 1, nextOrgName);
            }
        }

        if (StringUtils.isNotBlank(titleName)) {
            initTitle(titleName);
        }

        // 设置Item的点击事件
        countView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void itemClickListener(String text, int row, int column) {
                // Row indexes the table data, and the last data row is never clickable; when
                // headers sit on the TableView, the header row arrives as -1 and is ignored as
                // well.
                if (isMergeTitle) {
                    if (row == countView.data.size() - 1)
                        return;
                } else {
                    if (row == -1 || row == countView.data.size() - 1)
                        return;
                }

                // Only columns listed in the bean's underline positions react to taps.
                if (!historyCountBean.getUnderLinePosition().contains("" + column))
                    return;

                // code is overwritten before branching, so a drill-down request uses the tapped
                // row's organisation.
                code = countBeanList.get(row).getOrgCode();
                // An org code of 12 or more characters with no comma is treated as the lowest
                // level: instead of drilling down, tapping opens a staff list, and column 0 does
                // nothing. For example, tapping such a row in column 2 opens JKMListActivity with
                // mzt "yellow".
                if (code.length() >= 12 && !code.contains(",")) {
                    if (column == 0)
                        return;

                    if("jkm".equals(type)) {
                        Intent intent = new Intent(mContext, JKMListActivity.class);
                        intent.putExtra("org_code", code);
                        intent.putExtra("show_org", true);
                        // Columns 1 to 4 map to green, yellow, red and nohealth; any other
                        // underlined column starts the list with no title or mzt extras.
                        switch (column) {
                            case 1:
                                intent.putExtra("title", "绿码统计列表");
                                intent.putExtra("mzt", "green");
                                break;
                            case 2:
                                intent.putExtra("title", "黄码统计列表");
                                intent.putExtra("mzt", "yellow");
                                break;
                            case 3:
                                intent.putExtra("title", "红码统计列表");
                                intent.putExtra("mzt", "red");
                                break;
                            case 4:
                                intent.putExtra("title", "无码统计列表");
                                intent.putExtra("mzt", "nohealth");
                                break;
                            default:
                                break;
                        }
                        startActivity(intent);
                    }

                } else {
                    // Otherwise the screen drills down: the heading prefers the row's area name
                    // over its org name, and both the next type and the next API id depend on the
                    // tapped column.
                    nextOrgName = StringUtils.isNotBlank(countBeanList.get(row).getAreaName()) ? countBeanList.get(row).getAreaName() : countBeanList.get(row).getOrgName();
                    type = historyCountBean.getNextType(column);
                    String nextApiID = historyCountBean.getNextApiId(column);
                    getData(nextApiID);
                }
            }
        });
        // Closes the loading dialog opened by getData, which the success path does not close
        // itself.
        LoadDialog.dismiss();
    }

    /**
     * At level 0 or 1 the top level is reloaded from the user's org code through getData(); deeper
     * levels replay the cached request through getData(null).
     */
    public void handler_refresh(View view) {
        refreshFlag = true;
        if (oldLevel == 0 || oldLevel == 1) {
            code = userData.getOrgCode();
            getData();
        } else {
            getData(null);
        }
    }

    /**
     * 返回键
     */
    public void onBackEvent(View view) {
        // At the top level, back closes the screen. Deeper, it redraws the cached level below
        // without a new request: for example, with oldLevel 3 and index 2 on screen, it shows
        // index 1 and sets oldLevel to 2.
        if (oldLevel == 0 || oldLevel == 1) {
            finish();
        } else {
            nextOrgName = oldOrgNames.get(oldLevel - 2);
            setContentView(historyCountBeanList.get(oldLevel - 2));
            oldLevel = oldLevel - 1;
        }
    }

    /**
     * 设置合并抬头
     */
    private void setMergeTitleView(final HistoryCountBean historyCountBean) {
        // The first cell spans one column width under a fixed label, and each merged title spans
        // two column widths.
        LinearLayout llTitle = (LinearLayout) findViewById(R.id.ll_title);
        llTitle.removeAllViews();
        MergeTitleView mergeTitleView = new MergeTitleView(mContext, historyCountBean.getWidth(width), true);
        mergeTitleView.setTitleText("县市区");
        llTitle.addView(mergeTitleView);

        for (String title : historyCountBean.getMergeTitles()) {
            mergeTitleView = new MergeTitleView(mContext, historyCountBean.getWidth(width) * 2, false);
            mergeTitleView.setTitleText(title);
            llTitle.addView(mergeTitleView);
        }
    }
}
