/*
 * Shows the details of one door lock and offers unbinding, its authority list and an edit screen.
 * The lock's id comes from a DoorLockInfoBean in the "data" extra. queryLockDetail uses that id to
 * fetch the full DoorLockInfoDetail, and fill2View shows it. The authority list and the edit
 * screen receive that fetched detail, not the bean, and a RESULT_OK from the edit screen triggers
 * a fresh query. A successful unbind returns RESULT_OK to this activity's caller and closes it.
 */
package com.zendetra.tzfgt.ui.door_lock;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.DoorLockInfoBean;
import com.zendetra.tzfgt.entity.DoorLockInfoDetail;
import com.zendetra.tzfgt.ui.BaseActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class DoorLockInfoActivity extends BaseActivity {

    TextView tvDeviceSn, tvDesc, tvName, tvPhone;


    DoorLockInfoBean mDoorLockInfo;
    DoorLockInfoDetail mDoorLockDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_lock_info);
        // Only its id is used here, as the key for both the detail query and the unbind request.
        mDoorLockInfo = (DoorLockInfoBean) getIntent().getSerializableExtra("data");
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one onLockInfoChangeEvent uses, so only a saved edit reloads the
        // detail.
        if(resultCode == RESULT_OK){
            //门锁数据已改变
            if(requestCode == 0){
                queryLockDetail();
            }
        }
    }

    private void initView() {
        initTitle("门锁详情");
        tvDeviceSn = findViewById(R.id.device_id);
        tvDesc = findViewById(R.id.desc);
        tvName = findViewById(R.id.name);
        tvPhone = findViewById(R.id.phone);
        queryLockDetail();
    }

    private void fill2View(){
        // Each label is followed by its value, or by nothing when the value is null or empty. A
        // null name gives "姓名：" rather than "姓名：null".
        tvDeviceSn.setText("SN："+(TextUtils.isEmpty(mDoorLockDetail.getSn())?"":mDoorLockDetail.getSn()));
        tvName.setText("姓名："+(TextUtils.isEmpty(mDoorLockDetail.getName())?"":mDoorLockDetail.getName()));
        tvPhone.setText("电话："+(TextUtils.isEmpty(mDoorLockDetail.getMobile())?"":mDoorLockDetail.getMobile()));
        tvDesc.setText("备注："+(TextUtils.isEmpty(mDoorLockDetail.getRemark())?"":mDoorLockDetail.getRemark()));
    }

    public void onUnBindEvent(View v) {
        if (null == mDoorLockInfo) {
            toast("门锁数据错误，请重试");
            return;
        }
        // Unbinding waits for confirmation. The negative button has no listener, so it only
        // dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage("是否解绑")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request2Unbind();
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    public void onAuthorityListEvent(View v) {
        // The fetched detail is needed as well, because the list screen reads the lock id from a
        // DoorLockInfoDetail extra.
        if (null == mDoorLockInfo || null == mDoorLockDetail) {
            toast("门锁数据错误，请重试");
            return;
        }

        Intent intent = new Intent(this, DoorLockAuthorityListActivity.class);
        intent.putExtra("data", mDoorLockDetail);
        startActivity(intent);
    }

    public void onLockInfoChangeEvent(View v){
        if (null == mDoorLockInfo) {
            toast("门锁数据错误，请重试");
            return;
        }

        Intent mIntent = new Intent(this, DoorLockInfoChangeActivity.class);
        mIntent.putExtra("data", mDoorLockDetail);
        // Launched with request code 0, so onActivityResult can recognise a finished edit and
        // refresh the shown detail.
        startActivityForResult(mIntent, 0);
    }

    /**
     * 解绑门锁
     */
    private void request2Unbind() {
        Map params = new HashMap<>();
        params.put("id", mDoorLockInfo.getId());
        // Command 015005 is sent with the bean's id. Replies come back on a Handler created on the
        // main thread, so the toast and finish run there.
        startNetworkRequest("015005", params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        Bundle bundle = msg.getData();
                        String msgString = bundle.getString("msg");
                        switch (msg.what) {
                            case 200:
                                toast(msgString);
                                // RESULT_OK lets the screen that opened this one react to the
                                // unbind before this one closes. The server's message is shown on
                                // success and on failure.
                                setResult(RESULT_OK);
                                finish();
                                break;
                            case 300:
                                toast(msgString);
                                break;
                        }
                    }
                });
    }

    /**
     * 查询锁的详情
     */
    private void queryLockDetail(){
        Map params = new HashMap<>();
        params.put("id", mDoorLockInfo.getId());
        startNetworkRequest("015004", params,
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        Bundle bundle = msg.getData();
                        switch (msg.what) {
                            case 200: {

                                String result = bundle.getString("result");
                                Type type = new TypeToken<DoorLockInfoDetail>() {
                                }.getType();
                                // Replaces the cached detail on each successful query, including
                                // the reload after an edit, and redraws all four labels from it.
                                mDoorLockDetail = (DoorLockInfoDetail) stringToJsonObject(result, type);
                                fill2View();
                                break;
                            }
                            case 300: {

                                String msgString = bundle.getString("msg");
                                toast(msgString);
                            }
                            break;
                        }
                    }
                });
    }

}
