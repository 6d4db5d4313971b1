/*
 * Shows a house's tenant records in two tabs, people checked in and people who have left, loaded
 * page by page from the server into one ListView. The house arrives in the HOUSE_DETAIL extra. The
 * tab flag decides which request code, list and adapter each refresh or load-more uses, and the
 * page counter tracks how far paging has gone. Adapter refreshes go through mainHandler by message
 * code. Tapping a row's re-register control opens a confirm dialog that either fetches a saved
 * registration, prefills a new one, or opens the person detail screen, depending on the tenant's
 * owner flag and relation.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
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
import com.zendetra.tzfgt.entity.RoomRentMsg;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.LedgerCheckInAdapter;
import com.zendetra.tzfgt.ui.adapter.LedgerLeaveAdapter;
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
 * 入住台账
 *
 */
public class PeopleLedgerActivity extends BaseActivity {

    /**
     * Extras key for the serializable HouseDetail. Every request calls houseDetail.getId(), so the
     * caller has to supply it.
     */
    public static final String HOUSE_DETAIL = "HOUSE_DETAIL";

    private Activity mContext;
    private SmartRefreshLayout smartRefreshLayout;
    private ListView peopleView;
    private EditText ed_keyword;
    private HouseDetail houseDetail;
    /**
     * Each list is given to its adapter in initView and then changed in place, so every addAll,
     * clear or remove must be followed by that adapter's notifyDataSetChanged.
     */
    private List<RoomRentMsg> checkInList = new ArrayList<>();//入住人员
    private List<RoomRentMsg> leaveList = new ArrayList<>();//离开人员
    private LedgerCheckInAdapter ledgerCheckInAdapter;
    private LedgerLeaveAdapter ledgerLeaveAdapter;
    /**
     * true means the check-in tab is active (checkInList, ledgerCheckInAdapter, request 400206).
     * false means the leave tab (leaveList, ledgerLeaveAdapter, request 400205). requestData
     * reads it to choose the code and, for its response handler, the target list.
     */
    private boolean isRequestCheckInData;//是否请求入住的数据
    /**
     * Row tag saved by onReCheckInEvent. The dialog callbacks read it later, and onActivityResult
     * removes it from leaveList, so it always holds the last row whose re-register control was
     * tapped.
     */
    private RoomRentMsg selectRoomMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_check);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;

        // Intent data is read before initView because initView ends with autoRefresh, which leads
        // to a request that reads houseDetail.
        getIntentData();
        initView();
    }

    @SuppressWarnings("unchecked")
    private void getIntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            houseDetail = (HouseDetail) bundle.getSerializable(HOUSE_DETAIL);
        }
    }

    private void initView() {
        initTitle("租客记录");
        // The screen starts on the leave tab: the leave adapter is attached, and refreshes use
        // code 400205 until onSelectTabEvent switches tabs.
        isRequestCheckInData = false;

        ed_keyword = (EditText) findViewById(R.id.et_keyword);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        peopleView = (ListView) findViewById(R.id.lv_people);
        ledgerCheckInAdapter = new LedgerCheckInAdapter(mContext, checkInList);
        ledgerLeaveAdapter = new LedgerLeaveAdapter(mContext, leaveList);
        peopleView.setAdapter(ledgerLeaveAdapter);
        mainHandler.sendEmptyMessageDelayed(WHAT_CHECK_IN, 0);

        // Load-more runs only when the user pulls up. onRefresh turns it back on because the
        // response handler turns it off once a page comes back empty or short.
        smartRefreshLayout.setEnableAutoLoadmore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                smartRefreshLayout.setEnableLoadmore(true);
                // A refresh restarts at page 1 and empties only the active tab's list, so the
                // response appends onto an empty list instead of duplicating rows.
                page = 1;
                if (isRequestCheckInData) {
                    checkInList.clear();
                    ledgerCheckInAdapter.notifyDataSetChanged();
                } else {
                    leaveList.clear();
                    ledgerLeaveAdapter.notifyDataSetChanged();
                }

                requestData();
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The counter is advanced before the request. The 300 branch of the response
                // handler steps it back, keeping it at 1 or above.
                page++;
                requestData();
            }
        });

        peopleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isRequestCheckInData) {

                } else {

                }
            }
        });

        ed_keyword.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is consumed. autoRefresh then goes through
                // onRefresh, which clears the list and sends the current keyword as the name
                // filter; other actions return false so the default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    smartRefreshLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });

        // The first load goes through the same onRefresh path that the pull gesture uses.
        smartRefreshLayout.autoRefresh();
    }

    /**
     * Blocks further tab switches after a switch. onSelectTabEvent sets it false, and the response
     * handler sets it back to true for every response code, including when parsing throws.
     */
    private boolean isCanClick = true;

    /**
     * Tapping the tab that is already active returns early. Otherwise the handler flips the flag,
     * attaches that tab's adapter, empties its list, recolors both labels and starts a refresh.
     * Example: on the leave tab, tapping tv_register_list sets the flag to true, shows
     * ledgerCheckInAdapter and requests 400206.
     */
    public void onSelectTabEvent(View view) {
        if (!isCanClick) {
            return;
        }

        if (view.getId() == R.id.tv_register_list) {//实时入住
            if (isRequestCheckInData) {
                return;
            }

            // The flag must flip before autoRefresh so that onRefresh and requestData pick the
            // check-in list and code.
            isRequestCheckInData = !isRequestCheckInData;
            peopleView.setAdapter(ledgerCheckInAdapter);
            checkInList.clear();
            // Notifies the adapter of the emptied list right away so old rows are not drawn while
            // the refresh runs.
            mainHandler.sendEmptyMessageDelayed(WHAT_CHECK_IN, 0);
            ((TextView) findViewById(R.id.tv_register_list)).setTextColor(Color.parseColor("#00ADFF"));
            ((TextView) findViewById(R.id.tv_leave_list)).setTextColor(Color.parseColor("#000000"));
            smartRefreshLayout.autoRefresh();
            isCanClick = false;
        }
        if (view.getId() == R.id.tv_leave_list) {//离开
            if (!isRequestCheckInData) {
                return;
            }

            // Same ordering as the other tab: flip first, so the refresh targets leaveList and
            // code 400205.
            isRequestCheckInData = !isRequestCheckInData;
            peopleView.setAdapter(ledgerLeaveAdapter);
            leaveList.clear();
            mainHandler.sendEmptyMessageDelayed(WHAT_LEAVE, 0);
            ((TextView) findViewById(R.id.tv_leave_list)).setTextColor(Color.parseColor("#00ADFF"));
            ((TextView) findViewById(R.id.tv_register_list)).setTextColor(Color.parseColor("#000000"));
            smartRefreshLayout.autoRefresh();
            isCanClick = false;
        }
    }

    /**
     * 请求网络数据
     */
    private void requestData() {
        String requestCode = "";
        // Final copy for the anonymous handler. If the user switches tabs before the reply
        // arrives, the rows still go to the list they were requested for.
        final boolean requestCheckIn = isRequestCheckInData;
        if (isRequestCheckInData) {//按入住人员查找
            requestCode = "400206";
        } else {//按离开人员查找
            requestCode = "400205";
        }
        // houseId is always sent. name is added only when the keyword has non-whitespace text, so
        // a blank box sends no filter.
        Map<String, String> map = new HashMap<>();
        map.put("houseId", houseDetail.getId());
        String nameOrId = ed_keyword.getText().toString();
        if (StringUtils.isNotBlank(nameOrId)) {
            map.put("name", nameOrId);
        }
        // Runs once per response: 200 parses the "data" array of the result into RoomRentMsg rows,
        // and 300 shows the message. After either, both indicators stop and tab clicks are
        // re-enabled.
        startNetworkRequest(requestCode, map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200: {//成功
                        try {
                            JSONObject jsonObject = new JSONObject(bundle.getString("result"));
                            String data = jsonObject.getString("data");
                            List<RoomRentMsg> dataList = (List<RoomRentMsg>) stringToJsonObject(data, new TypeToken<List<RoomRentMsg>>() {
                            }.getType());
                            // When ObjectUtil reports the page as empty, nothing is added and
                            // load-more is turned off.
                            if (!ObjectUtil.isNotEmpty(dataList)) {
                                smartRefreshLayout.setEnableLoadmore(false);
                            } else {
                                // The flag at request time decides which list receives the rows
                                // and which adapter is notified.
                                if (requestCheckIn) {
                                    checkInList.addAll(dataList);
                                    mainHandler.sendEmptyMessageDelayed(WHAT_CHECK_IN, 0);
                                } else {
                                    leaveList.addAll(dataList);
                                    mainHandler.sendEmptyMessageDelayed(WHAT_LEAVE, 0);
                                }
                                // A page shorter than 10 rows counts as the last one. For example,
                                // 7 rows are appended and load-more is turned off, while exactly
                                // 10 rows leave it on for another pull.
                                if (dataList.size() < 10) {
                                    smartRefreshLayout.setEnableLoadmore(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case 300: {//失败
                        String msg1 = bundle.getString("msg");
                        toast(msg1);
                        // Undoes the increment from onLoadmore so the counter returns to its value
                        // before the failed load; the guard keeps a failed first page at 1.
                        if (page > 1) page--;
                    }
                    break;
                }
                // Both finish calls run for any response code, so neither indicator is left
                // spinning.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                isCanClick = true;
            }
        });
    }

    /**
     * Message codes for mainHandler; each one maps to a single adapter's notifyDataSetChanged.
     */
    private static final int WHAT_CHECK_IN = 0; //登记
    private static final int WHAT_LEAVE = 1; //离开

    /**
     * Created during activity construction on the main thread, so its messages are handled there.
     * Zero-delay messages make the notify run after the current callback returns, and the
     * runOnUiThread wrap then runs it at once.
     */
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case WHAT_CHECK_IN:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ledgerCheckInAdapter.notifyDataSetChanged();
                        }
                    });
                    break;
                case WHAT_LEAVE:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ledgerLeaveAdapter.notifyDataSetChanged();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 得到关联对象
     *
     * @param roomId
     * @return
     */
    private RoomDetail getRoomDetail(String roomId) {
        // Linear search of the house's rooms for the entry whose id equals roomId. A blank id, an
        // empty room list, null entries and no match all return null, and that null goes into the
        // ROOM_DETAIL extra as is.
        if (StringUtils.isBlank(roomId)) {
            return null;
        }
        if (houseDetail.getRooms() == null || houseDetail.getRooms().size() == 0) {
            return null;
        }
        for (RoomDetail roomDetail : houseDetail.getRooms()) {
            if (roomDetail != null) {
                if (roomId.equals(roomDetail.getId())) {
                    return roomDetail;
                }
            }
        }
        return null;
    }

    /**
     * Reads the RoomRentMsg stored as the clicked view's tag; a view without a tag does nothing.
     * No branch runs until the user confirms.
     */
    public void onReCheckInEvent(View view) {//重新登记
        selectRoomMsg = (RoomRentMsg) view.getTag();
        if (selectRoomMsg == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("提示")
                .setMessage("确定将该租客重新登记？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String isHouseOwner = selectRoomMsg.getIsHouseOwner();// 是否群防员自己房 0否 1是
                        String peopleRelation = selectRoomMsg.getPeopleRelation(); // 与群防员关系 1.本人 2.父母 3.子女 4.配偶 5.兄弟姐妹 6.其他
                        // Only isHouseOwner "0" together with peopleRelation "1" goes to the
                        // registration screen. Any other value, blank included, falls through to
                        // the person detail branch.
                        if (StringUtils.isNotBlank(isHouseOwner) && "0".equals(selectRoomMsg.getIsHouseOwner())
                                && StringUtils.isNotBlank(peopleRelation) && "1".equals(peopleRelation)) {
                            //查询登记详情数据
                            String lpwId = selectRoomMsg.getLpwId();
                            // With an lpwId, the saved registration is fetched with code 007032
                            // and opened for checking. Without one, a new registration is
                            // prefilled from the row's name, ID card and phone.
                            if (!TextUtils.isEmpty(lpwId)) {
                                Map<String, String> map = new HashMap<>();
                                map.put("id", lpwId);
                                LoadDialog.show(mContext);
                                startNetworkRequest("007032", map, new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        Bundle bundle = msg.getData();
                                        LoadDialog.dismiss();
                                        switch (msg.what) {
                                            case 200: {
                                                String data = bundle.getString("result");
                                                // The whole result string is parsed as the bean; if
                                                // that gives null, nothing is opened.
                                                LGTCheckInBean mCheckInBean = (LGTCheckInBean) stringToJsonObject(data, new TypeToken<LGTCheckInBean>() {
                                                }.getType());
                                                if (mCheckInBean != null) {
                                                    // A photo that isBigImage flags is decoded from
                                                    // base64, compressed and re-encoded before handover.
                                                    // If decoding gives null, the original photo is
                                                    // kept.
                                                    if (isBigImage(mCheckInBean)) {
                                                        LoadDialog.show(mContext);
                                                        // 进行压缩
                                                        Bitmap bitmap = BitmapUtils.base64ToBitmap(mCheckInBean.getPhoto());
                                                        if (bitmap != null) {
                                                            mCheckInBean.setPhoto(BitmapUtils.bitmapToBase64(BitmapUtils.compressImage(bitmap)));
                                                        }
                                                        LoadDialog.dismiss();
                                                    }

                                                    Intent intent = new Intent();
                                                    intent.setClass(mContext, LGTCheckInActivity.class);
                                                    // The bean is passed through DataHolder under
                                                    // CHECK_IN_DATA, not in the intent, while the row id
                                                    // travels as FROM_CHECK_IN.
                                                    DataHolder.getInstance().save("CHECK_IN_DATA", mCheckInBean);
                                                    intent.putExtra("HOUSE_DETAIL", houseDetail);
                                                    intent.putExtra("OPERATION_CHECK", true);
                                                    intent.putExtra("FROM_CHECK_IN", selectRoomMsg.getId());
                                                    intent.putExtra("ROOM_DETAIL", getRoomDetail(selectRoomMsg.getRoomId()));
                                                    // Request code 1. On return, onActivityResult drops
                                                    // selectRoomMsg from leaveList when the result code
                                                    // is 1.
                                                    startActivityForResult(intent, 1);
                                                }
                                            }
                                            break;
                                            case 300: {
                                                String msg1 = bundle.getString("msg");
                                                toast(msg1);
                                            }
                                            break;
                                        }
                                    }
                                });
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(mContext, LGTCheckInActivity.class);
                                intent.putExtra("HOUSE_DETAIL", houseDetail);
                                intent.putExtra("OPERATION_ADD", true);
                                intent.putExtra("ROOM_DETAIL", getRoomDetail(selectRoomMsg.getRoomId()));
                                intent.putExtra("NAME", selectRoomMsg.getName());
                                intent.putExtra("ID_CARD", selectRoomMsg.getIdCard());
                                intent.putExtra("FROM_CHECK_IN", selectRoomMsg.getId());
                                intent.putExtra("PHONE_NUM", selectRoomMsg.getMobile());
                                startActivityForResult(intent, 1);
                            }
                        } else {//不是管理人员
                            // Every other tenant opens ActivityPeopleDetail for editing with
                            // RE_CHECK_IN set, and relation "3" also gets its own title. Request
                            // code 68 is passed, but onActivityResult checks only resultCode.
                            Bundle bundle = new Bundle();
                            bundle.putString("id", selectRoomMsg.getId());
                            bundle.putString("roomId", selectRoomMsg.getRoomId());
                            bundle.putString("roomNum", selectRoomMsg.getRoomNum());
                            bundle.putString("houseId", selectRoomMsg.getHouseId());
                            bundle.putBoolean("RE_CHECK_IN", true);
                            if (StringUtils.isNotBlank(selectRoomMsg.getPeopleRelation()) && "3".equals(selectRoomMsg.getPeopleRelation())) {
                                bundle.putString("TITLE", "儿童信息修改");
                            }
                            mContext.startActivityForResult(new Intent(mContext,
                                    ActivityPeopleDetail.class).putExtras(bundle), 68);
                        }
                    }
                });
        // Cancel just closes the dialog; no request is sent.
        builder.setNegativeButton("取消", null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked, so any screen launched from here that returns 1 removes
        // selectRoomMsg from leaveList (matched with equals). checkInList is left unchanged.
        if (resultCode == 1) {
            leaveList.remove(selectRoomMsg);
            mainHandler.sendEmptyMessageDelayed(WHAT_LEAVE, 0);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
