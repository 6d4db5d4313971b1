/*
 * Builds a three-column grid of shortcut menus, each opening another screen, and shows
 * pending-item counts on some of them. onCreate reads the stored user, classifies the account by
 * org-code prefix and user type, then calls initView and initUI, which add only the menus that
 * classification allows. onResume and pull-to-refresh send two statistics requests, and their
 * handlers push the returned counts into matching menus by title through MenuAdapter.changeCount.
 * MenuAdapter keeps the menu list in insertion order, and that order is the grid order.
 */
package com.zendetra.tzfgt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.MoreMenu;
import com.zendetra.tzfgt.entity.Statistics;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.FireFightInspectionStatusEnums;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.ui.wrzldrk.WRZLDRKFromMoreMenListActivity;
import com.zendetra.tzfgt.utils.TextUtils;
import com.zendetra.tzfgt.view.GridDividerItemDecoration;
import com.zendetra.tzfgt.view.ImageViewRelativeLayout2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreMenuActivity extends BaseActivity {

    /**
     * Activity reference the anonymous click listeners use as their Context when starting screens.
     */
    MoreMenuActivity mContext;
    RecyclerView mRecyclerview;
    SmartRefreshLayout smartRefreshLayout;
    MenuAdapter mAdapter;
    /**
     * Resolved from the stored user type in onCreate; initUI uses it to decide whether the fire
     * audit and hazard menus exist.
     */
    SystemUserInfoEnums systemUserInfoEnums;

    /**
     * Loaded once in onCreate and reused by queryStatistics1 and the workload menu's click
     * handler.
     */
    private Userdata data = null;
    /**
     * 网格员账号
     **/
    private boolean isWGYAccount = false;
    /**
     * 市级管理员
     **/
    private boolean isCityManageAccount = false;
    /**
     * 管理员账号
     **/
    private boolean isManageAccount = false;
    /**
     * 机构代码以331004开头的账号
     **/
    private boolean isLQAccount = false;
    /**
     * 机构代码以331021开头的账号
     **/
    private boolean isYHAccount = false;

    /** 机构代码以331081开头的账号**/
    private boolean isWLAccount = false;

    /**
     * Cached counts. initUI runs before any query returns, so menus are created with these at 0
     * and updated later through changeCount.
     */
    private int wxpd = 0;
    private int xxbq = 0;
    private int fwrl = 0;
    private int xfsh = 0;
    private int yhzg = 0;
    private int fdzzsb = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_menu);
        mContext = this;
        data = this.getUserDataForSharedPreferences(this);
        // A blank org code returns before initView, so mAdapter stays null; onResume's null check
        // depends on that.
        String userCodeStr = data.getOrgCode();
        if(StringUtils.isBlank(userCodeStr)) {
            toast("请重新登录");
            return;
        }
        // The three prefixes are distinct strings of equal length, so at most one of these flags
        // can become true.
        if(userCodeStr.startsWith("331004")){
            isLQAccount = true;
        }
        if(userCodeStr.startsWith("331021")){
            isYHAccount = true;
        }
        if(userCodeStr.startsWith("331081")){
            isWLAccount = true;
        }
        systemUserInfoEnums = SystemUserInfoEnums.getByKey(data.getUserType());
        // Field staff types and management types are exclusive branches; other types leave both
        // flags false, which selects the non-manager path in each click handler.
        if(systemUserInfoEnums==SystemUserInfoEnums.GRIDER || systemUserInfoEnums==SystemUserInfoEnums.FIREFIGHTER|| systemUserInfoEnums==SystemUserInfoEnums.FIREFIGHTERANDGRIDER){
            isWGYAccount = true;
        }else if(systemUserInfoEnums==SystemUserInfoEnums.WORKSTATSION || systemUserInfoEnums==SystemUserInfoEnums.SYSTEMMANAGER || systemUserInfoEnums==SystemUserInfoEnums.AREAMANAGER){
            isManageAccount = true;
            // Only WORKSTATSION or SYSTEMMANAGER with an org code shorter than 12 characters count
            // as city-level; AREAMANAGER never does.
            if(systemUserInfoEnums!=SystemUserInfoEnums.AREAMANAGER){
                if(userCodeStr.length()<12){
                    isCityManageAccount = true;
                }
            }
        }

        // initView must run first because it creates mAdapter, which initUI fills.
        initView();
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows the first onCreate, so this is where counts first load; they
        // reload on every return to the screen.
        if (mAdapter == null) {
            return;
        }
        queryStatistics1();
        queryStatisticsFire();
    }
    private void initView() {
        initTitle("更多功能");

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartrefreshlayout);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                queryStatistics1();
                queryStatisticsFire();
            }
        });
        // Only pull-down refresh is used; the load-more callback is left empty.
        smartRefreshLayout.setEnableLoadmore(false);

        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // Three columns here must match the modulus used by the padding at the end of initUI.
        mRecyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        GridDividerItemDecoration decoration = new GridDividerItemDecoration(this);
        mRecyclerview.addItemDecoration(decoration);

        mAdapter = new MenuAdapter(this);
        mRecyclerview.setAdapter(mAdapter);
    }


    /**
     * Adds menus in display order. Some appear only for certain account types, so the total count
     * varies.
     */
    private void initUI() {


        mAdapter.addMenu(new MoreMenu("信息补全", R.drawable.ic_main_12, xxbq, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // City-level managers get a statistics screen with a type code instead of the
                // supplement list; the later menus branch the same way.
                if(isCityManageAccount){
                    Intent intent = new Intent();
                    intent.setClass(mContext, StatisticsActivity.class);
                    intent.putExtra("TYPE", "290");
                    startActivity(intent);
                }else{
                    ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseSupplementList.class);
                }
            }
        }));

        mAdapter.addMenu(new MoreMenu("房屋认领", R.drawable.icon_house_apply, fwrl, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, HouseClaimListActivity.class);
                startActivity(intent);
            }
        }));

        mAdapter.addMenu(new MoreMenu("问题上报", R.drawable.ic_main_6, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeActivityFunc.enter_activity_slide(mContext, ActivityProblemReport.class);
            }
        }));


        if (systemUserInfoEnums == SystemUserInfoEnums.SYSTEMMANAGER || systemUserInfoEnums == SystemUserInfoEnums.AREAMANAGER || systemUserInfoEnums == SystemUserInfoEnums.WORKSTATSION) {
            // Only shown to management types, so the fire statistics count only has a target for
            // these accounts.
            mAdapter.addMenu(new MoreMenu("消防审核", R.drawable.icon_main_fire_audit, xfsh, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isCityManageAccount){
                        Intent intent = new Intent();
                        intent.setClass(mContext, StatisticsActivity.class);
                        intent.putExtra("TYPE", "106");
                        startActivity(intent);
                    }else{
                        Bundle bundle = new Bundle();
                        // AREAMANAGER matches neither branch and opens the approval list with an
                        // empty bundle.
                        if(systemUserInfoEnums == SystemUserInfoEnums.SYSTEMMANAGER){
                            bundle.putString("status", FireFightInspectionStatusEnums._0.getKey());
                        }else if(systemUserInfoEnums == SystemUserInfoEnums.WORKSTATSION){
                            bundle.putString("status", FireFightInspectionStatusEnums._1.getKey());
                        }
                        ChangeActivityFunc.enter_activity_slide(mContext, ActivityFireApproveList.class,bundle);
                    }

                }
            }));

            mAdapter.addMenu(new MoreMenu("隐患整改", R.drawable.ic_main_4, yhzg, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isCityManageAccount){
                        Intent intent = new Intent();
                        intent.setClass(mContext, StatisticsActivity.class);
                        intent.putExtra("TYPE", "109");
                        startActivity(intent);
                    }else{
                        ChangeActivityFunc.enter_activity_slide(mContext, ActivityFireHazard.class);
                    }
                }
            }));
        }

        mAdapter.addMenu(new MoreMenu("通讯录", R.drawable.menu_txl, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeActivityFunc.enter_activity_slide(mContext, MainPhoneBookActivity.class);
            }
        }));


        mAdapter.addMenu(new MoreMenu("工作量查询", R.drawable.ic_main_10, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Managers go to the org phone book in workload mode with their own org id and
                // name; everyone else opens the workload screen directly.
                if(isManageAccount){
                    Bundle bundle = new Bundle();
                    bundle.putString("id", data.getOrgId());
                    bundle.putString("orgName", data.getOrgName());
                    bundle.putBoolean("IS_WORK_COUNT", true);
                    ChangeActivityFunc.enter_activity_slide(mContext, PhoneBookActivity.class,bundle);
                }else{
                    ChangeActivityFunc.enter_activity_slide(mContext, WorkloadCountActivity.class);
                }
            }
        }));


        // Added only for accounts whose org code starts with 331021; for others, changeCount on
        // this title finds no menu and does nothing.
        if (isYHAccount) {
            mAdapter.addMenu(new MoreMenu("五星评定", R.drawable.ic_main_11, wxpd, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isCityManageAccount){
                        Intent intent = new Intent();
                        intent.setClass(mContext, StatisticsActivity.class);
                        intent.putExtra("TYPE", "105");
                        startActivity(intent);
                    }else{
                        ChangeActivityFunc.enter_activity_slide(mContext, ActivityStarsHouseList.class);
                    }
                }
            }));
        }


        if (isLQAccount) {
            mAdapter.addMenu(new MoreMenu("房屋质量检查", R.drawable.ic_main_11, 0, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeActivityFunc.enter_activity_slide(mContext, ActivityQualityHouseList.class);
                }
            }));
        }
        mAdapter.addMenu(new MoreMenu("房东自主申报", R.drawable.icon_query, fdzzsb, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeActivityFunc.enter_activity_slide(mContext, LandlordApplyListActivity.class);
            }
        }));

        mAdapter.addMenu(new MoreMenu("未入住流动人口", R.drawable.icon_wrzldrk, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeActivityFunc.enter_activity_slide(mContext, WRZLDRKFromMoreMenListActivity.class);
            }
        }));
        // 用空菜单补齐最后一行
        int itcoount = mAdapter.getItemCount();
        int line = itcoount%3;
        if(line>0) {
            for (int i = line; 3-i>0; i++) {
                // Blank items have an empty title, no icon and no listener, so no count update
                // ever matches them.
                mAdapter.addMenu(new MoreMenu("", 0, 0, null));
            }
        }
    }

    /**
     * 信息补全、五星评定、房屋认领、房东自主申报
     **/
    private void queryStatistics1() {
        // Sends the org code, user id and user type from the user data loaded in onCreate.
        Map<String, String> params = new HashMap<>();
        params.put("orgCode", data.getOrgCode());
        params.put("userid", data.getUserid());
        params.put("userType", data.getUserType());
        startNetworkRequest("200035", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                // Stops the refresh indicator on any reply, success or failure, so a failed
                // request doesn't leave it spinning.
                if (smartRefreshLayout.isRefreshing()) {
                    smartRefreshLayout.finishRefresh();
                }
                // Only code 200 is parsed; any other reply leaves the current counts displayed.
                if (msg.what == 200) {
                    String json = bundle.getString("result");
                    Statistics statistics = (Statistics) BaseActivity.stringToJsonObject(json, new TypeToken<Statistics>() {
                    }.getType());
                    if (statistics != null) {
                        xxbq = statistics.getSupplementcount();
                        // Titles must match the strings used in initUI exactly, because
                        // changeCount finds menus by title.
                        mAdapter.changeCount("信息补全", xxbq);
                        wxpd = statistics.getStarscount();
                        mAdapter.changeCount("五星评定", wxpd);
                        fwrl = statistics.getHmcacount();
                        mAdapter.changeCount("房屋认领", fwrl);
                        fdzzsb = statistics.getDeclarecount();
                        mAdapter.changeCount("房东自主申报", fdzzsb);
                    }
                }
            }
        });
    }

    /**
     * 消防审核、隐患整改
     **/
    private void queryStatisticsFire() {
        // Reads the user data again from shared preferences instead of reusing the data field,
        // with the same three parameters as queryStatistics1.
        Userdata userInfo = getUserDataForSharedPreferences(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("orgCode", userInfo.getOrgCode());
        params.put("userid", userInfo.getUserid());
        params.put("userType", userInfo.getUserType());
        startNetworkRequest("200036", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (smartRefreshLayout.isRefreshing()) {
                    smartRefreshLayout.finishRefresh();
                }
                Bundle bundle = msg.getData();
                if (msg.what == 200) {
                    String json = bundle.getString("result");
                    Statistics statistics = (Statistics) BaseActivity.stringToJsonObject(json, new TypeToken<Statistics>() {
                    }.getType());
                    if (statistics != null) {
                        // These two titles exist only for management types; for other accounts the
                        // updates have no matching menu.
                        xfsh = statistics.getApprovecount();
                        mAdapter.changeCount("消防审核", xfsh);
                        yhzg = statistics.getRectifycount();
                        mAdapter.changeCount("隐患整改", yhzg);
                    }
                }
            }
        });
    }

    /**
     * Holds the item layout's custom view, which shows the title, icon and count badge.
     */
    public static class MenuHolder extends RecyclerView.ViewHolder {

        ImageViewRelativeLayout2 ivrl;

        public MenuHolder(View inflate) {
            super(inflate);
            ivrl = (ImageViewRelativeLayout2) inflate.findViewById(R.id.ivrl);
        }
    }


    public static class MenuAdapter extends RecyclerView.Adapter<MenuHolder> {

        /**
         * Backing list in insertion order; a position in it is the grid position.
         */
        List<MoreMenu> datas = new ArrayList<>();
        LayoutInflater inflater;

        public MenuAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the whole list and redraws every item; initUI adds menus one by one through
         * addMenu instead.
         */
        public void setDatas(List<MoreMenu> datas) {
            this.datas.clear();
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }

        public void addMenu(MoreMenu datas) {
            this.datas.add(datas);
            // Notifies only the new last position so earlier items aren't rebound.
            notifyItemInserted(this.datas.size() - 1);
        }

        @Override
        public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MenuHolder holder = new MenuHolder(inflater.inflate(R.layout.item_menu, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MenuHolder holder, int position) {
            MoreMenu moreMenu = datas.get(position);
            holder.ivrl.setTitle(moreMenu.getTitle());
            holder.ivrl.setIcon(moreMenu.getDrawRes());
            // The listener is assigned on every bind, including null for blank items, so a
            // recycled holder never keeps the previous item's action.
            holder.itemView.setOnClickListener(moreMenu.getClickListener());
            holder.ivrl.setRemark(moreMenu.getMindNum());
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        /**
         * Scans the full list and updates every menu whose title equals the given one, refreshing
         * only that item. If no title matches, nothing changes.
         */
        public void changeCount(String title, int mindNums){
            for (MoreMenu menu : datas) {
                if(TextUtils.equals(menu.getTitle(), title)){
                    menu.setMindNum(mindNums);
                    notifyItemChanged(datas.indexOf(menu));
                }
            }
        }
    }
}
