/*
 * Shows the houses of one neighbourhood committee so the user can give the house passed in through
 * the intent another house's archive number (dah), or assign a station and committee to a house
 * that has none. initView seeds the filter from that house and starts a refresh. Each refresh or
 * load-more calls requestData, whose replies are appended to mList, and the adapter is redrawn
 * through mainHandler. The station and committee pickers share one list dialog, and select_mode
 * together with noFileNoDialog decides which pair of fields a tapped row fills. A committee can
 * only be picked after a station, and each successful change returns result code 1 and closes the
 * screen.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.FGTBaseDataBean;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.HouseFileNoSearchAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 居委会所有房屋列表
 */
public class JWHAllHouseListActivity extends BaseActivity {
    /**
     * Extras key for the serialized HouseDetail; callers must supply it, because initView and
     * later handlers read mHouseDetail without a null check.
     */
    public static final String HOUSE_DETAIL = "HOUSE_DETAIL";

    private Activity mContext;
    /**
     * House being edited; its pcs and jwh codes seed the pickers, and its id goes with both change
     * requests.
     */
    private HouseDetail mHouseDetail;
    /**
     * Holds "selectPCS" or "selectJWH", set just before a list dialog opens, so
     * handler_list_item_select knows whether the tapped index points into pcsList or jwhList.
     */
    private String select_mode;
    protected Dialog pcsOrJWHListDialog;
    private List<FGTBaseDataBean> pcsList;
    private List<FGTBaseDataBean> jwhList;
    /**
     * Station and committee chosen as the main list filter; selectJWHData's code is the jwh sent
     * by requestData.
     */
    private FGTBaseDataBean selectPCSData;
    private FGTBaseDataBean selectJWHData;
    /**
     * Choices made inside the no-archive-number dialog, kept apart from the filter pair so editing
     * the dialog leaves the search untouched.
     */
    private FGTBaseDataBean noFileNoPCSData, noFileNoJWHData;
    private EditText ed_keyword;
    private SmartRefreshLayout smartRefreshLayout;

    private ListView houseView;
    /**
     * Shared by reference with the adapter: refreshes clear it, requestData appends each page to
     * it.
     */
    private List<HouseDetail> mList = new ArrayList<>();
    private HouseFileNoSearchAdapter adapter;
    /**
     * Message 0 asks the adapter to redraw on the main thread after mList changes; any other what
     * value is ignored.
     */
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * Non-null only while the no-archive dialog is open, because its dismiss listener resets it;
     * handler_list_item_select routes picks by checking it.
     */
    private Dialog noFileNoDialog;
    private TextViewLinearLayoutLeft addressView, nameView, pcsView, jwhView;
    /**
     * True when the committee picker was opened from inside the no-archive dialog (view tag
     * "dialog"), which makes onSelectJWHEvent use noFileNoPCSData instead of selectPCSData.
     */
    private boolean dialogIsShow = false;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_jwh_all_house);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        // Must run before initView, which reads mHouseDetail straight away.
        getIntentData();
        initView();
    }

    /**
     * 获取页面传递的参数
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mHouseDetail = (HouseDetail) bundle.getSerializable(HOUSE_DETAIL);
        }
    }

    /**
     * 页面初始化
     */
    private void initView() {
        initTitle("档案号变更");
        ed_keyword = (EditText) findViewById(R.id.et_keyword);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        houseView = (ListView) findViewById(R.id.lv_house);
        adapter = new HouseFileNoSearchAdapter(mContext, mList);
        houseView.setAdapter(adapter);
        mainHandler.sendEmptyMessageDelayed(0, 0);
        // Preselecting the house's own station lets the committee picker open without choosing a
        // station first.
        if (StringUtils.isNotBlank(mHouseDetail.getPcs())) {
            ((TextView) findViewById(R.id.tv_pcs)).setText(mHouseDetail.getPcsName());
            selectPCSData = new FGTBaseDataBean();
            selectPCSData.setDmzm(mHouseDetail.getPcs());
            selectPCSData.setDmmc(mHouseDetail.getPcsName());
        }
        if (StringUtils.isNotBlank(mHouseDetail.getJwh())) {
            ((TextView) findViewById(R.id.tv_jwh)).setText(mHouseDetail.getJwhName());
            selectJWHData = new FGTBaseDataBean();
            selectJWHData.setDmzm(mHouseDetail.getJwh());
            selectJWHData.setDmmc(mHouseDetail.getJwhName());
        }

        // Load-more waits for an explicit pull instead of firing automatically at the end of the
        // list.
        smartRefreshLayout.setEnableAutoLoadmore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh resets paging: load-more is turned back on, since a short last page
                // may have disabled it, page returns to 1, and old rows are dropped before the
                // first page is appended.
                smartRefreshLayout.setEnableLoadmore(true);
                page = 1;
                mList.clear();
                mainHandler.sendEmptyMessageDelayed(0, 0);
                requestData();
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The counter is advanced before the request; if it fails, the 300 branch in
                // requestData steps it back.
                page++;
                requestData();
            }
        });

        houseView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final HouseDetail houseDetail = mList.get(position);
                // Only rows with a non-blank dah can be chosen.
                if (houseDetail != null && StringUtils.isNotBlank(houseDetail.getDah())) {
                    // When the house already has an archive number, picking the same one is
                    // refused with a toast; for example, current "A1" and row "A1" gives no
                    // request. Every other pick asks for confirmation before setHouseFileNo.
                    if (StringUtils.isNotBlank(mHouseDetail.getArchiveNumber())) {
                        if (houseDetail.getDah().equals(mHouseDetail.getArchiveNumber())) {
                            toast("档案号相同，不需要变更");
                            return;
                        }
                        new AlertDialog.Builder(mContext)
                                .setTitle("提示").setMessage("确定变更该房屋的档案号？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        setHouseFileNo(houseDetail.getDah());
                                    }
                                }).setNeutralButton("取消", null).setCancelable(true).show();
                    } else {
                        new AlertDialog.Builder(mContext)
                                .setTitle("提示").setMessage("确定变更该房屋的档案号？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        setHouseFileNo(houseDetail.getDah());
                                    }
                                }).setNeutralButton("取消", null).setCancelable(true).show();
                    }
                }
            }
        });
        ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard search action goes through the same refresh as a pull-down, so a
                // new keyword restarts at page 1.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    smartRefreshLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });
        // First load when the screen opens, through the refresh listener above.
        smartRefreshLayout.autoRefresh();
    }

    /**
     * Public View handler for a search control; it takes the same refresh path as the keyboard
     * action.
     */
    public void onSearchEvent(View view) {
        smartRefreshLayout.autoRefresh();
    }

    /**
     * Builds query "007104": "xm" is sent only for a non-blank keyword, and "jwh" is always sent,
     * from the chosen committee or else the house's own. For example, keyword "" with no committee
     * picked sends only the house's jwh.
     */
    private void requestData() {
        String xm = ed_keyword.getText().toString();
        Map<String, String> parameter = new HashMap<>();
        if (StringUtils.isNotBlank(xm)) {
            parameter.put("xm", xm);
        }
        if (selectJWHData != null) {
            parameter.put("jwh", selectJWHData.getDmzm());
        } else {
            parameter.put("jwh", mHouseDetail.getJwh());
        }
        // A 200 reply carries JSON whose "data" field is a list of HouseDetail; a 300 reply
        // carries a message for the user.
        startNetworkRequest("007104", parameter, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        try {
                            String result = bundle.getString("result");
                            JSONObject jsonObject = new JSONObject(result);
                            String data = jsonObject.getString("data");
                            Type listType = new TypeToken<List<HouseDetail>>() {
                            }.getType();
                            List<HouseDetail> myList = (List<HouseDetail>) stringToJsonObject(data, listType);
                            if (ObjectUtil.isNotEmpty(myList)) {
                                mList.addAll(myList);
                                mainHandler.sendEmptyMessageDelayed(0, 0);
                                // A page shorter than pagesize, or an empty page, is taken as the
                                // last one, so load-more stays off until the next refresh; with
                                // pagesize 10, a reply of 7 rows ends paging.
                                if (myList.size() < pagesize) {
                                    smartRefreshLayout.setEnableLoadmore(false);
                                }
                            } else {
                                smartRefreshLayout.setEnableLoadmore(false);
                            }
                        } catch (JSONException e) {
                            // Unparseable JSON is only logged, and the list keeps its current
                            // rows.
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        toast(bundle.getString("msg"));
                        // A failed load-more rolls page back so the next pull asks for the same
                        // page again, while page 1 never drops below 1.
                        if (page > 1) page--;
                        break;
                }
                // Runs after every reply, whatever its code, so both the refresh and load-more
                // indicators stop.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * 设置房屋档案号
     */
    private void setHouseFileNo(String houseFileNo) {
        // The loading dialog is dismissed as soon as any reply arrives; on 300 the screen stays
        // open so the user can pick again.
        LoadDialog.show(mContext);
        Map<String, String> parameter = new HashMap<>();
        // The chosen row's dah is applied to the house identified by mHouseDetail's id.
        parameter.put("dah", houseFileNo);
        parameter.put("houseId", mHouseDetail.getId());
        // Location is added only when the inherited mLatLng is set.
        if (mLatLng != null) {
            parameter.put("locationLat", "" + mLatLng.latitude);
            parameter.put("locationLng", "" + mLatLng.longitude);
        }
        startNetworkRequest("007105", parameter, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        toast("变更成功");
                        // Result code 1 tells the calling screen that the house changed.
                        setResult(1);
                        finish();
                        break;
                    case 300:
                        toast(bundle.getString("msg"));
                        break;
                }
            }
        });
    }

    /**
     * 点击列表上的选项
     */
    public void handler_list_item_select(View view) {
        if (pcsOrJWHListDialog != null) {
            pcsOrJWHListDialog.dismiss();
        }
        // The tag is the index set by showPCSListDialog; null entries are skipped there but keep
        // their index, so it still lines up with pcsList or jwhList.
        Integer position = (Integer) view.getTag();
        // Four cases: station or committee mode, crossed with whether the no-archive dialog is
        // open; the first two update the list filter, the last two only the dialog's fields.
        if ("selectPCS".equals(select_mode) && noFileNoDialog == null) {
            selectPCSData = pcsList.get(position);
            // A committee belongs to a station, so changing station drops the committee; until a
            // new one is chosen, requestData falls back to the house's own jwh.
            selectJWHData = null;
            ((TextView) findViewById(R.id.tv_pcs)).setText(selectPCSData.getDmmc());
            ((TextView) findViewById(R.id.tv_jwh)).setText("居委会");
        }
        if ("selectJWH".equals(select_mode) && noFileNoDialog == null) {
            selectJWHData = jwhList.get(position);
            ((TextView) findViewById(R.id.tv_jwh)).setText(selectJWHData.getDmmc());
            // Picking a filter committee reloads the list straight away from page 1.
            smartRefreshLayout.setEnableLoadmore(true);
            page = 1;
            mList.clear();
            requestData();
        }

        if ("selectPCS".equals(select_mode) && noFileNoDialog != null) {
            noFileNoPCSData = pcsList.get(position);
            // Same rule inside the dialog: a new station clears the committee, and
            // onUpdateNoFileNoEvent then refuses to submit until one is chosen again.
            noFileNoJWHData = null;
            pcsView.setText(noFileNoPCSData.getDmmc());
            jwhView.setText("请选择居委会");
        }
        if ("selectJWH".equals(select_mode) && noFileNoDialog != null) {
            noFileNoJWHData = jwhList.get(position);
            jwhView.setText(noFileNoJWHData.getDmmc());
        }
    }

    /**
     * 选择派出所
     */
    public void onSelectPCSEvent(View view) {
        Map<String, String> parameter = new HashMap<>();
        // The station list is fetched once with the house's org code and then reused from pcsList
        // on later taps.
        if (ObjectUtil.isNotEmpty(pcsList)) {
            select_mode = "selectPCS";
            showPCSListDialog("请选择派出所", pcsList);
        } else {
            LoadDialog.show(mContext);
            parameter.put("code", mHouseDetail.getOrgCode());
            startNetworkRequest("007101", parameter, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle bundle = msg.getData();
                    LoadDialog.dismiss();
                    switch (msg.what) {
                        case 200:
                            String result = bundle.getString("result");
                            Type listType = new TypeToken<List<FGTBaseDataBean>>() {
                            }.getType();
                            // Reply "007101" is parsed as a list at the top level of the result,
                            // unlike the "data" field of the house query; an empty list opens no
                            // dialog.
                            pcsList = (List<FGTBaseDataBean>) stringToJsonObject(result, listType);
                            if (ObjectUtil.isNotEmpty(pcsList)) {
                                select_mode = "selectPCS";
                                showPCSListDialog("请选择派出所", pcsList);
                            }
                            break;
                        case 300:
                            toast(bundle.getString("msg"));
                            break;
                    }
                }
            });
        }

    }

    /**
     * 选择居委会
     */
    public void onSelectJWHEvent(View view) {
        String type = (String) view.getTag();
        // A view tagged "dialog" is the picker inside the no-archive dialog and needs that
        // dialog's station; any other caller needs the filter station.
        if (StringUtils.isNotBlank(type) && type.equals("dialog")) {
            dialogIsShow = true;
            if (noFileNoPCSData == null) {
                toast("请先选择派出所");
                return;
            }
        } else {
            dialogIsShow = false;
            if (selectPCSData == null) {
                toast("请先选择派出所");
                return;
            }
        }

        // Committees are fetched on every tap, with the code of whichever station is current, so
        // the list follows station changes.
        LoadDialog.show(mContext);
        final Map<String, String> parameter = new HashMap<>();
        if (!dialogIsShow) {
            if (selectPCSData != null) {
                parameter.put("code", selectPCSData.getDmzm());
            } else {
                parameter.put("code", mHouseDetail.getPcs());
            }
        } else {
            if (noFileNoPCSData != null) {
                parameter.put("code", noFileNoPCSData.getDmzm());
            } else {
                parameter.put("code", mHouseDetail.getPcs());
            }
        }
        startNetworkRequest("007102", parameter, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        Type listType = new TypeToken<List<FGTBaseDataBean>>() {
                        }.getType();
                        jwhList = (List<FGTBaseDataBean>) stringToJsonObject(result, listType);
                        if (ObjectUtil.isNotEmpty(jwhList)) {
                            // select_mode is set only once the list has arrived, so a failed or
                            // empty fetch leaves the previous mode in place.
                            select_mode = "selectJWH";
                            showPCSListDialog("请选择居委会", jwhList);
                        }
                        break;
                    case 300:
                        toast(bundle.getString("msg"));
                        break;
                }
            }
        });
    }

    /**
     * 弹出列表选择框
     */
    protected void showPCSListDialog(String titleStr, List<FGTBaseDataBean> listData) {
        // A null or empty list shows nothing; otherwise a new dialog is built each call, holding
        // one row per non-null bean.
        if (listData != null && listData.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_list, null);
            LinearLayout ll_list_item = (LinearLayout) layout.findViewById(R.id.ll_list_item);
            TextView tv_list_title = (TextView) layout.findViewById(R.id.tv_list_title);
            tv_list_title.setText(titleStr);
            for (int i = 0; i < listData.size(); i++) {
                FGTBaseDataBean bean = listData.get(i);
                if (bean != null) {
                    RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.item_dialog_list, null);
                    TextView tv_content = (TextView) item.findViewById(R.id.tv_content);
                    tv_content.setText(bean.getDmmc());
                    // The row's tag is its index in listData, which handler_list_item_select reads
                    // back.
                    item.setTag(i);
                    // setTextSize(float) takes scaled pixels and setPadding takes raw pixels.
                    tv_content.setTextSize(18);
                    tv_content.setTextColor(getResources().getColor(R.color.black_black_grey));
                    tv_content.setPadding(8, 8, 8, 8);
                    ll_list_item.addView(item);
                }
            }
            // Replaces any earlier list dialog reference, so only the latest one is dismissed on a
            // pick.
            pcsOrJWHListDialog = new Dialog(mContext, R.style.AlertDialog);
            pcsOrJWHListDialog.setContentView(layout);
            pcsOrJWHListDialog.show();
        }
    }

    /**
     * 无档案号房屋设置
     */
    public void onNoFileNoEvent(View view) {
        showNoFileNoDialog();
    }


    /**
     * 无档案号房屋设置弹出框
     */
    private void showNoFileNoDialog() {
        // Prefills address and owner from the house and seeds the dialog's station and committee
        // from the house's codes; if the house has none, choices left from an earlier opening of
        // the dialog are kept.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_no_house_file_no, null);
        addressView = (TextViewLinearLayoutLeft) layout.findViewById(R.id.tvll_address);
        nameView = (TextViewLinearLayoutLeft) layout.findViewById(R.id.tvll_name);
        pcsView = (TextViewLinearLayoutLeft) layout.findViewById(R.id.tvll_pcs);
        jwhView = (TextViewLinearLayoutLeft) layout.findViewById(R.id.tvll_jwh);
        addressView.setText(mHouseDetail.getAddress());
        nameView.setText(mHouseDetail.getHouseOwner());
        if (StringUtils.isNotBlank(mHouseDetail.getPcs())) {
            pcsView.setText(mHouseDetail.getPcsName());
            noFileNoPCSData = new FGTBaseDataBean();
            noFileNoPCSData.setDmzm(mHouseDetail.getPcs());
            noFileNoPCSData.setDmmc(mHouseDetail.getPcsName());
        }
        if (StringUtils.isNotBlank(mHouseDetail.getJwh())) {
            jwhView.setText(mHouseDetail.getJwhName());
            noFileNoJWHData = new FGTBaseDataBean();
            noFileNoJWHData.setDmzm(mHouseDetail.getJwh());
            noFileNoJWHData.setDmmc(mHouseDetail.getJwhName());
        }
        noFileNoDialog = new Dialog(mContext, R.style.AlertDialog);
        noFileNoDialog.setContentView(layout);
        // Nulling the field on dismiss switches handler_list_item_select back to filter mode.
        noFileNoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                noFileNoDialog = null;
            }
        });
        noFileNoDialog.show();
    }

    /**
     * 无档案号房屋，设置派出所和居委会
     */
    public void onUpdateNoFileNoEvent(View view) {
        // Both a station and a committee must be set before anything is sent.
        if (noFileNoPCSData == null) {
            toast("请先选择派出所");
            return;
        }
        if (noFileNoJWHData == null) {
            toast("请先选择居委会");
            return;
        }
        if (noFileNoDialog != null) {
            // Dismissing first also clears noFileNoDialog through its listener, before request
            // "007107" starts.
            noFileNoDialog.dismiss();
        }
        LoadDialog.show(mContext);
        Map<String, String> parameter = new HashMap<>();
        // The house id, the station code and the committee code are sent, plus location when
        // mLatLng is available.
        parameter.put("id", mHouseDetail.getId());
        parameter.put("pcs", noFileNoPCSData.getDmzm());
        parameter.put("jwh", noFileNoJWHData.getDmzm());
        if (mLatLng != null) {
            parameter.put("locationLat", "" + mLatLng.latitude);
            parameter.put("locationLng", "" + mLatLng.longitude);
        }
        startNetworkRequest("007107", parameter, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        toast("设置成功");
                        // Result code 1 tells the caller the house was updated, as after an
                        // archive number change.
                        setResult(1);
                        finish();
                        break;
                    case 300:
                        toast(bundle.getString("msg"));
                        break;
                }
            }
        });
    }

}
