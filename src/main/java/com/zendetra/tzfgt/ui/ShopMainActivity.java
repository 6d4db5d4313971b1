/*
 * Drives a shop dashboard screen by requesting statistics for the logged-in user's organisation
 * each time it resumes, then showing each positive count in its badge and hiding zero counts. The
 * scan button opens a QR capture screen through the parent activity, and the result comes back
 * through onTabActivityResult. That callback posts the scanned text to the server and opens a shop
 * detail screen when the response type is "shop". The other click handlers open list, register and
 * review screens, and one builds a check-in dialog on first use that onDismissEvent closes.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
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
import com.zendetra.tzfgt.entity.ShopInfo;
import com.zendetra.tzfgt.entity.Statistics;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.OnTabActivityResultListener;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 店铺主页
 *
 */
public class ShopMainActivity extends BaseActivity implements OnTabActivityResultListener {

    boolean isFirstLoading;
    /**
     * Count badges found by initView. The statistics handler writes only the first four declared
     * here, so initView must run before any response arrives.
     */
    TextView mTvllUnitCount, mTvllStaffCount, mTvllQuitStaffCount, mTvllWaitCheckCount,mTvllWaitCheckStaffCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because findViewById returns views only from the
        // content view.
        setContentView(R.layout.activity_shop_main);
        // Registers this activity with the application singleton.
        BaseApplication.getInstance().addActivity(this);

        initView();
        isFirstLoading = true;
    }

    /**
     * Stays null until handler_rqjc first runs and is reused after that, which is why
     * onDismissEvent checks for null.
     */
    Dialog checkInDialog;

    @Override
    protected void onResume() {
        // Querying here rather than in onCreate refreshes the badges every time the user returns
        // from a list or review screen.
        super.onResume();
        //查询
        queryStatisticalData();
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0, the one handler_scanqrcode uses, is handled, and only with
        // RESULT_OK. A blank scan string is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            if (StringUtils.isNotBlank(scanResult)) {
                queryUnitByQrcode(scanResult);
            }
        }
    }

    /**
     * 处理回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onTabRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //EasyPermissions处理回调，必不可少
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initView() {
        TextView mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("店铺");
        // The back control is hidden on this screen.
        findViewById(R.id.ll_back).setVisibility(View.GONE);

        mTvllUnitCount = (TextView) findViewById(R.id.dp_num);
        mTvllQuitStaffCount = (TextView) findViewById(R.id.lzyg_num);
        mTvllStaffCount = (TextView) findViewById(R.id.zzyg_num);
        mTvllWaitCheckCount = (TextView) findViewById(R.id.dpsh_num);
        mTvllWaitCheckStaffCount = (TextView) findViewById(R.id.ygsh_num);

    }

    /**
     * 查询扫描二维码
     *
     * @param scanResult
     */
    private void queryUnitByQrcode(String scanResult) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("qrCodeUrl", scanResult);
        // The coordinates from the inherited mLatLng field are sent only when a location is known,
        // and the request otherwise carries just the QR text.
        if (mLatLng != null) {
            params.put("locationLat ", mLatLng.latitude);
            params.put("locationLng ", mLatLng.longitude);
        }
        // The handler treats what 200 as success, with a JSON string under "result", and 300 as
        // failure, with a message under "msg". Any other code is ignored.
        startNetworkRequest("014003", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        String resultString = bundle.getString("result");

                        try {
                            JSONObject jsonObject = new JSONObject(resultString);
                            // For a response such as {"type":"shop","data":{...}}, the data object
                            // becomes a ShopInfo passed as the "data" extra to ShopDetailActivity.
                            // Any other type shows a toast, and a response with no type does
                            // nothing.
                            if (jsonObject.has("type")) {
                                String type = jsonObject.getString("type");
                                switch (type) {
                                    case "shop":
                                        if (jsonObject.has("data")) {
                                            ShopInfo shopInfo = (ShopInfo) stringToJsonObject(jsonObject.getString("data"), new TypeToken<ShopInfo>() {}.getType());
                                            Intent intent = new Intent(ShopMainActivity.this, ShopDetailActivity.class);
                                            intent.putExtra("data", shopInfo);
                                            startActivity(intent);
                                        }
                                        break;
                                    default:
                                        toast("该二维码不为店铺二维码！请确认后重试");
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only printed, so the user gets no feedback.
                            e.printStackTrace();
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
     * 消除（关闭）
     * @param v
     */
    public void onDismissEvent(View v) {
        if (checkInDialog != null) {
            checkInDialog.dismiss();
        }
    }

    /**
     * 查询统计数据信息
     */
    private void queryStatisticalData() {
        // The organisation code, user id and user type all come from the user data saved in shared
        // preferences.
        Userdata userdata = getUserDataForSharedPreferences(this);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orgCode", userdata.getOrgCode());
        params.put("userid", userdata.getUserid());
        params.put("userType", userdata.getUserType());

        startNetworkRequest("016010", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                // Only success is handled, so a failed request leaves the badges as they were.
                switch (msg.what) {
                    case 200:
                        Statistics statis = (Statistics) stringToJsonObject(bundle.getString("result"),
                                new TypeToken<Statistics>() {
                                }.getType());
                        // A null parse result leaves every badge unchanged.
                        if (statis != null) {
                            if(statis.getNum() > 0) {
                                // The empty-string concatenation passes a String, since
                                // setText(int) would treat the number as a string resource id. For
                                // example, getNum() of 3 shows "3", while 0 hides the badge.
                                mTvllUnitCount.setText("" + statis.getNum());
                                mTvllUnitCount.setVisibility(View.VISIBLE);
                            } else {
                                mTvllUnitCount.setVisibility(View.GONE);
                            }

                            // Each badge after this one follows the same rule: it is visible with
                            // its number when the count is above zero and gone otherwise.
                            if(statis.getPersonNum() > 0) {
                                mTvllStaffCount.setText("" + statis.getPersonNum());
                                mTvllStaffCount.setVisibility(View.VISIBLE);
                            } else {
                                mTvllStaffCount.setVisibility(View.GONE);
                            }

                            if(statis.getOutNum() > 0) {
                                mTvllQuitStaffCount.setText("" + statis.getOutNum());
                                mTvllQuitStaffCount.setVisibility(View.VISIBLE);
                            } else {
                                mTvllQuitStaffCount.setVisibility(View.GONE);
                            }

                            if(statis.getAuditNum() > 0) {
                                mTvllWaitCheckCount.setText("" + statis.getAuditNum());
                                mTvllWaitCheckCount.setVisibility(View.VISIBLE);
                            } else {
                                mTvllWaitCheckCount.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * 扫描二维码功能
     *
     * @param v
     */
    public void handler_scanqrcode(View v) {
        Intent intent = new Intent(ShopMainActivity.this, CaptureActivity.class);
        // Starting from getParent() sends the result to the parent activity rather than this one,
        // and the request code 0 must match the check in onTabActivityResult.
        getParent().startActivityForResult(intent, 0);
    }

    /**
     * 入群检查
     * @param v
     */
    public void handler_rqjc(View v) {
        // The dialog is inflated only once, and later taps show the same instance.
        if (checkInDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_show_unit_check_in_, null);
            checkInDialog = new Dialog(this, R.style.AlertDialog);
            checkInDialog.setContentView(dialogView);
            // Being cancelable lets the back key close the dialog as well as onDismissEvent.
            checkInDialog.setCancelable(true);
        }
        checkInDialog.show();
    }

    /**
     * 企业查询
     * @param v
     */
    public void handler_qycx(View v) {
        startActivity(new Intent(this, ShopListActivity.class));
    }

    /**
     * 在岗人数列表
     * @param v
     */
    public void onStaffCountEvent(View v) {
    }

    /**
     * 在岗人员查询
     * @param v
     */
    public void handler_zzcx(View v) {
        Intent intent = new Intent(this, ShopIncumbencyOrQuitAllStaffListActivity.class);
        // A search_mode of 0 selects on-duty staff for the shared list screen, and handler_lzcx
        // passes 1 for departed staff.
        intent.putExtra("search_mode", 0);
        startActivity(intent);
    }

    /**
     * 离职人员列表
     * @param v
     */
    public void onQuitStaffCountEvent(View v) {
    }

    /**
     * 离职人员查询
     * @param v
     */
    public void handler_lzcx(View v) {
        Intent intent = new Intent(this, ShopIncumbencyOrQuitAllStaffListActivity.class);
        // The same list activity as handler_zzcx, with mode 1 for departed staff.
        intent.putExtra("search_mode", 1);
        startActivity(intent);
    }

    /**
     * 单位总数列表
     * @param v
     */
    public void onUnitCountdEvent(View v) {
    }

    /**
     * 统计查询
     * @param v
     */
    public void handler_cxtj(View v) {
        toast("暂未开放,尽请期待");
    }

    /**
     * 新注企业
     * @param v
     */
    public void handler_xzqy(View v) {
        // Opens the registration screen for a new shop.
        startActivity(new Intent(this, ShopRegisterActivity.class));
    }

    /**
     * 点此审核（单位审核）
     * @param v
     */
    public void handler_dpsh(View v) {
        // Opens the list of shop applications waiting for review.
        startActivity(new Intent(this, ShopApplyCheckListActivity.class));
    }
    /**
     * 等待人员审核数
     * @param v
     */
    public void onWaitingCheckCountEvent(View v) {
    }
    /**
     * 人员审核
     * @param v
     */
    public void handler_ygsh(View v) {
        // Opens the list of staff waiting for review.
        startActivity(new Intent(this, ShopStaffCheckListActivity.class));
    }
}
