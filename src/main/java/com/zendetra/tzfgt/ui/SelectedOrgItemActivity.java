/*
 * Lists the org units under one parent code and returns the one the user taps. A launch method
 * sets the level mode and parent code and starts the activity for request code 121. onCreate then
 * triggers a refresh, which sends request "200002" for that code. listHandler stores the reply in
 * cacheList and shows it filtered by the keyword box. The text watcher refilters cacheList locally
 * on each edit. Tapping a row returns the chosen bean and the mode to the caller.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;

import java.util.ArrayList;
import java.util.List;

public class SelectedOrgItemActivity extends BaseActivity {
    /**
     * The mode is sent back in the result under KEY_MODE so the caller knows which level the
     * returned item belongs to.
     */
    public static final int MODE_DISTRICT = 1;
    public static final int MODE_TOWN = 2;
    public static final int MODE_AREA = 3;
    /**
     * The same key carries the parent code string on launch and the chosen FGTOrgDataBean in the
     * result.
     */
    public static final String KEY_CODE = "code";
    public static final String KEY_MODE = "launch_mode";

    SmartRefreshLayout mSmartRefreshLayout;
    RecyclerView mRecyclerView;
    ItemAdapter mAdapter;
    EditText mKeyEdit;

    public int launchMode;
    String orgCode;
    /**
     * Full list from the last successful reply; it stays null until data arrives, and keyword
     * filtering always runs over it rather than over what is shown.
     */
    List<FGTOrgDataBean> cacheList;

    public static void launchDistrict(Activity activity,String code) {
        Intent intent = new Intent(activity, SelectedOrgItemActivity.class);
        intent.putExtra(KEY_MODE, MODE_DISTRICT);
        intent.putExtra(KEY_CODE, code);
        // Callers must handle request code 121 in onActivityResult to receive the choice.
        activity.startActivityForResult(intent,121);
    }

    public static void launchTown(Activity activity,String code) {
        Intent intent = new Intent(activity, SelectedOrgItemActivity.class);
        intent.putExtra(KEY_MODE, MODE_TOWN);
        intent.putExtra(KEY_CODE, code);
        activity.startActivityForResult(intent,121);
    }

    public static void launchArea(Activity activity,String code) {
        Intent intent = new Intent(activity, SelectedOrgItemActivity.class);
        intent.putExtra(KEY_MODE, MODE_AREA);
        intent.putExtra(KEY_CODE, code);
        activity.startActivityForResult(intent,121);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_org_selected_item);
        orgCode = getIntent().getStringExtra("code");
        // A missing mode defaults to MODE_DISTRICT; any other value leaves the title unset.
        launchMode = getIntent().getIntExtra(KEY_MODE,MODE_DISTRICT);
        switch (launchMode){
            case MODE_DISTRICT:
                initTitle("请选择县市区");
                break;
            case MODE_TOWN:
                initTitle("请选择乡镇街道");
                break;
            case MODE_AREA:
                initTitle("请选择村社区");
                break;
        }
        mSmartRefreshLayout = findViewById(R.id.smartrefreshlayout);
        mRecyclerView = findViewById(R.id.recyclerview);
        mKeyEdit = findViewById(R.id.et_keyword);

        mKeyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing before the first reply does nothing; the keyword is applied when the data
                // arrives.
                if(null == cacheList||cacheList.size()<=0){
                    return;
                }
                mAdapter.setNewData(queryByKey(s.toString(),cacheList));
            }
        });

        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mSmartRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Only pull-to-refresh is used, because the whole list comes back in one reply.
        mSmartRefreshLayout.setEnableLoadmore(false);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                queryOrgData();
            }

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {

            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter = new ItemAdapter());
        // Clicks arrive through the child listener registered on R.id.content in
        // ItemAdapter.convert, not through a row click listener.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FGTOrgDataBean data = (FGTOrgDataBean) adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra(KEY_CODE, data);
                intent.putExtra(KEY_MODE, launchMode);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The first load goes through the refresh listener, which calls queryOrgData.
        mSmartRefreshLayout.autoRefresh();
    }

    // 搜索
    public void onSearchEvent(View v) {
        mSmartRefreshLayout.autoRefresh();
    }
    /**
     * A case-sensitive substring match on the name; an empty key matches every item because
     * contains("") is true.
     */
    private List<FGTOrgDataBean> queryByKey(String key,List<FGTOrgDataBean> input){
        List<FGTOrgDataBean> result =new ArrayList<>();
        for(FGTOrgDataBean data:input){
            if(data.getName().contains(key)){
                result.add(data);
            }
        }
        return result;
    }
    private void queryOrgData() {
        FGTOrgDataBean data = new FGTOrgDataBean();
        data.setCode(orgCode);
        startNetworkRequest("200002", data, listHandler);
    }

    Handler listHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // The refresh indicator is stopped for every reply, and refresh is then disabled, so
            // pulling down cannot reload the list.
            mSmartRefreshLayout.finishRefresh();
            mSmartRefreshLayout.setEnableRefresh(false);
            switch (msg.what) {
                case 200:
                    List<FGTOrgDataBean> list = (List<FGTOrgDataBean>) stringToJsonObject(data.getString("result"), new TypeToken<List<FGTOrgDataBean>>() {
                    }.getType());
                    if (list != null && list.size() > 0) {
                        cacheList = list;
                        // The current keyword is reapplied so any text typed while loading still
                        // filters the new data.
                        mAdapter.setNewData(queryByKey(mKeyEdit.getText().toString(),cacheList));
                    } else {
                        toast("暂无数据！");
                    }
                    break;
                case 300:
                    String msg_content = data.getString("msg");
                    toast(msg_content);
                    break;
            }
        }
    };


    public class ItemAdapter extends BaseQuickAdapter<FGTOrgDataBean, BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.item_org_selected);
        }

        @Override
        protected void convert(BaseViewHolder helper, FGTOrgDataBean item) {
            // Registers the name view for the child-click listener set up in onCreate.
            helper.addOnClickListener(R.id.content);
            helper.setText(R.id.content, item.getName());
        }
    }
}
