/*
 * Shows a fire-safety check record for a house, lets the inspector tick hazard items with remarks
 * and photos, and submits the result. onCreate calls init, which starts background threads for the
 * check detail and the house detail. Their handlers run on the main thread: they fill the flat
 * point list, build it into a tree and inflate one checkbox row per item through setItem or
 * setItem2. Ticking rows changes the shared counters rednum and yellownum, which set the colour of
 * tv_point. On submit, picked photos become files, a single-thread executor uploads them one by
 * one and then posts the check, and investigationSubHandler closes the screen on success.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.FireFightHousePoint;
import com.zendetra.tzfgt.entity.FireFightPoint;
import com.zendetra.tzfgt.entity.FireFormPicturesModel;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.InvestigationDetail;
import com.zendetra.tzfgt.entity.ModelFile;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.request.RequestBase;
import com.zendetra.tzfgt.enums.FirePointOptionVersionEnums;
import com.zendetra.tzfgt.enums.HouseLevelEnums;
import com.zendetra.tzfgt.enums.YesNoEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.tools.ReadImgToBinary;
import com.zendetra.tzfgt.ui.adapter.FireFormPicturesAdapter;
import com.zendetra.tzfgt.ui.adapter.GridPicturesAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.FlowGridView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ActivityFireRectification extends BaseActivity  {

    /**
     * Self reference used as the Context by the inner runnables, handlers and listeners.
     */
    ActivityFireRectification mContext = this;

    /**
     * id is the check record id and houseId the house. Both come from intent extras, and houseId
     * is replaced by the value in the detail response.
     */
    private String id, houseId, address;

    /**
     * Flat list of every point of the check, as returned by the detail call. The tree built by
     * recursion reuses these same objects, so ticks, remarks and uploaded files set on tree nodes
     * are what FireCheckSubThread sends.
     */
    private List<FireFightPoint> ffpList = new ArrayList<>();

    /**
     * Top-level points (pid "0") split by type: type "0" goes to vetoList and type "1" to
     * pointList. Top-level points of other types are not rendered.
     */
    private List<FireFightPoint> vetoList = new ArrayList<>();
    private List<FireFightPoint> pointList = new ArrayList<>();

    private LinearLayout ll_item_veto;
    private LinearLayout ll_item_point;

    /**
     * Created anew on each submit. It has a single thread so that the uploads and the final post
     * run in order.
     */
    private ExecutorService pool;

    /**
     * Rebuilt on every handler_submit. Each entry is one picked picture, holding the resized file
     * and the id of the point it belongs to.
     */
    private List<ModelFile> modelFileList = new ArrayList<>();

    /**
     * Files returned by uploads in the current run. Before a new run, submit removes them from the
     * point lists so that a repeated submit does not post them twice.
     */
    private List<FileDetail> uploadedFileList = new ArrayList<>();

    private TextView tv_address, tv_name, tv_mobile;

    private TextView tv_term_time;

    /**
     * Id of the point whose add-picture cell was tapped last. onActivityResult uses it to find
     * which picture model receives the camera or album result.
     */
    private String tag = "";

    private SharedPreferences preferences;

    public Dialog dialog_three_bt;

    /**
     * Set by handler_submit or by the three-button dialog handlers, then sent with the check by
     * FireCheckSubThread.
     */
    private String isSendLandlord = "";

    private TextView tv_point;

    /**
     * One model per rendered row, each holding that row's newly picked pictures and their adapter.
     * Entries are added by setFlowGridView.
     */
    private List<FireFormPicturesModel> fireFormPicturesModelList = new ArrayList<>();

    /**
     * Counts of ticked items: type "1" items raise yellownum and all other types raise rednum.
     * Items already ticked when rows are built are counted then, and the checkbox listeners adjust
     * the counts afterwards.
     */
    private int rednum = 0;
    private int yellownum = 0;

    /**
     * Form version from the detail response. It selects which row layout setPointItem uses.
     */
    private String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_rectification);
        BaseApplication.getInstance().addActivity(this);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        ll_item_veto = (LinearLayout) findViewById(R.id.ll_item_veto);
        ll_item_point = (LinearLayout) findViewById(R.id.ll_item_point);
        tv_term_time = (TextView) findViewById(R.id.tv_term_time);
        tv_term_time.setVisibility(View.VISIBLE);
        tv_point = (TextView) findViewById(R.id.tv_point);
        initTitle("隐患整改");
        init();
    }

    /**
     * Opens a date picker preset to today and writes the chosen date into tv_term_time as
     * year-month-day. FireCheckSubThread later reads this text as the term time.
     */
    public void handler_term_time(View v){

        final Calendar c = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, 3,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        String t = year + "-";
                        // DatePicker months are zero-based, so 1 is added. Single-digit months and
                        // days get a leading zero, e.g. month index 2 and day 5 produce "-03-05".
                        monthOfYear = monthOfYear + 1;
                        if (monthOfYear < 10) {
                            t += "0" + monthOfYear + "-";
                        } else {
                            t += monthOfYear + "-";
                        }
                        if (dayOfMonth < 10) {
                            t += "0" + dayOfMonth;
                        } else {
                            t += dayOfMonth + "";
                        }
                        tv_term_time.setText(t);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    /**
     * Reads the intent extras and starts the loads. The check detail is loaded only when id is not
     * blank, and the house detail only when houseId is not blank. With no extras neither thread
     * runs and the form stays empty.
     */
    private void init(){

        Bundle bundle = getIntent().getExtras();

        if(null != bundle){
            id = bundle.getString("id");
            if(StringUtils.isNotBlank(id)){
                /**
                 * 消防检查详情
                 */
                new Thread(new FireCheckDetailThread()).start();
            }
            houseId = bundle.getString("houseId");
            address = bundle.getString("address");
            tv_address.setText(address);

            if(StringUtils.isNotBlank(houseId)){
                HouseDetailThread houseDetailThread = new HouseDetailThread();
                houseDetailThread.id = houseId;
                new Thread(houseDetailThread).start();
            }
        }

        // The notice dialog opens at start until handler_know has stored a non-blank "check_msg"
        // value.
        preferences = getSharedPreferences("check_msg",
                MODE_PRIVATE);
        String check_msg = preferences.getString("check_msg", "");
        if(StringUtils.isBlank(check_msg)){
            check_msg_dialog(mContext,"消防检查注意事项",getFireCheckStr());
        }
    }

    /**
     * 重新显示注意事项
     * @param v
     */
    public void handler_help(View v){
        // Shows the notice again whatever the stored flag holds.
        check_msg_dialog(mContext,"消防检查注意事项",getFireCheckStr());
    }

    /**
     * 知道了
     * @param v
     */
    public void handler_know(View v){
        //判断多选框是否被选中
        if(cb_msg != null && cb_msg.isChecked()){
            // The flag is stored only when the checkbox cb_msg exists and is ticked. The dialog is
            // dismissed either way.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("check_msg", "check_msg");
            editor.commit();
        }
        dialog_check_msg.dismiss();
    }

    /**
     * 递归菜单
     * @param list
     * @param id
     * @return
     */
    private List<FireFightPoint> recursion(List<FireFightPoint> list,String id){
        // Returns the direct children of id from the flat list and recursively appends each
        // child's own children to its childList. Example: A(id "1", pid "0") and B(id "2", pid
        // "1") with id "0" return [A], and A's childList gets [B]. Children are appended rather
        // than replaced, so a second call on the same objects adds them again. The pids must form
        // a tree with no cycles.
        List<FireFightPoint> returnlist = new ArrayList<>();
        for(FireFightPoint n : list){
            String pid = n.getPid();
            String _id = n.getId();
            if(id.equals(pid)){
                returnlist.add(n);
                List<FireFightPoint> arrnNew = recursion(list,_id);
                n.getChildList().addAll(arrnNew);
            }
        }
        return returnlist;
    }

    private List<FireFightHousePoint> recursionFfhp(List<FireFightHousePoint> list){
        // Merges server rows that share the same id into one FireFightHousePoint. Each row's
        // non-blank url becomes a FileDetail in the merged entry's file list, while the scalar
        // fields come from the last row of the group. The TreeMap keeps the output ordered by id.
        // Example: two rows with id "7" and urls u1 and u2 give one entry with two files.
        TreeMap<String,List<FireFightHousePoint>> map = new TreeMap<>();
        for(FireFightHousePoint ffhp : list){
            String id = ffhp.getId();
            List<FireFightHousePoint> temp = map.get(id);
            // The first row seen for an id starts a new group list.
            if(ObjectUtil.isEmpty(temp)){
                temp = new ArrayList<>();
            }
            temp.add(ffhp);
            map.put(id,temp);
        }

        List<FireFightHousePoint> returnlist = new ArrayList<>();
        for (Map.Entry<String, List<FireFightHousePoint>> entry : map.entrySet()) {
            FireFightHousePoint ffhp_temp = new FireFightHousePoint();
            if(ObjectUtil.isNotEmpty(entry.getValue())){
                for(FireFightHousePoint ffhpp : entry.getValue()){

                    if(StringUtils.isNotBlank(ffhpp.getUrl())){
                        FileDetail fileDetail2 = new FileDetail();
                        // The picture entry's id is set to the current time in milliseconds.
                        String time = ""+System.currentTimeMillis();
                        fileDetail2.setId(time);
                        fileDetail2.setUrl(ffhpp.getUrl());
                        fileDetail2.setThumbnailPath(ffhpp.getThumbNailPath());
                        ffhp_temp.getFileList().add(fileDetail2);
                    }

                    ffhp_temp.setIsCheck(ffhpp.getIsCheck());
                    ffhp_temp.setIsFirstCheck(ffhpp.getIsFirstCheck());
                    ffhp_temp.setId(ffhpp.getId());
                    ffhp_temp.setFireFightPointId(ffhpp.getFireFightPointId());
                    ffhp_temp.setRemark(ffhpp.getRemark());
                }
            }
            returnlist.add(ffhp_temp);
        }
        return returnlist;
    }

    /**
     * 处理查询数据
     */
    private void setPointItem(){
        // Versions _02 and _03 render every top-level point as its own checkbox row through
        // setItem2. Any other version renders each top-level point as a heading with its children
        // as checkbox rows through setItem, so a point without children shows only its heading.
        if(ObjectUtil.isNotEmpty(pointList)){
            FirePointOptionVersionEnums firePointOptionVersionEnums = FirePointOptionVersionEnums.getByKey(version);
            if(firePointOptionVersionEnums == FirePointOptionVersionEnums._02 || firePointOptionVersionEnums == FirePointOptionVersionEnums._03){
                for(FireFightPoint p : pointList){
                    setItem2(p,ll_item_point);
                }
            }else{
                for(FireFightPoint p : pointList){
                    LinearLayout ll_point_item = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_fire_inspection_point, null);
                    TextView tv_point_name = (TextView) ll_point_item.findViewById(R.id.tv_point_name);
                    tv_point_name.setText(p.getContent());
                    LinearLayout ll_item_point_point = (LinearLayout) ll_point_item.findViewById(R.id.ll_item_point_point);
                    if(!ObjectUtil.isEmpty(p.getChildList())){
                        for(FireFightPoint c : p.getChildList()){
                            setItem(c,ll_item_point_point);
                        }
                    }
                    ll_item_point.addView(ll_point_item);
                }
            }
        }
    }

    /**
     * 处理查询数据
     */
    private void setVetoItem(){
        // Veto items are rendered as flat checkbox rows directly under ll_item_veto.
        for(FireFightPoint p : vetoList){
            setItem(p,ll_item_veto);
        }
    }

    /**
     * 添加gridView
     * @param mFlowGridView
     * @param fireFormPicturesModel
     */
    private void setFlowGridView(FlowGridView mFlowGridView,FireFormPicturesModel fireFormPicturesModel){
        // Binds an empty adapter list to the grid for new pictures and stores the list and adapter
        // in fireFormPicturesModel. The model is then added to fireFormPicturesModelList, where
        // onActivityResult and handler_submit can reach it.
        List<FileDetail> pictures = new ArrayList<FileDetail>();
        // 添加适配器
        FireFormPicturesAdapter adapter = new FireFormPicturesAdapter(mContext, pictures);
        mFlowGridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        fireFormPicturesModel.setAdapterList(pictures);
        fireFormPicturesModel.setFireFormPicturesAdapter(adapter);

        fireFormPicturesModelList.add(fireFormPicturesModel);
        // 点击事件
        mFlowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position just past the last picture is treated as the add cell. tag records
                // this row's id, and the picker is offered the slots left out of nine, e.g. with
                // three pictures 9 - 3 = 6.
                if (position == pictures.size()) {// 添加按钮
                    tag = fireFormPicturesModel.getId();
                    showPopwindow(mContext, mFlowGridView, 9 - position);
                } else {// 点击图片

                    List<String> imgPathList = new ArrayList<>();
                    // Tapping a picture opens the browser on that single picture. These urls are
                    // the picked paths, so no server prefix is added.
                    if (position >= 0 && position < pictures.size()) {
                        FileDetail temp = pictures.get(position);
                        if(StringUtils.isNotBlank(temp.getUrl())){
                            imgPathList.add(temp.getUrl());
                        }
                    }
                    if(ObjectUtil.isNotEmpty(imgPathList)){
                        // 点击大图
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", (Serializable) imgPathList);
                        // 预览删除标志
                        bundle.putBoolean("IS_LOCAL_PIC", true);
                        ChangeActivityFunc.enter_activity_slide(mContext, ActivityPictureBrowse.class, bundle);
                    }
                }
            }
        });
    }

    /**
     * 设置内容
     * @param ffp
     * @param ll_remark
     */
    private void setItem(FireFightPoint ffp, LinearLayout ll_remark){
        // Builds one checkbox row for a point. The remark is cleared first so that only text typed
        // now is submitted, and type "1" points show their score in the label. The row holds the
        // earlier records (text and saved pictures), then an editable remark with a new-picture
        // grid; this area is visible only while the box is ticked.
        ffp.setRemark("");
        LinearLayout ll_item = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_fire_inspection_cbox, null);
        TextView tv_name = (TextView) ll_item.findViewById(R.id.tv_name);
        LinearLayout ll_remark_new = (LinearLayout) ll_item.findViewById(R.id.ll_remark);
        AppCompatCheckBox cbox = (AppCompatCheckBox) ll_item.findViewById(R.id.cbox);
        String text = ffp.getContent();
        if("1".equals(ffp.getType())){
            text = ffp.getContent()+"（"+ffp.getPoint()+"分）";
        }
        tv_name.setText(text);
        // cbox.setChecked runs before the listener is attached, so the listener does not fire
        // here. The counters are raised by hand to match the pre-ticked state.
        if("1".equals(ffp.getIsCheck())){
            if("1".equals(ffp.getType())){
                yellownum++;
            }else{
                rednum++;
            }
            cbox.setChecked(true);
            ll_remark_new.setVisibility(View.VISIBLE);
        }else{
            ll_remark_new.setVisibility(View.GONE);
        }

        // Adds one read-only block per merged house-point record of this point, showing its remark
        // and its saved pictures. Blank remarks and empty picture lists are hidden.
        if(ObjectUtil.isNotEmpty(ffp.getFfhpList())){
            for(FireFightHousePoint f : ffp.getFfhpList()){
                final List<FileDetail> list = f.getFileList();
                LinearLayout ll_detail_tv = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_fire_inspection_detail_tv, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 10, 0, 0);
                ll_detail_tv.setLayoutParams(lp);
                ll_remark_new.addView(ll_detail_tv);
                final FlowGridView mFlowGridView = (FlowGridView) ll_detail_tv.findViewById(R.id.mFlowGridView);
                TextView tv_remark = (TextView) ll_detail_tv.findViewById(R.id.tv_remark);
                if(StringUtils.isNotBlank(f.getRemark())){
                    tv_remark.setText(f.getRemark());
                }else{
                    tv_remark.setVisibility(View.GONE);
                }

                if(ObjectUtil.isNotEmpty(list)){
                    mFlowGridView.setVisibility(View.VISIBLE);

                    final GridPicturesAdapter adapter = new GridPicturesAdapter(mContext, list);
                    mFlowGridView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // 点击事件
                    mFlowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // The server file base from Constant is prepended to the stored url
                            // before browsing.
                            if (position != list.size()) {// 点击图片

                                List<String> imgPathList = new ArrayList<>();
                                if (position >= 0 && position < list.size()) {
                                    FileDetail temp = list.get(position);
                                    if(StringUtils.isNotBlank(temp.getUrl())){
                                        imgPathList.add(Constant.getHTTP_FILE_URL()+temp.getUrl());
                                    }
                                }
                                if(ObjectUtil.isNotEmpty(imgPathList)){
                                    // 点击大图
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("data", (Serializable) imgPathList);
                                    // 预览删除标志
                                    bundle.putBoolean("IS_LOCAL_PIC", true);
                                    ChangeActivityFunc.enter_activity_slide(mContext, ActivityPictureBrowse.class, bundle);
                                }
                            }
                        }
                    });

                }else{
                    mFlowGridView.setVisibility(View.GONE);
                }
            }
        }

        LinearLayout ll_detail_et = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_fire_inspection_detail_et, null);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.setMargins(0, 10, 0, 0);
        ll_detail_et.setLayoutParams(lp2);
        ll_remark_new.addView(ll_detail_et);
        final EditText et_remark = (EditText) ll_detail_et.findViewById(R.id.et_remark);
        FlowGridView mFlowGridView2 = (FlowGridView) ll_detail_et.findViewById(R.id.mFlowGridView);

        // The model is keyed by the point id, and onActivityResult matches tag against this id
        // when pictures come back.
        final FireFormPicturesModel fireFormPicturesModel = new FireFormPicturesModel();
        fireFormPicturesModel.setId(ffp.getId());

        setFlowGridView(mFlowGridView2,fireFormPicturesModel);

        // Every edit is written straight into ffp. This is the same object held in ffpList, so it
        // is what FireCheckSubThread sends.
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String remark = s.toString();
                ffp.setRemark(remark);
            }
        });

        // Keeps the counters, the point's isCheck, the picture model's isCheck and the remark area
        // in step with the box, then recolours tv_point.
        cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    if("1".equals(ffp.getType())){
                        yellownum++;
                    }else{
                        rednum++;
                    }
                    fireFormPicturesModel.setIsCheck(YesNoEnums.YES.getKey());
                    ll_remark_new.setVisibility(View.VISIBLE);
                    ffp.setIsCheck(YesNoEnums.YES.getKey());
                }else{
                    if("1".equals(ffp.getType())){
                        yellownum--;
                    }else{
                        rednum--;
                    }
                    fireFormPicturesModel.setIsCheck(YesNoEnums.NO.getKey());
                    ll_remark_new.setVisibility(View.GONE);
                    ffp.setIsCheck(YesNoEnums.NO.getKey());
                }

                // Red wins over yellow: rednum above zero gives level _4 (red), otherwise
                // yellownum above zero gives _3 (yellow), otherwise _1 (green). Example: yellownum
                // 2 and rednum 0 give _3.
                String houseLv = HouseLevelEnums._1.getKey();
                if(yellownum > 0){
                    houseLv = HouseLevelEnums._3.getKey();
                }

                if(rednum > 0){
                    houseLv = HouseLevelEnums._4.getKey();
                }

                HouseLevelEnums houseLevelEnums = HouseLevelEnums.getByKey(houseLv);
                if(houseLevelEnums == HouseLevelEnums._4){
                    tv_point.setBackgroundColor(getResources().getColor(R.color.red));
                }else if(houseLevelEnums == HouseLevelEnums._3){
                    tv_point.setBackgroundColor(getResources().getColor(R.color.yellow));
                }else{
                    tv_point.setBackgroundColor(getResources().getColor(R.color.green));
                }

            }
        });

        ll_remark.addView(ll_item);
    }

    /**
     * 设置内容
     * @param ffp
     * @param ll_point
     */
    private void setItem2(FireFightPoint ffp, LinearLayout ll_point){
        // Works like setItem and is used for versions _02 and _03, but the label carries no score
        // suffix and the row is added to ll_point.
        ffp.setRemark("");
        LinearLayout ll_item = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_fire_inspection_cbox, null);
        TextView tv_name = (TextView) ll_item.findViewById(R.id.tv_name);
        LinearLayout ll_remark_new = (LinearLayout) ll_item.findViewById(R.id.ll_remark);
        AppCompatCheckBox cbox = (AppCompatCheckBox) ll_item.findViewById(R.id.cbox);
        tv_name.setText(ffp.getContent());

        // As in setItem, pre-ticked items are counted by hand because the listener is attached
        // later.
        if("1".equals(ffp.getIsCheck())){
            if("1".equals(ffp.getType())){
                yellownum++;
            }else{
                rednum++;
            }
            cbox.setChecked(true);
            ll_remark_new.setVisibility(View.VISIBLE);
        }else{
            ll_remark_new.setVisibility(View.GONE);
        }

        if(ObjectUtil.isNotEmpty(ffp.getFfhpList())){
            for(FireFightHousePoint f : ffp.getFfhpList()){
                final List<FileDetail> list = f.getFileList();
                LinearLayout ll_detail_tv = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_fire_inspection_detail_tv, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 10, 0, 0);
                ll_detail_tv.setLayoutParams(lp);
                ll_remark_new.addView(ll_detail_tv);
                final FlowGridView mFlowGridView = (FlowGridView) ll_detail_tv.findViewById(R.id.mFlowGridView);
                TextView tv_remark = (TextView) ll_detail_tv.findViewById(R.id.tv_remark);
                if(StringUtils.isNotBlank(f.getRemark())){
                    tv_remark.setText(f.getRemark());
                }else{
                    tv_remark.setVisibility(View.GONE);
                }

                if(ObjectUtil.isNotEmpty(list)){
                    mFlowGridView.setVisibility(View.VISIBLE);

                    final GridPicturesAdapter adapter = new GridPicturesAdapter(mContext, list);
                    mFlowGridView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // 点击事件
                    mFlowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            if (position != list.size()) {// 点击图片

                                List<String> imgPathList = new ArrayList<>();
                                if (position >= 0 && position < list.size()) {
                                    FileDetail temp = list.get(position);
                                    if(StringUtils.isNotBlank(temp.getUrl())){
                                        imgPathList.add(Constant.getHTTP_FILE_URL()+temp.getUrl());
                                    }
                                }
                                if(ObjectUtil.isNotEmpty(imgPathList)){
                                    // 点击大图
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("data", (Serializable) imgPathList);
                                    // 预览删除标志
                                    bundle.putBoolean("IS_LOCAL_PIC", true);
                                    ChangeActivityFunc.enter_activity_slide(mContext, ActivityPictureBrowse.class, bundle);
                                }
                            }
                        }
                    });

                }else{
                    mFlowGridView.setVisibility(View.GONE);
                }
            }
        }

        LinearLayout ll_detail_et = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_fire_inspection_detail_et, null);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.setMargins(0, 10, 0, 0);
        ll_detail_et.setLayoutParams(lp2);
        ll_remark_new.addView(ll_detail_et);
        final EditText et_remark = (EditText) ll_detail_et.findViewById(R.id.et_remark);
        FlowGridView mFlowGridView2 = (FlowGridView) ll_detail_et.findViewById(R.id.mFlowGridView);

        final FireFormPicturesModel fireFormPicturesModel = new FireFormPicturesModel();
        fireFormPicturesModel.setId(ffp.getId());

        setFlowGridView(mFlowGridView2,fireFormPicturesModel);

        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String remark = s.toString();
                ffp.setRemark(remark);
            }
        });

        cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    if("1".equals(ffp.getType())){
                        yellownum++;
                    }else{
                        rednum++;
                    }
                    fireFormPicturesModel.setIsCheck(YesNoEnums.YES.getKey());
                    ll_remark_new.setVisibility(View.VISIBLE);
                    ffp.setIsCheck(YesNoEnums.YES.getKey());
                }else{
                    if("1".equals(ffp.getType())){
                        yellownum--;
                    }else{
                        rednum--;
                    }
                    fireFormPicturesModel.setIsCheck(YesNoEnums.NO.getKey());
                    ll_remark_new.setVisibility(View.GONE);
                    ffp.setIsCheck(YesNoEnums.NO.getKey());
                }

                // Same colour rule as setItem and the detail handler. The counters are shared by
                // all rows, so ticks in any section change the one colour.
                String houseLv = HouseLevelEnums._1.getKey();
                if(yellownum > 0){
                    houseLv = HouseLevelEnums._3.getKey();
                }

                if(rednum > 0){
                    houseLv = HouseLevelEnums._4.getKey();
                }

                HouseLevelEnums houseLevelEnums = HouseLevelEnums.getByKey(houseLv);
                if(houseLevelEnums == HouseLevelEnums._4){
                    tv_point.setBackgroundColor(getResources().getColor(R.color.red));
                }else if(houseLevelEnums == HouseLevelEnums._3){
                    tv_point.setBackgroundColor(getResources().getColor(R.color.yellow));
                }else{
                    tv_point.setBackgroundColor(getResources().getColor(R.color.green));
                }

            }
        });

        ll_point.addView(ll_item);

    }

    // 点击提交
    public void handler_submit(View v) {
        // The level is recomputed here from isCheck over every point in ffpList, not from the
        // counters. A ticked point whose type key maps to YesNoEnums.NO marks red, and any other
        // ticked point marks yellow.
        String isRed = YesNoEnums.NO.getKey();
        String isYellow = YesNoEnums.NO.getKey();
        for(FireFightPoint f : ffpList){
            if(YesNoEnums.getByKey(f.getIsCheck()) == YesNoEnums.YES){
                if(YesNoEnums.getByKey(f.getType()) == YesNoEnums.NO){
                    isRed = YesNoEnums.YES.getKey();
                }else{
                    isYellow = YesNoEnums.YES.getKey();
                }
            }
        }

        // Same priority as the counters: red gives _4, else yellow gives _3, else _1.
        String houseType = HouseLevelEnums._1.getKey();
        if(isYellow.equals(YesNoEnums.YES.getKey())){
            houseType = HouseLevelEnums._3.getKey();
        }
        if(isRed.equals(YesNoEnums.YES.getKey())){
            houseType = HouseLevelEnums._4.getKey();
        }
        HouseLevelEnums houseLevelEnums = HouseLevelEnums.getByKey(houseType);

        String msgNow = "此次消防审核结果为"+houseLevelEnums.getValue();

        String msg = msgNow+"，是否确定提交。";

        // Cleared so that a second submit after cancelling does not queue the same pictures twice.
        modelFileList.clear();
        if(ObjectUtil.isNotEmpty(fireFormPicturesModelList)){
            for(FireFormPicturesModel fireFormPicturesModel : fireFormPicturesModelList){
                if(ObjectUtil.isNotEmpty(fireFormPicturesModel.getAdapterList())){

                    for(FileDetail fileDetail : fireFormPicturesModel.getAdapterList()){
                        ModelFile modelFile = new ModelFile();
                        try {
                            // Each picked picture is reduced by revitionImageSize and written to a
                            // file. A picture that throws IOException is left out and the submit
                            // still goes on.
                            File file = bitmapToFile(ReadImgToBinary.revitionImageSize(fileDetail.getUrl()),fileDetail.getUrl());
                            modelFile.setMmFile(file);
                            modelFile.setId(fireFormPicturesModel.getId());
                            modelFileList.add(modelFile);
                        }catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Level _4 always notifies the landlord and _1 never does. For _3 a three-button dialog
        // asks and this method returns; the answer goes to handler_no_enter or handler_yes_enter,
        // which call submit directly.
        if(houseLevelEnums == HouseLevelEnums._4){
            isSendLandlord = YesNoEnums.YES.getKey();
        }else if(houseLevelEnums == HouseLevelEnums._3){
            String three_msg = "此次消防检查审核结果为"+HouseLevelEnums._3.getValue()+"，是否下发通知房东整改。";
            three_bt_dialog(mContext, three_msg);
            return;
        }else if(houseLevelEnums == HouseLevelEnums._1){
            isSendLandlord = YesNoEnums.NO.getKey();
        }

        // For _4 and _1, the confirm dialog's handler_enter calls submit.
        enter_cancel_dialog(mContext, msg);
    }

    /**
     * 不通知房东整改，直接提交
     * @param v
     */
    public void handler_no_enter(View v){
        // The flag is set before submit because FireCheckSubThread reads it later on the pool
        // thread.
        isSendLandlord = YesNoEnums.NO.getKey();
        if(dialog_three_bt != null){
            dialog_three_bt.dismiss();
        }
        submit();
    }

    public void handler_yes_enter(View v){
        isSendLandlord = YesNoEnums.YES.getKey();
        if(dialog_three_bt != null){
            dialog_three_bt.dismiss();
        }
        submit();
    }

    /**
     * Kept in dialog_three_bt so that the button handlers and handler_cancel can dismiss it.
     */
    private void three_bt_dialog(Activity activity, String text){
        LinearLayout queryView = (LinearLayout) LayoutInflater.from(activity)
                .inflate(R.layout.dialog_three_bt, null);
        dialog_three_bt = new Dialog(activity, R.style.AlertDialog);
        dialog_three_bt.setContentView(queryView);
        TextView tv_msg = (TextView) queryView.findViewById(R.id.tv_msg);
        tv_msg.setText(text);
        dialog_three_bt.show();
    }

    private void submit(){

        // The loading dialog stays up until investigationSubHandler dismisses it.
        LoadDialog.show(mContext);
        // Removes files added by a previous upload run from each point, so a retry posts only the
        // files uploaded in this run.
        for (FireFightPoint f : ffpList) {
            if (f.getFileList() != null) {
                f.getFileList().removeAll(uploadedFileList);
            }
        }
        uploadedFileList.clear();
        // One thread runs tasks in the order they are queued, so every upload finishes or fails
        // before FireCheckSubThread posts. shutdown lets the queued tasks complete and refuses new
        // ones.
        pool = Executors.newSingleThreadExecutor();
        //上传照片
        if(ObjectUtil.isNotEmpty(modelFileList)){
            for(ModelFile modelFile : modelFileList){
                // Entries without a file are not uploaded.
                if(modelFile.getMmFile() != null){
                    UploadImageThread uit = new UploadImageThread();
                    uit.mFile = modelFile.getMmFile();
                    uit.exampleId = modelFile.getId();
                    pool.execute(uit);
                }
            }
        }
        //提交数据
        pool.execute(new FireCheckSubThread());
        pool.shutdown();
    }

    //点击返回
    public void handler_cancel(View v) {
        // Closes whichever dialog is open without submitting.
        if(dialog_three_bt != null){
            dialog_three_bt.dismiss();
        }
        if (dialog_enter_cancel != null) {
            dialog_enter_cancel.dismiss();
        }
    }

    // 点击确认提交
    public void handler_enter(View v) {
        if (dialog_enter_cancel != null) {
            dialog_enter_cancel.dismiss();
        }
        submit();
    }

    /* 获取图像的回调方法 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 4 is the camera: the picture at path, a field declared outside this class, is
        // added to the model whose id equals tag, and that grid is refreshed. Request 71 is the
        // album and is accepted only with result code 71; its "list" extra of FileDetail is
        // appended to the tagged model. Any exception is printed and the result is dropped.
        if (requestCode == 4) {
            try {
                if (resultCode == RESULT_OK) {
                    //图片来源相机
                    if(ObjectUtil.isNotEmpty(fireFormPicturesModelList)){
                        for(FireFormPicturesModel fireFormPicturesModel : fireFormPicturesModelList){
                            if(tag.equals(fireFormPicturesModel.getId())){
                                FileDetail fileDetail = new FileDetail();
                                fileDetail.setUrl(path);
                                fireFormPicturesModel.getAdapterList().add(fileDetail);
                                fireFormPicturesModel.getFireFormPicturesAdapter().notifyDataSetChanged();
                            }
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            //图片来源相册
        } else if (requestCode == 71) {
            try {
                if (resultCode == 71) {
                    if(ObjectUtil.isNotEmpty(fireFormPicturesModelList)){
                        for(FireFormPicturesModel fireFormPicturesModel : fireFormPicturesModelList) {
                            if(tag.equals(fireFormPicturesModel.getId()) && null != data && null != data.getExtras()){
                                List<FileDetail> selectOrCloudPics = (List<FileDetail>) data.getExtras().getSerializable("list");
                                fireFormPicturesModel.getAdapterList().addAll(selectOrCloudPics);
                                fireFormPicturesModel.getFireFormPicturesAdapter().notifyDataSetChanged();
                            }
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads one file with request code "0000006" on the pool thread. On status "200" the
     * returned FileDetail is added to the file list of each point whose id equals exampleId, and
     * also to uploadedFileList. Other statuses and errors drop the picture without telling the
     * user.
     */
    class UploadImageThread implements Runnable {
        public String exampleId;
        public File mFile;

        @Override
        public void run() {
            try {
                RequestBase requestBase = new RequestBase();
                Map<String, String> map = createRequestMap("0000006", requestBase);
                String result = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), map, mFile);
                JSONObject res = new JSONObject(result);
                String data = res.getString("result");
                String status = res.getString("status");
                if ("200".equals(status)) {
                    FileDetail fileDetail = (FileDetail) stringToJsonObject(data, new TypeToken<FileDetail>() {}.getType());
                    if(null != fileDetail){
                        for (FireFightPoint f : ffpList) {
                            if (f.getId().equals(exampleId)) {
                                f.getFileList().add(fileDetail);
                                uploadedFileList.add(fileDetail);
                            }
                        }
                    }
                }

            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**消防检查提交数据*/
    class FireCheckSubThread implements Runnable {

        @Override
        public void run() {
            try {
                // Posts the check with code "500006" once the uploads are done. It sends ffpList
                // with its ticks, remarks and uploaded files, the user's org and id, the house and
                // record ids, the landlord flag and the term time, plus coordinates when mLatLng
                // is set. With no logged-in user, or on any exception, message 0 is sent instead.
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (null != userdata && StringUtils.isNotBlank(userdata.getUserid())) {
                    InvestigationDetail param = new InvestigationDetail();
                    param.setFfpList(ffpList);
                    param.setAddOrgId(userdata.getOrgId());
                    param.setAddUser(userdata.getUserid());
                    param.setHouseId(houseId);
                    param.setId(id);
                    param.setIsSendLandlord(isSendLandlord);
                    param.setTermTime(tv_term_time.getText().toString());
                    if (null != mLatLng) {
                        param.setLng("" + mLatLng.longitude);
                        param.setLat("" + mLatLng.latitude);
                    }
                    StringBuilder req = createRequestParameter("500006", param);
                    String response = HttpUtil.doPost(Constant.getHTTP_POST_URL(), req);
                    handlerCallback(investigationSubHandler, response);
                } else {
                    investigationSubHandler.sendEmptyMessage(0);
                }

            }catch (Exception e) {
                e.printStackTrace();
                investigationSubHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Every message first closes the loading dialog. On what 200 it returns result code 69 to the
     * caller and finishes; on 300 it shows the server's "msg". Message 0 matches no case, so it
     * only closes the loading dialog.
     */
    Handler investigationSubHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadDialog.dismiss();
            Bundle data;
            data = msg.getData();
            switch (msg.what) {
                case 200:
                    setResult(69);
                    finish();
                    toast("提交成功！");
                    break;
                case 300:
                    String errorMsg = data.getString("msg");
                    toast(errorMsg);
                    break;
            }
        }
    };

    /**消防检查详情*/
    class FireCheckDetailThread implements Runnable {

        @Override
        public void run() {
            try {
                // Loads the check detail with code "500102". With no logged-in user, or on an
                // exception, no message is sent and the form stays empty.
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (null != userdata && StringUtils.isNotBlank(userdata.getUserid())) {
                    InvestigationDetail param = new InvestigationDetail();
                    param.setId(id);

                    StringBuilder req = createRequestParameter("500102", param);
                    String response = HttpUtil.doPost(Constant.getHTTP_POST_URL(), req);
                    handlerCallback(fireCheckDetailHandler, response);
                }

            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the whole form from the detail response. Rows are added without clearing vetoList,
     * pointList or the layouts, so this expects one detail load per screen.
     */
    Handler fireCheckDetailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data;
            data = msg.getData();
            switch (msg.what) {
                case 200:
                    InvestigationDetail investigationDetail = (InvestigationDetail) stringToJsonObject(data.getString("result"),
                            new TypeToken<InvestigationDetail>() {}.getType());
                    if(null != investigationDetail){

                        // version must be set before the rows are built, because setPointItem
                        // reads it. The houseId in the response replaces the one from the extras.
                        version = investigationDetail.getVersion();
                        houseId = investigationDetail.getHouseId();
                        if(ObjectUtil.isNotEmpty(investigationDetail.getFfpList())){
                            ffpList.clear();
                            ffpList.addAll(investigationDetail.getFfpList());
                            // 递归一对多的处理数据
                            List<FireFightHousePoint> ffhpList = investigationDetail.getFfhpList();
                            if(ObjectUtil.isNotEmpty(ffhpList)){
                                ffhpList = recursionFfhp(ffhpList);
                                for(FireFightPoint c : ffpList){
                                    for(FireFightHousePoint ffhp : ffhpList){
                                        if(c.getId().equals(ffhp.getFireFightPointId())){
                                            c.getFfhpList().add(ffhp);
                                        }
                                    }
                                }
                            }
                            // Root points have pid "0". Among them, type "0" goes to the veto
                            // section and type "1" to the scored section.
                            List<FireFightPoint> listpoint = recursion(ffpList, "0");
                            if(ObjectUtil.isNotEmpty(listpoint)){
                                for(FireFightPoint p : listpoint){
                                    //否决
                                    if("0".equals(p.getType())){
                                        vetoList.add(p);
                                    }
                                    if("1".equals(p.getType())){
                                        pointList.add(p);
                                    }
                                }

                                if(ObjectUtil.isNotEmpty(vetoList)){
                                    setVetoItem();
                                }

                                if(ObjectUtil.isNotEmpty(pointList)){
                                    setPointItem();
                                }

                                // Once all rows are built the counters hold the pre-ticked totals,
                                // so the initial colour follows the same red, yellow, green rule
                                // as the checkbox listeners.
                                String houseLv = HouseLevelEnums._1.getKey();
                                if(yellownum > 0){
                                    houseLv = HouseLevelEnums._3.getKey();
                                }

                                if(rednum > 0){
                                    houseLv = HouseLevelEnums._4.getKey();
                                }

                                HouseLevelEnums houseLevelEnums = HouseLevelEnums.getByKey(houseLv);
                                if(houseLevelEnums == HouseLevelEnums._4){
                                    tv_point.setBackgroundColor(getResources().getColor(R.color.red));
                                }else if(houseLevelEnums == HouseLevelEnums._3){
                                    tv_point.setBackgroundColor(getResources().getColor(R.color.yellow));
                                }else{
                                    tv_point.setBackgroundColor(getResources().getColor(R.color.green));
                                }
                            }
                        }
                    }
                    break;
                case 300:
                    String errorMsg = data.getString("msg");
                    toast(errorMsg);
                    break;
            }
        }
    };

    /**房屋详情*/
    class HouseDetailThread implements Runnable {
        public String id;

        @Override
        public void run() {
            try {
                // Loads the house with code "400201" to show the owner name and mobile. Errors and
                // non-200 replies leave these fields unchanged.
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (null != userdata && StringUtils.isNotBlank(userdata.getUserid())) {
                    HouseDetail param = new HouseDetail();
                    param.setId(id);
                    StringBuilder req = createRequestParameter("400201", param);
                    String response = HttpUtil.doPost(Constant.getHTTP_POST_URL(), req);
                    handlerCallback(houseDetailHandler, response);
                }

            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    Handler houseDetailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data;
            data = msg.getData();
            switch (msg.what) {
                case 200:
                    // Only status 200 is handled here; a null result leaves the fields unchanged.
                    HouseDetail houseDetail = (HouseDetail) stringToJsonObject(data.getString("result"), new TypeToken<HouseDetail>() {}.getType());
                    if(null != houseDetail){
                        tv_name.setText(houseDetail.getHouseOwner());
                        tv_mobile.setText(houseDetail.getMobile());
                    }
                    break;
            }
        }
    };

}
