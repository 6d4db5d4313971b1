/*
 * Shows a searchable list of entries fetched from the server and returns the chosen one to the
 * caller. onCreate reads the TYPE and CODE extras, then initView wires the search box and two list
 * views and starts the request. The reply fills dataList, which backs the full list and is
 * filtered by substring to fill the search list. The two lists swap visibility as the search text
 * changes. Tapping a row in either list ends the activity with that entry and the type it was
 * opened with.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.GSONBean;
import com.zendetra.tzfgt.entity.LGTBaseDataBean;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.LGTOrgItemDataAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.KeybordUtils;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

public class LGTSelectOrgDataActivity extends BaseActivity {

    /**
     * Extra keys the caller must use: CODE is sent as the request's code parameter, and TYPE picks
     * the request and is echoed back in the result.
     */
    public static final String CODE = "CODE";
    public static final String TYPE = "TYPE";
    private Activity mContext;
    private ListView typeDataView;
    private String type;
    private EditText searchView;
    private ListView searchTypeDataView;
    private LGTOrgItemDataAdapter searchAdapter;
    /**
     * Full server result, null until the reply arrives; both the full list and every search are
     * drawn from it.
     */
    private List<LGTBaseDataBean> dataList;

    private LGTOrgItemDataAdapter adapter;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lgt_item_type_data);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;

        getIntentData();
        initView();
    }

    /**
     * Copies the caller's extras into type and code, which requestTypeData and finishActivity read
     * later.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
            return;
        type = bundle.getString(TYPE);
        code = bundle.getString(CODE);
    }

    private void initView() {
        // The loading dialog stays up until the request's handler dismisses it on a 200 or 300
        // reply.
        LoadDialog.show(mContext);
        searchView = findViewById(R.id.et_search);
        searchView.clearFocus();
        typeDataView = findViewById(R.id.lv_type_data);
        typeDataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows of the full list map one-to-one onto dataList, so the position indexes it
                // directly.
                finishActivity(dataList.get(position));
            }
        });
        searchTypeDataView = findViewById(R.id.lv_search);
        searchTypeDataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Search rows are a filtered subset, so the entry comes from the search adapter
                // rather than from dataList by position.
                finishActivity((LGTBaseDataBean) searchTypeDataView.getAdapter().getItem(position));
            }
        });

        searchView.setVisibility(View.VISIBLE);
        searchTypeDataView.setVisibility(View.GONE);
        // The search adapter starts empty and is refilled on each text change.
        searchAdapter = new LGTOrgItemDataAdapter(mContext, null);
        searchTypeDataView.setAdapter(searchAdapter);
        searchAdapter.notifyDataSetChanged();
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, not the text length: a deletion
                // reports 0 and brings back the full list, while any insertion filters on the
                // whole current text.
                if (0 == count) {

                    typeDataView.setVisibility(View.VISIBLE);
                    searchTypeDataView.setVisibility(View.GONE);
                } else {

                    typeDataView.setVisibility(View.GONE);
                    searchTypeDataView.setVisibility(View.VISIBLE);
                    String key = s.toString();
                    List<LGTBaseDataBean> listDatas = getSearchData(key);
                    searchAdapter.refreshData(listDatas);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        requestTypeData();
    }

    /**
     * Returns every entry whose dmmc contains key as a case-sensitive substring, in dataList
     * order. For names North Station and South Station, key th matches both and key No matches
     * only the first. Returns null when the data has not arrived or is empty.
     */
    private List<LGTBaseDataBean> getSearchData(String key) {
        LoadDialog.show(mContext);
        if (ObjectUtil.isEmpty(dataList)) {
            LoadDialog.dismiss();
            return null;
        }
        List<LGTBaseDataBean> ret = new ArrayList<LGTBaseDataBean>();
        for (LGTBaseDataBean data : dataList) {
            if (data.getDmmc().contains(key))
                ret.add(data);
        }
        LoadDialog.dismiss();
        return ret;
    }

    private void finishActivity(LGTBaseDataBean data) {
        KeybordUtils.closeKeybord(mContext);
        Intent intent = new Intent();
        intent.putExtra("data", data);
        intent.putExtra("type", type);
        // The caller receives RESULT_FIRST_USER, not RESULT_OK, with the entry under "data" and
        // the echoed type under "type".
        setResult(Activity.RESULT_FIRST_USER, intent);
        finish();
    }

    private void requestTypeData() {
        GSONBean param = new GSONBean();
        param.setCode(code);
        String appId = "";
        // Only the exact value pcs selects the first app id; any other type uses the second.
        if (type.equals("pcs")) {
            appId = "007101";
        } else {
            appId = "007102";
        }
        Log.w("HTTP_", "appid = "  + appId + "," + param.toString());
        startNetworkRequest(appId, param, new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        // Replaces dataList with the parsed reply, so searches typed from now on
                        // filter this list.
                        dataList = (List<LGTBaseDataBean>) LGTSelectOrgDataActivity.stringToJsonObject(result,
                                new TypeToken<List<LGTBaseDataBean>>() {
                                }.getType());
                        adapter = new LGTOrgItemDataAdapter(mContext, dataList);
                        typeDataView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        LoadDialog.dismiss();
                        break;
                    case 300:
                        LoadDialog.dismiss();
                        String message = bundle.getString("msg");
                        toast(message);
                        break;
                }
            }
        });
    }
}
