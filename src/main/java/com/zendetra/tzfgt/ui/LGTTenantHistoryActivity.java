/*
 * Lists the rent history of one house, optionally filtered by a name keyword, in a pull-to-refresh
 * list, and lets a past tenant be registered again. The house id and HouseDetail arrive as intent
 * extras. initView wires the refresh layout so that every refresh clears mList and calls
 * requestData, while each load-more increments page and calls it again. Response rows are appended
 * to mList, which the adapter shares, and the list is redrawn through mainHandler. Re-registration
 * fetches the stored check-in record, may shrink its photo, matches its room against houseDetail
 * and opens LGTCheckInActivity with them.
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
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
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
import com.zendetra.tzfgt.entity.GSONBean;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.LGTBaseDataBean;
import com.zendetra.tzfgt.entity.LGTCheckInBean;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.TenantHistoryBean;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.LGTTenantHistoryAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.BitmapUtils;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LGTTenantHistoryActivity extends BaseActivity {

    private Activity mContext;
    private EditText ed_keyword;

    /**
     * Extra keys under which the launching intent passes the house id and the serializable
     * HouseDetail; getIntentData reads them.
     */
    public static final String HOUSE_ID = "HOUSE_ID";
    public static final String HOUSE_DETAIL = "HOUSE_DETAIL";
    private String houseId;
    private HouseDetail houseDetail;


    private SmartRefreshLayout smartRefreshLayout;
    private ListView peopleView;
    /**
     * Backing list handed to the adapter by reference, so it is cleared and appended to in place
     * rather than replaced; the adapter only shows changes after notifyDataSetChanged.
     */
    private List<TenantHistoryBean> mList = new ArrayList<>();
    /**
     * Type entries restored from shared preferences; this stays null when the stored string is
     * blank, and it is passed to the adapter either way.
     */
    private List<LGTBaseDataBean> cancelTypeList;

    private LGTTenantHistoryAdapter adapter;
    /**
     * Created on the main thread, so it is bound to the main looper; message 0 redraws the list
     * from mList and any other value is ignored.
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
        setContentView(R.layout.activity_people_history);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        // Intent data must be read before initView, because initView starts the first refresh,
        // whose request uses houseId.
        getIntentData();
        initView();
    }


    /**
     * Leaves houseId and houseDetail null when the intent carries no extras.
     */
    private void getIntentData() {

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            houseId = bundle.getString(LGTTenantHistoryActivity.HOUSE_ID);
            houseDetail = (HouseDetail) bundle.getSerializable(HOUSE_DETAIL);
        }

    }

    /**
     * Search button handler: re-enables load-more, which an earlier short page may have turned
     * off, resets to page 1 and empties the list before autoRefresh, whose refresh callback
     * repeats the reset and sends the request.
     */
    public void onSearchEvent(View view) {
        smartRefreshLayout.setEnableLoadmore(true);
        page = 1;
        mList.clear();
        adapter.notifyDataSetChanged();
        smartRefreshLayout.autoRefresh();
    }

    private void initView() {

        // The stored string is parsed as a JSON array of LGTBaseDataBean entries; blank or absent
        // data skips parsing.
        String typeDataString = SharedPreferenceUtils.getString(mContext, "lgt_item_type_data", "zxlx", "");
        if (StringUtils.isNotBlank(typeDataString))
            cancelTypeList = (List<LGTBaseDataBean>) stringToJsonObject(typeDataString, new TypeToken<List<LGTBaseDataBean>>() {
            }.getType());

        ed_keyword = (EditText) findViewById(R.id.et_keyword);
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth(); // 屏幕宽度（像素）
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
        // Integer math: on a 1080-pixel-wide screen, 1080 * 524 / 1920 gives 294 pixels, with the
        // fraction dropped.
        params1.height = width * 524 / 1920;  // 高度按 524:1920 的比例随屏幕宽度缩放
        rl_top.setLayoutParams(params1);

        // The keyboard search key starts a refresh, and returning true consumes that action while
        // other actions fall through. The listener reads smartRefreshLayout only when it fires, so
        // assigning that field a few lines later is enough.
        ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    smartRefreshLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });
        initTitle("历史记录");
        smartRefreshLayout = findViewById(R.id.refreshLayout);

        peopleView = (ListView) findViewById(R.id.lv_people);
        peopleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        peopleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });

        // The adapter must exist before the first notify message and before autoRefresh, since
        // both of them touch it.
        adapter = new LGTTenantHistoryAdapter(mContext, mList);
        adapter.setDataList(cancelTypeList);
        peopleView.setAdapter(adapter);

        // Even with zero delay, the redraw goes through the main message queue and so runs after
        // the current setup finishes.
        mainHandler.sendEmptyMessageDelayed(0, 0);

        // Load-more then fires only when the user pulls up at the bottom, not automatically on
        // reaching it.
        smartRefreshLayout.setEnableAutoLoadmore(false);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh starts from page 1 with an empty list and re-enables load-more, so a
                // new search can page again after a short result.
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
                // page advances before the request; a code 300 response steps it back.
                page++;
                requestData();
            }
        });
        // Triggers the initial load through the refresh listener above.
        smartRefreshLayout.autoRefresh();


    }

    /**
     * Bound to a button in a list row; the row's TenantHistoryBean is read from the view's tag,
     * and a view without one does nothing.
     */
    public void onReCheckInEvent(View view) {
        final TenantHistoryBean selectRoomMsg = (TenantHistoryBean) view.getTag();
        if (selectRoomMsg != null) {
            new AlertDialog.Builder(mContext).setTitle("提示")
                    .setMessage("确定将该租客重新登记？")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog shown here is dismissed at the start of the response
                            // handler, whatever the response code.
                            LoadDialog.show(mContext);
                            GSONBean gsonBean = new GSONBean();
                            gsonBean.setId(selectRoomMsg.getId());
                            startNetworkRequest("007032", gsonBean, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    Bundle data = msg.getData();
                                    LoadDialog.dismiss();
                                    switch (msg.what) {
                                        case 200:
                                            String resultString = data.getString("result");
                                            // On code 200 the result string is parsed as the
                                            // check-in record; a null parse ends without
                                            // navigating.
                                            LGTCheckInBean lgtCheckInBean = (LGTCheckInBean) stringToJsonObject(resultString, new TypeToken<LGTCheckInBean>() {
                                            }.getType());

                                            if (lgtCheckInBean != null) {
                                                // When isBigImage reports the record's photo as too
                                                // large, the base64 photo is decoded, compressed and
                                                // re-encoded; if decoding yields no bitmap, the
                                                // original string is kept.
                                                if (isBigImage(lgtCheckInBean)) {
                                                    LoadDialog.show(mContext);
                                                    Bitmap bitmap = BitmapUtils.base64ToBitmap(lgtCheckInBean.getPhoto());

                                                    if (bitmap != null) {
                                                        bitmap = BitmapUtils.compressImage(bitmap);
                                                        lgtCheckInBean.setPhoto(BitmapUtils.bitmapToBase64(bitmap));
                                                    }

                                                    LoadDialog.dismiss();

                                                }

                                                // Opens the check-in screen in re-check mode with
                                                // the record, the house and its matched room, under
                                                // request code 1.
                                                Intent intent = new Intent();
                                                intent.setClass(mContext, LGTCheckInActivity.class);
                                                intent.putExtra("CHECK_IN_DATA", lgtCheckInBean);
                                                intent.putExtra("HOUSE_DETAIL", houseDetail);
                                                intent.putExtra("OPERATION_CHECK", true);
                                                // getRoomDetail may return null, in which case
                                                // ROOM_DETAIL is sent as null.
                                                RoomDetail roomDetail = getRoomDetail(lgtCheckInBean.getRoomId());
                                                intent.putExtra("ROOM_DETAIL", roomDetail);
                                                startActivityForResult(intent, 1);
                                            }
                                            break;
                                        case 300:
                                            // Code 300 shows the server message; any other code is
                                            // ignored.
                                            String msgString = data.getString("msg");
                                            toast(msgString);
                                            break;
                                    }
                                }
                            });
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    /**
     * Sends the list query for the current house. The keyword is added under xm only when it is
     * not blank, so an empty search box lists all rows.
     */
    private void requestData() {
        Map<String, String> objectMap = new HashMap<>();
        objectMap.put("houseId", houseId);

        String keyword = ed_keyword.getText().toString();
        if (StringUtils.isNotBlank(keyword)) {
            objectMap.put("xm", keyword);
        }

        startNetworkRequest("007027", objectMap, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:
                        // The response is a JSON object whose data field holds the row array; a
                        // JSONException is only logged and leaves mList and load-more unchanged.
                        String resultString = data.getString("result");
                        try {
                            JSONObject jsonObject = new JSONObject(resultString);
                            String string = jsonObject.getString("data");

                            List<TenantHistoryBean> tenantHistoryBeans = (List<TenantHistoryBean>) stringToJsonObject(string, new TypeToken<List<TenantHistoryBean>>() {
                            }.getType());
                            if (ObjectUtil.isNotEmpty(tenantHistoryBeans)) {
                                mList.addAll(tenantHistoryBeans);
                                mainHandler.sendEmptyMessageDelayed(0, 0);
                                // A page shorter than 10 rows is taken as the last one: for
                                // example, 7 rows are appended and load-more is switched off,
                                // while 10 rows keep it on. An empty or null list switches it off
                                // too.
                                if (tenantHistoryBeans.size() < 10) {
                                    smartRefreshLayout.setEnableLoadmore(false);
                                }
                            } else {
                                smartRefreshLayout.setEnableLoadmore(false);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 300:
                        String msgString = data.getString("msg");
                        toast(msgString);
                        // Rolls back the page that onLoadmore advanced, so the next pull retries
                        // the same page; page 1 is never lowered. For example, a failure on page 3
                        // leaves page at 2.
                        if (page > 1) page--;
                        break;
                }
                // Runs after every response code, so both the refresh and load-more indicators
                // stop even on failure.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Returns the first non-null room of houseDetail whose id equals roomId, or null when roomId
     * is blank, the house has no rooms or nothing matches. It needs houseDetail to have come from
     * the intent.
     */
    private RoomDetail getRoomDetail(String roomId) {

        RoomDetail roomDetail = null;

        if ("".equals(roomId) || StringUtils.isBlank(roomId)) {
            return roomDetail;
        }

        if (houseDetail.getRooms() == null || houseDetail.getRooms().size() == 0) {
            return roomDetail;
        }

        for (RoomDetail room : houseDetail.getRooms()) {
            if (room != null && roomId.equals(room.getId())) {
                roomDetail = room;
                break;
            }
        }
        return roomDetail;
    }


}
