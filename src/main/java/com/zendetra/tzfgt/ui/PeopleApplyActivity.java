/*
 * Loads one person's declaration record from the server and shows it read-only, including the
 * applicant, co-tenants (同租人员) and group members (现独人团). The record id comes from DataHolder under
 * "people_apply_detail", and the screen fills only after request 600306 answers. Before
 * submitting, the record must be linked to a rental house and room. The user picks the house from
 * a list screen (request code 3) or by scanning a QR code (request code 2, then 007124 and 400002
 * followed by a room picker). Submitting in MODE_BENDI posts the record directly via 600102. In
 * the other mode it hands the data to ApplyLGTCheckInActivity and closes when that screen returns
 * RESULT_OK.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.ApplyDetail;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.LGTBaseDataBean;
import com.zendetra.tzfgt.entity.LGTCompanyWithPeopleBean;
import com.zendetra.tzfgt.entity.LgtPeopleTogether;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.AuditStatusEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.ui.wrzldrk.WRZLK2HouseListActivity;
import com.zendetra.tzfgt.utils.BitmapUtils;
import com.zendetra.tzfgt.utils.DataHolder;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc: 人员申请
 */
public class PeopleApplyActivity extends BaseActivity {

    /**
     * Bundle key read in getIntentData and forwarded to ApplyLGTCheckInActivity; MODE_LIUDONG (0)
     * is also the value used when the key is absent, MODE_BENDI (1) switches submit to the direct
     * 600102 post.
     */
    public static final String MODE_KEY = "mode";
    public static final int MODE_LIUDONG = 0;
    public static final int MODE_BENDI = 1;
    ScrollView scrollView;
    LinearLayout screenView;
    /**
     * Only ever receives the single applicant item added in showApplyInfoView.
     */
    private List<View> viewList = new ArrayList<>();
    private LinearLayout peopleApplyView;
    private LinearLayout llTzry; //同租人员
    private LinearLayout llXdrt; //现独人团
    private Activity mContext;
    /**
     * Stays MODE_LIUDONG when the activity is started without extras.
     */
    private int mode = MODE_LIUDONG;
    ImageLoader mImageLoader = new ImageLoader(PeopleApplyActivity.this);
    private TextView tvZZMM; //政治面貌
    /**
     * Created once on first showDialog call and reused afterwards; onSelectRecTypevent dismisses
     * it before acting on the chosen option.
     */
    Dialog cDialog; //关联出租房方式选择框

    /**
     * Supplies only the id sent to request 600306; the full record lives in applyDetail.
     */
    ApplyDetail applyInfo; //要查询详情的数据包含id
    /**
     * Null until request 600306 returns 200 with parseable data; every later handler reads and
     * mutates this object, so the house/room choice and submit all work on it.
     */
    ApplyDetail applyDetail;//申报详情
    /**
     * Dictionary cache keyed by type string ("zzmm"), filled by queryBaseTypeData2 so initItemView
     * can resolve codes to names without another request.
     */
    HashMap<String, List<LGTBaseDataBean>> typeMaps = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_apply);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        // Must run before initView, because initView reads mode for the button label and
        // requestApplyInfoDetail needs applyInfo.
        getIntentData();
        initView();
    }
    /**
     * Both labels are bound in showApplyInfoView and refreshed here after a house/room pick, so
     * they are null if the detail request never succeeded.
     */
    TextView tv_address;
    TextView tv_room_num;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the check-in screen started by onSubmitEvent; its success is passed up
        // and this screen closes, so the caller sees a single RESULT_OK.
        if (requestCode == 1 && resultCode == RESULT_OK ) { //申请出租屋返回
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) { //二维码返回
            String result = data.getExtras().getString("result");
            queryHouseByQr(result);
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) { //出租屋选择 重新配置数据
            HouseDetail houseDetail = (HouseDetail) data.getSerializableExtra("house");
            RoomDetail roomDetail = (RoomDetail) data.getSerializableExtra("room");
            if (houseDetail == null || roomDetail == null) {
                return;
            }
            applyDetail.setHouseId(houseDetail.getId());
            applyDetail.setHouseDetail(houseDetail);
            applyDetail.setRoomDetail(roomDetail);
            applyDetail.setRoomId(roomDetail.getId());
            applyDetail.setRoomNum(roomDetail.getRoomNum());
            if(applyDetail.getHouseDetail()!=null&&!TextUtils.isEmpty(applyDetail.getHouseDetail().getAddress())) {
                tv_address.setText(applyDetail.getHouseDetail().getAddress());
            }
            if(applyDetail.getRoomDetail()!=null&&!TextUtils.isEmpty(applyDetail.getRoomDetail().getRoomNum())) {
                tv_room_num.setText(applyDetail.getRoomDetail().getRoomNum());
            }
            // Set only when the pick was triggered from onSubmitEvent, so the interrupted submit
            // resumes automatically; a pick started from onSelectRoomEvent stops here.
            if(isFromNext) {
                onSubmitEvent(null);
            }
        }
    }

    /**
     * 获取传值
     */
    private void getIntentData() {
        Bundle bunlde = getIntent().getExtras();
        if (bunlde != null) {
            // Bundle.getInt returns 0 for a missing key, which is MODE_LIUDONG.
            mode = bunlde.getInt(MODE_KEY);
        }
        // Same key that onSubmitEvent saves under, so the check-in screen can read back the full
        // record.
        applyInfo = (ApplyDetail) DataHolder.getInstance().retrieve("people_apply_detail");
    }

    /**
     * 初始化
     */
    private void initView() {
        initTitle("人员申请");
        // MODE_BENDI submits in one step ("确定"), the other mode leads on to a further screen
        // ("下一步").
        if (mode == MODE_BENDI) {
            TextView btn_submit = (TextView) findViewById(R.id.btn_submit);
            btn_submit.setText("确定");
        }else{
            TextView tv= (TextView) findViewById(R.id.btn_submit);
            tv.setText("下一步");
        }
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        screenView = (LinearLayout) findViewById(R.id.screenView);

        // Asynchronous; the detail views are filled only in the 600306 callback.
        requestApplyInfoDetail();
    }

    /**
     * 显示申请详情
     */
    private void showApplyInfoView() {
        tv_address = (TextView) findViewById(R.id.tv_address);
        // The initial address comes from the record itself, while onActivityResult later
        // overwrites it with the selected house's address.
        if(!TextUtils.isEmpty( applyDetail.getAddress())) {
            tv_address.setText(applyDetail.getAddress());
        }

        tv_room_num = (TextView) findViewById(R.id.tv_room_num);
        if(applyDetail.getRoomDetail()!=null&&!TextUtils.isEmpty(applyDetail.getRoomDetail().getRoomNum())) {
            tv_room_num.setText(applyDetail.getRoomDetail().getRoomNum());
        }

        ImageView iv_card = (ImageView) findViewById(R.id.iv_card);
        iv_card.setScaleType(ScaleType.FIT_XY);
        // A server URL takes priority over an inline base64 image; if neither is present the view
        // keeps its layout default.
        if (!TextUtils.isEmpty(applyDetail.getIdCardUrl())) {
            String url = Constant.getHTTP_FILE_URL() + applyDetail.getIdCardUrl();
            mImageLoader.DisplayImage(url, iv_card, PeopleApplyActivity.this, true, true);
        } else if (!TextUtils.isEmpty(applyDetail.getIdCardImage())) {
            Bitmap bitmap = BitmapUtils.base64ToBitmap(applyDetail.getIdCardImage());
            iv_card.setImageBitmap(bitmap);
        }

        ImageView ivPeople = (ImageView) findViewById(R.id.iv_people);
        ivPeople.setScaleType(ScaleType.FIT_XY);
        if (!TextUtils.isEmpty(applyDetail.getPhotoThumbUrl())) {
            String url = Constant.getHTTP_FILE_URL() + applyDetail.getPhotoThumbUrl();
            mImageLoader.DisplayImage(url, ivPeople, PeopleApplyActivity.this, true, true);
        } else if (!TextUtils.isEmpty(applyDetail.getPhotoImage())) {
            Bitmap bitmap = BitmapUtils.base64ToBitmap(applyDetail.getPhotoImage());
            ivPeople.setImageBitmap(bitmap);
        }

        llTzry = (LinearLayout) findViewById(R.id.ll_tzry);
        llXdrt = (LinearLayout) findViewById(R.id.ll_xdrt);
        peopleApplyView = (LinearLayout) findViewById(R.id.ll_people);
        // Reads name, mobile, id card and zzmm from applyDetail, so it can only run after the
        // detail has loaded.
        View view = initItemView();
        peopleApplyView.addView(view);
        viewList.add(view);

        //同住人员
        if (applyDetail.getLfppList() != null) {
            for (LGTCompanyWithPeopleBean withPeople : applyDetail.getLfppList()) {
                View itemView = createTZRYView(withPeople);
                llTzry.addView(itemView);
            }
        }
        //现独人团
        if (applyDetail.getLptList() != null) {
            for (LgtPeopleTogether together : applyDetail.getLptList()) {
                View itemView = createXDRTView(together);
                llXdrt.addView(itemView);
            }
        }
    }

    /**
     * 创建同租人员列表Item
     *
     * @param temp
     */
    private View createTZRYView(LGTCompanyWithPeopleBean temp) {
        // Inflated without a parent, so the row takes layout params from the container it is added
        // to.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_tzry_apply, null);

        //手机号
        if (!TextUtils.isEmpty(temp.getMobile())) {
            EditTextLinearLayout phone = (EditTextLinearLayout) view.findViewById(R.id.etll_phone);
            phone.setEnable(false);
            phone.setText(temp.getMobile());
        }
        //姓名
        if (!TextUtils.isEmpty(temp.getPname())) {
            EditTextLinearLayout name = (EditTextLinearLayout) view.findViewById(R.id.etll_name);
            name.setEnable(false);
            name.setText(temp.getPname());
        }
        //与申请人关系
        if (!TextUtils.isEmpty(temp.getRealtion())) {
            TextViewLinearLayoutLeft relation =(TextViewLinearLayoutLeft) view.findViewById(R.id.tvll_relation);
            relation.setText(temp.getRealtion());
        }
        //身份证
        if (!TextUtils.isEmpty(temp.getIdCard())) {
            EditTextLinearLayout idcard = (EditTextLinearLayout) view.findViewById(R.id.etll_idcard);
            idcard.setEnable(false);
            idcard.setText(temp.getIdCard());
        }
        return view;
    }

    /**
     * 创建现独人团列表Item
     *
     * @param temp
     */
    private View createXDRTView(LgtPeopleTogether temp) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_xdrt_apply, null);

        //姓名
        if (!TextUtils.isEmpty(temp.getXm())) {
            EditTextLinearLayout name = (EditTextLinearLayout) view.findViewById(R.id.etll_name);
            name.setEnable(false);
            name.setText(temp.getXm());
        }
        //身份证
        if (!TextUtils.isEmpty(temp.getSfzh())) {
            EditTextLinearLayout idcard = (EditTextLinearLayout) view.findViewById(R.id.etll_idcard);
            idcard.setEnable(false);
            idcard.setText(temp.getSfzh());
        }
        //籍贯详细
        if (!TextUtils.isEmpty(temp.getJdxx())) {
            EditTextLinearLayout jxcs = (EditTextLinearLayout) view.findViewById(R.id.etll_jxcs);
            jxcs.setEnable(false);
            jxcs.setText(temp.getJdxx());
        }
        //出生年月
        if (!TextUtils.isEmpty(temp.getCsrq())) {
            TextViewLinearLayoutLeft birthday = (TextViewLinearLayoutLeft) view.findViewById(R.id.etll_birthday);
            birthday.setText(temp.getCsrq());
        }
        //性别
        if (!TextUtils.isEmpty(temp.getXb())) {
            TextViewLinearLayoutLeft sex = (TextViewLinearLayoutLeft) view.findViewById(R.id.tvll_sex);
            sex.setText(temp.getXb());
        }
        //与申请人关系
        if (!TextUtils.isEmpty(temp.getGx())) {
            TextViewLinearLayoutLeft relation = (TextViewLinearLayoutLeft) view.findViewById(R.id.tvll_relation);
            relation.setText(temp.getGx());
        }
        //原户籍地
        if (!TextUtils.isEmpty(temp.getJxqk())) {
            TextViewLinearLayoutLeft jzd = (TextViewLinearLayoutLeft) view.findViewById(R.id.tvll_jzd);
            // "1" shows 是; any other non-empty value shows 否, and an empty value leaves the field
            // untouched.
            jzd.setText(TextUtils.equals("1", temp.getJxqk()) ? "是" : "否");
        }

        //无首要原籍地
        if (!TextUtils.isEmpty(temp.getYwyfjzz())) {
            TextViewLinearLayoutLeft yfjzz = (TextViewLinearLayoutLeft) view.findViewById(R.id.tvll_wsyjd);
            // Same mapping as above: "1" gives 是, anything else non-empty gives 否.
            yfjzz.setText(TextUtils.equals("1", temp.getYwyfjzz()) ? "是" : "否");
        }
        return view;
    }

    /**
     * 初始化人员申请列表Item
     *
     * @return
     */
    private View initItemView() {
        // Builds the applicant row; all three text fields are disabled whether or not a value was
        // present.
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_for_peopel_apply, null);
        EditText etName = (EditText) view.findViewById(R.id.et_name);
        if (!TextUtils.isEmpty(applyDetail.getName())) {
            etName.setText(applyDetail.getName());
        }
        etName.setEnabled(false);

        EditText etMobile = (EditText) view.findViewById(R.id.et_mobile);
        if (!TextUtils.isEmpty(applyDetail.getMobile())) {
            etMobile.setText(applyDetail.getMobile());
        }
        etMobile.setEnabled(false);

        EditText etCard = (EditText) view.findViewById(R.id.et_id_card);
        if (!TextUtils.isEmpty(applyDetail.getIdCard())) {
            etCard.setText(applyDetail.getIdCard());
        }
        etCard.setEnabled(false);

        // The zzmm code is shown by its dictionary name: a cached "zzmm" list is searched for a
        // matching code, and if none is cached the list is fetched. The callback then sets tvZZMM,
        // which is assigned only inside this branch. With no matching code the text view keeps its
        // default.
        if (!TextUtils.isEmpty(applyDetail.getZzmm())) {
            tvZZMM = (TextView) view.findViewById(R.id.tv_zzmm);
            List<LGTBaseDataBean> baseDataBeans = typeMaps.get("zzmm");
            if (baseDataBeans != null && baseDataBeans.size() > 0) {
                for (LGTBaseDataBean baseDataBean : baseDataBeans) {
                    if (TextUtils.equals(applyDetail.getZzmm(), baseDataBean.getCode())) {
                        tvZZMM.setText(baseDataBean.getName());
                        break;
                    }
                }
            }else {
                queryBaseTypeData2("zzmm");
            }
        }

        return view;
    }

    /**
     * Entry point for changing the room; it clears isFromNext so a house picked through the list
     * screen does not trigger submit.
     */
    public void onSelectRoomEvent(View view) {
        isFromNext = false; //设置当前角色为非next 按钮
        // No house linked yet: offers the link dialog (list or scan) instead of the room picker.
        if (TextUtils.isEmpty(applyDetail.getHouseId())) {
            new AlertDialog.Builder(PeopleApplyActivity.this)
                    .setMessage("当前申报记录未关联出租房，是否去关联出租房")
                    .setPositiveButton("去关联", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            showDialog();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        } else if(applyDetail.getHouseDetail()!=null){
            // Without a cached room list the house detail is fetched first, and that callback
            // opens the picker.
            if(applyDetail.getHouseDetail().getRooms()==null){
               queryHouseDetail(applyDetail.getHouseDetail());
            }else {
                showRoomList2(this, "请选择房间", applyDetail.getHouseDetail().getRooms()); //房间选择弹出框
            }
        }
    }
    /**
     * Set true in onSubmitEvent when no house is linked, set false in onSelectRoomEvent, and read
     * in onActivityResult for request code 3.
     */
    boolean isFromNext;
    /**
     * 提交
     *
     * @param v
     */
    public void onSubmitEvent(View v) {
        // Guards against a tap before 600306 has returned.
        if(applyDetail==null){
            return;
        }
        // A house link is mandatory; flagging isFromNext makes a list pick resume this submit once
        // it comes back.
        if (TextUtils.isEmpty(applyDetail.getHouseId())) {
            isFromNext = true;
            new AlertDialog.Builder(PeopleApplyActivity.this)
                    .setMessage("当前申报记录未关联出租房，请先关联出租房")
                    .setPositiveButton("去关联", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            showDialog();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
            return;
        }
        if (mode == MODE_BENDI) {
            applyBenDi();
        } else {
            LoadDialog.show(mContext);
            Intent intent = new Intent();
            intent.setClass(mContext, ApplyLGTCheckInActivity.class);
            intent.putExtra("OPERATION_ADD", true);
            intent.putExtra("OPERATION_ADD_WITH_DATA", true);
            intent.putExtra(MODE_KEY, mode);
            // The record and its two base64 images are passed through DataHolder rather than as
            // Intent extras; each image is stored only when it is non-empty.
            DataHolder.getInstance().save("people_apply_detail", applyDetail);

            if (!TextUtils.isEmpty(applyDetail.getPhotoImage())) {
                DataHolder.getInstance().save("people_apply_people_image", applyDetail.getPhotoImage());
            }
            if (!TextUtils.isEmpty(applyDetail.getIdCardImage())) {
                DataHolder.getInstance().save("people_apply_idcard_image", applyDetail.getIdCardImage());
            }

            intent.putExtra(MODE_KEY, mode);
            // The lists are sent as JSON strings and only when non-empty, so the receiver finds no
            // extra at all for an empty or null list.
            if (applyDetail.getLptList() != null && applyDetail.getLptList().size() > 0) {
                intent.putExtra("LPT_LIST", new Gson().toJson(applyDetail.getLptList()));
            }
            if (applyDetail.getLfppList() != null && applyDetail.getLfppList().size() > 0) {
                intent.putExtra("LFPPT_LIST", new Gson().toJson(applyDetail.getLfppList()));
            }
            // House and room detail are passed as Serializable extras.
            intent.putExtra("HOUSE_DETAIL",applyDetail.getHouseDetail()); //出租房基本数据
            intent.putExtra("ROOM_DETAIL",applyDetail.getRoomDetail()); //房间基本数据
            intent.putExtra("NAME", applyDetail.getName());
            intent.putExtra("ID_CARD",applyDetail.getIdCard());
            intent.putExtra("PHONE_NUM", applyDetail.getMobile());

            // Request code 1 makes onActivityResult close this screen when the check-in succeeds.
            startActivityForResult(intent, 1);
            // Dismissed right after starting the next activity, so it only covers the time spent
            // building the intent.
            LoadDialog.dismiss();
        }

    }

    //关联方式  1 列表找房  2 扫一扫
    public void onSelectRecTypevent(View v) {
        if (cDialog != null) {
            cDialog.dismiss();
        }
        String tag = (String) v.getTag();
        switch (tag) {
            case "1": //列表找房
                // The list screen is opened only when stored user data exists, because it needs
                // the org id; search_key pre-fills the search with the record's address.
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null) {
                    Intent startIntent = new Intent(PeopleApplyActivity.this, WRZLK2HouseListActivity.class);
                    startIntent.putExtra("org_id", userdata.getOrgId());
                    startIntent.putExtra("need_room", true); //需要选择房间
                    startIntent.putExtra("search_key", applyDetail.getAddress());
                    startIntent.putExtra("isNeedGL", false);
                    startIntent.putExtra("renId", applyDetail.getId());
                    startActivityForResult(startIntent, 3);
                }
                break;
            case "2": //扫一扫
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, 2);
                break;
        }
    }

    /**
     * 显示关联出租房
     */
    public void showDialog() {
        // The two buttons' click handling comes from the layout and ends in onSelectRecTypevent.
        if (cDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_show_rectype, null);
            TextView btn1 = (TextView) view.findViewById(R.id.btn_1);
            btn1.setText("列表找房");
            TextView btn2 = (TextView) view.findViewById(R.id.btn_2);
            btn2.setText("扫一扫");
            cDialog = new Dialog(this, R.style.AlertDialog);
            cDialog.setContentView(view);
            cDialog.setCancelable(true);
        }
        cDialog.show();
    }
    /**
     * 查询数据字典
     *
     * @param typeStr 字典类型
     */
    private void queryBaseTypeData2(final String typeStr) {
        Map map = new HashMap<>();
        map.put("type", typeStr);
        startNetworkRequest("007001", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = data.getString("result");
                        List<LGTBaseDataBean> resultList = (List<LGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<LGTBaseDataBean>>() {
                        }.getType());
                        // Cached before use, so a later initItemView call resolves the code
                        // locally.
                        typeMaps.put(typeStr, resultList);

                        switch (typeStr) {
                            case "zzmm": //政治面貌
                            // Only the first entry whose code equals applyDetail's zzmm is used.
                            for(LGTBaseDataBean baseDataBean:resultList){
                                if(TextUtils.equals(baseDataBean.getCode(),applyDetail.getZzmm())){
                                    tvZZMM.setText(baseDataBean.getName());
                                    break;
                                }
                            }
                            break;
                        }

                        break;
                }
            }
        });
    }



    /**
     * 扫一扫获取的值
     */
    private void queryHouseByQr(String url) {
        LoadDialog.show(this);
        Map map = new HashMap<>();
        Userdata userdata = getUserDataForSharedPreferences(mContext);
        if (userdata != null) {
            map.put("orgId", userdata.getOrgId());
        }
        map.put("qrCodeUrl", url);
        startNetworkRequest("007124", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String result = data.getString("result");
                        HouseDetail houseDetail = (HouseDetail) stringToJsonObject(result, new TypeToken<HouseDetail>() {
                        }.getType());
                        // A null parse result shows "房屋信息错误"; 300 responses show the server's msg.
                        if (houseDetail != null) {
                            queryHouseDetail(houseDetail);
                        } else {
                            toast("房屋信息错误");
                        }
                        break;
                    case 300:
                        String error = data.getString("msg");
                        toast(error);
                        break;
                }
            }
        });
    }

    /**
     * 选择房间
     *
     * @param v
     */
    public void handler_list_item_select(View v) {
        RoomDetail obj = (RoomDetail) v.getTag();
        if (obj != null) {
            applyDetail.setRoomNum(obj.getRoomNum());
            applyDetail.setRoomId(obj.getId());
            applyDetail.setRoomDetail(obj);
            TextView tvRoomNum = (TextView) findViewById(R.id.tv_room_num);
            tvRoomNum.setText(TextUtils.isEmpty(applyDetail.getRoomDetail().getRoomNum()) ? "" : applyDetail.getRoomDetail().getRoomNum());
            onSubmitEvent(null);
        }
    }



    /**
     * 本地申请
     */
    private void applyBenDi() {
        LoadDialog.show(mContext);
        // MODE_BENDI records are posted with checkinType "2" and status THROUGH, so no separate
        // audit step is entered.
        applyDetail.setCheckinType("2");//本地申报
        applyDetail.setStatus(AuditStatusEnums.THROUGH.getKey()); //本地申报直接通过

        // The whole applyDetail object is the request body for 600102.
        startNetworkRequest("600102", applyDetail, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadDialog.dismiss();
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:
                        toast(data.getString("msg"));
                        // Success returns RESULT_OK to the caller and closes; a 300 response only
                        // shows the message and leaves the screen open.
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case 300:
                        toast(data.getString("msg"));
                        break;
                }
            }
        });

    }

    /**
     * 查询申请详情
     */
    private void requestApplyInfoDetail() {
        // Without an id from DataHolder no request is made and the screen stays empty, and
        // onSubmitEvent then returns early because applyDetail is null.
        if (applyInfo == null) {
            toast("数据错误");
            return;
        }
        Map map = new HashMap();
        map.put("id", applyInfo.getId());
        LoadDialog.show(this);
        startNetworkRequest("600306", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String result = data.getString("result"); //详情数据
                        applyDetail = (ApplyDetail) stringToJsonObject(result, new TypeToken<ApplyDetail>() {
                        }.getType());
                        // A null parse leaves the views unfilled; 300 responses show the server
                        // message.
                        if (applyDetail != null) {
                            showApplyInfoView();//显示详情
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
     * 查询出租房详情
     */
    private void queryHouseDetail(HouseDetail tempDetail){
        Map map = new HashMap();
        map.put("id", tempDetail.getId());
        startNetworkRequest("400002", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:

                        String result = data.getString("result");
                        HouseDetail resultData = (HouseDetail) ObjectUtil.stringToJsonObject(result, new TypeToken<HouseDetail>(){}.getType());
                        if(resultData!=null){
                            // Stored even when the house has no rooms, so the record is linked to
                            // the house before any room is chosen.
                            applyDetail.setHouseId(resultData.getId());
                            applyDetail.setHouseDetail(resultData);
                            if(resultData.getRooms()!=null&&resultData.getRooms().size()>0){
                                showRoomList2(PeopleApplyActivity.this, "请选择房间", resultData.getRooms());
                            }else {
                                toast("暂无房间，请先添加房间");
                            }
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
