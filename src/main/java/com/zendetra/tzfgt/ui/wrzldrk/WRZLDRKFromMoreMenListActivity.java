/*
 * Lists people recorded in houses with no registered occupants for the org area chosen in the
 * header, and lets the user dial them, link them to a house, mark them as needing no action or
 * cancel them. init_area splits the stored user's org code into city, district and town prefixes,
 * then initView wires the pull-to-refresh list. queryList sends the current `code`, the name and
 * ID inputs and the popup filters. Each row action runs through onActivityResult or a confirm
 * dialog into one network call, and every successful call reloads the list. Row actions rely on
 * `curItem`, which is set on every row child click before any of them run.
 */
package com.zendetra.tzfgt.ui.wrzldrk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.LGTBaseDataBean;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.WRZFWLDRKBean;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.BaseActivity;
import com.zendetra.tzfgt.ui.LGTSelectItemTypeDataActivity;
import com.zendetra.tzfgt.ui.SelectedOrgItemActivity;
import com.zendetra.tzfgt.ui.wrzldrk.pop.SelectedPop;
import com.zendetra.tzfgt.utils.DeviceUtils;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 未入住房屋流动人口 列表
 */
public class WRZLDRKFromMoreMenListActivity extends BaseActivity {


    /**
     * View and adapter references are looked up once in initView and init_area; the refresh
     * callbacks and network handlers read them later, so they must be set before any refresh
     * starts.
     */
    WRZLDRKFromMoreMenListActivity mContext;
    SmartRefreshLayout mSmartrefreshlayout;
    RecyclerView mRecyclerView, mTagRecyclerview;
    LinearLayout layot_sort, rootView;
    EditTextLinearLayout etl_name, etl_idcard;
    EditText et_keyword;
    ItemAdapter mAdapter;
    ItemTagAdapter mTagAdapter;
    SelectedPop mPop;

    /**
     * cityCode, districtCode and townCode are the 4-, 6- and 9-character prefixes of the org
     * hierarchy. orgCode is the logged-in user's own code, and `code` is the filter sent to the
     * server, which moves as the user picks levels.
     */
    private String cityCode, districtCode, townCode, orgCode, code;
    private List<FGTOrgDataBean> mDistrictList = new ArrayList<>();
    private List<FGTOrgDataBean> mTownList = new ArrayList<>();
    private List<FGTOrgDataBean> mAreaList = new ArrayList<>();
    private TextView tv_area, tv_district, tv_town;

    /**
     * Filters chosen in the sort popup: mLKBean is sent as "isLeave" and mGZBean as "bzgz", each
     * only when its code is non-empty.
     */
    LGTBaseDataBean mLKBean;
    LGTBaseDataBean mGZBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrzldrk_list);
        mContext = this;
        // init_area must run first, because initView's auto-refresh check reads the orgCode that
        // init_area fills in.
        init_area();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returns from the house list opened from the dialog's first option; a
        // successful link there means the list is out of date, so it reloads.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mSmartrefreshlayout.autoRefresh();
        } else if (requestCode == 0 && resultCode == 1) {
            // Request 0 is the cancellation reason picker; it answers with result code 1 rather
            // than RESULT_OK, and the chosen reason's code is sent along with the row saved in
            // curItem.
            if (curItem != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    LGTBaseDataBean item = (LGTBaseDataBean) extras.get("data");
                    zhuXiao(curItem.getId(), item.getCode());
                }

            }
        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            Bundle extras = data.getExtras();
            String result = extras.getString("result");
            queryHouseByQr(result);
        }

        // Request 121 is read as an org pick, with the picked bean under "code" and its level
        // under "launch_mode"; picking the level already shown does nothing.
        if (requestCode == 121 && resultCode == RESULT_OK && data != null) {
            FGTOrgDataBean org = (FGTOrgDataBean) data.getSerializableExtra("code");
            int mode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
            // launch_mode gives the picked level: district, town or village. The list filters
            // by `code`, which always follows the latest pick. Only a village pick reloads the
            // list; district and town picks wait for a search.
            switch (mode) {
                case SelectedOrgItemActivity.MODE_DISTRICT:
                    // A new district clears townCode to "", so handler_area will not open until a
                    // town is picked again; for example, after switching district, tapping the
                    // village label is ignored until the town label has a fresh value.
                    if (!TextUtils.equals(districtCode, org.getCode())) {
                        code = districtCode = org.getCode();
                        tv_district.setText(org.getName());
                        tv_town.setText("乡镇街道");
                        townCode = "";
                        tv_area.setText("村居选择");
                    }
                    break;
                case SelectedOrgItemActivity.MODE_TOWN:
                    if (!TextUtils.equals(townCode, org.getCode())) {
                        code = townCode = org.getCode();
                        tv_town.setText(org.getName());
                        tv_area.setText("村居选择");
                    }

                    break;
                case SelectedOrgItemActivity.MODE_AREA:
                    // A village pick is compared against `code` rather than a separate field,
                    // because `code` holds the village after such a pick.
                    if (!TextUtils.equals(code, org.getCode())) {
                        code = org.getCode();
                        tv_area.setText(org.getName());
                        mSmartrefreshlayout.autoRefresh();
                    }
                    break;
            }
        }
    }

    private void initView() {

        initTitle("未入住房屋流动人口");
        rootView = findViewById(R.id.rootview);
        etl_name = findViewById(R.id.etl_name);
        etl_idcard = findViewById(R.id.etl_idcard);
        layot_sort = findViewById(R.id.layot_sort);
        mTagRecyclerview = findViewById(R.id.tag_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTagRecyclerview.setLayoutManager(linearLayoutManager);
        mTagAdapter = new ItemTagAdapter();
        mTagRecyclerview.setAdapter(mTagAdapter);

        mSmartrefreshlayout = findViewById(R.id.smartrefreshlayout);
        mSmartrefreshlayout.setRefreshHeader(new ClassicsHeader(this));
        mSmartrefreshlayout.setRefreshFooter(new ClassicsFooter(this));
        // Refresh resets page to 1 and load-more advances it; queryList reads page to choose
        // between replacing and appending rows.
        mSmartrefreshlayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                page++;
                queryList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                queryList();
            }
        });
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decor = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(decor);
        mAdapter = new ItemAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // curItem is stored for every child click, including the phone number, so later
                // dialog, scanner and picker results act on the last tapped row.
                final WRZFWLDRKBean item = (WRZFWLDRKBean) adapter.getItem(position);
                curItem = item;
                switch (view.getId()) {
                    case R.id.phone:
                        // The dialer opens only when the row has a non-blank phone number; blank
                        // numbers make the tap a no-op.
                        if (StringUtils.isNotBlank(item.getLxdh())) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getLxdh()));
                            startActivity(intent);
                        }
                        break;
                    case R.id.btn1:
                        showDialog();
                        break;
                    case R.id.btn2:
                        new AlertDialog.Builder(mContext).setMessage("是否无须处理").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                wuXuChuLi(item.getId());
                            }
                        }).setNegativeButton("取消", null).create().show();
                        break;
                    // Confirming cancellation does not call the server yet; it opens the reason
                    // picker, and the call happens in onActivityResult under request 0.
                    case R.id.btn3:
                        new AlertDialog.Builder(mContext).setMessage("是否注销该用户").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, LGTSelectItemTypeDataActivity.class);
                                intent.putExtra("TYPE", "zxyy");
                                startActivityForResult(intent, 0);
                            }
                        }).setNegativeButton("取消", null).create().show();
                        break;
                }
            }
        });

        // Only users at village level or below (org code of 12 or more characters) get an
        // automatic first load; higher levels see an empty list until they search or pick a
        // village.
        if (!TextUtils.isEmpty(orgCode) && orgCode.length() >= 12) {
            mSmartrefreshlayout.autoRefresh();
        }
    }

    /**
     * Binds the three area labels, makes each one clickable only for levels below the user's own,
     * fills the labels the user cannot change, and fetches the town and village names through
     * queryXZJD and queryCSQ.
     */
    private void init_area() {
        tv_area = findViewById(R.id.tv_area);
        tv_district = findViewById(R.id.tv_district);
        tv_town = findViewById(R.id.tv_town);

        Userdata userdata = User.getUserDataForSharedPreferences(mContext);
        if (userdata != null) {
            orgCode = userdata.getOrgCode();
            code = orgCode;
        }
        // 无用户数据时按空机构编码处理
        if (orgCode == null) {
            orgCode = "";
        }
        // Lengths 4, 6, 9 and 12+ map to city, district, town and village users. Other lengths,
        // such as 5, match no branch and leave the labels' clickability as the layout set it.
        if (StringUtils.isNotBlank(orgCode)) {
            if (orgCode.length() == 4) {
                tv_district.setClickable(true);
                tv_town.setClickable(true);
                tv_area.setClickable(true);
            }
            if (orgCode.length() == 6) {
                tv_district.setClickable(false);
                tv_town.setClickable(true);
                tv_area.setClickable(true);
            }
            if (orgCode.length() == 9) {
                tv_district.setClickable(false);
                tv_town.setClickable(false);
                tv_area.setClickable(true);
            }
            if (orgCode.length() >= 12) {
                tv_district.setClickable(false);
                tv_town.setClickable(false);
                tv_area.setClickable(false);
            }
        }

        // Prefixes nest, so a 9-character orgCode gives cityCode = its first 4 characters,
        // districtCode = its first 6 and townCode = all 9, and leaves tv_area clickable only.
        if (orgCode.length() >= 4) {
            cityCode = orgCode.substring(0, 4);

        }
        if (orgCode.length() >= 6) {
            districtCode = orgCode.substring(0, 6);
            TzareaEnums tzArea = TzareaEnums.getByKey(districtCode);
            if (tzArea != null) {
                tv_district.setText(tzArea.getValue());
            }
        }
        // The town label's name is not known locally, so the district's children are fetched and
        // searched for townCode.
        if (orgCode.length() >= 9) {
            townCode = orgCode.substring(0, 9);
            queryXZJD(districtCode);
        }
        // For village users the town's children are fetched so the village name can be shown on
        // tv_area.
        if (orgCode.length() >= 12) {
            queryCSQ(townCode);
        }
    }

    /**
     * Requests the child orgs of the given code with service "200002" and, on a 200 reply, sets
     * tv_town to the name of the child whose code equals townCode; a 300 reply shows its "msg" as
     * a toast.
     */
    private void queryXZJD(final String code) {
        FGTOrgDataBean param = new FGTOrgDataBean();
        param.setCode(code);
        startNetworkRequest("200002", param, new Handler() {
            public void handleMessage(android.os.Message msg) {
                Bundle bundle_result = msg.getData();
                switch (msg.what) {
                    case 200: {

                        String result = bundle_result.getString("result");
                        List<FGTOrgDataBean> org = (List<FGTOrgDataBean>) stringToJsonObject(result, new TypeToken<List<FGTOrgDataBean>>() {
                        }.getType());
                        if (ObjectUtil.isNotEmpty(org)) {
                            for (FGTOrgDataBean item : org) {
                                // No break after a match, so if duplicates came back the last
                                // matching name would win.
                                if (TextUtils.equals(item.getCode(), townCode)) {
                                    tv_town.setText(item.getName());
                                }
                            }

                        }

                        break;
                    }
                    case 300: {


                        String result = bundle_result.getString("msg");
                        toast(result);


                    }
                }
            }
        });

    }

    /**
     * Same request as queryXZJD but one level down: it lists the town's children and sets tv_area
     * to the one whose code equals the full orgCode.
     */
    private void queryCSQ(final String code) {
        FGTOrgDataBean param = new FGTOrgDataBean();
        param.setCode(code);
        startNetworkRequest("200002", param, new Handler() {
            public void handleMessage(android.os.Message msg) {
                Bundle bundle_result = msg.getData();
                switch (msg.what) {
                    case 200: {

                        String result = bundle_result.getString("result");
                        List<FGTOrgDataBean> org = (List<FGTOrgDataBean>) stringToJsonObject(result, new TypeToken<List<FGTOrgDataBean>>() {
                        }.getType());
                        if (ObjectUtil.isNotEmpty(org)) {
                            for (FGTOrgDataBean item : org) {
                                // Matching uses orgCode, not the 12-character prefix, so a longer
                                // orgCode finds no match and tv_area keeps its layout text.
                                if (TextUtils.equals(item.getCode(), orgCode)) {
                                    tv_area.setText(item.getName());
                                }
                            }

                        }

                        break;
                    }
                    case 300: {


                        String result = bundle_result.getString("msg");
                        toast(result);


                    }
                }
            }
        });

    }

    /**
     * The choice dialog is built on first use and reused afterwards, so its two labels are set
     * only once.
     */
    Dialog cDialog;

    /**
     * Shown from a row's btn1; it returns early when no row has been tapped yet, since both of its
     * options need curItem.
     */
    public void showDialog() {
        if (curItem == null) return;
        if (cDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_show_rectype, null);
            ((TextView) view.findViewById(R.id.btn_1)).setText("列表找房");
            ((TextView) view.findViewById(R.id.btn_2)).setText("扫一扫");
            cDialog = new Dialog(this, R.style.AlertDialog);
            cDialog.setContentView(view);
            cDialog.setCancelable(true);
        }
        cDialog.show();
    }

    /**
     * Shows the active popup filters as horizontal tags; it only displays them, and queryList
     * reads the filters from mLKBean and mGZBean, not from this adapter.
     */
    public static class ItemTagAdapter extends BaseQuickAdapter<LGTBaseDataBean, BaseViewHolder> {

        public ItemTagAdapter() {
            super(R.layout.item_wrzldrk_tag);
        }

        @Override
        protected void convert(BaseViewHolder helper, LGTBaseDataBean item) {
            helper.setText(R.id.tag_name, item.getName());
        }
    }

    /**
     * Binds one person row; null or empty text fields are shown as "" or as their bare label, and
     * a leave flag of "1" shows as left while any other value shows as not left.
     */
    public static class ItemAdapter extends BaseQuickAdapter<WRZFWLDRKBean, BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.item_wrzfwldrk);
        }

        @Override
        protected void convert(BaseViewHolder helper, WRZFWLDRKBean item) {
            // Child click listeners are registered per row here; without them the activity's
            // onItemChildClick would never receive phone or button taps.
            helper.addOnClickListener(R.id.phone).
                    addOnClickListener(R.id.btn1).
                    addOnClickListener(R.id.btn2).addOnClickListener(R.id.btn3);

            helper.setText(R.id.xm, TextUtils.isEmpty(item.getXm()) ? "" : item.getXm())
                    .setText(R.id.phone, TextUtils.isEmpty(item.getLxdh()) ? "" : item.getLxdh())
                    .setText(R.id.sfzh, !TextUtils.isEmpty(item.getSfzh()) ? item.getSfzh() : "")
                    .setText(R.id.lkbz, TextUtils.equals("1", item.getLkbz()) ? "已离开" : "未离开")
                    .setText(R.id.zzdz, !TextUtils.isEmpty(item.getZzdz()) ? "暂住地址：" + item.getZzdz() : "暂住地址：")
                    .setText(R.id.time, !TextUtils.isEmpty(item.getDjrq()) ? "登记日期：" + item.getDjrq() : "登记日期：");

        }
    }

    /**
     * Row most recently touched, shared by showDialog, onSelectRecTypevent, queryHouseByQr and the
     * request 0 result.
     */
    WRZFWLDRKBean curItem;


    /**
     * Toggles the filter popup. The popup and its listener are created once, and its height is
     * worked out from the current view heights only at that first creation.
     */
    public void handler_sort(View view) {
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
        } else {
            if (mPop == null) {
                mPop = new SelectedPop(mContext);
                mPop.setOnItemClickListener(new SelectedPop.onItemClickListener() {
                    @Override
                    public void onClick(LGTBaseDataBean mLKBean, LGTBaseDataBean mGZBean) {
                        WRZLDRKFromMoreMenListActivity.this.mLKBean = mLKBean;
                        WRZLDRKFromMoreMenListActivity.this.mGZBean = mGZBean;
                        List<LGTBaseDataBean> data = new ArrayList<>();
                        if (!TextUtils.isEmpty(WRZLDRKFromMoreMenListActivity.this.mLKBean.getCode())) {
                            data.add(mLKBean);
                        }
                        if (!TextUtils.isEmpty(WRZLDRKFromMoreMenListActivity.this.mGZBean.getCode()))
                            data.add(mGZBean);
                        mTagAdapter.setNewData(data);
                        mPop.dismiss();
                    }
                });
                // Height is whatever room is left below the sort bar once the sort bar, both input
                // rows and the bottom bar reported by DeviceUtils are taken from the root view's
                // height.
                int height = rootView.getHeight() - layot_sort.getHeight() - etl_name.getHeight() - etl_idcard.getHeight() - DeviceUtils.getBottomStatusHeight(mContext);
                mPop.setHeight(height);
            }
            mPop.showPopupWindow(mContext, layot_sort, 2, 3, 0, 0, false);
        }
    }

    /**
     * Dismisses the choice dialog, then acts on the clicked view's tag: "1" opens the house list
     * for curItem under request 1, and "2" opens the QR scanner under request 2.
     */
    public void onSelectRecTypevent(View view) {
        if (cDialog != null) cDialog.dismiss();
        switch ((String) view.getTag()) {
            case "1":
                Intent intent = new Intent(this, WRZLK2HouseListActivity.class);
                intent.putExtra("org_id", curItem.getOrgId());
                intent.putExtra("renId", curItem.getId());
                startActivityForResult(intent, 1);


                break;
            case "2":


                startActivityForResult(new Intent(this, CaptureActivity.class), 2);
                break;

        }
    }

    /**
     * Search simply starts a refresh, which resets page to 1 and rereads the input fields inside
     * queryList.
     */
    public void onSearchEvent(View view) {
        mSmartrefreshlayout.autoRefresh();
    }

    /**
     * Taps are ignored while a refresh is running. A picker opens only when the parent prefix is
     * set, so the district picker needs cityCode and therefore an orgCode of at least 4
     * characters.
     */
    public void handler_district(View view) {
        if (mSmartrefreshlayout.isRefreshing()) return;
        if (StringUtils.isNotBlank(cityCode))
            SelectedOrgItemActivity.launchDistrict(this, cityCode);
    }

    public void handler_town(View view) {
        if (mSmartrefreshlayout.isRefreshing()) return;
        if (StringUtils.isNotBlank(districtCode))
            SelectedOrgItemActivity.launchTown(this, districtCode);
    }

    public void handler_area(View view) {
        if (mSmartrefreshlayout.isRefreshing()) return;
        if (StringUtils.isNotBlank(townCode))
            SelectedOrgItemActivity.launchArea(this, townCode);
    }


    /**
     * Resolves a scanned QR string to a house via service "007124", scoped to curItem's org. When
     * a house parses from the reply, it goes straight on to link curItem to it with guanLian,
     * which shows its own loading dialog.
     */
    private void queryHouseByQr(final String qrCode) {
        LoadDialog.show(this);
        Map map = new HashMap();
        map.put("orgId", curItem.getOrgId());
        map.put("qrCodeUrl", qrCode);
        startNetworkRequest("007124", map, new Handler() {
            public void handleMessage(android.os.Message msg) {
                Bundle bundle_result = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200: {
                        String result = bundle_result.getString("result");
                        HouseDetail houseDetail = (HouseDetail) stringToJsonObject(result, new TypeToken<HouseDetail>() {
                        }.getType());
                        if (houseDetail != null) {
                            guanLian(curItem.getId(), houseDetail.getId());
                        }
                        break;
                    }

                    case 300: {
                        String result = bundle_result.getString("msg");
                        toast(result);
                        break;
                    }
                }
            }
        });
    }


    /**
     * Cancels the person with id lpwId using reason code zxyy through service "007122", shows the
     * server's message either way, and reloads only on success.
     */
    public void zhuXiao(String lpwId, String zxyy) {
        LoadDialog.show(this);
        Map map = new HashMap();
        map.put("lpwId", lpwId);
        map.put("zxyy", zxyy);
        startNetworkRequest("007122", map, new Handler() {
            public void handleMessage(android.os.Message msg) {
                Bundle bundle_result = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200: {
                        String result = bundle_result.getString("msg");
                        toast(result);
                        mSmartrefreshlayout.autoRefresh();
                        break;
                    }

                    case 300: {
                        String result = bundle_result.getString("msg");
                        toast(result);
                        break;
                    }
                }
            }
        });


    }

    /**
     * Links person id to houseId through service "007123"; as with the other row actions, a 200
     * reply reloads the list and a 300 reply only shows the message.
     */
    public void guanLian(String id, String houseId) {
        LoadDialog.show(this);
        Map map = new HashMap();
        map.put("id", id);
        map.put("houseId", houseId);
        startNetworkRequest("007123", map, new Handler() {
            public void handleMessage(android.os.Message msg) {
                Bundle bundle_result = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200: {
                        String result = bundle_result.getString("msg");
                        toast(result);
                        mSmartrefreshlayout.autoRefresh();
                        break;
                    }

                    case 300: {
                        String result = bundle_result.getString("msg");
                        toast(result);
                        break;
                    }
                }
            }
        });


    }

    /**
     * Marks the row as needing no action through service "007121", then reloads on success so the
     * row's new state is fetched.
     */
    public void wuXuChuLi(String id) {
        LoadDialog.show(this);
        Map map = new HashMap();
        map.put("id", id);
        startNetworkRequest("007121", map, new Handler() {
            public void handleMessage(android.os.Message msg) {
                Bundle bundle_result = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200: {
                        String result = bundle_result.getString("msg");
                        toast(result);
                        mSmartrefreshlayout.autoRefresh();
                        break;
                    }

                    case 300: {
                        String result = bundle_result.getString("msg");
                        toast(result);
                        break;
                    }
                }
            }
        });


    }


    /**
     * Builds the filter map from the two inputs, the current `code` and any non-empty popup
     * filters, then loads one page with service "007120".
     */
    private void queryList() {
        Map map = new HashMap();
        map.put("name", etl_name.getText());
        map.put("sfzh", etl_idcard.getText());
        map.put("orgCode", code);
        if (mLKBean != null && !TextUtils.isEmpty(mLKBean.getCode()))
            map.put("isLeave", mLKBean.getCode());
        if (mGZBean != null && !TextUtils.isEmpty(mGZBean.getCode()))
            map.put("bzgz", mGZBean.getCode());
        Log.d("HHHHH", "参数 ：" + map.toString());
        startNetworkRequest("007120", map, new Handler() {
            public void handleMessage(android.os.Message msg) {
                Bundle bundle_result = msg.getData();
                LoadDialog.dismiss();
                // The refresh or load-more spinner is stopped before the reply is checked, so it
                // ends even when the request fails or the JSON does not parse.
                if (page == 1) {
                    mSmartrefreshlayout.finishRefresh();
                } else {
                    mSmartrefreshlayout.finishLoadmore();
                }
                switch (msg.what) {
                    case 200: {
                        String result = bundle_result.getString("result");
                        try {
                            JSONObject object = new JSONObject(result);
                            // Rows are read from the "data" key of the reply; a reply without it
                            // leaves the list as it was.
                            if (object.has("data")) {
                                List<WRZFWLDRKBean> items = (List<WRZFWLDRKBean>) ObjectUtil.stringToJsonObject(object.getString("data"), new TypeToken<List<WRZFWLDRKBean>>() {
                                }.getType());

                                if (page == 1) {
                                    mAdapter.setNewData(items);
                                } else {
                                    mAdapter.addData(items);
                                }
                                // Load-more stays on only while a full page comes back: if
                                // pagesize were 10, 10 rows keep it on and 7 rows, or a null list,
                                // turn it off.
                                if (null != items && items.size() >= pagesize) {
                                    mSmartrefreshlayout.setEnableLoadmore(true);
                                } else {
                                    mSmartrefreshlayout.setEnableLoadmore(false);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("ERROR", e.getMessage());

                        }
                        break;
                    }
                    case 300: {
                        String result = bundle_result.getString("msg");
                        toast(result);
                        // On failure a load-more rolls page back, so the next pull asks for the
                        // same page again; page 1 is never decremented.
                        if (page > 1) page--;
                        break;
                    }
                }
            }
        });
    }


}
