/*
 * Lists door locks, optionally limited to one house, with pull-to-refresh paging and keyword
 * search, and lets a house's locks be bound by scanning a code. Refresh and load-more both go
 * through queryDoorLockData, which uses the inherited page counter to decide whether to replace or
 * append adapter rows. Binding runs as a chain. onBindEvent fetches lock types, and a click on a
 * dialog row stores currentLockType and opens the scanner with request code 0. onActivityResult
 * hands the scan to request2Bind, which opens the bound lock in DoorLockInfoChangeActivity with
 * request code 1; an OK result from that screen refreshes the list.
 */
package com.zendetra.tzfgt.ui.door_lock;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.DoorLockInfoBean;
import com.zendetra.tzfgt.entity.DoorLockInfoDetail;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.LockTypeBean;
import com.zendetra.tzfgt.ui.BaseActivity;
import com.zendetra.tzfgt.ui.door_lock.adapter.DoorLockListAdapter;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DoorLockListActivity extends BaseActivity implements OnRefreshLoadmoreListener {
    DoorLockListActivity mContext;
    SmartRefreshLayout mRefreshlayout;
    RecyclerView mRecyclerview;
    EditText mKeyEdit;
    DoorLockListAdapter mAdapter;
    /**
     * True only when the starting intent carried a HOUSE_DETAIL extra; it shows the bind button
     * and is passed to the adapter.
     */
    boolean isWithHouse;
    HouseDetail mHouseDetail;
    /**
     * Lock type picked in the dialog; it is set before the scanner opens and read again when the
     * scan returns and when binding.
     */
    LockTypeBean currentLockType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_door_lock_list);
        // Null when the screen is opened without a house; queries are then not limited by house
        // id.
        mHouseDetail = (HouseDetail) getIntent().getSerializableExtra("HOUSE_DETAIL");
        isWithHouse = mHouseDetail != null;
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the scanner started from handler_list_item_select. The scanned text is
        // joined to the chosen type's code with a semicolon, so a scan of "A1" with type code "B"
        // becomes "A1;B".
        if (resultCode == RESULT_OK && requestCode == 0 && data != null) {
            String result = String.format("%s;%s", data.getExtras().getString("result"), currentLockType.getCode());
            request2Bind(result);
        }
        // Request code 1 is the lock detail screen opened after a successful bind; reloading from
        // page one shows any change made there.
        if (resultCode == RESULT_OK && requestCode == 1) {
            mRefreshlayout.autoRefresh();
        }
    }

    private void initView() {
        initTitle("门锁列表");
        // Binding needs mHouseDetail's id, so the bind button is shown only when a house was
        // passed in.
        if (isWithHouse) findViewById(R.id.tv_bind).setVisibility(View.VISIBLE);
        mKeyEdit = (EditText) findViewById(R.id.et_keyword);
        mKeyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing search on the keyboard reloads through onRefresh; returning false lets
                // the editor keep its default handling of the key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mRefreshlayout.autoRefresh();
                }
                return false;
            }
        });
        mRefreshlayout = (SmartRefreshLayout) findViewById(R.id.refreshlayout);
        mRefreshlayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshlayout.setRefreshFooter(new ClassicsFooter(this));
        mRefreshlayout.setOnRefreshLoadmoreListener(this);

        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new DoorLockListAdapter(this, isWithHouse);
        mRecyclerview.setAdapter(mAdapter);
        // Starts the first load; autoRefresh ends up in onRefresh, which requests page one.
        mRefreshlayout.autoRefresh();
    }

    /**
     * Resets paging before refreshing so a new keyword starts from the first page.
     */
    public void onSearchEvent(View view) {
        maxPage = false;
        page = 1;
        mRefreshlayout.autoRefresh();
    }

    /**
     * Advances the page before the query; if that page fails, the response handler steps it back.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        ++page;
        queryDoorLockData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        queryDoorLockData();
    }

    public void onBindEvent(View v) {
        queryLockType();
    }

    Dialog lockTypeDialog;

    /**
     * Expects a row built in lockTypeDialogShow, whose tag holds its LockTypeBean. Closes the
     * dialog, then opens the scanner with its number input view shown; the result comes back to
     * onActivityResult with request code 0.
     */
    public void handler_list_item_select(View v) {
        currentLockType = (LockTypeBean) v.getTag();
        lockTypeDialog.dismiss();
        Intent intent = new Intent(mContext, CaptureActivity.class);
        intent.putExtra("SHOW_INPUT_NUM_VIEW", true);
        startActivityForResult(intent, 0);
    }

    private void lockTypeDialogShow(Context context, String title, List<LockTypeBean> data) {
        // With no types there is nothing to pick, so no dialog is built.
        if (data == null || data.size() <= 0) return;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout selectorLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
        LinearLayout selectorContantView = (LinearLayout) selectorLayout.findViewById(R.id.ll_list_item);
        TextView titleView = (TextView) selectorLayout.findViewById(R.id.tv_list_title);
        titleView.setText(title);
        for (int i = 0; i < data.size(); i++) {
            LockTypeBean item = data.get(i);
            // Null entries get no row, so there can be fewer rows than list entries.
            if (item == null) continue;
            RelativeLayout itemLayout = (RelativeLayout) inflater.inflate(R.layout.item_dialog_list, null);
            final TextView itemText = (TextView) itemLayout.findViewById(R.id.tv_content);
            itemText.setText(item.getName());
            // handler_list_item_select reads this tag back to learn which type was picked.
            itemLayout.setTag(item);
            itemText.setTextSize(18);
            itemText.setTextColor(this.getResources().getColor(R.color.black_black_grey));
            itemText.setPadding(8, 8, 8, 8);
            selectorContantView.addView(itemLayout);
        }
        // Each call makes a new dialog and stores it in lockTypeDialog, which
        // handler_list_item_select dismisses.
        lockTypeDialog = new Dialog(context, R.style.AlertDialog);
        lockTypeDialog.setContentView(selectorLayout);
        lockTypeDialog.show();
    }

    private void request2Bind(final String QR_data) {
        Map<Object, Object> params = new HashMap<>();
        params.put("qrCode", QR_data);
        // The same combined scan-and-type string is sent as both qrCode and sn, and the type code
        // is also sent on its own as factory.
        params.put("sn", QR_data);
        params.put("factory", currentLockType.getCode());
        params.put("houseId", mHouseDetail.getId());
        startNetworkRequest("015002", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                switch (msg.what) {
                    // Only a lock detail that parses opens the detail screen; in that case the
                    // server message is shown and the list is reloaded as well.
                    case 200: // success
                        DoorLockInfoDetail resultData = (DoorLockInfoDetail) stringToJsonObject(data.getString("result"), new TypeToken<DoorLockInfoDetail>() {
                        }.getType());
                        if (resultData != null) {
                            Intent intent = new Intent(mContext, DoorLockInfoChangeActivity.class);
                            intent.putExtra("data", resultData);
                            startActivityForResult(intent, 1);
                            toast(data.getString("msg"));
                            mRefreshlayout.autoRefresh();
                        }
                        break;
                    case 300: // fail
                        toast(data.getString("msg"));
                        break;
                }
            }
        });
    }

    private void queryLockType() {
        Map<Object, Object> params = new HashMap<>();
        params.put("type", "smartlock");
        // Asks for types in the smartlock category; only a success with a non-empty "data" list
        // opens the picker, and any other outcome shows nothing.
        startNetworkRequest("0000010", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200: // success
                        String response = data.getString("result");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("data")) {
                                List<LockTypeBean> resultBeanList = (List<LockTypeBean>) stringToJsonObject(jsonObject.getString("data"), new TypeToken<List<LockTypeBean>>() {
                                }.getType());
                                if (resultBeanList != null && resultBeanList.size() > 0) {
                                    lockTypeDialogShow(mContext, "请选择门锁类型", resultBeanList);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    private void queryDoorLockData() {
        Map<Object, Object> params = new HashMap<>();
        if (mHouseDetail != null) {
            params.put("houseId", mHouseDetail.getId());
        }
        // The single keyword is sent as sn, address and factory alike, so one box searches all
        // three fields.
        params.put("sn", mKeyEdit.getText().toString());
        params.put("address", mKeyEdit.getText().toString());
        params.put("factory", mKeyEdit.getText().toString());
        startNetworkRequest("015001", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Page one means a refresh started the request and later pages mean load-more, so
                // the matching indicator is stopped. This happens before parsing, so the indicator
                // also stops on failure.
                if (page == 1) {
                    mRefreshlayout.finishRefresh();
                } else {
                    mRefreshlayout.finishLoadmore();
                }
                // Rolls back a failed load-more: if page 3 fails it becomes 2, so the next pull
                // asks for 3 again. Page one is never rolled back.
                if (msg.what != 200 && page > 1) --page;

                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200: // success
                        String response = data.getString("result");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("data")) {
                                List<DoorLockInfoBean> resultBeanList = (List<DoorLockInfoBean>) stringToJsonObject(jsonObject.getString("data"), new TypeToken<List<DoorLockInfoBean>>() {
                                }.getType());
                                // Page one replaces the rows so a new search or refresh does not
                                // keep old ones; later pages are appended.
                                if (page == 1) {
                                    mAdapter.setDatas(resultBeanList);
                                } else {
                                    mAdapter.addDatas(resultBeanList);
                                }
                                if (jsonObject.has("recordCount") && jsonObject.has("pageSize") && jsonObject.has("pageCount")) {
                                    int recordCount = jsonObject.getInt("recordCount");
                                    int pageSize = jsonObject.getInt("pageSize");
                                    int pageCount = jsonObject.getInt("pageCount");
                                    // Load-more stays on only while pages remain: with pageCount
                                    // 4, page 4 turns it off and page 2 keeps it on. If any of the
                                    // three paging fields is missing, the setting is left as it
                                    // was.
                                    if (page >= pageCount) {
                                        mRefreshlayout.setEnableLoadmore(false);
                                    } else {
                                        mRefreshlayout.setEnableLoadmore(true);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 300: // fail
                        toast(data.getString("msg"));
                        break;
                }
            }
        });
    }
}
