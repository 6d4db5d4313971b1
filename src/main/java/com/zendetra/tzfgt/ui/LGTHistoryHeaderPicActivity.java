/*
 * Shows a person's past head photos, fetched by ID number, in a two-column grid with
 * pull-to-refresh. It can also let the user pick one photo and return it to the caller. onCreate
 * reads the ID number and the selectable flag from the intent, then initView wires the refresh
 * layout, the grid and click handling. autoRefresh then reaches queryListData through the refresh
 * listener, and the response replaces the adapter's data. The adapter holds the single selected
 * FileDetail, which handler_enter hands back as the activity result.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LGTHistoryHeaderPicActivity extends BaseActivity {
    RecyclerView mRecyclerView;
    SmartRefreshLayout mSmartRefreshLayout;
    ItemAdapter mAdapter;
    String sfzh;// 身份证号码
    boolean canSelected; // 是否可选


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lgt_history_headerpic);
        // Sent as the sfzh parameter of the list query; a missing extra leaves it null.
        sfzh = getIntent().getStringExtra("sfzh");
        // Defaults to false, so the grid is view-only unless the caller asks for selection.
        canSelected = getIntent().getBooleanExtra("can_selected", false);
        initView();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        initTitle("历史照片");
        Log.e("HTTP", "状态：" + canSelected);

        // Only in selection mode is the confirm button relabelled and made visible.
        if (canSelected) {
            TextView tv_enter = findViewById(R.id.tv_enter);
            tv_enter.setText("选择照片");
            tv_enter.setVisibility(View.VISIBLE);
        }

        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartrefreshlayout);
        // Load-more is switched off, so queryListData is reached only through refresh (pull or
        // autoRefresh below), not through onLoadmore.
        mSmartRefreshLayout.setEnableLoadmore(false);
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mSmartRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page++;
                queryListData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh resets the page counter to 1 before reloading.
                page = 1;
                queryListData();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mAdapter = new ItemAdapter(canSelected);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item may be null, so the preview branch checks it before use.
                FileDetail item = (FileDetail) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.iv_people: {
                        // 查看大图
                        if (item != null && !TextUtils.isEmpty(item.getUrl())) {
                            // The picture browser takes a list of URLs, so the single photo is
                            // wrapped in a one-element list under the key "data".
                            ArrayList<String> imgUrls = new ArrayList<>();
                            imgUrls.add(item.getUrl());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", imgUrls);
                            ChangeActivityFunc.enter_activity_slide(LGTHistoryHeaderPicActivity.this, ActivityPictureBrowse.class, bundle);
                        }
                    }
                    break;
                    case R.id.checkbox:{
                        // 选择
                        if(((CheckedTextView) view).isChecked()){
                            mAdapter.setSelectedItem(null);
                        }else{
                            mAdapter.setSelectedItem(item);
                        }
                    }
                    break;
                }
            }
        });

        // Starts the first load by running the refresh callback, which sets page to 1 and calls
        // queryListData.
        mSmartRefreshLayout.autoRefresh();
    }

    /**
     * Returns the selected FileDetail to the caller under "data" with RESULT_OK and closes; with
     * nothing selected it only shows a prompt and stays open.
     */
    public void handler_enter(View v) {
        if (mAdapter == null) return;
        if (mAdapter.getSelectedItem() == null) {
            toast("请选择一张照片");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("data", mAdapter.getSelectedItem());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void queryListData() {
        LoadDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("sfzh", sfzh);
        Log.e("HTTP", "参数为：" + params);
        // Request code "017012" carries only the ID number; the handler gets the outcome in
        // msg.what and the payload strings in the message bundle.
        startNetworkRequest("017012", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                // The loading dialog and the refresh animation are ended before the switch, so
                // they stop for every status code, including ones not handled below.
                LoadDialog.dismiss();
                mSmartRefreshLayout.finishRefresh();
                switch (msg.what) {
                    case 200:
                        // Status 200 carries a JSON array in "result", parsed into FileDetail
                        // objects and set as the whole new data set, replacing earlier rows.
                        List<FileDetail> details = (List<FileDetail>) stringToJsonObject(data.getString("result"), new TypeToken<List<FileDetail>>() {
                        }.getType());
                        Log.e("HTTP", "结果 ：" + details);
                        mAdapter.setNewData(details);
                        break;
                    // Status 300 shows the server's "msg" text.
                    case 300:
                        toast(data.getString("msg"));
                        break;
                }
            }
        });
    }


    /**
     * Grid adapter that binds each FileDetail to an item view and remembers one selected item by
     * object identity.
     */
    private class ItemAdapter extends BaseQuickAdapter<FileDetail, BaseViewHolder> {
        ImageLoader imageLoader;
        boolean canSelected;
        /**
         * Null means no selection; convert compares it with ==, so only the very same instance in
         * the current data shows as checked.
         */
        FileDetail selectedItem;

        public ItemAdapter(boolean canSelected) {
            super(R.layout.item_lgt_history_headerpic);
            imageLoader = new ImageLoader(LGTHistoryHeaderPicActivity.this);
            this.canSelected = canSelected;
        }

        public void setSelectedItem(FileDetail selectedItem) {
            this.selectedItem = selectedItem;
            // Rebinds every row so the previously checked box is cleared and the new one is
            // checked.
            notifyDataSetChanged();
        }

        public FileDetail getSelectedItem() {
            return selectedItem;
        }

        @Override
        protected void convert(BaseViewHolder helper, FileDetail item) {
            Log.e("convert","item = "+item);
            // In selection mode the checkbox is shown and its clicks go to the activity's
            // child-click listener; otherwise it is hidden.
            if (canSelected) {
                helper.getView(R.id.checkbox).setVisibility(View.VISIBLE);
                helper.addOnClickListener(R.id.checkbox);
                if (selectedItem == item) {
                    helper.setChecked(R.id.checkbox, true);
                } else {
                    helper.setChecked(R.id.checkbox, false);
                }
            } else {
                helper.getView(R.id.checkbox).setVisibility(View.GONE);
            }

            // Photo taps also go to the child-click listener, which opens the preview.
            helper.addOnClickListener(R.id.iv_people);
            ImageView iv_people = helper.getView(R.id.iv_people);
            String url = item.getUrl();
            // The placeholder is set first so a recycled view does not keep the previous row's
            // photo while the new one loads; an empty URL just keeps it.
            iv_people.setImageResource(R.drawable.people_image);
            if (!TextUtils.isEmpty(url)) {
                // The item's url is appended to the file server base from Constant before loading.
                imageLoader.DisplayImage(Constant.getHTTP_FILE_URL() + url, iv_people, LGTHistoryHeaderPicActivity.this, true, true);
            } else {
                iv_people.setImageResource(R.drawable.people_image);
            }

        }
    }
}
