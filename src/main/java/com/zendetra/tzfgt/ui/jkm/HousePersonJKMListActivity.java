/*
 * Lists the people of one house whose health-code status matches the "mzt" extra, with a name
 * keyword search. onCreate reads that status and the HouseDetail "data" extra, then initView sets
 * the title, wires the keyboard search key, the pull-to-refresh layout and the list, and starts an
 * automatic refresh. Every refresh or load-more sets the page field and calls queryList, which
 * sends keyword, status and house id. The handler callback reads the same page field to choose
 * which animation to finish and whether to replace or append rows.
 */
package com.zendetra.tzfgt.ui.jkm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.RoomRentMsg;
import com.zendetra.tzfgt.enums.JKMEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HousePersonJKMListActivity extends BaseActivity {

    HousePersonJKMListActivity mContext;
    RecyclerView mRecyclerView;
    ItemAdapter mAdapter;
    /**
     * Comes from the "data" extra; queryList reads its id on every request, so this activity needs
     * that extra.
     */
    HouseDetail mHouseDetail;

    EditText et_keyword;
    SmartRefreshLayout mSmartrefreshlayout;
    /**
     * Raw status key from the intent, used both for the title lookup and as the "mzt" request
     * parameter.
     */
    String mzt;

    @Override
    protected    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_jkm_house_person_list);
        mzt = getIntent().getStringExtra("mzt");
        mHouseDetail = (HouseDetail) getIntent().getSerializableExtra("data");
        initView();
    }

    private void initView(){
        // A key that maps to none of the four cases, including a null result, sets no title here.
        JKMEnums etype = JKMEnums.getByKey(mzt);
        if(etype == JKMEnums.GREEN){
            initTitle("绿码人员");
        }else if(etype == JKMEnums.YELLOW){
            initTitle("黄码人员");
        }else if(etype == JKMEnums.RED){
            initTitle("红码人员");
        }
        else if(etype == JKMEnums.NONE){
            initTitle("无码人员");
        }
        et_keyword = findViewById(R.id.et_keyword);
        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action starts a refresh; returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSmartrefreshlayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });
        mSmartrefreshlayout = findViewById(R.id.smartrefreshlayout); //获取 SmartRefreshLayout
        mSmartrefreshlayout.setRefreshHeader(new ClassicsHeader(this));
        mSmartrefreshlayout.setRefreshFooter(new ClassicsFooter(this));
        mSmartrefreshlayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Page is advanced before the request, so the callback sees page above 1 and
                // finishes the load-more animation.
                page++;
                queryList();
            }
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 makes the callback replace the adapter data instead of appending
                // to it.
                page = 1;
                queryList();
            }
        });
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setAdapter(mAdapter = new ItemAdapter());

        // Runs after the adapter is set because the refresh reaches queryList, whose callback
        // writes into mAdapter; it goes through onRefresh, so page starts at 1.
        mSmartrefreshlayout.autoRefresh();

    }

    /**
     * Same path as the keyboard search key: a refresh from page 1 using the current keyword.
     */
    public void onSearchEvent(View view) {
        mSmartrefreshlayout.autoRefresh();
    }



    private void queryList() {
        LoadDialog.show(this);
        Map<String, String> paramsMap = new HashMap<>();
        // The keyword is sent as typed; an empty box sends an empty name.
        paramsMap.put("name", et_keyword.getText().toString());
        paramsMap.put("mzt", mzt);
        paramsMap.put("houseId", mHouseDetail.getId());
        Log.e("HTTP_", "传参：" + paramsMap.toString());
        startNetworkRequest("017006", paramsMap, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle hData = msg.getData();
                // Dialog and animation are closed before the switch, so any result code, including
                // unhandled ones, stops the spinner.
                LoadDialog.dismiss();
                if (page == 1) {
                    mSmartrefreshlayout.finishRefresh();
                } else {
                    mSmartrefreshlayout.finishLoadmore();
                }
                switch (msg.what) {
                    case 200:
                        String result = hData.getString("result");
                        try {
                            JSONObject jobj = new JSONObject(result);
                            // Without a "data" key the list and the load-more setting stay as they
                            // were.
                            if (jobj.has("data")) {
                                List<RoomRentMsg> list = HousePersonJKMListActivity.<List<RoomRentMsg>>stringToJsonObject(jobj.getString("data"), new TypeToken<List<RoomRentMsg>>() {
                                }.getType());
                                // A null list turns off load-more but keeps the rows already
                                // shown.
                                if (list == null) {
                                    mSmartrefreshlayout.setEnableLoadmore(false);
                                } else {
                                    if (page == 1) {
                                        mAdapter.setNewData(list);
                                    } else {
                                        mAdapter.addData(list);
                                    }
                                    // A short page marks the end: if pagesize were 10 and 7 rows
                                    // came back, load-more is turned off; exactly 10 keeps it on.
                                    if (list.size() < pagesize) {
                                        mSmartrefreshlayout.setEnableLoadmore(false);
                                    } else {
                                        mSmartrefreshlayout.setEnableLoadmore(true);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error is only printed; the refresh animation was already
                            // finished above.
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        toast(hData.getString("msg"));
                        break;
                }
            }
        });
    }



    /**
     * Binds each RoomRentMsg to the item layout, showing status, ID card and name.
     */
    public static class ItemAdapter extends BaseQuickAdapter<RoomRentMsg, BaseViewHolder> {
        public ItemAdapter() {
            super(R.layout.item_jkm_house_person);
        }
        @Override
        protected void convert(BaseViewHolder helper, RoomRentMsg item) {
            // An unknown status key gives a null enum, shown as "码状态：无码"; the status text is
            // written into the view with id tv_time.
            JKMEnums enums = JKMEnums.getByKey(item.getMzt());
            if(enums == null){
                helper.setText(R.id.tv_time, "码状态：无码");
            }else{
                helper.setText(R.id.tv_time, "码状态："+enums.getName());
            }
            // An empty ID card shows blank, while an empty name shows "暂无".
            helper.setText(R.id.tv_id_card, TextUtils.isEmpty(item.getIdCard()) ? "" : item.getIdCard())
                    .setText(R.id.tv_name, TextUtils.isEmpty(item.getName()) ? "暂无" : item.getName());

        }
    }

}
