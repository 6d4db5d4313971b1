/*
 * Shows landlord self-declared applications for review, lets the reviewer approve, reject or link
 * each one, and narrows the list by district, town and village. initArea reads the stored user's
 * org code, decides from its length which level the user sits at, and starts OrgListThread to
 * fetch the organisations one level below. initView then wires SmartRefreshLayout so each refresh
 * or load-more calls queryData with the inherited page counter. queryData sends request 400710 and
 * fills LandlordAdapter, whose buttons carry their row position as a tag that the approve, reject
 * and link handlers read back; org picks return through onActivityResult and change
 * departmentCode.
 */
package com.zendetra.tzfgt.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.LandlordApplyInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房东自主申报审批
 */
public class LandlordApplyListActivity extends BaseActivity {

    SmartRefreshLayout smartRefreshLayout;
    RecyclerView recyclerView;
    EditText mKeyEdit;
    LandlordAdapter mAdapterl;
    /**
     * Holds the code of the latest pick at any level, so the village check in onActivityResult
     * ignores a village pick only when it repeats the last pick of any kind.
     */
    String selectmode = "";
    private LinearLayout ll_org;
    private TextView tv_area;
    private TextView tv_district;
    private TextView tv_town;
    private Userdata data;
    /**
     * Copied from the stored user in initArea. Its length decides which one of cityCode (4 chars),
     * districtCode (6) or townCode (9) is filled; districtCode and townCode can later change
     * through picks.
     */
    private String orgCode;
    private String cityCode;
    private String districtCode;
    private String townCode;
    private String userType;
    /**
     * Names the level below the user's own: "district" for a city user, "town" for a district
     * user, "area" for a town user. It stays empty for any other code length, and then
     * OrgListThread sends no code.
     */
    private String orgType = "";
    /**
     * Filled by orgListHandler with the orgs returned for orgType; the district and town lists are
     * cleared first, the area list is only appended to.
     */
    private List<FGTOrgDataBean> mDistrictList = new ArrayList();
    private List<FGTOrgDataBean> mTownList = new ArrayList();
    private List<FGTOrgDataBean> mAreaList = new ArrayList();
    /**
     * 当前选中的组织编码
     */
    String departmentCode;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes back from the link screen opened in handler_guanlian, and a
        // successful link reloads the list. Code 121 carries an org pick, whose launch_mode is
        // MODE_DISTRICT, MODE_TOWN or MODE_AREA (village).
        if (resultCode == RESULT_OK && requestCode == 0) {
            smartRefreshLayout.autoRefresh();
        } else if (requestCode == 121 && resultCode == RESULT_OK) {
            if (null != data) {
                FGTOrgDataBean result = (FGTOrgDataBean) data.getSerializableExtra("code");
                int launchMode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
                switch (launchMode) {
                    case SelectedOrgItemActivity.MODE_DISTRICT:
                        if (!TextUtils.equals(districtCode, result.getCode())) {
                            // Picking a district or town already narrows later queries through
                            // departmentCode, but only a village pick (MODE_AREA) starts a refresh.
                            selectmode = districtCode = result.getCode();
                            departmentCode = result.getCode();
                            tv_district.setText(result.getName());
                            // The old town and village labels belong to the previous district, so
                            // they are reset. Clearing townCode also makes handler_area do nothing
                            // until a town is picked again.
                            tv_town.setText("乡镇街道");
                            townCode = "";
                            tv_area.setText("村居选择");
                        }
                        break;
                    case SelectedOrgItemActivity.MODE_TOWN:
                        if (!TextUtils.equals(townCode, result.getCode())) {
                            selectmode = townCode = result.getCode();
                            departmentCode = result.getCode();
                            tv_town.setText(result.getName());
                            tv_area.setText("村居选择");
                        }
                        break;
                    case SelectedOrgItemActivity.MODE_AREA:
                        if (!TextUtils.equals(selectmode, result.getCode())) {
                            selectmode = departmentCode = result.getCode();
                            tv_area.setText(result.getName());
                            smartRefreshLayout.autoRefresh();
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landlord_apply_list);
        // initArea must run first: it sets the org codes and orgType that OrgListThread reads,
        // before initView triggers the first load.
        initArea();
        initView();
    }

    private void initView() {
        initTitle("房东自主申报审批");
        smartRefreshLayout = findViewById(R.id.refreshlayout);
        recyclerView = findViewById(R.id.recyclerview);
        mKeyEdit = (EditText) findViewById(R.id.et_keyword);
        // Pressing the keyboard's search key reloads from page 1 with the current keyword; other
        // editor actions are passed on by returning false.
        mKeyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    smartRefreshLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more advances the inherited page counter before querying; queryData's 300
                // branch steps it back so the same page is retried next time.
                page++;
                queryData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                queryData();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapterl = new LandlordAdapter(this);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapterl);
        // Starts the first load; departmentCode is still null here, so queryData falls back to the
        // user's own org code.
        smartRefreshLayout.autoRefresh();
    }

    private void initArea() {
        ll_org = findViewById(R.id.ll_org);
        tv_area = findViewById(R.id.tv_area);
        tv_district = findViewById(R.id.tv_district);
        tv_town = findViewById(R.id.tv_town);
        data = User.getUserDataForSharedPreferences(this);
        if (data != null) {
            orgCode = data.getOrgCode();
            userType = data.getUserType();
        }
        // Codes longer than nine characters, or blank ones, hide the org picker row. Lengths 1 to
        // 9 show it, but only lengths 4, 6 and 9 set a level code.
        if (StringUtils.isNotBlank(orgCode) && orgCode.length() <= 9) {
            ll_org.setVisibility(View.VISIBLE);
            if (orgCode.length() == 4) {
                cityCode = orgCode;
            }
            if (orgCode.length() == 6) {
                districtCode = orgCode;
            }
            // The district label comes from the first six characters, so a 9-char town code such
            // as a town under district "abcdef" still shows that district's name.
            if (orgCode.length() >= 6) {
                TzareaEnums districtEnums = TzareaEnums.getByKey(orgCode.substring(0, 6));
                if (districtEnums != null) {
                    tv_district.setText(districtEnums.getValue());
                }
            }
            if (orgCode.length() == 9) {
                townCode = orgCode;
            }
            if (orgCode.length() >= 9) {
                tv_town.setText(data.getOrgName());
            }
            // Only one of the three codes can be set, since the length checks exclude each other.
            // orgType therefore follows that one code, for example a 6-char code gives "town".
            if (StringUtils.isNotBlank(cityCode)) {
                orgType = "district";
            }
            if (StringUtils.isNotBlank(districtCode)) {
                orgType = "town";
            }
            if (StringUtils.isNotBlank(townCode)) {
                orgType = "area";
            }
            new Thread(new OrgListThread()).start();
        } else {
            ll_org.setVisibility(View.GONE);
        }
    }

    public void onSearchEvent(View view) {
        smartRefreshLayout.autoRefresh();
    }


    /**
     * Builds request 400710. The list scope is the latest picked org code, or the user's own org
     * code when nothing has been picked.
     */
    public void queryData() {
        Map<String, String> keys = new HashMap<>();
        Userdata data = getUserDataForSharedPreferences(this);
        if (data != null) {
            if (com.zendetra.tzfgt.utils.TextUtils.isEmpty(departmentCode)) {
                keys.put("code", data.getOrgCode());
            } else {
                keys.put("code", departmentCode);
            }
            keys.put("userId", data.getUserid());
            keys.put("userType", data.getUserType());
        }

        // The one keyword box is sent as both name and address.
        keys.put("name", mKeyEdit.getText().toString());
        keys.put("address", mKeyEdit.getText().toString());
        startNetworkRequest("400710", keys, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                // The spinner is stopped first, whatever the reply, so a 300 reply or a JSON error
                // still ends the refresh or load-more.
                if (page == 1) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadmore();
                }
                switch (msg.what) {
                    case 200:
                        String result = data.getString("result");
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A reply without a data key leaves the list as it was. Page 1
                            // replaces the rows, later pages append them.
                            if (jsonObject.has("data")) {
                                List<LandlordApplyInfo> applyInfos = (List<LandlordApplyInfo>) stringToJsonObject(jsonObject.getString("data"), new TypeToken<List<LandlordApplyInfo>>() {
                                }.getType());
                                if (page == 1) {
                                    mAdapterl.setDatas(applyInfos);
                                    smartRefreshLayout.finishRefresh();
                                } else {
                                    mAdapterl.addData(applyInfos);
                                    smartRefreshLayout.finishLoadmore();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        toast(data.getString("msg"));
                        // Undoes the increment made in onLoadmore, so page never drops below 1 and
                        // a failed load-more can be retried.
                        if (page > 1) page--;
                        break;
                }
            }
        });
    }

    public void handler_checkin_yes(View view) {
        // 点击同意
        LandlordApplyInfo applyInfo;
        // The tag is the adapter position set in onBindViewHolder. getItem returns null for an
        // out-of-range position, which ends here with an error toast.
        int index = (int) view.getTag();
        applyInfo = mAdapterl.getItem(index);
        if (applyInfo == null) {
            toast("数据错误");
            return;
        }
        AlertDialog ad = new AlertDialog.Builder(this).setMessage("是否同意该审核").setNegativeButton("取消", null).setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The status is set on the same object the adapter holds, and that object is what
                // doStatusApply sends.
                applyInfo.setStatus("1");//同意
                doStatusApply(applyInfo);
            }
        }).create();
        ad.show();
    }

    public void handler_guanlian(View view) {
        // 点击关联
        LandlordApplyInfo applyInfo;
        int index = (int) view.getTag();
        applyInfo = mAdapterl.getItem(index);
        if (applyInfo == null) {
            toast("数据错误");
            return;
        }
        Intent intent = new Intent(this, FDZZSBBindToHouseListActivity.class);
        intent.putExtra("data", applyInfo);
        // Request code 0 is what onActivityResult checks to reload the list after linking.
        startActivityForResult(intent, 0);
    }

    public void handler_checkin_no(View view) {
        // 不同意
        LandlordApplyInfo applyInfo;
        int index = (int) view.getTag();
        applyInfo = mAdapterl.getItem(index);
        if (applyInfo == null) {
            toast("数据错误");
            return;
        }
        AlertDialog ad = new AlertDialog.Builder(this).setMessage("是否不同意该审核").setNegativeButton("取消", null).setPositiveButton("不同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                applyInfo.setStatus("2");//不同意
                doStatusApply(applyInfo);
            }
        }).create();
        ad.show();
    }

    public void handler_mobile(View view) {
        // The tag is the row's mobile number, set on tv_mobile in onBindViewHolder. ACTION_DIAL
        // opens the dialer with the number filled in but does not place the call.
        String code = (String) view.getTag();
        if (StringUtils.isNotBlank(code)) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + code)));
        }
    }

    private void doStatusApply(LandlordApplyInfo applyInfo) {
        // Sends the whole application object, with its new status of 1 or 2, as request 400711. On
        // success it toasts the server message and reloads from page 1.
        startNetworkRequest("400711", applyInfo, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:
                        toast(data.getString("msg"));
                        smartRefreshLayout.autoRefresh();
                        break;
                    case 300:
                        toast(data.getString("msg"));
                        break;
                }
            }
        });
    }

    public static class LandlordAdapter extends RecyclerView.Adapter<LandlordHolder> {
        List<LandlordApplyInfo> datas;
        LayoutInflater inflater;
        LandlordApplyListActivity activity;

        public LandlordAdapter(Context context) {
            // The cast requires this adapter to be built with a LandlordApplyListActivity; any
            // other Context throws ClassCastException.
            activity = ((LandlordApplyListActivity) context);
            datas = new ArrayList<>();
            inflater = LayoutInflater.from(context);
        }

        public LandlordApplyInfo getItem(int index) {
            if (index >= 0 && index < datas.size()) {
                return datas.get(index);
            }
            return null;
        }

        public void setDatas(List<LandlordApplyInfo> ds) {
            // A null list is ignored and the rows already shown stay in place; an empty list
            // clears them.
            if (ds != null) {
                datas.clear();
                datas.addAll(ds);
                notifyDataSetChanged();
            }
        }

        /**
         * Appends one row and notifies only that inserted position, unlike addData which redraws
         * everything.
         */
        public void addMenu(LandlordApplyInfo info) {
            datas.add(info);
            notifyItemInserted(datas.size() - 1);
        }

        @NonNull
        @Override
        public LandlordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_landlord_apply_list, parent, false);
            return new LandlordHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull LandlordHolder holder, int position) {
            LandlordApplyInfo item = datas.get(position);
            holder.tv_name.setText(item.getName());
            holder.tv_mobile.setText(item.getMobile());
            // Empty addresses and village names show only the label prefix instead of the raw
            // value.
            holder.tv_address.setText("地址：" + (com.zendetra.tzfgt.utils.TextUtils.isEmpty(item.getAddress()) ? "" : item.getAddress()));
            holder.tv_ower.setText("村居：" + (!com.zendetra.tzfgt.utils.TextUtils.isEmpty(item.getAreaName()) ? item.getAreaName() : ""));
            holder.tv_confirm_status.setText(item.getStatutVal());
            holder.tv_time.setText(item.getAddDate());
            // All three action buttons carry the row position, which the handler_ click methods
            // read back through getTag to find the item.
            holder.bt_apply1.setTag(position);
            holder.bt_apply2.setTag(position);
            holder.bt_apply3.setTag(position);
            holder.tv_mobile.setTag(item.getMobile());
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        /**
         * Appends a page of rows for load-more; null is ignored.
         */
        public void addData(List<LandlordApplyInfo> cardInfos) {
            if (cardInfos != null) {
                datas.addAll(cardInfos);
                notifyDataSetChanged();
            }
        }
    }

    public static class LandlordHolder extends RecyclerView.ViewHolder {
        TextView tv_confirm_status;
        TextView tv_name, tv_mobile, tv_ower, tv_time, tv_address;
        TextView bt_apply1, bt_apply2, bt_apply3;

        public LandlordHolder(View itemView) {
            super(itemView);
            tv_confirm_status = itemView.findViewById(R.id.tv_confirm_status);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_mobile = itemView.findViewById(R.id.tv_mobile);
            tv_ower = itemView.findViewById(R.id.tv_ower);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_address = itemView.findViewById(R.id.tv_address);
            bt_apply1 = itemView.findViewById(R.id.bt_apply1);
            bt_apply2 = itemView.findViewById(R.id.bt_apply2);
            bt_apply3 = itemView.findViewById(R.id.bt_apply3);
        }
    }

    /**
     * Picks are blocked while a refresh runs. The district picker opens only for a city user,
     * because only initArea sets cityCode.
     */
    public void handler_district(View v) {
        //选择
        if (smartRefreshLayout.isRefreshing()) return;
        if (StringUtils.isNotBlank(cityCode)) {
            SelectedOrgItemActivity.launchDistrict(this, cityCode);
        }
    }

    public void handler_town(View v) {
        //选择
        if (smartRefreshLayout.isRefreshing()) return;
        // districtCode is set either by the user's 6-char org code or by an earlier district pick.
        if (StringUtils.isNotBlank(districtCode)) {
            SelectedOrgItemActivity.launchTown(this, districtCode);
        }
    }

    public void handler_area(View v) {
        //选择
        if (smartRefreshLayout.isRefreshing()) return;
        // townCode is set by a 9-char org code or a town pick, and cleared by a district pick.
        if (StringUtils.isNotBlank(townCode)) {
            SelectedOrgItemActivity.launchArea(this, townCode);
        }
    }

    /**
     * Built as a field when the activity is constructed on the main thread, so the result posted
     * from OrgListThread is handled there. It reads orgType, which initArea sets before starting
     * the thread.
     */
    Handler orgListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 200: {
                    String response = data.getString("result");
                    // The whole response is parsed as an org list. An empty or null list leaves
                    // every stored list unchanged.
                    List<FGTOrgDataBean> orgs = (List<FGTOrgDataBean>) stringToJsonObject(response, (new TypeToken<List<FGTOrgDataBean>>() {
                    }.getType()));
                    if (ObjectUtil.isNotEmpty(orgs)) {
                        if ("district".equals(orgType)) {
                            mDistrictList.clear();
                            mDistrictList.addAll(orgs);
                        }
                        if ("town".equals(orgType)) {
                            mTownList.clear();
                            mTownList.addAll(orgs);
                        }
                        if ("area".equals(orgType)) {
                            mAreaList.addAll(orgs);
                        }
                    }
                    break;
                }
                case 300: {
                    String response = data.getString("msg");
                    toast(response);
                    break;
                }
            }
        }
    };

    /**
     * Runs on its own thread, started by initArea. Nothing is sent unless the stored user has a
     * non-blank userId.
     */
    protected class OrgListThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(LandlordApplyListActivity.this);
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    FGTOrgDataBean orgListBean = new FGTOrgDataBean();
                    // Asks for the orgs under the user's own level. Only the village request also
                    // sends userType.
                    if ("district".equals(orgType)) {
                        orgListBean.setCode(cityCode);
                    }
                    if ("town".equals(orgType)) {
                        orgListBean.setCode(districtCode);
                    }
                    if ("area".equals(orgType)) {
                        orgListBean.setUserType(userType);
                        orgListBean.setCode(townCode);
                    }
                    StringBuilder builder = createRequestParameter("200002", orgListBean);
                    String response = HttpUtil.doPost(Constant.getHTTP_POST_URL(), builder);
                    // Any exception, such as a failed post, is printed and no message reaches
                    // orgListHandler, so the org lists stay empty.
                    handlerCallback(orgListHandler, response);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
