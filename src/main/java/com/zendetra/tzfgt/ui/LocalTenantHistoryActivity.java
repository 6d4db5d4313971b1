/*
 * Shows a paged history of tenants registered for one house, with an optional name filter. The
 * search button, the keyboard search action and pull-to-refresh all reset the inherited page
 * counter to 1, clear mList and call requestData. A load-more pull increments page and appends the
 * next batch. requestData sends request "600013" with the house id and the trimmed keyword, adds
 * the returned rows, and turns off load-more when a batch is short or empty. On a failure it rolls
 * the page back. Each row also offers a re-check-in that leads, after confirmation, to one of
 * three screens depending on the row's owner flag, relation and lpwId.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.LGTCheckInBean;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.TenantHistoryBean;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.LocalTenantHistoryAdapter;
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

/**
 * 流动人口登记--历史登记
 */
public class LocalTenantHistoryActivity extends BaseActivity {

    private Activity mContext;
    private ListView peopleView;
    /**
     * This is assigned later in initView than the keyboard listener that uses it. That listener
     * only reads it once it fires, after initView has finished.
     */
    private SmartRefreshLayout smartRefreshLayout;
    private LocalTenantHistoryAdapter adapter;
    private EditText ed_keyword;

    public static final String HOUSE_DETAIL = "HOUSE_DETAIL";
    /**
     * The adapter is created with this list. Refreshes clear it, and every successful page appends
     * to it.
     */
    private List<TenantHistoryBean> mList = new ArrayList<>();
    /**
     * Read from the HOUSE_DETAIL extra. requestData reads its id, so the screen relies on the
     * caller supplying it.
     */
    private HouseDetail houseDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_history);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        getIntentData();
        initView();
    }

    private void getIntentData() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            houseDetail = (HouseDetail) b.getSerializable(HOUSE_DETAIL);
        }
    }

    /**
     * Resets paging and empties the list, then triggers the refresh listener, which repeats the
     * same reset before requesting page 1 with the current keyword.
     */
    public void onSearchEvent(View v) {
        smartRefreshLayout.setEnableLoadmore(true);
        page = 1;
        mList.clear();
        adapter.notifyDataSetChanged();
        smartRefreshLayout.autoRefresh();
    }

    private void initView() {
        ed_keyword = (EditText) findViewById(R.id.et_keyword);

        RelativeLayout rlTop = (RelativeLayout) findViewById(R.id.rl_top);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlTop.getLayoutParams();
        // Keeps the header at a fixed 524:1920 ratio of the screen width. For example, a width of
        // 1080 gives 1080 * 524 / 1920 = 294 pixels after integer division.
        params.height = width * 524 / 1920;
        rlTop.setLayoutParams(params);

        ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the keyboard's search action starts a refresh and is consumed. Other
                // actions return false so the EditText handles them normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    smartRefreshLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });
        initTitle("历史记录");

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        peopleView = (ListView) findViewById(R.id.lv_people);
        adapter = new LocalTenantHistoryAdapter(mContext, mList);
        peopleView.setAdapter(adapter);
        // Posts an empty message so the adapter refresh runs on a later pass of the main looper
        // rather than inline.
        mainHandler.sendEmptyMessageDelayed(0, 0);

        // With auto load-more off, the next page is fetched only when the user pulls up.
        smartRefreshLayout.setEnableAutoLoadmore(false);//关闭自动加载
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // A refresh re-enables load-more, because a short last page from an earlier query
                // may have turned it off.
                smartRefreshLayout.setEnableLoadmore(true);
                page = 1;
                mList.clear();
                adapter.notifyDataSetChanged();
                requestData();
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // The page counter advances before the request. requestData steps it back if the
                // server answers with code 300.
                page++;
                requestData();
            }
        });
        // Loads the first page as soon as the screen opens.
        smartRefreshLayout.autoRefresh();
    }

    public void onReCheckInEvent(View v) {
        final TenantHistoryBean selectRoomMsg = (TenantHistoryBean) v.getTag();
        // Rows without a TenantHistoryBean tag do nothing, and no dialog is shown for them.
        if (selectRoomMsg != null) {
            new AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setMessage("确定将该租客重新登记？")
                    .setPositiveButton("确认", new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String isHouseOwner = selectRoomMsg.getIsHouseOwner();
                                    String peopleRelation = selectRoomMsg.getPeopleRelation();
                                    // The check-in screens are used only when the owner flag is
                                    // "0" and the relation is "1". Every other combination goes to
                                    // ActivityPeopleDetail instead.
                                    if (StringUtils.isNotBlank(isHouseOwner) && "0".equals(selectRoomMsg.getIsHouseOwner())
                                            && StringUtils.isNotBlank(peopleRelation) && "1".equals(peopleRelation)) {
                                        String lgtId = selectRoomMsg.getLpwId();
                                        // With no lpwId there is no existing record to fetch. The
                                        // check-in screen opens in add mode, prefilled with the
                                        // name, ID card, phone and history id from the row.
                                        if (TextUtils.isEmpty(lgtId)) {//查看非登记人员信息生成登记页面
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, LGTCheckInActivity.class);
                                            intent.putExtra("HOUSE_DETAIL", houseDetail);
                                            intent.putExtra("OPERATION_ADD", true);
                                            RoomDetail roomDetail = getRoomDetail(selectRoomMsg.getRoomId());
                                            intent.putExtra("ROOM_DETAIL", roomDetail);
                                            intent.putExtra("NAME", selectRoomMsg.getName());
                                            intent.putExtra("ID_CARD", selectRoomMsg.getIdCard());
                                            intent.putExtra("FROM_CHECK_IN", selectRoomMsg.getId());
                                            intent.putExtra("PHONE_NUM", selectRoomMsg.getMobile());
                                            startActivityForResult(intent, 1);
                                        } else {
                                            // With an lpwId, the existing record is fetched with
                                            // request "007032" before the check-in screen opens in
                                            // check mode.
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("id", lgtId);
                                            LoadDialog.show(mContext);
                                            startNetworkRequest("007032", map, new Handler() {
                                                @Override
                                                public void handleMessage(Message msg) {
                                                    final Bundle data = msg.getData();
                                                    LoadDialog.dismiss();
                                                    switch (msg.what) {
                                                        case 200:
                                                            LGTCheckInBean lgtCheckInBean = (LGTCheckInBean) stringToJsonObject(data.getString("result"), new TypeToken<LGTCheckInBean>() {
                                                            }.getType());
                                                            if (lgtCheckInBean != null) {
                                                                // Large photos are decoded, compressed and
                                                                // re-encoded into the bean before it is handed on.
                                                                // If decoding gives null, the original string is
                                                                // kept.
                                                                if (isBigImage(lgtCheckInBean)) {
                                                                    LoadDialog.show(mContext);
                                                                    Bitmap bitmap = BitmapUtils.base64ToBitmap(lgtCheckInBean.getPhoto());
                                                                    if (bitmap != null) {
                                                                        Bitmap photoBitmap = BitmapUtils.compressImage(bitmap);
                                                                        lgtCheckInBean.setPhoto(BitmapUtils.bitmapToBase64(photoBitmap));
                                                                    }

                                                                    LoadDialog.dismiss();
                                                                }

                                                                Intent lgtIntent = new Intent();
                                                                lgtIntent.setClass(mContext, LGTCheckInActivity.class);
                                                                // The bean is passed through the DataHolder
                                                                // singleton under "CHECK_IN_DATA", not as an intent
                                                                // extra, so the check-in screen must read it from
                                                                // there.
                                                                DataHolder.getInstance().save("CHECK_IN_DATA", lgtCheckInBean);
                                                                lgtIntent.putExtra("HOUSE_DETAIL", houseDetail);
                                                                lgtIntent.putExtra("OPERATION_CHECK", true);
                                                                // FROM_CHECK_IN carries the history row's own id,
                                                                // while the room is looked up in this screen's house
                                                                // detail.
                                                                lgtIntent.putExtra("FROM_CHECK_IN", selectRoomMsg.getId());
                                                                RoomDetail roomDetail = getRoomDetail(selectRoomMsg.getRoomId());
                                                                lgtIntent.putExtra("ROOM_DETAIL", roomDetail);
                                                                startActivityForResult(lgtIntent, 1);
                                                            }
                                                            break;
                                                        case 300:
                                                            String msgStr = data.getString("msg");
                                                            toast(msgStr);
                                                            break;
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        // The people detail screen receives the row's ids and room
                                        // number plus the RE_CHECK_IN flag, and it is started with
                                        // request code 68.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id", selectRoomMsg.getId());
                                        bundle.putString("roomId", selectRoomMsg.getRoomId());
                                        bundle.putString("roomNum", selectRoomMsg.getRoomNum());
                                        bundle.putString("houseId", selectRoomMsg.getHouseId());
                                        bundle.putBoolean("RE_CHECK_IN", true);

                                        // A relation of "3" adds a TITLE extra that overrides the
                                        // detail screen's heading.
                                        if (StringUtils.isNotBlank(selectRoomMsg.getPeopleRelation()) && "3".equals(selectRoomMsg.getPeopleRelation()))
                                            bundle.putString("TITLE", "儿童信息修改");
                                        mContext.startActivityForResult(new Intent(mContext, ActivityPeopleDetail.class)
                                                .putExtras(bundle), 68);
                                    }
                                }
                            })
                    .setNegativeButton("取消", null).show();
        }
    }

    /**
     * Message 0 refreshes the list view after mList has changed. Other message codes are ignored.
     */
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void requestData() {
        Map<String, String> map = new HashMap<String, String>();
        // Only houseId and an optional name go into the map. The page counter is not added here.
        map.put("houseId", houseDetail.getId());

        String nameStr = ed_keyword.getText().toString();
        // A blank keyword leaves the name parameter out, so the request returns the whole history
        // of the house.
        if (StringUtils.isNotBlank(nameStr))
            map.put("name", nameStr);

        startNetworkRequest("600013", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:
                        try {
                            JSONObject obj = new JSONObject(data.getString("result"));
                            List<TenantHistoryBean> tenantHistoryBeanList = (List<TenantHistoryBean>) stringToJsonObject(obj.getString("data"), new TypeToken<List<TenantHistoryBean>>() {
                            }.getType());
                            // Non-empty results are appended to what earlier pages loaded, because
                            // only a refresh or a search clears mList.
                            if (ObjectUtil.isNotEmpty(tenantHistoryBeanList)) {
                                mList.addAll(tenantHistoryBeanList);
                                mainHandler.sendEmptyMessageDelayed(0, 0);
                                // A batch of fewer than 10 rows is treated as the last page. For
                                // example, 7 rows turn load-more off, while exactly 10 keep it on
                                // and the next empty batch turns it off.
                                if (tenantHistoryBeanList.size() < 10) {
                                    smartRefreshLayout.setEnableLoadmore(false);
                                }
                            } else {
                                smartRefreshLayout.setEnableLoadmore(false);
                            }
                        } catch (JSONException e) {
                            // A malformed result is only logged. The list is left as it was, and
                            // the indicators are still finished below.
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        toast(data.getString("msg"));
                        // Stepping back keeps the next load-more on the same page that failed.
                        // Page 1 is never lowered.
                        if (page > 1) page--;
                        break;
                }
                // Both indicators are finished for every response code, so whichever one started
                // this request stops spinning.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
            }
        });
    }

    //根据roomId获取所在roomDetail
    private RoomDetail getRoomDetail(String roomId) {
        // Returns the first room of the house whose id equals roomId, or null for a blank id, a
        // missing house detail, no rooms or no match.
        if (!StringUtils.isBlank(roomId) && houseDetail != null && !ObjectUtil.isEmpty(houseDetail.getRooms()) && houseDetail.getRooms().size() != 0) {
            List<RoomDetail> roomDetailList = houseDetail.getRooms();
            for (RoomDetail roomDetail : roomDetailList) {
                if (roomDetail != null && roomId.equals(roomDetail.getId())) {
                    return roomDetail;
                }
            }
        }

        return null;
    }
}
