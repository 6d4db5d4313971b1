/*
 * Shows a list of people handed in through the intent extras, together with a house detail, and
 * lets the user act on one row at a time. A confirmed leave asks for confirmation, sends request
 * "400203" with the row's id, and removes the row when the server returns 200. An undo sends
 * request "007032" with the row's lpwId and opens LGTCheckInActivity with the returned check-in
 * data, and that row is removed only when the screen finishes with result code 1. The click
 * handlers store the tapped row in selectLeavePeopleBean, and the network callbacks and
 * onActivityResult read it back.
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

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.LGTBaseDataBean;
import com.zendetra.tzfgt.entity.LGTCheckInBean;
import com.zendetra.tzfgt.entity.LeavePeopleBean;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.LeavePeopleAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.BitmapUtils;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.SharedPreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流动人口离开列表
 *
 */
public class LeavePeopleListActivity extends BaseActivity {

    /**
     * Holds this activity and is used as the context for the adapter, the loading dialog, the
     * confirm dialog and the intents.
     */
    private Activity mContext;
    private ListView peopleView;
    private LeavePeopleAdapter adapter;
    /**
     * Rows are removed from this list after a confirmed leave or a finished re-check-in, and each
     * removal is followed by notifyDataSetChanged on the adapter built with it.
     */
    private List<LeavePeopleBean> list;
    /**
     * Set by both row click handlers before any request is sent. Only one pending action is
     * tracked, so a second tap replaces the row that a later callback will remove.
     */
    private LeavePeopleBean selectLeavePeopleBean;//当前选择项
    private HouseDetail houseDetail;
    /**
     * Parsed from the JSON stored under the preference group "lgt_item_type_data" and key "zxlx".
     * It stays null when nothing non-blank is stored there.
     */
    private List<LGTBaseDataBean> cancelTypeList;//撤销类型

    /**
     * Callers must put the people list under this key and the house detail under HOUSE_DETAIL.
     */
    public static final String LEVEL_PEOPLE_DATA = "LEVEL_PEOPLE_DATA";
    public static final String HOUSE_DETAIL = "HOUSE_DETAIL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_people_list);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        // This must run before initView, because the adapter is created with the list read here.
        getIntentData();
        initView();
    }

    private void getIntentData() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // When the intent has no extras, both the list and houseDetail stay null.
            list = (List<LeavePeopleBean>) b.getSerializable(LEVEL_PEOPLE_DATA);
            houseDetail = (HouseDetail) b.getSerializable(HOUSE_DETAIL);
        }
    }

    private void initView() {
        initTitle("流动人口离开列表");

        String zxlxStr = SharedPreferenceUtils.getString(mContext, "lgt_item_type_data", "zxlx", "");
        // The stored string is parsed only when it is non-blank, so an empty preference hands a
        // null type list to the adapter.
        if (StringUtils.isNotBlank(zxlxStr))
            cancelTypeList = (List<LGTBaseDataBean>) stringToJsonObject(zxlxStr, new TypeToken<List<LGTBaseDataBean>>() {
            }.getType());

        peopleView = (ListView) findViewById(R.id.lv_people);
        adapter = new LeavePeopleAdapter(mContext, list);
        adapter.setDataList(cancelTypeList);
        peopleView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The tapped view's tag must hold the row's LeavePeopleBean. Unlike a leave, an undo goes
     * straight to the request with no confirmation step.
     */
    public void onUnLeaveConfirmEvent(View v) {
        selectLeavePeopleBean = (LeavePeopleBean) v.getTag();
        postUnLeavePeopleData();
    }

    public void onLeaveConfirmEvent(View v) {
        selectLeavePeopleBean = (LeavePeopleBean) v.getTag();
        // The leave request is not sent here. It is sent only when the dialog's confirm button
        // reaches handler_enter.
        enter_cancel_dialog(mContext, "该用户是否确定已离开?");
    }

    /**
     * Positive button of the inherited confirm dialog. It closes the dialog first and then sends
     * the request for the stored row.
     */
    public void handler_enter(View v) {
        dialog_enter_cancel.dismiss();
        postLeavePeopleData();
    }

    public void handler_cancel(View v) {
        if (dialog_enter_cancel != null) {
            dialog_enter_cancel.dismiss();
        }
    }

    /**
     * Sends request "400203" keyed by the row's id. Code 200 drops the row locally, code 300 shows
     * the server's msg, and any other code only closes the loading dialog.
     */
    private void postLeavePeopleData() {
        LoadDialog.show(mContext);
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", selectLeavePeopleBean.getId());
        startNetworkRequest("400203", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                final Bundle data = msg.getData();
                // The loader is dismissed before the switch, so every response code closes it.
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        toast("确认成功");
                        list.remove(selectLeavePeopleBean);
                        adapter.notifyDataSetChanged();
                        break;
                    case 300:
                        toast(data.getString("msg"));
                        break;
                }
            }
        });
    }

    /**
     * Keyed by lpwId rather than id. A 200 response is turned into a check-in screen instead of a
     * local removal.
     */
    private void postUnLeavePeopleData() {
        LoadDialog.show(mContext);
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", selectLeavePeopleBean.getLpwId());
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
                            // When the inherited isBigImage check holds, the base64 photo is
                            // decoded, compressed and re-encoded, and the result replaces the
                            // field so the smaller photo goes into the extra. If decoding yields
                            // null, the original photo is kept.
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
                            lgtIntent.putExtra("CHECK_IN_DATA", lgtCheckInBean);
                            lgtIntent.putExtra("HOUSE_DETAIL", houseDetail);
                            lgtIntent.putExtra("OPERATION_CHECK", true);
                            // This may be null when no room of the house matches, and then the
                            // ROOM_DETAIL extra is null.
                            RoomDetail roomDetail = getRoomDetail(lgtCheckInBean.getRoomId());
                            lgtIntent.putExtra("ROOM_DETAIL", roomDetail);
                            // Request code 1 is the one onActivityResult checks before removing
                            // the row.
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

    //根据roomId获取所在roomDetail
    private RoomDetail getRoomDetail(String roomId) {
        // Runs a linear search over the house's rooms and returns the first one whose id equals
        // roomId. For example, roomId "r2" with rooms [r1, r2] returns r2. It returns null for a
        // blank id, a missing house detail, no rooms, or no match.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 from the check-in screen removes the row, so backing out of that
        // screen keeps it listed.
        if (requestCode == 1 && resultCode == 1) {
            list.remove(selectLeavePeopleBean);
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
