/*
 * Lets the user pick one LGTDomicilePlaceBean from a list and returns it to the caller. initView
 * fills the list from the "hksx" entry of the "lgt_item_type_data" preferences when that parses to
 * a non-empty array; otherwise getAllAccountData fetches it. A text watcher switches between the
 * full list and a filtered list that getSearchData builds from accountBeanList. A tap in either
 * list goes through finishActivity, which closes the keyboard and finishes with the bean under
 * "data".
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
import com.zendetra.tzfgt.entity.LGTDomicilePlaceBean;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.PeopleAccountAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.KeybordUtils;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class LGTSelectAccountActivity extends BaseActivity {
    private Activity mContext;
    private EditText searchView;
    private ListView accountView, searchAccountView;
    private PeopleAccountAdapter adapter, searchAdapter;
    /**
     * The full list, read by full-list clicks and by getSearchData; it stays null until the cache
     * or the request fills it, and each load replaces it rather than changing it in place.
     */
    private List<LGTDomicilePlaceBean> accountBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lgt_account);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        getIntentData();
        initView();
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
    }

    private void initView() {
        searchView = findViewById(R.id.et_search);
        searchView.clearFocus();
        accountView = findViewById(R.id.lv_account);
        accountView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes accountBeanList directly, which lines up because the adapter
                // was built from this same list.
                finishActivity(accountBeanList.get(position));
            }
        });
        searchAccountView = findViewById(R.id.lv_search);
        searchAccountView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions in the search list refer to the filtered results, so the bean is read
                // from that adapter, not from accountBeanList.
                LGTDomicilePlaceBean dataBean = (LGTDomicilePlaceBean) searchAccountView.getAdapter().getItem(position);
                finishActivity(dataBean);
            }
        });
        searchView.setVisibility(View.VISIBLE);
        searchAccountView.setVisibility(View.GONE);
        // The search adapter starts without data; refreshData fills it on each text change.
        searchAdapter = new PeopleAccountAdapter(mContext, null);
        searchAccountView.setAdapter(searchAdapter);
        searchAdapter.notifyDataSetChanged();
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box returns to the full list without filtering; any other text hides
                // the full list and shows the matches.
                if (s.length() == 0) {
                    accountView.setVisibility(View.VISIBLE);
                    searchAccountView.setVisibility(View.GONE);
                    return;
                } else {
                    accountView.setVisibility(View.GONE);
                    searchAccountView.setVisibility(View.VISIBLE);
                }
                String search = s.toString();
                List<LGTDomicilePlaceBean> list = getSearchData(search);
                searchAdapter.refreshData(list);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A blank cached value, or one that parses to a null or empty list, falls back to the
        // network request.
        String data = SharedPreferenceUtils.getString(mContext, "lgt_item_type_data", "hksx", "");
        if (StringUtils.isBlank(data)) {
            getAllAccountData();
        } else {
            accountBeanList = stringToJsonObject(data, new TypeToken<List<LGTDomicilePlaceBean>>() {
            }.getType());
            if (ObjectUtil.isNotEmpty(accountBeanList)) {
                adapter = new PeopleAccountAdapter(mContext, accountBeanList);
                accountView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                getAllAccountData();
            }
        }
    }

    /**
     * On 200 with a non-empty list, the list and its adapter are rebuilt; on 300 the server
     * message is shown and the current list stays. The dialog is closed in both cases.
     */
    private void getAllAccountData() {
        LoadDialog.show(mContext);
        GSONBean gsonBean = new GSONBean();
        startNetworkRequest("007003", gsonBean, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = b.getString("result");
                        accountBeanList = stringToJsonObject(result, new TypeToken<List<LGTDomicilePlaceBean>>() {
                        }.getType());
                        if (ObjectUtil.isNotEmpty(accountBeanList)) {
                            adapter = new PeopleAccountAdapter(mContext, accountBeanList);
                            accountView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            SharedPreferenceUtils.saveString(mContext, "lgt_item_type_data", "hksx", "");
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

    /**
     * Keeps the beans whose name contains the text, case-sensitively and in list order; searching
     * "ab" keeps "xabc" but not "AB". Before any data has loaded, it returns an empty list.
     */
    private List<LGTDomicilePlaceBean> getSearchData(String search) {
        LoadDialog.show(mContext);
        List<LGTDomicilePlaceBean> list = new ArrayList<>();
        if (accountBeanList == null) {
            LoadDialog.dismiss();
            return list;
        }
        for (LGTDomicilePlaceBean domicilePlaceBean : accountBeanList) {
            if (domicilePlaceBean.getName().contains(search)) {
                list.add(domicilePlaceBean);
            }
        }
        LoadDialog.dismiss();
        return list;
    }

    private void finishActivity(LGTDomicilePlaceBean data) {
        KeybordUtils.closeKeybord(mContext);
        Intent intent = new Intent();
        intent.putExtra("data", data);
        // Result code 1 is used, not RESULT_OK (-1), so the caller has to check for 1.
        setResult(1, intent);
        finish();
    }
}
