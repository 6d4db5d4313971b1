/*
 * Shows a tab screen of enterprise features with count views, a QR-code lookup of a unit and a
 * check-in dialog, and opens list, review and registration screens from its handler methods.
 * onCreate binds the five count views in initView, and each onResume sends request 014010 and
 * writes the returned Statistics into those views. A scan is started through the parent activity
 * with request code 0. Its result comes back through onTabActivityResult, and non-blank text is
 * posted as request 014003; an enterprise reply opens UnitDetailActivity with the parsed UnitInfo.
 * Network replies arrive on Handlers keyed by message what: 200 carries a result string, 300
 * carries an error message.
 */
package com.zendetra.tzfgt.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.Statistics;
import com.zendetra.tzfgt.entity.UnitInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.OnTabActivityResultListener;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class UnitMainActivity extends BaseActivity implements OnTabActivityResultListener {
    /**
     * Built on first use by handler_rqjc and reused afterwards, so it stays null until that
     * handler has run; onDismissEvent checks for that.
     */
    Dialog checkInDialog;
    /**
     * The count views are bound in initView during onCreate, which runs before onResume, so they
     * are set before any statistics reply writes to them.
     */
    TextView mTvllUnitCount;
    TextView mTvllQuitStaffCount;
    TextView mTvllStaffCount;
    TextView mTvllWaitCheckCount;
    TextView mTvllWaitCheckStaffCount;
    boolean isFirstLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_main);
        BaseApplication.getInstance().addActivity(this);
        initView();
        isFirstLoading = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only the first, so counts changed in a
        // screen opened from here are reloaded when the user comes back.
        queryStatisticalData();
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK and 0 is the request code used by handler_scanqrcode, so only a
        // successful scan is handled; a cancelled scan or any other request is ignored.
        if (resultCode == -1 && requestCode == 0) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            // Blank or missing scan text sends no request.
            if (StringUtils.isNotBlank(result)) {
                queryUnitByQrcode(result);
            }
        }
    }

    @Override
    public void onTabRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the permission results that reach this tab to EasyPermissions.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("企业");
        // The back button is hidden on this screen.
        findViewById(R.id.ll_back).setVisibility(View.GONE);
        mTvllUnitCount = findViewById(R.id.qycx_num);
        mTvllQuitStaffCount = findViewById(R.id.lzyg_num);
        mTvllStaffCount = findViewById(R.id.zzyg_num);
        mTvllWaitCheckCount = findViewById(R.id.qysh_num);
        mTvllWaitCheckStaffCount = findViewById(R.id.ygsh_num);
    }

    /**
     * 根据二维码查询该单位的信息
     */
    private void queryUnitByQrcode(String qrCodeUrl) {
        Map<String, Object> map = new HashMap<>();
        map.put("qrCodeUrl", qrCodeUrl);
        // Coordinates are sent only when BaseActivity holds a location; otherwise the request
        // carries just the scanned text.
        if (null != mLatLng) {
            map.put("locationLat ", mLatLng.latitude);
            map.put("locationLng ", mLatLng.longitude);
        }
        startNetworkRequest("014003", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200://请求成功
                        // The reply is a JSON object whose type field decides what kind of code
                        // was scanned.
                        String result = data.getString("result");
                        try {
                            JSONObject jsBuffer = new JSONObject(result);
                            // A reply without a type key does nothing. Only type enterprise goes
                            // on; any other type shows a toast saying the code is not an
                            // enterprise code.
                            if (jsBuffer.has("type")) {
                                String type = jsBuffer.getString("type");
                                switch (type) {
                                    case "enterprise":
                                        // An enterprise reply with no data key is dropped without
                                        // any message.
                                        if (jsBuffer.has("data")) {
                                            // 解析单位信息
                                            String json = jsBuffer.getString("data");
                                            // The data value is parsed into a UnitInfo and handed
                                            // to UnitDetailActivity under the extra key data.
                                            UnitInfo entity = (UnitInfo) stringToJsonObject(json, new TypeToken<UnitInfo>() {
                                            }.getType());
                                            Intent intent = new Intent(UnitMainActivity.this, UnitDetailActivity.class);
                                            intent.putExtra("data", entity);
                                            startActivity(intent);
                                        }
                                        break;
                                    default:
                                        toast("该二维码不为企业二维码！请确认后重试");
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged, and the user sees no message.
                            e.printStackTrace();
                        }
                        break;
                    case 300://请求失败
                        // On failure the msg text from the reply is shown as a toast.
                        String msgError = data.getString("msg");
                        toast(msgError);
                        break;
                }
            }
        });
    }

    /**
     * 查询统计数据
     */
    private void queryStatisticalData() {
        // The orgCode, userid and userType from the user data stored in SharedPreferences scope
        // the counts that come back.
        Userdata userdata = getUserDataForSharedPreferences(this);
        Map<String, Object> map = new HashMap<>();
        map.put("orgCode", userdata.getOrgCode());
        map.put("userid", userdata.getUserid());
        map.put("userType", userdata.getUserType());
        startNetworkRequest("014010", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                // Only a 200 reply is handled here, so a failed request leaves the counts from the
                // previous load on screen.
                switch (msg.what) {
                    case 200://请求成功
                        String result = data.getString("result");
                        Statistics statist = (Statistics) stringToJsonObject(result, new TypeToken<Statistics>() {
                        }.getType());
                        // A reply that does not parse into Statistics leaves every view as it was.
                        if (null != statist) {
                            // 企业总数
                            if (statist.getNum() > 0) {
                                mTvllUnitCount.setText(statist.getNum() + "");
                                mTvllUnitCount.setVisibility(View.VISIBLE);
                            } else {
                                mTvllUnitCount.setVisibility(View.GONE);
                            }
                            // 在职员工数目
                            if (statist.getPersonNum() > 0) {
                                mTvllStaffCount.setText(statist.getPersonNum() + "");
                                mTvllStaffCount.setVisibility(View.VISIBLE);
                            } else {
                                mTvllStaffCount.setVisibility(View.GONE);
                            }
                            // 待审核企业个数
                            if (statist.getAuditNum() > 0) {
                                mTvllWaitCheckCount.setText(statist.getAuditNum() + "");
                                mTvllWaitCheckCount.setVisibility(View.VISIBLE);
                            } else {
                                mTvllWaitCheckCount.setVisibility(View.GONE);
                            }
                            // 离职员工
                            if (statist.getOutNum() > 0) {
                                mTvllQuitStaffCount.setText(statist.getOutNum() + "");
                                mTvllQuitStaffCount.setVisibility(View.VISIBLE);
                            } else {
                                mTvllQuitStaffCount.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
            }
        });
    }

    public void onDismissEvent(View view) {
        if (null != checkInDialog) {
            checkInDialog.dismiss();
        }
    }

    /**
     * Started from getParent(), so the scan result goes to the parent activity rather than here;
     * request code 0 is what onTabActivityResult checks for.
     */
    public void handler_scanqrcode(View view) {
        Intent intent = new Intent(this, CaptureActivity.class);
        getParent().startActivityForResult(intent, 0);
    }

    /**
     * 显示入企检查弹窗
     */
    public void handler_rqjc(View view) {
        // The dialog is inflated and configured only once; later calls show the same instance
        // again. Being cancelable lets a back press close it without onDismissEvent.
        if (null == checkInDialog) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_show_unit_check_in_, null);
            checkInDialog = new Dialog(this, R.style.AlertDialog);
            checkInDialog.setContentView(dialogView);
            checkInDialog.setCancelable(true);
        }
        checkInDialog.show();
    }

    /**
     * 企业查询
     */
    public void handler_qycx(View view) {
        startActivity(new Intent(this, UnitListActivity.class));
    }

    /**
     * 企业审核
     */
    public void handler_qysh(View view) {
        startActivity(new Intent(this, UnitApplyCheckListActivity.class));
    }

    /**
     * 在职查询
     */
    public void handler_zzcx(View view) {
        Intent intent = new Intent(this, IncumbencyOrQuitAllStaffListActivity.class);
        // search_mode 0 and 1 pick the two lists of the same IncumbencyOrQuitAllStaffListActivity;
        // handler_lzcx passes 1.
        intent.putExtra("search_mode", 0);
        startActivity(intent);
    }

    /**
     * 离职查询
     */
    public void handler_lzcx(View view) {
        Intent intent = new Intent(this, IncumbencyOrQuitAllStaffListActivity.class);
        intent.putExtra("search_mode", 1);
        startActivity(intent);
    }

    /**
     * 统计功能，暂未开放
     */
    public void handler_cxtj(View view) {
        toast("暂未开放,尽请期待");
    }

    /**
     * 新增企业
     */
    public void handler_xzqy(View view) {
        startActivity(new Intent(this, UnitRegisterActivity.class));
    }

    /**
     * 在职员工
     */
    public void onStaffCountEvent(View view) {
    }

    /**
     * 离职员工
     */
    public void onQuitStaffCountEvent(View view) {
    }

    /**
     * 企业总数
     */
    public void onUnitCountdEvent(View view) {
    }

    /**
     * 待审核
     */
    public void onWaitingCheckCountEvent(View view) {
    }

    /**
     * 员工审核
     */
    public void onStaffCheck(View view) {
        startActivity(new Intent(this, UnitStaffCheckListActivity.class));
    }
}
