/*
 * Shows pages of face-recognition records for the countId passed in the launching intent.
 * Pull-to-refresh sets page to 1 and load-more increments it; both call queryList, which sends
 * request "005008". Its Handler replaces or appends the adapter data and enables load-more only
 * while pages remain. FaceAdapter binds each record's photo, name, match status, remark and time.
 * Tapping a photo opens ActivityPictureBrowse with that single image URL.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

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
import com.zendetra.tzfgt.entity.SXTFaceBean;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸记录列表
 */
public class FaceList2Activity extends BaseActivity {
    SmartRefreshLayout mSmartRefreshLayout;
    RecyclerView mRecyclerView;
    FaceAdapter mAdapter;
    /**
     * Read from the "countId" intent extra and sent unchanged with every query; it is null when
     * the extra is absent.
     */
    String countId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);
        initTitle("人脸记录");
        countId=getIntent().getStringExtra("countId");
        mSmartRefreshLayout=findViewById(R.id.refreshlayout);
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mSmartRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // If this load fails, the 300 branch steps page back, so the next pull retries the
                // same page.
                page++;
                queryList();
            }
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page=1;
                queryList();
            }
        });
        mRecyclerView=findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        mAdapter=new FaceAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Only taps on the icon view arrive here, because FaceAdapter.convert registers R.id.icon
        // through addOnClickListener.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SXTFaceBean item = (SXTFaceBean)adapter.getItem(position);
                if(view.getId()==R.id.icon){
                    List<String> datas=new ArrayList<>();
                    if(TextUtils.isEmpty(item.getUrl())){
                        toast("图片地址错误，无法查看");
                        return;
                    }
                    // A URL containing "http" is used as is; any other, for example "/face/1.jpg",
                    // gets Constant.getHTTP_FILE_URL() prepended.
                    if(item.getUrl().contains("http")){
                        datas.add(item.getUrl());
                    }else datas.add(Constant.getHTTP_FILE_URL()+item.getUrl());
                    Bundle bundle=new Bundle();
                    // The list is an ArrayList, which is Serializable, so the cast lets it go into
                    // putSerializable.
                    bundle.putSerializable("data", (Serializable) datas);
                    ChangeActivityFunc.enter_activity_slide(FaceList2Activity.this, ActivityPictureBrowse.class, bundle);
                }
            }
        });
        // Triggers onRefresh, so the first page loads after the adapter has been attached.
        mSmartRefreshLayout.autoRefresh();
    }
    private void queryList() {
        Map<String, String> map = new HashMap<>();
        map.put("countId", countId);
        // The Handler is created here on the UI thread, so replies are handled on it. It branches
        // on msg.what: 200 for success, 300 for a failure that carries a message.
        startNetworkRequest("005008",map, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Which indicator to stop is decided by page: page 1 means a refresh was running,
                // and any later page means a load-more.
                if(page==1)
                    mSmartRefreshLayout.finishRefresh();
                else mSmartRefreshLayout.finishLoadmore();
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result=bundle.getString("result");
                        try {
                            JSONObject jsonObject=new JSONObject(result);
                            // The TypeToken keeps the List<SXTFaceBean> element type that generic
                            // erasure would otherwise drop.
                            List<SXTFaceBean> rlist=(List<SXTFaceBean>) stringToJsonObject(jsonObject.getString("data"),new TypeToken<List<SXTFaceBean>>(){}.getType());
                            if(page==1){
                                mAdapter.setNewData(rlist);
                            }else mAdapter.addData(rlist);
                            // Load-more is switched only when the reply carries all three paging
                            // keys. For example, page 3 with pageCount 3 disables it, while page 2
                            // of 3 keeps it on. Without those keys the previous setting stays.
                            if(jsonObject.has("recordCount")&&jsonObject.has("pageSize")&&jsonObject.has("pageCount")){
                                int pageCount=jsonObject.getInt("pageCount");
                                if(page>=pageCount) {
                                    mSmartRefreshLayout.setEnableLoadmore(false);
                                }else mSmartRefreshLayout.setEnableLoadmore(true);
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged: no toast is shown and page is not
                            // rolled back.
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        String msgReceive = bundle.getString("msg");
                        toast(msgReceive);
                        // Rolling back keeps page equal to the last page that loaded; page 1 is
                        // never decremented.
                        if(page>1) page--;
                        break;
                }
            }
        });
    }
    public static class FaceAdapter extends BaseQuickAdapter<SXTFaceBean, BaseViewHolder> {
        /**
         * Created on the first bind from the adapter's mContext and reused for every later row.
         */
        ImageLoader imageLoader;
        public FaceAdapter() {
            super(R.layout.item_face_list);
        }
        @Override
        protected void convert(BaseViewHolder helper, final SXTFaceBean item) {
            ImageView faceView=helper.getView(R.id.icon);
            if(imageLoader==null) imageLoader = new ImageLoader(mContext);
            // The photo is requested only for a non-empty URL that differs from the view's current
            // tag; otherwise the default person photo is shown.
            if(!TextUtils.isEmpty(item.getUrl())&&!TextUtils.equals((String)faceView.getTag(),item.getUrl()))
                imageLoader.DisplayImage(Constant.getHTTP_FILE_URL()+item.getUrl(), faceView, (Activity)mContext, true, true);
            else {
                helper.setImageResource(R.id.icon,R.drawable.default_person_photo);
            }
            item.getNum();
            helper.addOnClickListener(R.id.icon);
            String name;
            // Result "2" shows the name as a suspected match for a stranger, and any other result
            // shows the plain name. Both fall back to stranger when the name is empty.
            if(TextUtils.equals("2", item.getResult())){
                if(TextUtils.isEmpty(item.getName()))
                    name="姓名：陌生人";
                else name="姓名：陌生人(疑似："+item.getName()+")";
            }else {
                if(TextUtils.isEmpty(item.getName()))
                    name="姓名：陌生人";
                else name="姓名："+item.getName();
            }
            helper.setText(R.id.tv_name,name);
            // Only result "1" counts as a successful match; every other value, including null,
            // reads as failed.
            helper.setText(R.id.tv_mobile,TextUtils.equals("1", item.getResult())?"状态：比对成功":"状态：比对失败");
            // Remark and time are set even when empty, so a recycled row never keeps the text of a
            // previous record.
            if(!TextUtils.isEmpty(item.getRemark())){
                helper.setText(R.id.tv_remark,"备注："+item.getRemark());
            }else helper.setText(R.id.tv_remark,"备注：");
            if(!TextUtils.isEmpty(item.getRecordDate())){
                helper.setText(R.id.tv_time,"时间："+item.getRecordDate());
            }else helper.setText(R.id.tv_time,"时间：");
        }
    }
}
