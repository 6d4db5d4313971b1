/*
 * Shows one person's history rows, page by page, for the SFZH and NAME extras, and opens a
 * read-only check-in record for a tapped row. onCreate reads the extras, and initView binds mList
 * to LGTPeopleHistoryAdapter and starts an automatic refresh. Refresh resets page to 1 and clears
 * mList, load-more advances page, and both call requestData, whose handler appends rows and posts
 * to mainHandler to redraw. onWatchDetailEvent fetches the full record for the row bean tagged on
 * the tapped view and shrinks its photo when isBigImage flags it. It then starts
 * LGTCheckInActivity with the record placed both in the Intent and in DataHolder.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.GSONBean;
import com.zendetra.tzfgt.entity.LGTCheckInBean;
import com.zendetra.tzfgt.entity.TenantHistoryBean;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.LGTPeopleHistoryAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.BitmapUtils;
import com.zendetra.tzfgt.utils.DataHolder;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LGTPeopleHistoryActivity extends BaseActivity {

    /**
     * Extra keys under which callers pass the sfzh and name values; sfzh is also the only field
     * sent with each history request.
     */
    public static final String SFZH = "SFZH";
    public static final String NAME = "NAME";
    private Activity mContext;
    private SmartRefreshLayout smartRefreshLayout;
    private ListView peopleView;
    private LGTPeopleHistoryAdapter adapter;
    private String sfzh, name;
    /**
     * Rows handed to the adapter when it is built; they are only cleared or appended in place,
     * never reassigned, and each change is followed by a redraw.
     */
    private List<TenantHistoryBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lgt_people_history);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        getIntentData();
        initView();
    }

    /**
     * Without extras, sfzh and name stay null, and the header concatenation then shows the text
     * "null".
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sfzh = bundle.getString(SFZH);
            name = bundle.getString(NAME);
        }
    }

    private void initView() {
        initTitle("历史轨迹");
        TextView nameView = findViewById(R.id.tv_name);
        nameView.setText("姓名:" + name);
        TextView idCardView = findViewById(R.id.tv_id_card);
        idCardView.setText("身份证号:" + sfzh);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        peopleView = findViewById(R.id.lv_people);
        adapter = new LGTPeopleHistoryAdapter(mContext, mList);
        peopleView.setAdapter(adapter);
        // Posts what=0 to mainHandler, which only redraws the still-empty list; the first real
        // load comes from autoRefresh below.
        mainHandler.sendEmptyMessageDelayed(0, 0);
        // With auto load-more off, the next page is fetched only when the user pulls up.
        smartRefreshLayout.setEnableAutoLoadmore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh re-enables load-more, which a short or empty earlier page may have
                // switched off, and clears old rows before the request so they don't mix with the
                // new first page.
                smartRefreshLayout.setEnableLoadmore(true);
                page = 1;
                mList.clear();
                adapter.notifyDataSetChanged();
                requestData();
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // page is advanced before the request, and a 300 reply rolls it back so that a
                // retry asks for the same page.
                page += 1;
                requestData();
            }
        });
        // Fires the refresh listener once at startup, which performs the first request.
        smartRefreshLayout.autoRefresh();
    }

    private void requestData() {
        Map<String, Object> map = new HashMap<>();
        map.put("sfzh", sfzh);
        // The handler gets what 200 with the raw JSON under "result", or 300 with an error text
        // under "msg"; both paths end by stopping the refresh and load-more indicators.
        startNetworkRequest("007026", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                switch (msg.what) {
                    case 200:
                        try {
                            JSONObject jsonObject = new JSONObject(b.getString("result"));
                            // The reply is an object whose "data" field holds the JSON array of
                            // history rows.
                            List<TenantHistoryBean> tempList = stringToJsonObject(jsonObject.getString("data"), new TypeToken<List<TenantHistoryBean>>() {
                            }.getType());
                            if (ObjectUtil.isNotEmpty(tempList)) {
                                mList.addAll(tempList);
                                mainHandler.sendEmptyMessageDelayed(0, 0);
                                // A page with fewer than 10 rows is taken as the last one: 7 rows
                                // are appended and load-more is turned off, while 10 rows leave it
                                // on for another pull.
                                if (tempList.size() < 10) {
                                    smartRefreshLayout.setEnableLoadmore(false);
                                }
                            } else {
                                // A null or empty page also ends paging.
                                smartRefreshLayout.setEnableLoadmore(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        String msgSb = b.getString("msg");
                        toast(msgSb);
                        // Undoes the increment from onLoadmore without going below page 1.
                        if (page > 1) page -= 1;
                        break;
                }
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Redraws the list on message 0; the initial load and each successful page post here instead
     * of calling the adapter directly.
     */
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Does nothing when the tapped view carries no TenantHistoryBean under R.id.tag_data;
     * otherwise only the row's id is sent for the full record.
     */
    public void onWatchDetailEvent(View view) {
        TenantHistoryBean bean = (TenantHistoryBean) view.getTag(R.id.tag_data);
        if (bean != null) {
            LoadDialog.show(mContext);
            GSONBean gsonBean = new GSONBean();
            gsonBean.setId(bean.getId());
            startNetworkRequest("007032", gsonBean, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle b = msg.getData();
                    // The loading dialog shown before the request is dismissed first, for either
                    // outcome.
                    LoadDialog.dismiss();
                    switch (msg.what) {
                        case 200:
                            LGTCheckInBean data = stringToJsonObject(b.getString("result"), new TypeToken<LGTCheckInBean>() {
                            }.getType());
                            if (data != null) {
                                // A flagged photo is decoded from Base64, compressed and
                                // re-encoded into the bean before the hand-off; a photo that fails
                                // to decode is left unchanged.
                                if (isBigImage(data)) {
                                    LoadDialog.show(mContext);
                                    Bitmap bitmap = BitmapUtils.base64ToBitmap(data.getPhoto());
                                    if (bitmap != null) {
                                        data.setPhoto(BitmapUtils.bitmapToBase64(BitmapUtils.compressImage(bitmap)));
                                    }
                                    LoadDialog.dismiss();
                                }
                                Intent intent = new Intent();
                                intent.setClass(mContext, LGTCheckInActivity.class);
                                // The record travels under the same key as an Intent extra and in
                                // DataHolder, with OPERATION_LOOK set to true and request code 1.
                                intent.putExtra("CHECK_IN_DATA", data);
                                DataHolder.getInstance().save("CHECK_IN_DATA", data);
                                intent.putExtra("OPERATION_LOOK", true);
                                startActivityForResult(intent, 1);
                            }
                            break;
                        case 300:
                            String msgSb = b.getString("msg");
                            toast(msgSb);
                            break;
                    }
                }
            });
        }
    }
}
