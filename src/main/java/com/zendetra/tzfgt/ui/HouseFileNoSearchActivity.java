/*
 * Lets the user change the archive number of the house passed in the intent extras by choosing
 * another record that carries one. The header shows the house's own fields next to the record
 * found under its current archive number (request "007106"). The list below is filled from request
 * "007103", matched on the house's jwh and owner name. A confirmed tap sends "007105" and closes
 * with result 1. The JWHAllHouseListActivity screen can also make the change; its result 1 is
 * passed back the same way.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.HouseFileNoSearchAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseFileNoSearchActivity extends BaseActivity {

    /**
     * Extra key for the Serializable HouseDetail, used both to read the incoming house and to hand
     * it on to JWHAllHouseListActivity.
     */
    public static final String HOUSE_DETAIL = "HOUSE_DETAIL";

    private Activity mContext;

    /**
     * Set only from the intent extras and dereferenced by every later step, so the launching
     * screen must supply it under HOUSE_DETAIL.
     */
    private HouseDetail mHouseDetail;

    private HouseFileNoSearchAdapter adapter;
    private ListView houseView;
    private View headerView;
    /**
     * Shared with the adapter by reference: responses append to this same instance and
     * notifyDataSetChanged shows them. Row positions are one higher than indexes here because of
     * the header.
     */
    private List<HouseDetail> houseList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_file_no_search);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        // Must run before initView, which reads mHouseDetail throughout.
        getIntentData();
        initView();
    }

    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mHouseDetail = (HouseDetail) extras.getSerializable(HOUSE_DETAIL);
        }
    }

    private void initView() {
        initTitle("档案号变更");

        // The header is inflated once with no parent and filled here, before it is attached to the
        // list further down.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.list_header_for_house_file_no_search, null);
        initFGTView();

        houseView = (ListView) findViewById(R.id.lv_house);
        houseView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header row, so data rows map to position - 1; tapping position
                // 2 picks houseList.get(1).
                if (position == 0) {
                    return;
                }
                final HouseDetail houseDetail = houseList.get(position - 1);
                // Rows whose dah is null or blank are ignored without any message.
                if (houseDetail != null && StringUtils.isNotBlank(houseDetail.getDah())) {

                    // The equality check runs only when the house already has an archive number;
                    // picking the same number stops with a toast instead of a request.
                    if (StringUtils.isNotBlank(mHouseDetail.getArchiveNumber())) {
                        if (houseDetail.getDah().equals(mHouseDetail.getArchiveNumber())) {
                            toast("档案号相同，不需要变更");
                            return;
                        }

                        // Only the positive button sends the change; the neutral button has no
                        // listener and just closes the dialog.
                        new AlertDialog.Builder(mContext)
                                .setTitle("提示")
                                .setMessage("确定变更该房屋的档案号？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setHouseFileNo(houseDetail.getDah());
                                    }
                                })
                                .setNeutralButton("取消", null)
                                .setCancelable(true)
                                .show();
                    } else {
                        // Same confirmation as above, used when the house has no archive number
                        // yet, so there is nothing to compare against.
                        new AlertDialog.Builder(mContext)
                                .setTitle("提示")
                                .setMessage("确定变更该房屋的档案号？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setHouseFileNo(houseDetail.getDah());
                                    }
                                })
                                .setNeutralButton("取消", null)
                                .setCancelable(true)
                                .show();
                    }
                }
            }
        });

        // Added before setAdapter, which older ListView versions require for header views.
        houseView.addHeaderView(headerView);

        houseList = new ArrayList<>();
        adapter = new HouseFileNoSearchAdapter(mContext, houseList);
        houseView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Fills the archive-record half of the header and may show the load dialog before the list
        // request below starts.
        getLGTHouseDetail();

        // The candidate list is keyed by the house's jwh and its owner name; both handlers dismiss
        // the load dialog whatever code arrives.
        Map map = new HashMap<>();
        map.put("jwh", mHouseDetail.getJwh());
        map.put("name", mHouseDetail.getHouseOwner());
        startNetworkRequest("007103", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        // A null or empty parse leaves the list as it is; results are appended,
                        // not replacing earlier rows.
                        List<HouseDetail> list = (List<HouseDetail>) stringToJsonObject(result, new TypeToken<List<HouseDetail>>() {
                        }.getType());
                        if (ObjectUtil.isNotEmpty(list)) {
                            houseList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 300:
                        String msg1 = bundle.getString("msg");
                        toast(msg1);
                        break;
                }
            }
        });
    }

    /**
     * With a blank archive number the header shows the placeholder number and placeholder record,
     * and no request is sent. Otherwise it shows the number and looks up the record stored under
     * it.
     */
    private void getLGTHouseDetail() {
        if (StringUtils.isBlank(mHouseDetail.getArchiveNumber())) {
            ((TextViewLinearLayoutLeft) headerView.findViewById(R.id.tvll_file_no)).setText("无");
            initLGTView(null);
            return;
        } else {
            ((TextViewLinearLayoutLeft) headerView.findViewById(R.id.tvll_file_no)).setText(mHouseDetail.getArchiveNumber());
        }


        LoadDialog.show(mContext);

        Map map = new HashMap<>();
        map.put("dah", mHouseDetail.getArchiveNumber());
        startNetworkRequest("007106", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        // If parsing yields null the record fields are left untouched, whereas a
                        // 300 reply fills them with placeholders.
                        HouseDetail houseDetail = (HouseDetail) stringToJsonObject(result,new TypeToken<HouseDetail>(){}.getType());
                        if(houseDetail!=null){
                            initLGTView(houseDetail);
                        }
                        break;
                    case 300:
                        initLGTView(null);
                        String msg1 = bundle.getString("msg");
                        toast(msg1);
                        break;
                }
            }
        });
    }

    /**
     * Fills the house side of the header from the incoming record as grey hints (#828282), not as
     * text.
     */
    private void initFGTView() {
        ((TextViewLinearLayoutLeft) headerView.findViewById(R.id.tvll_fgt_address)).setHint(mHouseDetail.getAddress(),
                Color.parseColor("#828282"));
        ((TextViewLinearLayoutLeft) headerView.findViewById(R.id.tvll_fgt_name)).setHint(mHouseDetail.getHouseOwner(),
                Color.parseColor("#828282"));
        ((TextViewLinearLayoutLeft) headerView.findViewById(R.id.tvll_fgt_pcs)).setHint(mHouseDetail.getPcsName(),
                Color.parseColor("#828282"));
        ((TextViewLinearLayoutLeft) headerView.findViewById(R.id.tvll_fgt_jwh)).setHint(mHouseDetail.getJwhName(),
                Color.parseColor("#828282"));
    }

    /**
     * A null record sets the same placeholder hint on all four record fields; otherwise they come
     * from the record's czfwdz, xm, pcsName and jwhName.
     */
    private void initLGTView(HouseDetail houseDetail) {
        if(houseDetail==null){
            ((TextViewLinearLayoutLeft) headerView.findViewById(R.id.tvll_lgt_address)).setHint("无",
                    Color.parseColor("#828282"));
            ((TextViewLinearLayoutLeft) headerView.findViewById(R.id.tvll_lgt_name)).setHint("无",
                    Color.parseColor("#828282"));
            ((TextViewLinearLayoutLeft) headerView.findViewById(R.id.tvll_lgt_pcs)).setHint("无",
                    Color.parseColor("#828282"));
            ((TextViewLinearLayoutLeft) headerView.findViewById(R.id.tvll_lgt_jwh)).setHint("无",
                    Color.parseColor("#828282"));
        }else{
            ((TextViewLinearLayoutLeft) headerView.findViewById(R.id.tvll_lgt_address)).setHint(houseDetail.getCzfwdz(),
                    Color.parseColor("#828282"));
            ((TextViewLinearLayoutLeft) headerView.findViewById(R.id.tvll_lgt_name)).setHint(houseDetail.getXm(),
                    Color.parseColor("#828282"));
            ((TextViewLinearLayoutLeft) headerView.findViewById(R.id.tvll_lgt_pcs)).setHint(houseDetail.getPcsName(),
                    Color.parseColor("#828282"));
            ((TextViewLinearLayoutLeft) headerView.findViewById(R.id.tvll_lgt_jwh)).setHint(houseDetail.getJwhName(),
                    Color.parseColor("#828282"));
        }
    }

    /**
     * Public View handler for a layout click; request code 1 is matched in onActivityResult to
     * pass that screen's result on.
     */
    public void onMoreHouseEvent(View view) {
        Intent intent = new Intent();
        intent.setClass(mContext, JWHAllHouseListActivity.class);
        intent.putExtra(HOUSE_DETAIL, mHouseDetail);
        startActivityForResult(intent, 1);
    }

    /**
     * Sends the chosen dah with the house id. On 200 it returns result 1 to the caller and closes;
     * on 300 it shows the server message and stays open.
     */
    private void setHouseFileNo(String dah) {
        LoadDialog.show(mContext);

        Map map = new HashMap<>();
        map.put("dah", dah);
        map.put("houseId", mHouseDetail.getId());
        startNetworkRequest("007105", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        toast("变更成功");
                        setResult(1);
                        finish();
                        break;
                    case 300:
                        String msg1 = bundle.getString("msg");
                        toast(msg1);
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1 from the list screen means the change was made there, so it is forwarded to
        // this screen's caller and this screen closes too.
        if (requestCode == 1) {
            if (resultCode == 1) {
                setResult(1);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
