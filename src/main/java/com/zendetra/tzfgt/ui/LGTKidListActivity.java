/*
 * Shows the list of accompanying children passed in by the caller, lets the user add, edit or
 * remove entries, and hands the whole list back as the "data" extra with result code 1 on save,
 * the back button or the title back action. Adds and edits go through LGTKidAddActivity with
 * request codes 1 and 3. A removal is done in memory for locally added entries, while other
 * entries need a confirmation, a reason picked in LGTSelectItemTypeDataActivity (request 2) and a
 * server call. selectPosition links each started edit or removal to its result. Relation names are
 * filled from a cached or fetched code list.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import org.apache.commons.lang3.StringUtils;

import com.baidu.mapapi.BMapManager;
import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.GSONBean;
import com.zendetra.tzfgt.entity.LGTBaseDataBean;
import com.zendetra.tzfgt.entity.LgtPeopleTogether;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.LGTKidAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.SharedPreferenceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：携带儿童列表
 */
public class LGTKidListActivity extends BaseActivity {
    /**
     * Extra key of the serializable child list to display.
     */
    public static final String KID_LIST = "KID_LIST";
    /**
     * Extra key of a flag that opens the list read-only, hiding the save and add actions.
     */
    public static final String OPERATION_LOOK = "OPERATION_LOOK";
    private Activity mContext;
    private List<LgtPeopleTogether> kidList;
    private ListView kidsView;
    private LGTKidAdapter adapter;
    /**
     * Row index of the pending edit or removal, read again when the result or server reply
     * arrives.
     */
    private int selectPosition;
    private boolean isLookOperation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lgt_kid_list);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        getIntentData();
        initView();
    }

    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            kidList = (List<LgtPeopleTogether>) extras.getSerializable(KID_LIST);
            isLookOperation = extras.getBoolean(OPERATION_LOOK);
            // A null or empty list from the extras is replaced by a new ArrayList so later add
            // calls have a list to work on.
            if (kidList == null || kidList.size() == 0)
                kidList = new ArrayList<>();
        }
    }
    private void initView(){
        initTitle("携带儿童列表");
        if (isLookOperation){
            findViewById(R.id.tv_save).setVisibility(View.GONE);
            findViewById(R.id.tv_add_kid).setVisibility(View.GONE);
        }
        kidsView = (ListView) findViewById(R.id.lv_kid);
        adapter = new LGTKidAdapter(mContext,kidList);
        adapter.setLookOperation(isLookOperation);
        kidsView.setAdapter(adapter);
        //获取必要的数据
        getRelationData("xdgx");
    }
    public void onAddKidEvent(View view){
        Intent intent = new Intent();
        intent.setClass(mContext, LGTKidAddActivity.class);
        startActivityForResult(intent,1);
    }
    public void onDeleteOrCancelEvent(View view){
        // The clicked view's tag is read as the row index.
        int position = (int) view.getTag();
        // Entries created on this device are dropped at once; others go through confirmation and a
        // server call.
        if (kidList.get(position).isLocalAdd()){
            kidList.remove(position);
            adapter.notifyDataSetChanged();
        }else {
            selectPosition = position;
            enter_cancel_dialog(mContext,"是否注销该儿童信息");
        }
    }
    public void handler_cancel(View view){
        dialog_enter_cancel.dismiss();
    }
    public void handler_enter(View view){
        dialog_enter_cancel.dismiss();
        Intent intent = new Intent();
        intent.setClass(mContext, LGTSelectItemTypeDataActivity.class);
        // Asks the picker for "zxyy" items; the chosen item returns as request code 2.
        intent.putExtra("TYPE","zxyy");
        startActivityForResult(intent,2);
    }

    @Override
    public void handler_back(View view) {
        Intent intent = new Intent();
        intent.putExtra("data", (Serializable) kidList);
        setResult(1,intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("data", (Serializable) kidList);
        setResult(1,intent);
        finish();
    }

    //保存数据
    public void onSaveEvent(View view){
        Intent intent = new Intent();
        intent.putExtra("data", (Serializable) kidList);
        setResult(1,intent);
        finish();
    }
    //修改儿童信息
    public void onKidModifyEvent(View view){
        int position = (int) view.getTag();
        selectPosition = position;
        LgtPeopleTogether kidBean = kidList.get(position);
        Intent intent = new Intent();
        intent.setClass(mContext, LGTKidAddActivity.class);
        intent.putExtra(LGTKidAddActivity.KID_BEAN,kidBean);
        // Request code 3 makes onActivityResult replace the row at selectPosition with the edited
        // bean.
        mContext.startActivityForResult(intent,3);
    }
    //注销
    private void deleteKidData(LGTBaseDataBean bean){
        GSONBean gsonBean = new GSONBean();
        // Sends the chosen reason code with the id of the row at selectPosition.
        gsonBean.setEtzxyy(bean.getCode());
        gsonBean.setId(kidList.get(selectPosition).getId());
        startNetworkRequest("007009", gsonBean, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                int flag = msg.what;
                LoadDialog.dismiss();
                switch (flag) {
                    case 200:
                        //注销成功
                        toast("注销成功");
                        // The row is removed only after a 200 reply; a 300 reply shows the server
                        // message and keeps the row.
                        kidList.remove(selectPosition);
                        adapter.notifyDataSetChanged();
                        break;
                    case 300:
                        String msgString = bundle.getString("msg");
                        toast(msgString);
                        break;
                }
            }
        });
    }
    //获取关系基础数据
    private void getRelationData(String type){
        // Cached code lists are stored as raw strings under "lgt_item_type_data", keyed by type;
        // an empty default means no cache.
        String item_data = SharedPreferenceUtils.getString(BMapManager.getContext(), "lgt_item_type_data", type, "");
        //表示没有缓存
        if (StringUtils.isBlank(item_data)){
            GSONBean gsonBean = new GSONBean();
            gsonBean.setType(type);
            // The Handler is created on the thread that calls this method, which here is the main
            // thread through onCreate, so handleMessage can touch the list.
            new Thread(new RequestThread("007001", gsonBean, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle bundle = msg.getData();
                    int flag = msg.what;
                    switch (flag) {

                        case 200:
                            String result = bundle.getString("result");
                            //进行数据缓存
                            SharedPreferenceUtils.saveString(BMapManager.getContext(), "lgt_item_type_data", type, result);
                            List<LGTBaseDataBean> datas = (List<LGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<LGTBaseDataBean>>() {
                            }.getType());
                            if (kidList != null){
                                // Each child whose relation code equals an entry's code gets that
                                // entry's name; children with no match keep their current name.
                                for (int index = 0; index < kidList.size(); index++) {
                                    for (LGTBaseDataBean dataBean: datas) {
                                        if (dataBean.getCode().equals(kidList.get(index).getGx())){
                                            kidList.get(index).setRelationName(dataBean.getName());
                                        }
                                    }
                                }
                            }
                            break;
                        case 300:
                            LoadDialog.dismiss();
                            String msg1 = bundle.getString("msg");
                            // A duration of 0 is Toast.LENGTH_SHORT.
                            Toast.makeText(BMapManager.getContext(), msg1,0).show();
                            break;
                    }
                }
            })).start();
        }else {
            // The cache branch parses and matches in the same way, but synchronously.
            List<LGTBaseDataBean> datas = (List<LGTBaseDataBean>) stringToJsonObject(item_data, new TypeToken<List<LGTBaseDataBean>>() {
            }.getType());
            if (kidList != null){
                for (int index = 0; index < kidList.size(); index++) {
                    for (LGTBaseDataBean dataBean: datas) {
                        if (dataBean.getCode().equals(kidList.get(index).getGx())){
                            kidList.get(index).setRelationName(dataBean.getName());
                        }
                    }
                }
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 1){
            Bundle extras = data.getExtras();
            if (extras != null) {
                LgtPeopleTogether kidBean = (LgtPeopleTogether) extras.getSerializable("data");
                // A new child from the add screen is appended at the end.
                kidList.add(kidBean);
                adapter.notifyDataSetChanged();
            }
        }
        if (requestCode == 2 && resultCode == 1){
            Bundle extras = data.getExtras();
            if (extras != null)
                deleteKidData((LGTBaseDataBean) extras.get("data"));
        }
        // An edit is applied by removing the row at selectPosition and inserting the returned bean
        // at the same index, which keeps the order.
        if (requestCode == 3 && resultCode == 1){
            Bundle extras = data.getExtras();
            if (extras != null) {
                LgtPeopleTogether lgtPeopleTogether = (LgtPeopleTogether) extras.get("data");
                kidList.remove(selectPosition);
                kidList.add(selectPosition,lgtPeopleTogether);
                adapter.notifyDataSetChanged();
            }
        }
    }

}
