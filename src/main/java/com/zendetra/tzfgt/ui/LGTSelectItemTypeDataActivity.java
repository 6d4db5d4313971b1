/*
 * Lets the user pick one LGTBaseDataBean of the category given in the TYPE extra and returns it
 * with that category. initView shows a loading dialog, then fills the list from the
 * "lgt_item_type_data" preference entry keyed by type, or calls requestTypeData. On success,
 * requestTypeData stores the raw reply under that key, so later openings skip the request. A text
 * watcher switches between the full list and the getSearchData matches. A tap in either list ends
 * the activity through finishActivity with result code 1, the bean under "data" and the type under
 * "type".
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.GSONBean;
import com.zendetra.tzfgt.entity.LGTBaseDataBean;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.LGTItemTypeDataAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.KeybordUtils;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class LGTSelectItemTypeDataActivity extends BaseActivity {
    private Activity mContext;
    private EditText searchView;
    private ListView typeDataView, searchTypeDataView;
    private LGTItemTypeDataAdapter adapter, searchAdapter;
    /**
     * Extra key for the category; its value is sent in the request, names the cache entry and is
     * echoed back in the result.
     */
    public static final String TYPE = "TYPE";
    private String type;
    /**
     * The full list, read by full-list clicks and by getSearchData; null until the cache or the
     * request fills it.
     */
    private List<LGTBaseDataBean> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lgt_item_type_data);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        getIntentData();
        initView();
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString(TYPE);
        }
    }

    private void initView() {
        // This dialog is closed only once a cached list is shown, or in requestTypeData's handler
        // for replies 200 and 300.
        LoadDialog.show(mContext);
        searchView = findViewById(R.id.et_search);
        searchView.clearFocus();
        typeDataView = findViewById(R.id.lv_type_data);
        typeDataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight onto dataList, because the adapter was built from that
                // same list.
                finishActivity(dataList.get(position));
            }
        });
        searchTypeDataView = findViewById(R.id.lv_search);
        searchTypeDataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Search positions refer to the filtered results, so the bean comes from the
                // search adapter.
                LGTBaseDataBean dataBean = (LGTBaseDataBean) searchTypeDataView.getAdapter().getItem(position);
                finishActivity(dataBean);
            }
        });
        searchView.setVisibility(View.VISIBLE);
        searchTypeDataView.setVisibility(View.GONE);
        searchAdapter = new LGTItemTypeDataAdapter(mContext, null);
        searchTypeDataView.setAdapter(searchAdapter);
        searchAdapter.notifyDataSetChanged();
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text shows the full list again; any other text shows the filtered results.
                if (s.length() == 0) {
                    typeDataView.setVisibility(View.VISIBLE);
                    searchTypeDataView.setVisibility(View.GONE);
                    return;
                } else {
                    typeDataView.setVisibility(View.GONE);
                    searchTypeDataView.setVisibility(View.VISIBLE);
                }
                String search = s.toString();
                List<LGTBaseDataBean> list = getSearchData(search);
                searchAdapter.refreshData(list);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The cache is kept per type, so each category is fetched until one non-empty reply has
        // been saved for it.
        String data = SharedPreferenceUtils.getString(mContext, "lgt_item_type_data", type, "");
        if (StringUtils.isBlank(data)) {
            requestTypeData();
        } else {
            // A cached value that parses to no entries is treated like a miss and fetched again.
            dataList = stringToJsonObject(data, new TypeToken<List<LGTBaseDataBean>>() {
            }.getType());
            if (ObjectUtil.isNotEmpty(dataList)) {
                adapter = new LGTItemTypeDataAdapter(mContext, dataList);
                typeDataView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                LoadDialog.dismiss();
            } else {
                requestTypeData();
            }
        }
    }

    /**
     * Case-sensitive substring match on names, keeping dataList order; for example "ab" matches
     * "xabc" but not "AB". Returns an empty list before any data has loaded.
     */
    private List<LGTBaseDataBean> getSearchData(String search) {
        LoadDialog.show(mContext);
        List<LGTBaseDataBean> list = new ArrayList<>();
        if (dataList == null) {
            LoadDialog.dismiss();
            return list;
        }
        for (LGTBaseDataBean dataBean : dataList) {
            if (dataBean.getName().contains(search)) {
                list.add(dataBean);
            }
        }
        LoadDialog.dismiss();
        return list;
    }

    private void finishActivity(LGTBaseDataBean data) {
        KeybordUtils.closeKeybord(mContext);
        Intent intent = new Intent();
        intent.putExtra("data", data);
        // Echoing the type back lets one result handler tell apart replies for different
        // categories.
        intent.putExtra("type", type);
        setResult(1, intent);
        finish();
    }

    /**
     * type is the only request field. The raw result string is cached only when it parses to a
     * non-empty list, so an empty reply is requested again on the next visit.
     */
    private void requestTypeData() {
        GSONBean gsonBean = new GSONBean();
        gsonBean.setType(type);
        startNetworkRequest("007001", gsonBean, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = b.getString("result");
                        dataList = stringToJsonObject(result, new TypeToken<List<LGTBaseDataBean>>() {
                        }.getType());
                        if (ObjectUtil.isNotEmpty(dataList)) {
                            adapter = new LGTItemTypeDataAdapter(mContext, dataList);
                            typeDataView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            SharedPreferenceUtils.saveString(mContext, "lgt_item_type_data", type, result);
                        }
                        LoadDialog.dismiss();
                        break;
                    case 300:
                        LoadDialog.dismiss();
                        String msgSb = b.getString("msg");
                        toast(msgSb);
                        break;
                }
            }
        });
    }
}
