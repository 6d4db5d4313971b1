/*
 * Runs a fire inspection form for one house: it fetches the house's checklist, shows each
 * top-level item as a checkbox row with a remark box and a photo grid, and submits the result. A
 * background thread posts request 500031, and pointListHandler turns the reply into a tree, splits
 * the roots into veto and point rows and inflates them. Checking a row writes isCheck and remark
 * straight into the FireFightPoint objects held in mList and recolours tv_point. On submit, picked
 * photos become files. A single-thread executor uploads them one by one, attaching each returned
 * FileDetail to its item, and then posts request 500002 with mList.
 */
package com.zendetra.tzfgt.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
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
import com.zendetra.tzfgt.entity.FireFightPoint;
import com.zendetra.tzfgt.entity.FireFormPicturesModel;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.InvestigationDetail;
import com.zendetra.tzfgt.entity.ModelFile;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.request.RequestBase;
import com.zendetra.tzfgt.enums.HouseLevelEnums;
import com.zendetra.tzfgt.enums.YesNoEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.tools.ReadImgToBinary;
import com.zendetra.tzfgt.ui.adapter.FireFormPicturesAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.DateUtil;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.SharedPreferenceUtils;
import com.zendetra.tzfgt.view.FlowGridView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ActivityFireInspectionSub extends BaseActivity {

    /**
     * Same object as this, so inner classes and listeners can pass the activity as a Context.
     */
    ActivityFireInspectionSub mContext = this;
    private LinearLayout ll_item_veto, ll_item_point;
    private TextView tv_name, tv_mobile, tv_address, tv_term_time, tv_point;
    private EditText et_content;
    private SharedPreferences preferences;
    /**
     * mList holds the flat list from the server and is what gets submitted. vetoList and pointList
     * hold only root nodes of type "0" and "1" and share their objects with mList, so edits made
     * through the rows show up in mList.
     */
    private List<FireFightPoint> mList = new ArrayList<FireFightPoint>(), vetoList = new ArrayList<FireFightPoint>(), pointList = new ArrayList<FireFightPoint>();
    /**
     * Id of the item whose photo grid last asked for more photos; onActivityResult uses it to pick
     * the grid that receives them.
     */
    private String tag = "";
    /**
     * Created anew on each confirmed submit.
     */
    private ExecutorService pool;
    private String houseId;
    /**
     * Photo files built in handler_submit, each tagged with the id of the item it belongs to.
     */
    private List<ModelFile> modelFileList = new ArrayList<ModelFile>();
    /**
     * Files attached to items by the last upload run, so a repeated submit can detach them from
     * mList before uploading again.
     */
    private List<FileDetail> uploadedFileList = new ArrayList<FileDetail>();
    /**
     * Taken from the intent and sent with both requests as numUp.
     */
    private String checkFirePeopleNumType;
    private AlertDialog addInspectorNameDialog, selectInspectorNameDialog;
    /**
     * Comma-separated names of the inspectors picked for this form; submit is refused while it is
     * blank.
     */
    private String selectInspectorNames = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_inspection_sub);
        BaseApplication.getInstance().addActivity(this);
        ll_item_veto = (LinearLayout) findViewById(R.id.ll_item_veto);
        ll_item_point = (LinearLayout) findViewById(R.id.ll_item_point);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_address = (TextView) findViewById(R.id.tv_address);
        et_content = (EditText) findViewById(R.id.et_remark);
        et_content.setVisibility(View.GONE);
        tv_term_time = (TextView) findViewById(R.id.tv_term_time);
        tv_point = (TextView) findViewById(R.id.tv_point);
        initTitle(R.string.title_investigation);

        // init must run after the views are found, since it writes tv_term_time, tv_address and
        // tv_name. It also reads houseId, which the checklist thread below needs.
        init();
        baiduInit();
        // The checklist is fetched off the main thread; rows appear only when pointListHandler
        // gets the reply.
        new Thread(new PointListThread()).start();
    }

    public void onAgreementEvent(View view) {
        Intent i = new Intent(mContext, AgreementActivity.class);
        startActivity(i);
    }

    /**
     * Opens a date picker set to today and writes the picked date to tv_term_time as yyyy-MM-dd,
     * which InvestigationSubThread later sends as the term time.
     */
    public void handler_term_time(View v) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(mContext, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String text = "";
                // monthOfYear is zero-based, so index 2 becomes month 3. Single-digit months and
                // days get a leading zero, so month index 2 and day 5 give "-03-05" after the
                // year.
                int month = monthOfYear + 1;
                text = text + year + "-";
                if (month < 10) {
                    text = text + "0" + month + "-";
                } else {
                    text = text + month + "-";
                }
                if (dayOfMonth < 10) {
                    text = text + "0" + dayOfMonth;
                } else {
                    text = text + dayOfMonth;
                }
                tv_term_time.setText(text);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Sets up the add-name dialog, fills the header from intent extras, and shows the notice
     * dialog unless the user has opted out of it.
     */
    private void init() {
        initAddNameDialog();
        // Default term time, which the picker in handler_term_time can replace.
        tv_term_time.setText(DateUtil.getAfterDateByDay(7));
        Bundle bundle = getIntent().getExtras();
        // Without extras, houseId stays null and both requests are built with no house id.
        if (bundle != null) {
            checkFirePeopleNumType = bundle.getString("checkFirePeopleNumType");
            houseId = bundle.getString("houseId");
            String address = bundle.getString("address");
            String name = bundle.getString("name");
            String mobile = bundle.getString("mobile");
            tv_address.setText(address);
            // The mobile number follows the name after spaces only when it is not blank.
            tv_name.setText(name + "      " + (StringUtils.isNotBlank(mobile) ? mobile : ""));
        }
        // The check_msg preference becomes non-blank once handler_know stores it, which stops the
        // notice from opening on later visits.
        preferences = getSharedPreferences("check_msg", MODE_PRIVATE);
        String check_msg = preferences.getString("check_msg", "");
        if (StringUtils.isBlank(check_msg)) {
            check_msg_dialog(mContext, "消防检查注意事项", getFireCheckStr());
        }
    }

    /**
     * Reopens the notice on demand, whatever the stored preference says.
     */
    public void handler_help(View v) {
        check_msg_dialog(mContext, "消防检查注意事项", getFireCheckStr());
    }

    /**
     * Stores the opt-out only when the dialog's checkbox is ticked; the dialog closes either way.
     */
    public void handler_know(View v) {
        if (cb_msg != null && cb_msg.isChecked()) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("check_msg", "check_msg");
            editor.commit();
        }
        dialog_check_msg.dismiss();
    }

    /**
     * Requires at least one inspector name. It then turns every photo in every grid into a JPEG
     * under Constant.SDCARD_BASE_PATH and asks for confirmation; uploading starts only in
     * handler_enter.
     */
    public void handler_submit(View v) {
        if (StringUtils.isBlank(selectInspectorNames)) {
            toast("请输入检查员姓名");
            return;
        }
        // Rebuilt on each tap, so photos added or removed since the last attempt are reflected.
        modelFileList.clear();
        if (ObjectUtil.isNotEmpty(fireFormPicturesModelList)) {
            for (FireFormPicturesModel model : fireFormPicturesModelList) {
                if (ObjectUtil.isNotEmpty(model.getAdapterList())) {
                    for (FileDetail vo : model.getAdapterList()) {
                        ModelFile modelFile = new ModelFile();
                        try {
                            // The file name comes from the current time in milliseconds. The model
                            // id equals the row's FireFightPoint id, which later tells the upload
                            // which item gets the file.
                            modelFile.setMmFile(bitmapToFile(ReadImgToBinary.getBitmapFromUrl(vo.getUrl()), Constant.SDCARD_BASE_PATH + System.currentTimeMillis() + ".jpg"));
                            modelFile.setId(model.getId());
                            modelFileList.add(modelFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        enter_cancel_dialog(mContext, "是否确定提交此次消防检查");
    }

    public void handler_img_delete(View view) {
    }

    public void handler_cancel(View v) {
        dialog_enter_cancel.dismiss();
    }

    /**
     * Runs after confirmation. It clears uploads left from an earlier attempt, then queues every
     * upload and the final submit on one executor.
     */
    public void handler_enter(View v) {
        dialog_enter_cancel.dismiss();
        LoadDialog.show(mContext);
        // Files added by a previous run are removed from each item first, so a retry does not send
        // the same file twice.
        if (mList != null) {
            for (FireFightPoint ffp : mList) {
                if (ffp.getFileList() != null) {
                    ffp.getFileList().removeAll(uploadedFileList);
                }
            }
        }
        uploadedFileList.clear();
        // A single-thread executor runs tasks one at a time in the order given.
        // InvestigationSubThread therefore starts only after every upload has finished or failed.
        pool = Executors.newSingleThreadExecutor();
        for (ModelFile vo : modelFileList) {
            if (vo.getMmFile() != null) {
                UploadImageThread thread = new UploadImageThread();
                thread.mFile = vo.getMmFile();
                thread.exampleId = vo.getId();
                pool.execute(thread);
            }
        }
        pool.execute(new InvestigationSubThread());
        // shutdown accepts no new tasks but still runs the queued ones.
        pool.shutdown();
    }

    /**
     * 点位集合
     */
    private List<FireFightPoint> recursion(List<FireFightPoint> list, String pid) {
        // Builds the checklist tree. It returns the nodes whose pid equals the given pid and, for
        // each one, attaches the nodes whose pid equals that node's id by calling itself again.
        // Each call scans the whole list, and children are appended to childList rather than
        // replacing it. For example, pid "0" returns A (id 1) and B (id 2), and a node C with pid
        // 1 ends up in A's childList. A pid chain that loops back on itself would recurse without
        // end.
        List<FireFightPoint> treeList = new ArrayList<FireFightPoint>();
        for (FireFightPoint node : list) {
            String keyid = node.getPid();
            String eid = node.getId();
            if (pid.equals(keyid)) {
                treeList.add(node);
                List<FireFightPoint> childList = recursion(list, eid);
                node.getChildList().addAll(childList);
            }
        }
        return treeList;
    }

    /**
     * Fetches the checklist for houseId with request 500031 and hands the reply to
     * pointListHandler. Nothing is requested unless a stored user with an id exists. An exception
     * is only printed, and the form then stays empty.
     */
    class PointListThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    HouseDetail vo = new HouseDetail();
                    vo.setId(houseId);
                    vo.setNumUp(checkFirePeopleNumType);
                    StringBuilder param = createRequestParameter("500031", vo);
                    String msg = HttpUtil.doPost(Constant.getHTTP_POST_URL(), param);
                    handlerCallback(pointListHandler, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main thread, where views may be changed. what 200 carries the checklist under
     * "result"; what 300 carries a message to show.
     */
    Handler pointListHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            int what = msg.what;
            switch (what) {
                case 200:
                    String result = data.getString("result");
                    mList.clear();
                    modelFileList.clear();
                    // mList now refers to the newly parsed list; an empty or missing result
                    // returns before any row is built.
                    mList = (List<FireFightPoint>) stringToJsonObject(result, new TypeToken<List<FireFightPoint>>() {
                    }.getType());
                    if (ObjectUtil.isEmpty(mList)) {
                        return;
                    }
                    // Only roots with pid "0" are sorted: type "0" goes to the veto section, type
                    // "1" to the point section, and any other type gets no row. Child nodes stay
                    // in mList and in their parent's childList but get no row of their own.
                    List<FireFightPoint> tree = recursion(mList, "0");
                    if (!ObjectUtil.isEmpty(tree)) {
                        for (FireFightPoint model : tree) {
                            if ("0".equals(model.getType())) {
                                vetoList.add(model);
                            }
                            if ("1".equals(model.getType())) {
                                pointList.add(model);
                            }
                        }
                    }
                    if (!ObjectUtil.isEmpty(vetoList)) {
                        ActivityFireInspectionSub.this.setVetoItem();
                    }
                    if (!ObjectUtil.isEmpty(pointList)) {
                        ActivityFireInspectionSub.this.setPointItem();
                    }
                    break;
                case 300:
                    String msgStr = data.getString("msg");
                    toast(msgStr);
                    break;
            }
        }
    };

    /**
     * Sends the whole flat mList as request 500002. The list carries the isCheck and remark values
     * the rows wrote into it and the fileList entries the uploads added. The term time is read
     * from tv_term_time on this background thread.
     */
    class InvestigationSubThread implements Runnable {
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    InvestigationDetail vo = new InvestigationDetail();
                    vo.setFfpList(mList);
                    vo.setAddOrgId(userdata.getOrgId());
                    vo.setAddUser(userdata.getUserid());
                    vo.setHouseId(houseId);
                    vo.setTermTime(tv_term_time.getText().toString());
                    vo.setCheckName(selectInspectorNames);
                    vo.setNumUp(checkFirePeopleNumType);
                    // Coordinates are sent only when mLatLng has been set; otherwise lng and lat
                    // stay unset.
                    if (mLatLng != null) {
                        vo.setLng(mLatLng.longitude + "");
                        vo.setLat(mLatLng.latitude + "");
                    }
                    StringBuilder param = createRequestParameter("500002", vo);
                    String msg = HttpUtil.doPost(Constant.getHTTP_POST_URL(), param);
                    handlerCallback(investigationSubHandler, msg);
                    // Returning here skips the failure message. That message is sent when no user
                    // is stored or when any step throws.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendFailMessage(investigationSubHandler, "提交失败");
        }
    }

    /**
     * LoadDialog is dismissed for every message, success or not, ending the spinner shown in
     * handler_enter.
     */
    Handler investigationSubHandler = new Handler() {
        public void handleMessage(Message msg) {
            LoadDialog.dismiss();
            Bundle data = msg.getData();
            int what = msg.what;
            switch (what) {
                case 200:
                    toast("提交成功！");
                    // Result code 69 tells the caller the inspection was submitted.
                    setResult(69);
                    finish();
                    break;
                case 300:
                    String msgStr = data.getString("msg");
                    toast(msgStr);
                    break;
            }
        }
    };

    /**
     * Uploads one photo file with request 0000006. When the reply status is "200", it adds the
     * returned FileDetail to each item in mList whose id equals exampleId and records it in
     * uploadedFileList. Any failure is printed and the photo is left out, and the executor moves
     * on.
     */
    class UploadImageThread implements Runnable {
        public File mFile;
        public String url;
        public String exampleId;

        public void run() {
            try {
                RequestBase requestBase = new RequestBase();
                Map<String, String> formData = createRequestMap("0000006", requestBase);
                String result = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), formData, mFile);
                JSONObject jsonObject = new JSONObject(result);
                String msg = jsonObject.getString("result");
                String status = jsonObject.getString("status");
                if ("200".equals(status)) {
                    FileDetail vo = (FileDetail) BaseActivity.stringToJsonObject(msg, new TypeToken<FileDetail>() {
                    }.getType());
                    if (vo != null) {
                        // Runs on the executor thread and changes lists that
                        // InvestigationSubThread reads next on that same thread.
                        for (FireFightPoint ffp : mList) {
                            if (ffp.getId().equals(exampleId)) {
                                ffp.getFileList().add(vo);
                                uploadedFileList.add(vo);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One entry per inflated row, each holding that row's photo list and adapter. setFlowGridView
     * fills it; it is read on submit and when photos come back.
     */
    List<FireFormPicturesModel> fireFormPicturesModelList = new ArrayList<FireFormPicturesModel>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both cases add photos to the grid whose id matches tag, which was set when that grid's
        // add cell was tapped.
        switch (requestCode) {
            // Code 4 adds one photo taken from the inherited path field, but only when the result
            // is RESULT_OK.
            case 4:
                try {
                    if (resultCode == RESULT_OK) {
                        if (ObjectUtil.isNotEmpty(fireFormPicturesModelList)) {
                            for (FireFormPicturesModel model : fireFormPicturesModelList) {
                                if (tag.equals(model.getId())) {
                                    FileDetail fileDetail = new FileDetail();
                                    fileDetail.setUrl(path);
                                    model.getAdapterList().add(fileDetail);
                                    model.getFireFormPicturesAdapter().notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Code 71 expects resultCode 71 and a serializable list of FileDetail under "list";
            // the whole list is appended to the matching grid.
            case 71:
                try {
                    if (resultCode == 71) {
                        if (ObjectUtil.isNotEmpty(fireFormPicturesModelList)) {
                            for (FireFormPicturesModel model : fireFormPicturesModelList) {
                                if (tag.equals(model.getId())) {
                                    if (intent != null && intent.getExtras() != null) {
                                        List<FileDetail> photos = (List<FileDetail>) intent.getExtras().getSerializable("list");
                                        model.getAdapterList().addAll(photos);
                                        model.getFireFormPicturesAdapter().notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Counts of checked point rows (type "1") and of other rows, which decide tv_point's colour.
     * Rows already checked when built are not counted.
     */
    private int rednum = 0, yellownum = 0;

    /**
     * 定点集合
     */
    private void setPointItem() {
        // Adds one row per point item to ll_item_point, in list order.
        for (FireFightPoint vo : pointList) {
            this.setItem(vo, ll_item_point);
        }
    }

    /**
     * 一票否决集合
     */
    private void setVetoItem() {
        // Adds one row per veto item to ll_item_veto, in list order.
        for (FireFightPoint vo : vetoList) {
            this.setItem(vo, ll_item_veto);
        }
    }

    /**
     * 条目
     */
    private void setItem(final FireFightPoint ffp, LinearLayout ll) {
        // Inflates one checklist row into ll: a checkbox with the item text, and a remark area
        // holding a text box and a photo grid that is shown only while the box is checked. All
        // edits are written straight into ffp.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_fire_inspection_cbox, null);
        TextView tv_name = (TextView) linearLayout.findViewById(R.id.tv_name);
        final LinearLayout ll_remark = (LinearLayout) linearLayout.findViewById(R.id.ll_remark);
        AppCompatCheckBox cboxView = (AppCompatCheckBox) linearLayout.findViewById(R.id.cbox);
        tv_name.setText(ffp.getContent());
        // An item already marked "1" starts checked with its remark area open. The check happens
        // before the listener below is attached, so the counters stay untouched.
        if ("1".equals(ffp.getIsCheck())) {
            cboxView.setChecked(true);
            ll_remark.setVisibility(View.VISIBLE);
        } else {
            ll_remark.setVisibility(View.GONE);
        }
        LinearLayout fireInspectionDetailEt = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_fire_inspection_detail_et, null);
        ll_remark.addView(fireInspectionDetailEt);
        final EditText etRemark = (EditText) fireInspectionDetailEt.findViewById(R.id.et_remark);
        final FlowGridView mFlowGridView = (FlowGridView) fireInspectionDetailEt.findViewById(R.id.mFlowGridView);
        final FireFormPicturesModel fireFormPicturesModel = new FireFormPicturesModel();
        // The picture model takes the item id, which later routes returned photos to this grid and
        // tags each file for upload.
        fireFormPicturesModel.setId(ffp.getId());
        setFlowGridView(mFlowGridView, fireFormPicturesModel);
        etRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String remark = editable.toString();
                // Every edit overwrites the remark on ffp, so the submitted value is the box's
                // text at submit time.
                ffp.setRemark(remark);
            }
        });
        cboxView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Starts from level _1 and raises it: any checked point row gives _3, and any
                // checked veto row gives _4, which wins. For example, two checked point rows make
                // yellownum 2 and turn tv_point yellow. Checking one veto row then makes rednum 1
                // and turns it red, and unchecking that row brings yellow back.
                String level = HouseLevelEnums._1.getKey();
                if (isChecked) {
                    if ("1".equals(ffp.getType())) {
                        yellownum = yellownum + 1;
                    } else {
                        rednum = rednum + 1;
                    }
                    fireFormPicturesModel.setIsCheck(YesNoEnums.YES.getKey());
                    ll_remark.setVisibility(View.VISIBLE);
                    ffp.setIsCheck(YesNoEnums.YES.getKey());
                } else {
                    if ("1".equals(ffp.getType())) {
                        yellownum = yellownum - 1;
                    } else {
                        rednum = rednum - 1;
                    }
                    fireFormPicturesModel.setIsCheck(YesNoEnums.NO.getKey());
                    ll_remark.setVisibility(View.GONE);
                    ffp.setIsCheck(YesNoEnums.NO.getKey());
                }
                if (yellownum > 0) {
                    level = HouseLevelEnums._3.getKey();
                }
                if (rednum > 0) {
                    level = HouseLevelEnums._4.getKey();
                }
                // The colour follows the level: _4 is red, _3 is yellow, and anything else is
                // green.
                HouseLevelEnums houseLevelEnums = HouseLevelEnums.getByKey(level);
                if (houseLevelEnums == HouseLevelEnums._4) {
                    tv_point.setBackgroundColor(ActivityFireInspectionSub.this.getResources().getColor(R.color.red));
                } else if (houseLevelEnums == HouseLevelEnums._3) {
                    tv_point.setBackgroundColor(ActivityFireInspectionSub.this.getResources().getColor(R.color.yellow));
                } else {
                    tv_point.setBackgroundColor(ActivityFireInspectionSub.this.getResources().getColor(R.color.green));
                }
            }
        });
        ll.addView(linearLayout);
    }

    /**
     * Creates an empty photo list and adapter for one row's grid and registers them in
     * fireFormPicturesModelList. The list object is shared with the model, so photos appended in
     * onActivityResult appear here after notifyDataSetChanged.
     */
    private void setFlowGridView(final FlowGridView mFlowGridView, final FireFormPicturesModel model) {
        // 自定义的List适配器用来数据绑定
        final List<FileDetail> list = new ArrayList<FileDetail>();
        final FireFormPicturesAdapter fireFormPicturesAdapter = new FireFormPicturesAdapter(mContext, list);
        mFlowGridView.setAdapter(fireFormPicturesAdapter);
        fireFormPicturesAdapter.notifyDataSetChanged();
        model.setAdapterList(list);
        model.setFireFormPicturesAdapter(fireFormPicturesAdapter);
        fireFormPicturesModelList.add(model);
        // 设置item监听
        mFlowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // parent:控件本身，itemView:控件条目，position：第几个item
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // A position equal to the photo count lies past the last photo and is taken as a
                // request to add more. The room left out of 9 is passed on, so 3 photos give 6.
                // tag is set first so the returned photos reach this row.
                if (position == list.size()) {
                    tag = model.getId();
                    showPopwindow(mContext, mFlowGridView, 9 - position);
                } else {
                    List<String> listUrl = new ArrayList<String>();
                    // Any other position opens the picture browser on that single photo, marked as
                    // local; a blank URL opens nothing.
                    if (position >= 0 && position < list.size()) {
                        FileDetail vo = list.get(position);
                        if (StringUtils.isNotBlank(vo.getUrl())) {
                            // Photos in the grid are local files, so the path is passed to the
                            // viewer as it is.
                            listUrl.add(vo.getUrl());
                        }
                    }
                    if (ObjectUtil.isNotEmpty(listUrl)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", (Serializable) listUrl);
                        bundle.putBoolean("IS_LOCAL_PIC", true);
                        ChangeActivityFunc.enter_activity_slide(mContext, ActivityPictureBrowse.class, bundle);
                    }
                }
            }
        });
    }


    /**
     * Builds, once, the dialog that asks for a new inspector name. OK appends the name,
     * comma-joined, to both the current selection and the stored list under "data"/"inspector",
     * then reopens the selection dialog. A blank name shows a toast and nothing is saved.
     */
    private void initAddNameDialog() {
        final EditText et = new EditText(this);
        addInspectorNameDialog = new AlertDialog.Builder(this).setTitle("添加检查员姓名").setIcon(android.R.drawable.ic_dialog_info).setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String input = et.getText().toString();
                if (StringUtils.isBlank(input)) {
                    toast("请输入姓名");
                    return;
                }
                // The comma goes only between names, so the first name added to an empty selection
                // stands alone.
                if (StringUtils.isBlank(selectInspectorNames)) {
                    selectInspectorNames = selectInspectorNames + input;
                } else {
                    selectInspectorNames = selectInspectorNames + "," + input;
                }
                String inspector = SharedPreferenceUtils.getString(mContext, "data", "inspector", "");
                if (StringUtils.isBlank(inspector)) {
                    SharedPreferenceUtils.saveString(mContext, "data", "inspector", input);
                } else {
                    SharedPreferenceUtils.saveString(mContext, "data", "inspector", inspector + "," + input);
                }
                onAddInspectorNameEvent(null);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel also reopens the selection dialog; if the stored list is still empty,
                // that call shows this add dialog again.
                onAddInspectorNameEvent(null);
            }
        }).create();
    }

    /**
     * Shows a multi-choice list of the stored names, or the add dialog when none are stored. A
     * fresh dialog is built on each call, so the list includes names added since the last one.
     */
    public void onAddInspectorNameEvent(View view) {
        String inspector = SharedPreferenceUtils.getString(mContext, "data", "inspector", "");
        if (StringUtils.isBlank(inspector)) {
            addInspectorNameDialog.show();
            return;
        }
        // Stored names are split on commas; a value with no comma becomes a one-item array.
        String[] inspectorItem = new String[]{};
        if (!inspector.contains(",")) {
            inspectorItem = new String[]{inspector};
        }
        if (inspector.contains(",")) {
            inspectorItem = inspector.split(",");
        }
        final String[] finalInspectorItem = inspectorItem;
        boolean[] booleans = new boolean[finalInspectorItem.length];
        // A name is pre-ticked when the selection text contains it, so "A,B" ticks both A and B.
        // With nothing selected, all boxes start unticked.
        if (StringUtils.isNotBlank(selectInspectorNames)) {
            for (int i = 0; i < finalInspectorItem.length; i++) {
                String s = finalInspectorItem[i];
                if (selectInspectorNames.contains(s)) {
                    booleans[i] = true;
                } else {
                    booleans[i] = false;
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择检查员姓名");
        builder.setMultiChoiceItems(inspectorItem, booleans, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                String inspectorItemStr = finalInspectorItem[which];
                // Ticking appends the name to the selection at once, before OK is pressed.
                if (isChecked) {
                    // 如果是第一次选，前面就不加逗号
                    if (StringUtils.isEmpty(selectInspectorNames)) {
                        selectInspectorNames = selectInspectorNames + inspectorItemStr;
                    } else {
                        selectInspectorNames = selectInspectorNames + "," + inspectorItemStr;
                    }
                } else {
                    // Unticking removes the first occurrence of the name together with one
                    // adjoining comma. With "A,B,C", unticking B gives index 2, len 1 and sum 5,
                    // so "A" + ",C" = "A,C". Unticking A gives index 0 and len < sum, so
                    // substring(2, 5) = "B,C". Unticking the only name leaves an empty string.
                    if (selectInspectorNames.contains(inspectorItemStr)) {
                        int index = selectInspectorNames.indexOf(inspectorItemStr);
                        int len = inspectorItemStr.length();
                        int sum = selectInspectorNames.length();
                        // 是第一个
                        if (index == 0) {
                            // 后面还有其他姓名，连同逗号一起去掉
                            if (len < sum) {
                                selectInspectorNames = selectInspectorNames.substring(index + len + 1, sum);
                            } else {
                                selectInspectorNames = "";
                            }
                        } else {
                            // 不是第一个，连同前面的逗号一起去掉
                            selectInspectorNames = selectInspectorNames.substring(0, index - 1) + selectInspectorNames.substring(index + len, sum);
                        }
                    }
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 取消 点击事件
                selectInspectorNameDialog.dismiss();
            }
        });
        builder.setNeutralButton("添加姓名", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 中间 添加姓名
                selectInspectorNameDialog.dismiss();
                addInspectorNameDialog.show();
            }
        });
        // OK shows the selection in tv_inspector_name. Each tick has already updated the
        // selection, so closing with Cancel keeps those changes too.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 确定 按钮点击事件
                TextView textView = (TextView) findViewById(R.id.tv_inspector_name);
                textView.setText(selectInspectorNames);
                selectInspectorNameDialog.dismiss();
            }
        });
        selectInspectorNameDialog = builder.create();
        selectInspectorNameDialog.setCancelable(true); // 设置这个 Dialog 是否可用 back 按钮关闭
        selectInspectorNameDialog.show(); // 将这个 Dialog 显示出来
    }
}
