/*
 * Shows a paged, filterable list of person records and lets the user act on each row. A
 * pull-to-refresh layout drives queryList, replacing the list on refresh and appending on
 * load-more, with the filters taken from the name and ID inputs, the popup tags and the org code
 * in `code`. Each row's buttons dial its phone, link it to a house picked from a list or found by
 * a scanned QR code, confirm wuXuChuLi, or pick a reason and then call zhuXiao. Every server
 * action reloads the list on success. District, town and village pickers narrow `code` through
 * onActivityResult, and curItem carries the tapped row from the click into the later dialog and
 * result handlers.
 */
package com.zendetra.tzfgt.ui.wrzldrk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class WRZLDRKListActivity extends BaseActivity {
    /**
     * Holds the activity itself, so anonymous listeners can pass it as a Context where `this`
     * would be the listener.
     */
    WRZLDRKListActivity mContext;
    RecyclerView mRecyclerView;
    ItemAdapter mAdapter;
    SmartRefreshLayout mSmartrefreshlayout;
    EditText et_keyword;
    EditTextLinearLayout etl_name;
    EditTextLinearLayout etl_idcard;
    LinearLayout rootView;
    LinearLayout layot_sort;
    /**
     * Row whose child view was tapped last. showDialog, onSelectRecTypevent, onActivityResult and
     * queryHouseByQr all read it later, so each flow acts on the row tapped before the child
     * screen opened.
     */
    WRZFWLDRKBean curItem;
    /**
     * Built on the first showDialog call and reused after that.
     */
    Dialog cDialog;
    SelectedPop mPop;
    /**
     * The two filter picks from SelectedPop. queryList sends their codes only when they are
     * non-empty.
     */
    LGTBaseDataBean mLKBean;
    LGTBaseDataBean mGZBean;
    RecyclerView mTagRecyclerview;
    ItemTagAdapter mTagAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrzldrk_list);
        mContext = this;
        // Both fields start as the launching org code. `code` is narrowed later by area picks and
        // sent as the list's orgCode. `orgCode` keeps the launch value, which init_area splits
        // into parent prefixes.
        code = orgCode = getIntent().getStringExtra("org_code");
        // initView ends with autoRefresh, so the first query uses the launch code already set
        // above. init_area only fills labels and parent codes.
        initView();
        init_area();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the house list opened from onSelectRecTypevent. RESULT_OK means a link was
        // made there, so the list reloads.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mSmartrefreshlayout.autoRefresh();
        } else if (requestCode == 0 && resultCode == 1 && curItem != null) {
            //执行注销
            Bundle mBundle = data.getExtras();//从Bundle中取出数据
            // Request 0 is the reason picker opened by btn3. It answers with resultCode 1 rather
            // than RESULT_OK, and puts the picked bean under "data". That bean's code is sent as
            // zxyy together with the id of the current row.
            if (mBundle != null) {
                LGTBaseDataBean dataBean = (LGTBaseDataBean) mBundle.get("data");
                zhuXiao(curItem.getId(), dataBean.getCode());
            }

        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            // Request 2 is the QR scanner. The scanned text comes back under "result" and drives
            // the house lookup.
            Bundle bundle = data.getExtras();
            queryHouseByQr(bundle.getString("result"));
        }

        // This check is separate from the chain above. Code 121 returns a picked org with
        // launch_mode MODE_DISTRICT, MODE_TOWN or MODE_AREA (village), defaulting to
        // MODE_DISTRICT if absent.
        if (requestCode == 121 && resultCode == RESULT_OK && data != null) {
            FGTOrgDataBean tzBean = (FGTOrgDataBean) data.getSerializableExtra("code");
            int launch_mode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
            // The picks cascade. A new district clears townCode and resets the town and village
            // labels to placeholders. A new town resets only the village label. `code` always
            // follows the most specific pick. Only a village pick reloads the list; after a
            // district or town pick the list waits for a search or a pull. After a district
            // change, handler_area does nothing until a town is picked, because townCode is blank.
            switch (launch_mode) {
                case SelectedOrgItemActivity.MODE_DISTRICT:
                    //选区
                    if (!TextUtils.equals(districtCode, tzBean.getCode())) {
                        districtCode = tzBean.getCode();
                        code = districtCode;
                        tv_district.setText(tzBean.getName());
                        tv_town.setText("乡镇街道");
                        townCode = "";
                        tv_area.setText("村居选择");
                    }

                    break;

                case SelectedOrgItemActivity.MODE_TOWN:
                    //选街道
                    if (!TextUtils.equals(townCode, tzBean.getCode())) {
                        townCode = tzBean.getCode();
                        code = townCode;
                        tv_town.setText(tzBean.getName());
                        tv_area.setText("村居选择");
                    }

                    break;

                case SelectedOrgItemActivity.MODE_AREA:
                    //选村居
                    if (!TextUtils.equals(code, tzBean.getCode())) {
                        code = tzBean.getCode();
                        tv_area.setText(tzBean.getName());
                        mSmartrefreshlayout.autoRefresh();
                    }

                    break;
            }

        }
    }

    /**
     * Org filter sent as orgCode by queryList. It is changed only by the constructor line and the
     * area picks.
     */
    private String code;

    private void initView() {
        initTitle("未入住房屋流动人口");
        rootView = findViewById(R.id.rootview);
        etl_name = findViewById(R.id.etl_name);
        etl_idcard = findViewById(R.id.etl_idcard);
        layot_sort = findViewById(R.id.layot_sort);
        mTagRecyclerview = findViewById(R.id.tag_recyclerview);
        LinearLayoutManager mTagLayoutManager = new LinearLayoutManager(this);
        mTagLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTagRecyclerview.setLayoutManager(mTagLayoutManager);
        mTagRecyclerview.setAdapter(mTagAdapter = new ItemTagAdapter());
        mSmartrefreshlayout = findViewById(R.id.smartrefreshlayout);
        mSmartrefreshlayout.setRefreshHeader(new ClassicsHeader(this));
        mSmartrefreshlayout.setRefreshFooter(new ClassicsFooter(this));
        // Refresh resets page to 1 and load-more moves it up by one. queryList then reads page to
        // choose between replacing and appending, and to choose which spinner to finish.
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
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setAdapter(mAdapter = new ItemAdapter());
        // curItem is set before the switch, so the dialog, the scan and the reason picker all act
        // on this row.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                WRZFWLDRKBean item = (WRZFWLDRKBean) adapter.getItem(position);
                curItem = item;
                switch (view.getId()) {
                    case R.id.phone:
                        // A blank phone number is ignored. ACTION_DIAL only opens the dialer with
                        // the number filled in and does not place the call.
                        if (StringUtils.isNotBlank(item.getLxdh())) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getLxdh()));
                            startActivity(intent);
                        }
                        break;

                    case R.id.btn1:
                        //选择列表找房或扫码对接房屋
                        showDialog();

                        break;

                    case R.id.btn2:
                        //确认无须处理
                        new AlertDialog.Builder(mContext).setMessage("是否无须处理").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // `item` is captured from the enclosing call, so the confirmation
                                // applies to this row even if curItem changes before the user
                                // confirms.
                                wuXuChuLi(item.getId());
                            }
                        }).setNegativeButton("取消", null).create().show();
                        break;

                    case R.id.btn3:
                        new AlertDialog.Builder(mContext).setMessage("是否注销该用户").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The reason picker opens under request 0. zhuXiao runs from
                                // onActivityResult with curItem, not with this captured item.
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
        // First load, with `code` taken from the intent.
        mSmartrefreshlayout.autoRefresh();

    }

    private TextView tv_area;
    private TextView tv_district;
    private TextView tv_town;

    private String cityCode;
    private String districtCode;
    private String townCode;
    private String orgCode;
    private String userType;

    private List<FGTOrgDataBean> mDistrictList = new ArrayList<>();
    private List<FGTOrgDataBean> mTownList = new ArrayList<>();
    private List<FGTOrgDataBean> mAreaList = new ArrayList<>();

    /**
     * Clickability of the three pickers follows the length of the signed-in user's org code read
     * from shared preferences. Length 4 leaves all three clickable, 6 fixes the district, 9 fixes
     * district and town, and 12 or more fixes all three. For example, a 9-character code leaves
     * only the village picker clickable. Other lengths, and a blank or missing code, leave the
     * layout's defaults in place.
     */
    private void init_area() {
        tv_area = findViewById(R.id.tv_area);
        tv_district = findViewById(R.id.tv_district);
        tv_town = findViewById(R.id.tv_town);
        // This local shadows the field. The block below uses this.orgCode, the launch code, on
        // purpose.
        String orgCode = "";
        Userdata userdata = User.getUserDataForSharedPreferences(mContext);
        if (userdata != null) {
            orgCode = userdata.getOrgCode();
        }
        if (StringUtils.isNotBlank(orgCode)) {
            if (orgCode.length() == 4) {
                //市
                tv_district.setClickable(true);
                tv_town.setClickable(true);
                tv_area.setClickable(true);
            }
            if (orgCode.length() == 6) {
                //区
                tv_district.setClickable(false);
                tv_town.setClickable(true);
                tv_area.setClickable(true);
            }
            if (orgCode.length() == 9) {
                //镇街
                tv_district.setClickable(false);
                tv_town.setClickable(false);
                tv_area.setClickable(true);
            }
            if (orgCode.length() >= 12) {
                //村居
                tv_district.setClickable(false);
                tv_town.setClickable(false);
                tv_area.setClickable(false);
            }
        }

        // A launch code of at least 12 characters is split into prefixes. From "ABCDEFGHIJKL" it
        // takes city "ABCD", district "ABCDEF" and town "ABCDEFGHI". With a shorter code the three
        // parent codes stay unset, so handler_district, handler_town and handler_area do nothing.
        if (this.orgCode.length() >= 12) {
            cityCode = this.orgCode.substring(0, 4);
            districtCode = this.orgCode.substring(0, 6);
            townCode = this.orgCode.substring(0, 9);
            // The district name comes from a local enum. The town and village names come from the
            // two server queries below.
            TzareaEnums areaEnum = TzareaEnums.getByKey(districtCode);
            if (areaEnum != null) {
                tv_district.setText(areaEnum.getValue());
            }
            // queryXZJD lists the children of the district and labels the one that matches
            // townCode. queryCSQ lists the children of the town and labels the one that matches
            // the launch code.
            queryXZJD(districtCode);
            queryCSQ(townCode);
        }
    }

    /**
     * Fetches the org children of parentCode and sets the town label to the child whose code
     * equals townCode. If none matches, the label keeps its text.
     */
    private void queryXZJD(String parentCode) {
        FGTOrgDataBean itemdata = new FGTOrgDataBean();
        itemdata.setCode(parentCode);
        startNetworkRequest("200002", itemdata, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        List<FGTOrgDataBean> dataList = stringToJsonObject(bundle.getString("result"), new TypeToken<List<FGTOrgDataBean>>() {
                        }.getType());
                        if (ObjectUtil.isNotEmpty(dataList)) {
                            for (FGTOrgDataBean fgtOrgDataBean : dataList) {
                                if (TextUtils.equals(fgtOrgDataBean.getCode(), townCode)) {
                                    tv_town.setText(fgtOrgDataBean.getName());
                                }
                            }
                        }
                        break;

                    case 300:
                        String err_msg = bundle.getString("msg");
                        toast(err_msg);
                        break;
                }
            }
        });
    }

    /**
     * Same lookup one level down. `orgCode` here is the field, since this method has no shadowing
     * local, so the village label shows the launch org's own name.
     */
    private void queryCSQ(String parentCode) {
        FGTOrgDataBean itemdata = new FGTOrgDataBean();
        itemdata.setCode(parentCode);
        startNetworkRequest("200002", itemdata, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        List<FGTOrgDataBean> dataList = stringToJsonObject(bundle.getString("result"), new TypeToken<List<FGTOrgDataBean>>() {
                        }.getType());
                        if (ObjectUtil.isNotEmpty(dataList)) {
                            for (FGTOrgDataBean fgtOrgDataBean : dataList) {
                                if (TextUtils.equals(fgtOrgDataBean.getCode(), orgCode)) {
                                    tv_area.setText(fgtOrgDataBean.getName());
                                }
                            }
                        }
                        break;

                    case 300:
                        String err_msg = bundle.getString("msg");
                        toast(err_msg);
                        break;
                }
            }
        });
    }

    /**
     * Shows the names of the active popup filters as a horizontal strip of tags.
     */
    public static class ItemTagAdapter extends BaseQuickAdapter<LGTBaseDataBean, BaseViewHolder> {
        public ItemTagAdapter() {
            super(R.layout.item_wrzldrk_tag);
        }

        @Override
        protected void convert(BaseViewHolder holder, LGTBaseDataBean item) {
            holder.setText(R.id.tag_name, item.getName());
        }
    }

    public static class ItemAdapter extends BaseQuickAdapter<WRZFWLDRKBean, BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.item_wrzfwldrk);
        }

        @Override
        protected void convert(BaseViewHolder holder, WRZFWLDRKBean item) {
            // Only these four child views reach onItemChildClick. A tap anywhere else on the row
            // does nothing here.
            holder.addOnClickListener(R.id.phone).addOnClickListener(R.id.btn1).addOnClickListener(R.id.btn2).addOnClickListener(R.id.btn3);
            // Empty or missing text fields show as blank. lkbz equal to "1" shows the first label,
            // and any other value, null included, shows the second. The address and date keep
            // their prefix labels even when the value is empty.
            holder.setText(R.id.xm, TextUtils.isEmpty(item.getXm()) ? "" : item.getXm())
                    .setText(R.id.phone, TextUtils.isEmpty(item.getLxdh()) ? "" : item.getLxdh())
                    .setText(R.id.sfzh, TextUtils.isEmpty(item.getSfzh()) ? "" : item.getSfzh())
                    .setText(R.id.lkbz, TextUtils.equals("1", item.getLkbz()) ? "已离开" : "未离开")
                    .setText(R.id.zzdz, TextUtils.isEmpty(item.getZzdz()) ? "暂住地址：" : ("暂住地址：" + item.getZzdz()))
                    .setText(R.id.time, TextUtils.isEmpty(item.getDjrq()) ? "登记日期：" : ("登记日期：" + item.getDjrq()));
        }
    }

    public void showDialog() {
        // With no tapped row there is nothing to link, so no dialog opens.
        if (curItem == null) {
            return;
        }
        // The view and its button texts are set up once. Later calls only show the same dialog
        // again.
        if (cDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_show_rectype, null);
            ((TextView) view.findViewById(R.id.btn_1)).setText("列表找房");
            ((TextView) view.findViewById(R.id.btn_2)).setText("扫一扫");
            //创建对话框
            cDialog = new Dialog(this, R.style.AlertDialog);
            cDialog.setContentView(view);
            cDialog.setCancelable(true);
        }
        cDialog.show();
    }

    /**
     * Toggles the filter popup. The popup and its height are set up only on the first open. The
     * height is the root height minus the sort bar, both input rows and the bottom bar. For
     * example, 1800 − 120 − 100 − 100 − 0 gives 1480. Choosing filters rebuilds the tag strip,
     * dropping any pick with an empty code, but does not reload the list; the next refresh uses
     * the picks.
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
                        WRZLDRKListActivity.this.mLKBean = mLKBean;
                        WRZLDRKListActivity.this.mGZBean = mGZBean;
                        List<LGTBaseDataBean> list = new ArrayList<>();
                        if (!TextUtils.isEmpty(WRZLDRKListActivity.this.mLKBean.getCode())) {
                            list.add(WRZLDRKListActivity.this.mLKBean);
                        }
                        if (!TextUtils.isEmpty(WRZLDRKListActivity.this.mGZBean.getCode())) {
                            list.add(WRZLDRKListActivity.this.mGZBean);
                        }
                        mTagAdapter.setNewData(list);
                        mPop.dismiss();
                    }
                });
                mPop.setHeight(rootView.getHeight() - layot_sort.getHeight() - etl_name.getHeight() - etl_idcard.getHeight() - DeviceUtils.getBottomStatusHeight(mContext));
            }
            mPop.showPopupWindow(mContext, layot_sort, 2, 3, 0, 0, false);
        }
    }


    /**
     * Closes the choice dialog, then branches on the tapped view's tag.
     */
    public void onSelectRecTypevent(View view) {
        if (cDialog != null) {
            cDialog.dismiss();
        }
        String tag = (String) view.getTag();
        switch (tag) {
            case "1":
                //列表找房
                Intent intent = new Intent(this, WRZLK2HouseListActivity.class);
                intent.putExtra("org_id", curItem.getOrgId());
                intent.putExtra("renId", curItem.getId());
                startActivityForResult(intent, 1);
                break;

            case "2":
                // The scanner reports back under request 2, where queryHouseByQr takes over.
                Intent intent2Capture = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent2Capture, 2);
                break;
        }
    }

    /**
     * Starts a refresh, which resets page to 1 and sends the current inputs and filters.
     */
    public void onSearchEvent(View view) {
        mSmartrefreshlayout.autoRefresh();
    }

    public void handler_district(View view) {
        // Picks are ignored while a refresh runs, so `code` does not change under a query in
        // flight. The picked org comes back under request 121.
        if (mSmartrefreshlayout.isRefreshing()) {
            return;
        }

        // A district list needs the city prefix, which is set only by init_area.
        if (StringUtils.isNotBlank(cityCode)) {
            SelectedOrgItemActivity.launchDistrict(this, cityCode);
        }
    }

    public void handler_town(View view) {
        if (mSmartrefreshlayout.isRefreshing()) {
            return;
        }

        // Needs the district set by init_area or by a district pick.
        if (StringUtils.isNotBlank(districtCode)) {
            SelectedOrgItemActivity.launchTown(this, districtCode);
        }
    }

    public void handler_area(View view) {
        if (mSmartrefreshlayout.isRefreshing()) {
            return;
        }

        // Needs the town set by init_area or by a town pick. A district pick clears it.
        if (StringUtils.isNotBlank(townCode)) {
            SelectedOrgItemActivity.launchArea(this, townCode);
        }
    }

    /**
     * Sends the current row's orgId with the scanned text. On success the parsed house's id is
     * passed to guanLian, which links it to the same row. The loading dialog is closed here and
     * opened again by guanLian.
     */
    private void queryHouseByQr(String qrCode) {
        LoadDialog.show(this);
        Map<String, Object> itemdata = new HashMap<>();
        itemdata.put("orgId", curItem.getOrgId());
        itemdata.put("qrCodeUrl", qrCode);
        startNetworkRequest("007124", itemdata, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        HouseDetail houseBean = stringToJsonObject(bundle.getString("result"), new TypeToken<HouseDetail>() {
                        }.getType());
                        // If the result does not parse to a house, nothing is linked and no
                        // message is shown.
                        if (houseBean != null) {
                            guanLian(curItem.getId(), houseBean.getId());
                        }
                        break;

                    case 300:
                        String err_msg = bundle.getString("msg");
                        toast(err_msg);
                        break;
                }
            }
        });
    }


    /**
     * Sends the row id with the chosen reason code. On success it shows the server's message and
     * reloads from page 1. On code 300 it shows the error message. For any other code it only
     * closes the loading dialog.
     */
    public void zhuXiao(String lpwId, String zxyy) {
        LoadDialog.show(this);
        Map<String, Object> itemdata = new HashMap<>();
        itemdata.put("lpwId", lpwId);
        itemdata.put("zxyy", zxyy);
        startNetworkRequest("007122", itemdata, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        toast(bundle.getString("msg"));
                        mSmartrefreshlayout.autoRefresh();
                        break;

                    case 300:
                        String err_msg = bundle.getString("msg");
                        toast(err_msg);
                        break;
                }
            }
        });
    }


    /**
     * Links person `id` to house `houseId`. It is called only from queryHouseByQr. Success reloads
     * the list so the linked row's new state shows.
     */
    public void guanLian(String id, String houseId) {
        LoadDialog.show(this);
        Map<String, Object> itemdata = new HashMap<>();
        itemdata.put("id", id);
        itemdata.put("houseId", houseId);
        startNetworkRequest("007123", itemdata, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        toast(bundle.getString("msg"));
                        mSmartrefreshlayout.autoRefresh();
                        break;

                    case 300:
                        String err_msg = bundle.getString("msg");
                        toast(err_msg);
                        break;
                }
            }
        });
    }


    /**
     * Sends only the row id. The result is handled the same way as in zhuXiao.
     */
    public void wuXuChuLi(String id) {
        LoadDialog.show(this);
        Map<String, Object> itemdata = new HashMap<>();
        itemdata.put("id", id);
        startNetworkRequest("007121", itemdata, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        toast(bundle.getString("msg"));
                        mSmartrefreshlayout.autoRefresh();
                        break;

                    case 300:
                        String err_msg = bundle.getString("msg");
                        toast(err_msg);
                        break;
                }
            }
        });
    }

    /**
     * Builds the query from both inputs and `code`. isLeave and bzgz are added only when a popup
     * pick has a non-empty code, so cleared filters are left out rather than sent empty.
     */
    private void queryList() {
        Map<String, Object> itemdata = new HashMap<>();
        itemdata.put("name", etl_name.getText());
        itemdata.put("sfzh", etl_idcard.getText());
        itemdata.put("orgCode", code);
        if (mLKBean != null && !TextUtils.isEmpty(mLKBean.getCode())) {
            itemdata.put("isLeave", mLKBean.getCode());
        }
        if (mGZBean != null && !TextUtils.isEmpty(mGZBean.getCode())) {
            itemdata.put("bzgz", mGZBean.getCode());
        }
        Log.d("HHHHH", "参数 ：" + itemdata.toString());
        startNetworkRequest("007120", itemdata, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                LoadDialog.dismiss();

                // The refresh or load-more spinner is finished before the switch, so it stops on
                // success and on error alike.
                if (page == 1) {
                    mSmartrefreshlayout.finishRefresh();
                } else {
                    mSmartrefreshlayout.finishLoadmore();
                }

                switch (msg.what) {
                    case 200:
                        try {
                            String result = bundle.getString("result");
                            JSONObject jsonObject = new JSONObject(result);
                            // A response without "data" leaves the rows and the load-more state as
                            // they were.
                            if (jsonObject.has("data")) {
                                String dataStr = jsonObject.getString("data");
                                List<WRZFWLDRKBean> listData = ObjectUtil.stringToJsonObject(dataStr, new TypeToken<List<WRZFWLDRKBean>>() {
                                }.getType());
                                // Page 1 replaces the rows. Later pages append after the rows
                                // already shown.
                                if (page == 1) {
                                    mAdapter.setNewData(listData);
                                } else {
                                    mAdapter.addData(listData);
                                }
                                // Fewer rows than pagesize means the last page was reached. If
                                // pagesize were 10, 7 rows would turn load-more off and 10 rows
                                // would keep it on. A null list turns it on.
                                if (listData != null && listData.size() < pagesize) {
                                    //没有更多数据了
                                    mSmartrefreshlayout.setEnableLoadmore(false);
                                } else {
                                    mSmartrefreshlayout.setEnableLoadmore(true);
                                }
                            }
                        } catch (Exception e) {
                            // Parse failures are only logged. The spinner has already been
                            // finished above.
                            Log.e("ERROR", e.getMessage());
                        }
                        break;

                    case 300:
                        String err_msg = bundle.getString("msg");
                        toast(err_msg);
                        // A failed load-more steps page back, so the next pull asks for the same
                        // page again. Page 1 stays at 1.
                        if (page > 1) page--;
                        break;
                }
            }
        });
    }
}
