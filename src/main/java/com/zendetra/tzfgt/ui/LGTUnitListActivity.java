/*
 * Lists units from a paged network search and lets the user pick one to return to the calling
 * screen. onCreate reads a UnitDetail from the intent extras, then initView seeds the two area
 * filters (the tv_pcs/tv_jwh tags and selectPCSData/selectJWHData) from it and starts an automatic
 * refresh. A refresh resets page to 1 and a load-more increments it; both call requestData, whose
 * callback replaces or appends the adapter data and turns load-more on or off by comparing page
 * with pageCount. handler_list_item_select updates the shared filter fields from a dialog row, and
 * confirming a list row in the alert dialog sets RESULT_OK with the chosen LGTUnitInfo and
 * finishes.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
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

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.FGTBaseDataBean;
import com.zendetra.tzfgt.entity.LGTUnitInfo;
import com.zendetra.tzfgt.entity.UnitDetail;
import com.zendetra.tzfgt.entity.UnitInfo;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.LGTUnitListSearchAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LGTUnitListActivity extends BaseActivity {
    private LGTUnitListSearchAdapter adapter;
    private EditText ed_keyword;
    private Activity mContext;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Unit passed in by the caller under the "data" extra; its pcs and jwh codes seed the filters,
     * and its org code keys the PCS lookup.
     */
    private UnitDetail mUnitInfo;
    TextView tv_pcs;
    TextView tv_jwh;

    private List<UnitInfo> mList = new ArrayList<>();

    /**
     * Message code 0 redraws the adapter; every other code is ignored.
     */
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lgt_unit_list);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        // Must run before initView, which reads mUnitInfo to prefill the filters.
        getIntentData();
        initView();
    }
    private void getIntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mUnitInfo = (UnitDetail) bundle.getSerializable("data");
        }
    }
    private void initView() {
        initTitle("\u6d41\u7ba1\u901a\u4f01\u4e1a");
        ed_keyword = (EditText)findViewById(R.id.et_keyword);
        tv_pcs = (TextView) findViewById(R.id.tv_pcs);
        tv_jwh = (TextView) findViewById(R.id.tv_jwh);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.item_line));
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new LGTUnitListSearchAdapter(mContext);
        adapter.setClickListener(new LGTUnitListSearchAdapter.OnChildeClickListener() {
            @Override
            public void onChildeClick(View view, int position) {
                // The position indexes the adapter's own current list, which requestData fills,
                // not mList.
                LGTUnitInfo unitInfo = adapter.getUnitInfoList().get(position);
                showAlertDialog(unitInfo);
            }
        });
        recyclerView.setAdapter(adapter);
        // The tag holds the same FGTBaseDataBean as the field, so onRefresh's tag check passes and
        // requestData can send the code without the user picking anything.
        if(StringUtils.isNotBlank(mUnitInfo.getPcs())){
            tv_pcs.setText(mUnitInfo.getPcsName());
            selectPCSData = new FGTBaseDataBean();
            selectPCSData.setDmzm(mUnitInfo.getPcs());
            selectPCSData.setDmmc(mUnitInfo.getPcsName());
            tv_pcs.setTag(selectPCSData);
        }
        if(StringUtils.isNotBlank(mUnitInfo.getJwh())){
            tv_jwh.setText(mUnitInfo.getJwhName());
            selectJWHData = new FGTBaseDataBean();
            selectJWHData.setDmzm(mUnitInfo.getJwh());
            selectJWHData.setDmmc(mUnitInfo.getJwhName());
            tv_jwh.setTag(selectJWHData);
        }

        // Next pages load only when the user pulls up, not when the list is scrolled to its end.
        smartRefreshLayout.setEnableAutoLoadmore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // No request is made until a JWH tag exists; the refresh indicator is stopped here
                // because no callback will stop it. A unit without a jwh code therefore shows
                // nothing until one is picked.
                if(tv_jwh.getTag()==null){
                     toast("\u8bf7\u9009\u62e9\u5c45\u59d4\u4f1a");
                     smartRefreshLayout.finishRefresh();
                     return;
                }
                // A previous last page may have switched load-more off, so a new search turns it
                // back on.
                smartRefreshLayout.setEnableLoadmore(true);
                page = 1;
                requestData();
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request; a failed response (code 300) steps it
                // back.
                page++;
                requestData();
            }
        });
        ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action starts a search; returning true consumes it,
                // and other actions fall through to the default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    smartRefreshLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });
        // The first load goes through onRefresh, so the same JWH check applies.
        smartRefreshLayout.autoRefresh();
    }

    /**
     * Asks whether the current unit should be bound to the selected unit and returns it as the result.
     * @param unitInfo
     */
    private void showAlertDialog(LGTUnitInfo unitInfo){
        new AlertDialog.Builder(this)
                .setMessage("\u5f53\u524d\u4f01\u4e1a\u662f\u5426\u4e0e\u6d41\u7ba1\u901a\u4f01\u4e1a"+unitInfo.getDwmc()+"\u7ed1\u5b9a")
                .setPositiveButton("\u786e\u5b9a",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The caller receives the chosen unit under the "data" key; the
                                // negative button only closes the dialog.
                                Intent intent = new Intent();
                                intent.putExtra("data", unitInfo);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }).setNegativeButton("\u53d6\u6d88", null).create().show();
    }

    /**
     * Click handler that runs the same refresh path as the keyboard search.
     */
    public void onSearchEvent(View view) {
        smartRefreshLayout.autoRefresh();
    }

    /**
     * Builds the search from the keyword and one area code, then loads the current page. The area
     * code is chosen in order: selected JWH, then selected PCS, then the unit's own jwh code.
     */
    private void requestData() {
        String keyword = ed_keyword.getText().toString();
        Map<String, String> params = new HashMap<String, String>();
        // The keyword is sent as typed, including an empty string, which the refresh path does not
        // block.
        params.put("dwmc", keyword);
        if(selectJWHData != null){
            params.put("dwxq", selectJWHData.getDmzm());
        }else if(selectPCSData != null){
            params.put("dwxq", selectPCSData.getDmzm());
        }else {
            params.put("dwxq", mUnitInfo.getJwh());
        }
        // The callback reports code 200 with a "result" JSON string, or 300 with a "msg" to show.
        startNetworkRequest("014028", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                // The indicator matching the current page is finished first; both are finished
                // again at the end anyway.
                if(page==1){
                    smartRefreshLayout.finishRefresh();
                }else {
                    smartRefreshLayout.finishLoadmore();
                }
                switch (msg.what) {
                    case 300:
                        toast(data.getString("msg"));
                        // Undoes the increment from onLoadmore, so pulling up again requests the
                        // same page; page 1 stays 1.
                        if(page>1) page--;
                        break;
                    case 200:
                        String result = data.getString("result");
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String dataJson = jsonObject.getString("data");
                            Type listType = new TypeToken<List<LGTUnitInfo>>() {
                            }.getType();
                            // The TypeToken makes the elements LGTUnitInfo, which the row click
                            // and alert dialog depend on.
                            List unitInfoList = (List) stringToJsonObject(dataJson, listType);
                            // Page 1 replaces the list (new search); later pages append to it.
                            if(page == 1){
                                adapter.setData(unitInfoList);
                            }else {
                                adapter.addData(unitInfoList);
                            }
                            int pageCount = jsonObject.getInt("pageCount");
                            // For example, with pageCount 3, page 3 turns load-more off and page 2
                            // leaves it on; a pageCount of 0 with page 1 also turns it off.
                            if(page>=pageCount){
                                smartRefreshLayout.setEnableLoadmore(false);
                            }else {
                                smartRefreshLayout.setEnableLoadmore(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // Both indicators are stopped on every outcome, including codes other than 200 and
                // 300.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
            }
        });
    }

    protected Dialog pcsOrJWHListDialog;
    /**
     * Set to "selectPCS" or "selectJWH" just before a list dialog opens, so
     * handler_list_item_select knows which list the tapped row index refers to.
     */
    private String select_mode;
    private FGTBaseDataBean selectPCSData;
    private FGTBaseDataBean selectJWHData;
    /**
     * Cached after the first successful fetch and reused by onSelectPCSEvent; jwhList, by
     * contrast, is fetched again on every JWH tap.
     */
    private List<FGTBaseDataBean> pcsList;
    private List<FGTBaseDataBean> jwhList;
    /**
     * Row click handler for the list dialog; the view's tag is the row index set in
     * showPCSListDialog. Picking a PCS clears the JWH selection and tag, so refreshes stay blocked
     * until a JWH is chosen; picking a JWH sets it and refreshes at once.
     */
    public void handler_list_item_select(View paramView) {
        if (pcsOrJWHListDialog != null) pcsOrJWHListDialog.dismiss();
        int viewTag = ((Integer) paramView.getTag()).intValue();
        if ("selectPCS".equals(select_mode)) {
            selectPCSData = pcsList.get(viewTag);
            selectJWHData = null;
            tv_pcs.setText(selectPCSData.getDmmc());
            tv_pcs.setTag(selectPCSData);
            tv_jwh.setText("\u5c45\u59d4\u4f1a");
            tv_jwh.setTag(null);
        }
        if ("selectJWH".equals(select_mode)) {
            selectJWHData = jwhList.get(viewTag);
            tv_jwh.setText(selectJWHData.getDmmc());
            tv_jwh.setTag(selectJWHData);
            smartRefreshLayout.autoRefresh();
        }
    }
    private boolean dialogIsShow = false;

    /**
     * Shows the PCS list, fetching it first when no list is cached yet.
     */
    public void onSelectPCSEvent(View view) {
        Map<String, String> params = new HashMap<String, String>();
        // reuse the already loaded list if there is one
        if (ObjectUtil.isNotEmpty(pcsList)) {
            select_mode = "selectPCS";
            showPCSListDialog("\u8bf7\u9009\u62e9\u6d3e\u51fa\u6240", pcsList);
        } else {
            // The loading dialog is dismissed in the callback, whatever the response code.
            LoadDialog.show(mContext);
            params.put("code", mUnitInfo.getOrgCode());
            startNetworkRequest("007101", params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle data = msg.getData();
                    LoadDialog.dismiss();
                    switch (msg.what) {
                        case 200:
                            String result = data.getString("result");
                            Type listType = new TypeToken<List<FGTBaseDataBean>>() {
                            }.getType();
                            // Unlike requestData, the whole result string is parsed as the list,
                            // not a "data" field.
                            LGTUnitListActivity.this.pcsList = (List<FGTBaseDataBean>) LGTUnitListActivity.this.stringToJsonObject(result, listType);
                            // An empty or missing list shows no dialog and leaves the cache empty,
                            // so the next tap fetches again.
                            if (ObjectUtil.isNotEmpty(LGTUnitListActivity.this.pcsList)) {
                                select_mode = "selectPCS";
                                showPCSListDialog("\u8bf7\u9009\u62e9\u6d3e\u51fa\u6240", LGTUnitListActivity.this.pcsList);
                            }
                            break;
                        case 300:
                            toast(data.getString("msg"));
                            break;
                    }
                }
            });
        }
    }

    public void onSelectJWHEvent(View view){
        // JWH entries are looked up by the selected PCS code, so a PCS must be chosen first.
        if(selectPCSData == null){
            toast("\u8bf7\u5148\u9009\u62e9\u6d3e\u51fa\u6240");
            return;
        }
        LoadDialog.show(mContext);
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", selectPCSData.getDmzm());
        startNetworkRequest("007102", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String result = data.getString("result");
                        Type listType = new TypeToken<List<FGTBaseDataBean>>() {
                        }.getType();
                        // Replaces any earlier JWH list, so the list always belongs to the current
                        // PCS.
                        jwhList = (List<FGTBaseDataBean>) LGTUnitListActivity.this.stringToJsonObject(result, listType);
                        if (ObjectUtil.isNotEmpty(jwhList)) {
                            select_mode = "selectJWH";
                            showPCSListDialog("\u8bf7\u9009\u62e9\u5c45\u59d4\u4f1a", jwhList);
                        }
                        break;
                    case 300:
                        toast(data.getString("msg"));
                        break;
                }
            }
        });
    }

    /**
     * Shows a dialog listing the given entries; each row is tagged with its position in the list.
     *
     * @param paramString            dialog title
     * @param paramList             entries to list
     */
    protected void showPCSListDialog(String paramString,
                                     List<FGTBaseDataBean> paramList) {
        // With nothing to show, no dialog opens and pcsOrJWHListDialog keeps its old value.
        if (paramList == null || paramList.size() <= 0) return;

        LayoutInflater inflator = (LayoutInflater) this.mContext
                .getSystemService("layout_inflater");

        View dialog_add = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_list, null);

        LinearLayout linearLayout1 = (LinearLayout) dialog_add
                .findViewById(R.id.ll_list_item);
        ((TextView) dialog_add.findViewById(R.id.tv_list_title))
                .setText(paramString);

        for (int i = 0; i < paramList.size(); i++) {
            FGTBaseDataBean fgtBaseDataBean = paramList.get(i);
            // Null entries get no row, but i still advances, so each tag stays equal to the
            // entry's index in paramList; for [A, null, C] the rows are tagged 0 and 2.
            if (fgtBaseDataBean != null) {
                RelativeLayout oneBtn = (RelativeLayout) inflator.inflate(
                        R.layout.item_dialog_list, null);

                TextView tvTxt = (TextView) oneBtn
                        .findViewById(R.id.tv_content);

                tvTxt.setText(fgtBaseDataBean.getDmmc());

                // handler_list_item_select casts this tag back to Integer to index pcsList or
                // jwhList.
                oneBtn.setTag(i);

                tvTxt.setTextSize(18);

                tvTxt.setTextColor(getResources().getColor(
                        R.color.black_black_grey));

                tvTxt.setPadding(8,8,8,8);

                linearLayout1.addView(oneBtn);
            }
        }
        // Each call makes a new dialog and replaces the reference, so handler_list_item_select
        // dismisses only the most recent one.
        this.pcsOrJWHListDialog = new Dialog(this.mContext, R.style.AlertDialog);

        this.pcsOrJWHListDialog.setContentView(dialog_add);
        this.pcsOrJWHListDialog.show();
    }
}
