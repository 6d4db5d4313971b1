/*
 * Shows the rental-house search results handed in by the caller and, for each tapped row, either
 * opens a form to import it, refuses a duplicate, offers to restore a deleted house, or links an
 * archive number. There are two modes, chosen by whether a HouseDetail extra arrived. Without one,
 * rows and the bottom button lead to HouseCollectingActivity. With one, they send request 400705
 * to update that existing house. A successful restore or update ends with setResult(1) and finish.
 * A result code 1 coming back from the collecting screen is passed up the same way, so the caller
 * sees one completion signal either way.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.HouseSearchInfoBean;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.HouseInfoSearchResultAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 出租房流管通信息查验界面
 *
 */
public class HouseInfoSearchResultActivity extends BaseActivity {
    /**
     * These keys are used twice: to read the incoming bundle, and to pass the same org data on to
     * HouseCollectingActivity.
     */
    public static final String RESULT_LIST = "RESULT_LIST";            // 查询记录集合
    public static final String NAME = "NAME";                          // 业主姓名
    public static final String DISTRICT_DATA = "DISTRICT_DATA";        // 片区信息
    public static final String TOWN_DATA = "TOWN_DATA";                // 乡镇街道
    public static final String AREA_DATA = "AREA_DATA";                // 行政村居
    public static final String HOUSE_DETAIL = "HOUSE_DETAIL";          // 房屋信息

    private Activity mContext;
    private List<HouseSearchInfoBean> resultList; // 查询记录集合
    private ListView resultView; // 搜索结果list控件
    private HouseInfoSearchResultAdapter adapter; // 结果集适配器
    private String inputName; // 业主姓名
    private FGTOrgDataBean districtData;  // 片区信息
    private FGTOrgDataBean townData;      // 乡镇街道
    private FGTOrgDataBean areaData;      // 行政村居
    private HouseDetail houseDetail;      // 房屋信息
    /**
     * True only when a HOUSE_DETAIL extra was present. It switches the titles and button text, the
     * item-click branches and onNextEvent between import mode and archive-linking mode.
     */
    private boolean isFormHouseDetail;   // 流管通对接查验


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_info_search_result);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        getIntentData();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both startActivityForResult calls here use request code 1. A result of 1 from the
        // collecting screen is forwarded with its data, and this screen closes instead of staying
        // open on stale results; other results leave it open.
        if (requestCode == 1 && resultCode == 1) {
            setResult(1, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取intent数据
     */
    private void getIntentData() {
        Bundle bundle = this.getIntent().getExtras();
        // With no extras at all, every field keeps its default, so isFormHouseDetail stays false
        // and import mode applies.
        if (bundle != null) {
            resultList = (List<HouseSearchInfoBean>) bundle.getSerializable(RESULT_LIST);
            if (resultList == null) {
                // A missing list becomes an empty one, so the adapter shows no rows and the bottom
                // button is the only way forward.
                resultList = new ArrayList<>();
            }
            inputName = bundle.getString(NAME);
            districtData = (FGTOrgDataBean) bundle.getSerializable(DISTRICT_DATA);
            townData = (FGTOrgDataBean) bundle.getSerializable(TOWN_DATA);
            areaData = (FGTOrgDataBean) bundle.getSerializable(AREA_DATA);
            houseDetail = (HouseDetail) bundle.getSerializable(HOUSE_DETAIL);
            isFormHouseDetail = houseDetail != null;
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        initTitle("出租房信息查验");
        // The second initTitle call replaces the first title, so linking mode ends up with its own
        // title and button label.
        if (isFormHouseDetail) {
            TextView operation = (TextView) findViewById(R.id.tv_operation);
            operation.setText("跳过查验并自动分配");
            initTitle("出租房档案号查验");
        }

        resultView = (ListView) findViewById(R.id.lv_result);
        adapter = new HouseInfoSearchResultAdapter(mContext, resultList);
        adapter.setInputName(inputName);
        resultView.setAdapter(adapter);
        resultView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The adapter was built on this same list, so the clicked position indexes the
                // matching bean.
                final HouseSearchInfoBean bean = resultList.get(position);
                if (!isFormHouseDetail) {
                    // A blank id marks a row with no local house record, which the dialog
                    // describes as an address registered in 流管通. Accepting opens the collecting
                    // form prefilled with this bean, the three org levels and the typed owner
                    // name.
                    if (StringUtils.isBlank(bean.getId())) {
                        new AlertDialog.Builder(mContext).setTitle("提示")
                                .setMessage("流管通已登记该房屋地址，是否将数据导入并关联?")
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, HouseCollectingActivity.class);
                                        intent.putExtra(DISTRICT_DATA, districtData);
                                        intent.putExtra(TOWN_DATA, townData);
                                        intent.putExtra(AREA_DATA, areaData);
                                        intent.putExtra("RESULT_DATA", bean);
                                        intent.putExtra("HOUSE_OWNER_NAME", inputName);
                                        // mContext is this activity, so the result arrives in
                                        // onActivityResult above with request code 1.
                                        mContext.startActivityForResult(intent, 1);
                                    }
                                }).setNeutralButton("否", null)
                                .setCancelable(true).show();
                    } else {
                        // Only isDelete "0" counts as an active house, and adding it again is
                        // refused. Any other value, including null, is treated as deleted and
                        // offered for restore.
                        if ("0".equals(bean.getIsDelete())) {
                            new AlertDialog.Builder(mContext).setTitle("提示")
                                    .setMessage("该出租房已存在，请不要重复新增!")
                                    .setPositiveButton("确定", null)
                                    .setCancelable(true).show();
                        } else {
                            new AlertDialog.Builder(mContext).setTitle("提示")
                                    .setMessage("当前出租房已删除，是否还原?")
                                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            reductionHouseInfo(bean);
                                        }
                                    }).setNeutralButton("否", null)
                                    .setCancelable(true).show();
                        }
                    }
                } else {
                    // In linking mode only rows without a local id respond. Tapping a row that
                    // already has an id does nothing.
                    if (StringUtils.isBlank(bean.getId())) {
                        new AlertDialog.Builder(mContext).setTitle("提示")
                                .setMessage("确认是否将该流管通出租房关联当前出租房?")
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 关联房屋档案号
                                        updateHouseFileNo(bean.getArchiveNumber());
                                    }
                                }).setNeutralButton("否", null)
                                .setCancelable(true).show();
                    }
                }
            }
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * In import mode this skips picking a row and opens an empty collecting form with only the
     * area data and owner name. In linking mode it confirms that no match was found and writes
     * back without an archive number.
     */
    public void onNextEvent(View v) {
        if (!isFormHouseDetail) {
            Intent intent = new Intent();
            intent.setClass(this, HouseCollectingActivity.class);
            intent.putExtra(DISTRICT_DATA, districtData);
            intent.putExtra(TOWN_DATA, townData);
            intent.putExtra(AREA_DATA, areaData);
            intent.putExtra("HOUSE_OWNER_NAME", inputName);
            startActivityForResult(intent, 1);
        } else {
            new AlertDialog.Builder(mContext).setTitle("提示")
                    .setMessage("经查验，流管通无房屋地址与该房屋匹配，是否将该出租房档案号写回房管通?")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Passing null makes updateHouseFileNo send the dahbzw flag instead of
                            // an archive number.
                            updateHouseFileNo(null);
                        }
                    }).setNeutralButton("否", null)
                    .setCancelable(true).show();
        }
    }

    /**
     * 还原房屋信息
     *
     * @param bean
     */
    private void reductionHouseInfo(final HouseSearchInfoBean bean) {
        // Sends request 400703 with the row's id, owner and address plus the selected village's
        // id, so areaData must be set here. On 200 the restored house is parsed and returned to
        // the caller under "data".
        LoadDialog.show(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("id", bean.getId());
        params.put("houseOwner", bean.getName());
        params.put("address", bean.getAddress());
        params.put("area", areaData.getId());
        startNetworkRequest("400703", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                // The loading dialog is dismissed before the switch, so it closes on every
                // outcome. Codes other than 200 and 300 only close it.
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        toast("还原成功！");
                        String result = data.getString("result");
                        HouseDetail resultData = (HouseDetail) stringToJsonObject(result, new TypeToken<HouseDetail>() {
                        }.getType());
                        Intent intent = new Intent();
                        intent.putExtra("data", resultData);
                        // The restored house goes back with result 1, the same code this screen
                        // forwards from the collecting activity.
                        setResult(1, intent);
                        finish();
                        break;
                    case 300:
                        String msg1 = data.getString("msg");
                        toast(msg1);
                        break;
                }
            }
        });

    }

    /**
     * 更新关联房屋档案号
     *
     * @param archiveNumber
     */
    private void updateHouseFileNo(String archiveNumber) {
        // Always identifies the house by houseDetail's id. A non-blank archive number is sent as
        // archiveNumber; otherwise dahbzw is set to "1". For example, updateHouseFileNo(null) or
        // updateHouseFileNo("  ") both send {id, dahbzw: "1"}.
        LoadDialog.show(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("id", houseDetail.getId());
        if (StringUtils.isNotBlank(archiveNumber)) {
            params.put("archiveNumber", archiveNumber);
        } else {
            params.put("dahbzw", "1");
        }
        startNetworkRequest("400705", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String msg1 = data.getString("msg");
                        toast(msg1);
                        // Unlike the restore path, success returns result 1 with no intent data,
                        // after showing the server's message.
                        setResult(1);
                        finish();
                        break;
                    case 300:
                        String msg2 = data.getString("msg");
                        toast(msg2);
                        break;
                }
            }
        });
    }

}
