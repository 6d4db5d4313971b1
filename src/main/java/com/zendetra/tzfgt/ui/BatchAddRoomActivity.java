/*
 * Lets the user pick many room numbers from a grid, give them shared attributes, and send them to
 * the server in one request for a single house. The room grid and the configuration checkboxes are
 * built in code. The roomList field links the grid's click listeners to handler_submit. The
 * configuration, decoration and lease-type dictionaries are read from local storage first. If one
 * is empty, a worker thread posts a request and a main-thread Handler refills the list later,
 * updating the same views that initView found. The submit reply either closes the screen with a
 * result or shows the server message.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.fynn.fluidlayout.FluidLayout;
import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FGTBaseDataBean;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.enums.YesNoEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.TextUtils;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 批量新增房间
 */
public class BatchAddRoomActivity extends BaseActivity {
    /**
     * Extra key for the house id, read as a Serializable String by getIntentData and sent as
     * houseId by handler_submit.
     */
    public static final String HOUSE_ID = "HOUSE_ID"; //房源ID
    private String houseId;
    private Activity mContext;
    private LayoutInflater mInflater;
    private RoomDetail mRoomDetail;
    //3个输入框
    private EditTextLinearLayout my_roomGalleryFul; //可住人数
    private EditTextLinearLayout my_roomSize;    //房间大小
    private EditTextLinearLayout my_price;   //价格
    //2个下拉框
    private TextViewLinearLayoutLeft my_decoration;   //装修类型
    private TextViewLinearLayoutLeft my_leaseType;   //出租类型
    /**
     * Holds "leaseType" or "decoration" while a choice dialog is open, so the shared
     * handler_list_item_select knows which list the tapped position indexes; it stays null until
     * one of the two open handlers runs.
     */
    private String select_mode; //当前打开的选择列表类型

    //房间号选择
    private FluidLayout roomView=null;
    /**
     * Room numbers currently selected in the grid, in the order they were tapped; each tile's
     * click listener adds or removes its own text, and handler_submit joins them with commas.
     */
    private List<String> roomList = new ArrayList<String>();

    //字典数据：配置、装修类型、出租类型
    private List<FGTBaseDataBean> mConfigurationList = new ArrayList<FGTBaseDataBean>(), mDecorationList = new ArrayList<FGTBaseDataBean>()
            , mLeaseTypeList = new ArrayList<FGTBaseDataBean>();
    /**
     * Filled by initConfiguration with rows of four configuration checkboxes; it is emptied before
     * each build, so a rebuild after the network reply does not stack rows.
     */
    private LinearLayout ll_structure;
    /**
     * getIntentData must run before initView because the grid size depends on code, and initView
     * before initCom because initCom may call initConfiguration and set dropdown texts on views
     * found in initView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_add_room);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        //获取参数
        getIntentData();
        initView();
        initCom();
    }

    //获取参数
    private String code;
    /**
     * With no extras, houseId and code stay null, and a null code selects the smaller 90-tile
     * grid. mRoomDetail is always created here, so the dictionary handlers can read its stored
     * values; configurationHandler reads it without a null check.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            houseId = (String) bundle.getSerializable(HOUSE_ID);
            code=bundle.getString("code");
        }
        if (mRoomDetail == null) {
            mRoomDetail = new RoomDetail();
        }
    }


    //初始化控件
    private void initView() {
        Display mDisplay=getWindowManager().getDefaultDisplay();
        // Despite its name this holds the display width; each room tile is given one fifth of it.
        final int height = mDisplay.getWidth();

        roomView=(FluidLayout) findViewById(R.id.fl_room);
        roomView.removeAllViews();
        roomView.setGravity(Gravity.CENTER);

        //输入框与下拉框
        my_roomGalleryFul = (EditTextLinearLayout) findViewById(R.id.my_roomGalleryFul);
        my_decoration = (TextViewLinearLayoutLeft) findViewById(R.id.my_decoration);
        my_leaseType = (TextViewLinearLayoutLeft) findViewById(R.id.my_leaseType);
        my_roomSize = (EditTextLinearLayout) findViewById(R.id.my_roomSize);
        my_price = (EditTextLinearLayout) findViewById(R.id.my_price);

        ll_structure=(LinearLayout) findViewById(R.id.ll_structure);

        // Every tile starts with this Boolean false as its tag, and the tag then records whether
        // that tile is selected.
        final Boolean isClick=false;
        // A code starting with "331009" gives 9 floors of 60 rooms (540 tiles); any other code, or
        // none, gives 9 floors of 10 rooms (90 tiles).
        if(StringUtils.isNotBlank(code) && code.startsWith("331009")) {
            for (int j = 1; j < 10; j++) {
                for (int i = 1; i < 61; i++) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_room_num, null);
                    view.setLayoutParams(new ViewGroup.LayoutParams(height / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
                    final TextView roomNumView = (TextView) view.findViewById(R.id.tv_room);

                    // A number is the floor digit followed by a two-digit room part, so floor 3
                    // room 7 gives "307", room 12 gives "312", and floor 9 room 60 gives "960".
                    if (i < 10) {
                        roomNumView.setText(j + "0" + i);
                    } else {
                        roomNumView.setText(j + "" + i);
                    }

                    roomNumView.setClickable(true);
                    roomNumView.setTag(isClick);
                    roomNumView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // A selected tile goes back to black text on the plain frame and its
                            // number leaves roomList. An unselected one turns white on the blue
                            // frame and its number is appended. Because the tag flips on each tap
                            // and tile texts differ, a number is never held twice.
                            if ((Boolean) roomNumView.getTag()) {
                                roomNumView.setTextColor(Color.parseColor("#000000"));
                                roomNumView.setBackgroundResource(R.drawable.frame_bg_5dp);
                                roomList.remove(roomNumView.getText().toString());
                                roomNumView.setTag(false);
                            } else {
                                roomNumView.setTextColor(Color.parseColor("#FFFFFF"));
                                roomNumView.setBackgroundResource(R.drawable.frame_bg_5dp_bule);
                                roomNumView.setTag(true);
                                roomList.add(roomNumView.getText().toString());
                            }
                        }
                    });
                    FluidLayout.LayoutParams flp = new FluidLayout.LayoutParams(height / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
                    flp.setMargins(0, 0, 0, 0);
                    roomView.addView(view, flp);
                }
            }
        }else{
            for (int j = 1; j < 10; j++) {
                for (int i = 1; i < 11; i++) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_room_num, null);
                    view.setLayoutParams(new ViewGroup.LayoutParams(height / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
                    final TextView roomNumView = (TextView) view.findViewById(R.id.tv_room);

                    // Here only room 10 has two digits, so floor 4 gives "401" to "409" and then
                    // "410".
                    if (i != 10) {
                        roomNumView.setText(j + "0" + i);
                    } else {
                        roomNumView.setText(j + "" + i);
                    }

                    roomNumView.setClickable(true);
                    roomNumView.setTag(isClick);
                    roomNumView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if ((Boolean) roomNumView.getTag()) {
                                roomNumView.setTextColor(Color.parseColor("#000000"));
                                roomNumView.setBackgroundResource(R.drawable.frame_bg_5dp);
                                roomList.remove(roomNumView.getText().toString());
                                roomNumView.setTag(false);
                            } else {
                                roomNumView.setTextColor(Color.parseColor("#FFFFFF"));
                                roomNumView.setBackgroundResource(R.drawable.frame_bg_5dp_bule);
                                roomNumView.setTag(true);
                                roomList.add(roomNumView.getText().toString());

                            }
                        }
                    });
                    FluidLayout.LayoutParams flp = new FluidLayout.LayoutParams(height / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
                    flp.setMargins(0, 0, 0, 0);
                    roomView.addView(view, flp);
                }
            }
        }
    }

    //公共字典：先取本地数据，没有则从网络加载
    private void initCom() {
        // Each dictionary follows the same pattern: use the locally stored list, or, if it is
        // empty, start a worker thread whose handler fills the list later on the main thread.
        mConfigurationList = CommonInfo.getCommonSortList(mContext, "configuration");
        if (ObjectUtil.isEmpty(mConfigurationList)) {
            Thread thread = new Thread(new ConfigurationThread());
            thread.start();
        } else {
            initConfiguration();
        }

        mDecorationList = CommonInfo.getCommonSortList(mContext, "decoration");
        if (ObjectUtil.isEmpty(mDecorationList)) {
            Thread thread = new Thread(new DecorationThread());
            thread.start();
        } else {
            //设置默认值（如果有的话）
            if (mRoomDetail != null && StringUtils.isNotBlank(mRoomDetail.getDecoration())) {
                for (FGTBaseDataBean common : mDecorationList) {
                    if (mRoomDetail.getDecoration().equals(common.getCode())) {
                        my_decoration.setText(common.getName());
                    }
                }
            }
        }

        mLeaseTypeList = CommonInfo.getCommonSortList(mContext, "leaseType");
        if (ObjectUtil.isEmpty(mLeaseTypeList)) {
            Thread thread = new Thread(new LeaseTypeThread());
            thread.start();
        } else {
            //设置默认值（如果有的话）
            if (mRoomDetail != null && StringUtils.isNotBlank(mRoomDetail.getLeaseType())) {
                for (FGTBaseDataBean common : mLeaseTypeList) {
                    if (mRoomDetail.getLeaseType().equals(common.getCode())) {
                        my_leaseType.setText(common.getName());
                    }
                }
            }
        }
    }
    //设置配置
    private void initConfiguration(){
        // Builds one checkbox per configuration bean, four per row, each showing the drawable
        // whose resource name equals the bean's spell. Beans without such a drawable are hidden.
        mInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        //先清空添加进去的disableView
        ll_structure.removeAllViews();
        if(ObjectUtil.isNotEmpty(mConfigurationList)) {
            // Integer division rounds the row count up: 10 items give (10 + 3) / 4 = 3 rows and 12
            // cells, and the last 2 cells are hidden. Math.floor does not change the
            // already-integer result.
            int numCols = 4, numRows = (int) Math.floor((mConfigurationList.size() + 3) / 4);
            //每行4个，逐行生成
            for (int i = 0; i < numRows; i++) {
                int offset = i * numCols;
                //这是每一行的LinearLayout
                LinearLayout disableViewLayout = new LinearLayout(this);
                //每一行横向排列
                LinearLayout.LayoutParams lllp3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                disableViewLayout.setLayoutParams(lllp3);
                disableViewLayout.setOrientation(LinearLayout.HORIZONTAL);

                for (int j = 0; j < numCols; j++) {
                    // Every cell has weight 1.0, so the four cells of a row share its width
                    // equally, hidden cells included.
                    LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    AppCompatCheckBox disableView = (AppCompatCheckBox) mInflater.inflate(R.layout.configuration_checkbox_item, null);
                    disableView.setLayoutParams(lllp);
                    if (offset + j < mConfigurationList.size()) {
                        final FGTBaseDataBean model = mConfigurationList.get(offset + j);
                        //根据spell查找对应的drawable资源，找不到则隐藏
                        int resId=0;
                        if(StringUtils.isNotBlank(model.getSpell())){
                            // getIdentifier returns 0 when no drawable has this name, and such an
                            // item is then hidden.
                            resId = getResources().getIdentifier(model.getSpell(), "drawable", getPackageName());
                        }
                        if(resId <= 0){
                            // INVISIBLE rather than GONE keeps the cell's space, so the columns
                            // stay aligned.
                            disableView.setVisibility(View.INVISIBLE);
                        }else {
                            disableView.setVisibility(View.VISIBLE);
                            Drawable myicon = getResources().getDrawable(resId);
                            disableView.setButtonDrawable(myicon);
                            disableView.setText(model.getName());
                            // The check state is applied before the listener is attached, so this
                            // first setChecked does not write back to the bean.
                            if(YesNoEnums.getByKey(model.getIsCheck()) == YesNoEnums.YES){
                                disableView.setChecked(true);
                            }else {
                                disableView.setChecked(false);
                            }
                            // The new state is stored on the bean itself; handler_submit later
                            // reads isCheck from the same mConfigurationList objects.
                            disableView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    if(b){
                                        model.setIsCheck(YesNoEnums.YES.getKey());
                                    }else{
                                        model.setIsCheck(YesNoEnums.NO.getKey());
                                    }
                                }
                            });
                        }
                    }else{
                        // Padding cells past the end of the list are created but hidden, so the
                        // last row keeps four equal columns.
                        disableView.setVisibility(View.INVISIBLE);
                    }
                    //一个一个地添加到每一行的LinearLayout中
                    disableViewLayout.addView(disableView);
                }
                //把每一行的LinearLayout都添加到ll_structure中
                ll_structure.addView(disableViewLayout);
            }
        }
    }

    /** 处理公用列表选择按钮 */
    // 一、打开列表项目选择界面
    // 出租类型选择-leaseType
    public void handler_leaseType(View view) {
        // The mode is recorded before the dialog opens, because handler_list_item_select reads it
        // only after the tap.
        select_mode = "leaseType";
        showCommonSortList(mContext, "请选择出租类型", mLeaseTypeList);
    }

    // 装修类型选择-decoration
    public void handler_decoration(View view) {
        select_mode = "decoration";
        showCommonSortList(mContext, "请选择装修类型", mDecorationList);
    }

    // 二、设置选择的列表项
    public void handler_list_item_select(View view) {
        // The dialog is closed first, whichever list was open.
        if (dialog_show_commonSortList != null) {
            dialog_show_commonSortList.dismiss();
        }
        // The tapped item's tag is its position in the list named by select_mode. The item's name
        // becomes the visible text, and its code goes into the tag that handler_submit sends.
        int position = (int) view.getTag();
        if ("leaseType".equals(select_mode)) {
            FGTBaseDataBean common = mLeaseTypeList.get(position);
            my_leaseType.setText(common.getName());
            my_leaseType.setTag(common.getCode());
        }
        if ("decoration".equals(select_mode)) {
            FGTBaseDataBean common = mDecorationList.get(position);
            my_decoration.setText(common.getName());
            my_decoration.setTag(common.getCode());
        }
    }

    //提交
    public void handler_submit(View view){
        // The checks run in this order and stop at the first empty field with a toast, so with
        // both size and price empty only the size message shows.
        if (TextUtils.isEmpty(my_roomGalleryFul.getText().toString())) {
            toast("请输入可住人数");
            return;
        }
        if (TextUtils.isEmpty(my_roomSize.getText().toString())) {
            toast("请输入房间大小");
            return;
        }
        if (TextUtils.isEmpty(my_price.getText().toString())) {
            toast("请输入价格");
            return;
        }

        // At least one room must be selected in the grid.
        if(roomList.size() == 0){
            toast("请选择房间");
            return;
        }

        String roomsIDarray="";
        for(int i=0;i<roomList.size();i++){
            // Only the first number is added without a separator, so selecting "101" and then
            // "305" gives "101,305".
            if(StringUtils.isBlank(roomsIDarray)){
                roomsIDarray=roomsIDarray+roomList.get(i);
            }else {
                roomsIDarray = roomsIDarray + "," + roomList.get(i);
            }
        }

        String configurationStr = "";
        if(ObjectUtil.isNotEmpty(mConfigurationList)){
            for(FGTBaseDataBean common : mConfigurationList){
                if(YesNoEnums.getByKey(common.getIsCheck()) == YesNoEnums.YES){
                    // Every checked id is followed by a comma, so checked ids 3 and 7 give "3,7,",
                    // and nothing checked gives an empty string.
                    configurationStr += common.getId() + ",";
                }
            }
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("houseId", houseId);
        map.put("roomGalleryFul", my_roomGalleryFul.getText().toString());
        map.put("roomSize", my_roomSize.getText().toString());
        // These tags hold the codes set by handler_list_item_select; if the user never picked a
        // value, the tag is null and null is stored in the map.
        map.put("decoration", (String) my_decoration.getTag());
        map.put("leaseType", (String) my_leaseType.getTag());
        map.put("price", my_price.getText().toString());
        //配置
        map.put("configuration", configurationStr);
        //房间字符串
        map.put("roomarray", roomsIDarray);

        // Reply 200 returns result code 66 to the caller and closes the screen. Reply 300 shows
        // the text found under "msg". Any other code is ignored and the screen stays open.
        startNetworkRequest("400105", map, new Handler() {
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        //新增成功后设置返回结果并关闭页面
                        toast("批量新增房间成功");
                        setResult(66);
                        finish();
                        break;
                    case 300:
                        String demo = bundle.getString("msg");
                        toast(demo);
                        break;
                }
            }
        });
    }

    //配置-获取网络请求
    class ConfigurationThread implements Runnable {
        @Override
        public void run() {
            try {
                FGTBaseDataBean bean = new FGTBaseDataBean();
                bean.setType("configuration");
                // 发送参数到后台
                StringBuilder builder = createRequestParameter("0000001", bean);
                String responseContent = HttpUtil.doPost(Constant.getHTTP_POST_URL(), builder);
                // 返回数据到前台
                handlerCallback(configurationHandler, responseContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Created while the activity is constructed, so messages run on the main thread where the
     * views may be touched. It dismisses the loading dialog on any message, and on 200 parses the
     * "result" JSON into beans.
     */
    Handler configurationHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String json = bundle.getString("result");
                    List<FGTBaseDataBean> mList = (List<FGTBaseDataBean>) stringToJsonObject(json, new TypeToken<List<FGTBaseDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(mList)) {
                        // The list is cleared and refilled in place rather than replaced, so the
                        // object that initConfiguration and handler_submit read stays the same.
                        mConfigurationList.clear();
                        mConfigurationList.addAll(mList);

                        //勾选房间已有的配置
                        if(StringUtils.isNotBlank(mRoomDetail.getConfigurateOption())){
                            // The room's stored configuration is a comma-separated id list; for
                            // "3,7" the beans with ids "3" and "7" are marked checked before the
                            // checkboxes are rebuilt.
                            String[] configurateOption = mRoomDetail.getConfigurateOption().split(",");
                            if(ObjectUtil.isNotEmpty(mConfigurationList) && configurateOption != null && configurateOption.length > 0){
                                for(FGTBaseDataBean common:mConfigurationList){
                                    for(int i = 0;i < configurateOption.length ;i++){
                                        if(common.getId().equals(configurateOption[i])){
                                            common.setIsCheck(YesNoEnums.YES.getKey());
                                        }
                                    }
                                }
                            }
                        }
                        // Rebuilt only when the reply held at least one bean; an empty reply
                        // leaves the checkbox area as it was.
                        initConfiguration();
                    }

                    break;
            }
        }
    };
    //装修-获取网络请求
    class DecorationThread implements Runnable {
        @Override
        public void run() {
            try {
                FGTBaseDataBean bean = new FGTBaseDataBean();
                bean.setType("decoration");
                // 发送参数到后台
                StringBuilder builder = createRequestParameter("0000001", bean);
                String responseContent = HttpUtil.doPost(Constant.getHTTP_POST_URL(), builder);
                // 返回数据到前台
                handlerCallback(decorationHandler, responseContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Unlike configurationHandler, this one does not dismiss the loading dialog. On 200 it refills
     * mDecorationList in place and shows the name matching the room's stored decoration code.
     * Other codes are ignored.
     */
    Handler decorationHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 200:
                    String json = bundle.getString("result");
                    List<FGTBaseDataBean> mList = (List<FGTBaseDataBean>) stringToJsonObject(json, new TypeToken<List<FGTBaseDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(mList)) {
                        mDecorationList.clear();
                        mDecorationList.addAll(mList);

                        if (mRoomDetail != null && StringUtils.isNotBlank(mRoomDetail.getDecoration())) {
                            for (FGTBaseDataBean common : mDecorationList) {
                                if (mRoomDetail.getDecoration().equals(common.getCode())) {
                                    my_decoration.setText(common.getName());
                                }
                            }
                        }
                    }

                    break;
            }
        }
    };
    //出租-获取网络请求
    class LeaseTypeThread implements Runnable {
        @Override
        public void run() {
            try {
                FGTBaseDataBean bean = new FGTBaseDataBean();
                bean.setType("leaseType");
                // 发送参数到后台
                StringBuilder builder = createRequestParameter("0000001", bean);
                String responseContent = HttpUtil.doPost(Constant.getHTTP_POST_URL(), builder);
                // 返回数据到前台
                handlerCallback(leaseTypeHandler, responseContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * On 200 it refills mLeaseTypeList in place, so a later handler_leaseType shows the new items,
     * and it displays the name whose code matches the room's lease type. Other codes are ignored.
     */
    Handler leaseTypeHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 200:
                    String json = bundle.getString("result");
                    List<FGTBaseDataBean> mList = (List<FGTBaseDataBean>) stringToJsonObject(json, new TypeToken<List<FGTBaseDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(mList)) {
                        mLeaseTypeList.clear();
                        mLeaseTypeList.addAll(mList);

                        if (mRoomDetail != null && StringUtils.isNotBlank(mRoomDetail.getLeaseType())) {
                            for (FGTBaseDataBean common : mLeaseTypeList) {
                                if (mRoomDetail.getLeaseType().equals(common.getCode())) {
                                    my_leaseType.setText(common.getName());
                                }
                            }
                        }
                    }

                    break;
            }
        }
    };

}
