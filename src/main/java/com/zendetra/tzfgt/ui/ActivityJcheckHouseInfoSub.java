/*
 * This activity fetches a list of house check items from the server, shows one row per item with a
 * yes/no choice, a remark box and a picture grid, and submits the answers for one house. init
 * starts PointListThread, whose reply reaches pointListHandler, which builds each row with setItem
 * and setFlowGridView and registers a picture model per row in fireFormPicturesModelList. Pictures
 * picked in another screen come back through onActivityResult and go to the model whose id equals
 * tag. handler_submit must run before handler_enter: it turns every picture into a file in
 * modelFileList and asks for confirmation. handler_enter then queues the uploads, and then the
 * record submission, on one single-thread executor, so the submission sees mList after every
 * upload has changed it.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.FireFormPicturesModel;
import com.zendetra.tzfgt.entity.JcheckHouseItem;
import com.zendetra.tzfgt.entity.JcheckRecord;
import com.zendetra.tzfgt.entity.ModelFile;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.request.RequestBase;
import com.zendetra.tzfgt.enums.YesNoEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.tools.ReadImgToBinary;
import com.zendetra.tzfgt.ui.adapter.FireFormPicturesAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.FlowGridView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 房屋信息检查
 */
public class ActivityJcheckHouseInfoSub extends BaseActivity {
    ActivityJcheckHouseInfoSub mContext = this;

    private TextView tv_address;
    private LinearLayout ll_item;

    /**
     * Both come from the intent extras; houseId is sent with the record and stays null when no
     * extras were passed.
     */
    private String address;
    private String houseId;

    /**
     * Replaced as a whole when the item list arrives. Row listeners write each item's result and
     * remark into it, upload tasks fill each item's file list, and it is sent as the record's item
     * list.
     */
    private List<JcheckHouseItem> mList = new ArrayList<>();

    /**
     * Id of the row whose add cell was last tapped; onActivityResult uses it to route the returned
     * pictures. It starts empty, so no row can receive pictures before a tap.
     */
    private String tag = "";
    /**
     * Rebuilt on each submit tap, with one entry per picture pairing its local file with the item
     * id it belongs to.
     */
    private List<ModelFile> modelFileList = new ArrayList<>();
    /**
     * A new executor is made on each confirmation. It runs one task at a time in queue order, and
     * the submission depends on that.
     */
    private ExecutorService pool;
    /**
     * Reset on the main thread in handler_enter, set by upload tasks on the pool thread and read
     * by the submission task.
     */
    private volatile boolean uploadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jcheck_house_universal_sub);
        BaseApplication.getInstance().addActivity(this);

        initTitle("房屋信息检查");
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_item = (LinearLayout) findViewById(R.id.ll_item);

        init();
    }

    private void init() {
        // Without extras, address and houseId stay null, but the item list is still requested.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            this.address = bundle.getString("address");
            this.houseId = bundle.getString("houseId");

            if (StringUtils.isNotBlank(this.address)) {
                tv_address.setText(this.address);
            }
        }
        // The network call runs off the main thread, and its outcome reaches pointListHandler.
        new Thread(new PointListThread()).start();
    }

    public void handler_submit(View v) {
        // Cleared so that a second tap on submit does not add the same pictures twice.
        modelFileList.clear();
        if (ObjectUtil.isNotEmpty(fireFormPicturesModelList)) {
            for (FireFormPicturesModel fireFormPicturesModel : fireFormPicturesModelList) {
                if (ObjectUtil.isNotEmpty(fireFormPicturesModel.getAdapterList())) {
                    for (FileDetail file : fireFormPicturesModel.getAdapterList()) {
                        ModelFile mmFile = new ModelFile();
                        try {
                            // Each picture is read back from its url into a bitmap and written to
                            // a new jpg under the base path, named by the current time in
                            // milliseconds. If any step throws, that picture is only logged and
                            // skipped, and the submission goes on without it.
                            mmFile.setMmFile(bitmapToFile(ReadImgToBinary.getBitmapFromUrl(file.getUrl()), Constant.SDCARD_BASE_PATH + System.currentTimeMillis() + ".jpg"));
                            // A picture model's id is the id of its row's item, which lets the
                            // upload task find the item.
                            mmFile.setId(fireFormPicturesModel.getId());
                            modelFileList.add(mmFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // handler_cancel and handler_enter both dismiss this dialog; only handler_enter starts the
        // upload.
        enter_cancel_dialog(mContext, "是否确定提交此次信息检查");

    }

    public void handler_cancel(View v) {
        dialog_enter_cancel.dismiss();
    }

    public void handler_enter(View v) {
        dialog_enter_cancel.dismiss();
        // The loading dialog is dismissed in juniversalSubHandler when the submission answers.
        LoadDialog.show(mContext);

        // 先上传图片,再提交检查记录
        uploadFailed = false;
        // Files from an earlier attempt are cleared, so a retry after a failed upload does not
        // send duplicates.
        if (ObjectUtil.isNotEmpty(mList)) {
            for (JcheckHouseItem model : mList) {
                if (model.getFileList() != null) {
                    model.getFileList().clear();
                }
            }
        }
        pool = Executors.newSingleThreadExecutor();
        UploadImageThread imageThread;
        for (ModelFile mf : modelFileList) {
            // Entries whose file could not be made are not uploaded.
            if (mf.getMmFile() != null) {
                imageThread = new UploadImageThread();
                imageThread.mFile = mf.getMmFile();
                imageThread.exampleId = mf.getId();
                pool.execute(imageThread);
            }
        }

        // This is queued last so it reads mList after all uploads have changed it. It is queued
        // even when there are no images. If any upload failed, the record is not sent and the
        // user is told.
        pool.execute(new JuniversalSubThread());
        // Tasks already queued still run; the pool accepts no new ones.
        pool.shutdown();
    }


    /**
     * 动态添加item
     */
    private void setItem(final LinearLayout ll_item, final JcheckHouseItem model) {
        // Each item starts as YES, so a row the user never touches is submitted as YES.
        model.setResult(YesNoEnums.YES.getKey());
        final LinearLayout ll_LinearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_jcheck_houseinfo_sub_rb, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 15, 0, 15);
        ll_LinearLayout.setLayoutParams(params);

        RadioGroup rg_item = (RadioGroup) ll_LinearLayout.findViewById(R.id.rg_item);
        rg_item.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The new result is the tag of the checked button, which must be a String key.
                RadioButton radionButton = (RadioButton) ll_LinearLayout.findViewById(checkedId);
                String result = (String) radionButton.getTag();
                model.setResult(result);
            }
        });

        TextView tv_content = (TextView) ll_LinearLayout.findViewById(R.id.tv_content);
        EditText et_remark = (EditText) ll_LinearLayout.findViewById(R.id.et_remark);

        //检查示例照片
        final FlowGridView mFlowGridView = (FlowGridView) ll_LinearLayout.findViewById(R.id.mFlowGridView);
        // Each row gets its own picture model, keyed by its item id.
        FireFormPicturesModel fireFormPicturesModel = new FireFormPicturesModel();
        fireFormPicturesModel.setId(model.getId());
        setFlowGridView(mFlowGridView, fireFormPicturesModel);

        tv_content.setText(model.getContent());

        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so the item always holds the current text, and an empty
                // string once the box is cleared.
                String remark = s.toString();
                model.setRemark(remark);
            }
        });

        ll_item.addView(ll_LinearLayout);
    }


    /**
     * One entry per row in the order the rows were built; handler_submit and onActivityResult both
     * walk it.
     */
    private List<FireFormPicturesModel> fireFormPicturesModelList = new ArrayList<>();

    /**
     * 检查示例照片
     */
    private void setFlowGridView(final FlowGridView mFlowGridView, final FireFormPicturesModel fireFormPicturesModel) {
        // The same list object belongs to the adapter and the model, so adding to it and calling
        // notifyDataSetChanged refreshes this grid.
        final List<FileDetail> list = new ArrayList<FileDetail>();
        final FireFormPicturesAdapter adapter = new FireFormPicturesAdapter(mContext, list);
        mFlowGridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        fireFormPicturesModel.setAdapterList(list);
        fireFormPicturesModel.setFireFormPicturesAdapter(adapter);
        fireFormPicturesModelList.add(fireFormPicturesModel);

        mFlowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap one past the last picture counts as add. The popup gets the remaining
                // count out of nine: with 3 pictures the position is 3, so 6 is passed.
                if (position == list.size()) {
                    tag = fireFormPicturesModel.getId();
                    showPopwindow(mContext, mFlowGridView, 9 - (position));
                } else {

                    // Any other tap opens the browser with only the tapped picture's url, and only
                    // if that url is not blank.
                    List<String> urls = new ArrayList<String>();
                    if (position >= 0 && position < list.size()) {
                        FileDetail fileDetail = list.get(position);
                        if (StringUtils.isNotBlank(fileDetail.getUrl())) {
                            urls.add(fileDetail.getUrl());
                        }
                    }

                    //浏览大图
                    if (ObjectUtil.isNotEmpty(urls)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", (Serializable) urls);
                        bundle.putBoolean("IS_LOCAL_PIC", true);
                        ChangeActivityFunc.enter_activity_slide(mContext, ActivityPictureBrowse.class, bundle);
                    }

                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 4 adds a single picture from the inherited path field when the result is
        // RESULT_OK. Request 71 adds the list stored under "list" in the extras when the result
        // code is also 71.
        switch (requestCode) {
            case 4: {
                try {
                    if (resultCode == RESULT_OK) {
                        if (ObjectUtil.isNotEmpty(fireFormPicturesModelList)) {
                            for (FireFormPicturesModel fireFormPicturesModel : fireFormPicturesModelList) {
                                // Every model with the same id as tag gets the picture, so rows
                                // that share an item id would all receive it.
                                if (tag.equals(fireFormPicturesModel.getId())) {
                                    FileDetail fileDetail = new FileDetail();
                                    fileDetail.setUrl(path);
                                    fireFormPicturesModel.getAdapterList().add(fileDetail);
                                    fireFormPicturesModel.getFireFormPicturesAdapter().notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;
            case 71: {
                try {
                    if (resultCode == 71) {
                        if (ObjectUtil.isNotEmpty(fireFormPicturesModelList)) {
                            for (FireFormPicturesModel fireFormPicturesModel : fireFormPicturesModelList) {
                                if (tag.equals(fireFormPicturesModel.getId())) {
                                    if (data != null && data.getExtras() != null) {
                                        List<FileDetail> fileDetails = (List<FileDetail>) data.getExtras().getSerializable("list");
                                        fireFormPicturesModel.getAdapterList().addAll(fileDetails);
                                        fireFormPicturesModel.getFireFormPicturesAdapter().notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }

    public void handler_img_delete(View v) {
    }

    /**
     * 获取接口数据
     */
    Handler pointListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 200:
                    String result = data.getString("result");
                    mList.clear();
                    mList = (List<JcheckHouseItem>) stringToJsonObject(result, new TypeToken<List<JcheckHouseItem>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(mList)) {
                        for (JcheckHouseItem item : mList) {
                            setItem(ll_item, item);
                        }
                    }
                    break;
                case 300:
                    toast(data.getString("msg"));
                    break;
            }
        }
    };

    /**
     * 请求数据
     */
    class PointListThread implements Runnable {
        @Override
        public void run() {
            try {
                // The request is only sent when a stored user with a non-blank user id exists;
                // otherwise nothing is posted and no rows appear.
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null) {
                    if (StringUtils.isNotBlank(userdata.getUserid())) {
                        RequestBase base = new RequestBase();
                        // The item list request sends only an empty RequestBase with its operation
                        // code.
                        StringBuilder parameter = createRequestParameter("002005", base);
                        String returnStr = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
                        handlerCallback(pointListHandler, returnStr);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 上传示例图片
     */
    class UploadImageThread implements Runnable {
        public File mFile;
        public String exampleId;
        public String url;

        @Override
        public void run() {
            try {

                RequestBase base = new RequestBase();
                // The picture goes out as a file upload together with the request map built for
                // its own operation code.
                Map<String, String> params = createRequestMap("0000007", base);
                String returnStr = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), params, mFile);

                JSONObject jsonObj = new JSONObject(returnStr);
                String result = jsonObj.getString("result");
                String status = jsonObj.getString("status");
                // Any other status, or a parse error, marks the upload as failed so the queued
                // submission is not sent.
                if ("200".equals(status)) {
                    // A status of "200" is only a success when the result parses to a FileDetail.
                    // That detail is added to each item whose id matches exampleId, and the return
                    // skips the failure flag below.
                    FileDetail fileDetail = (FileDetail) stringToJsonObject(result, new TypeToken<FileDetail>() {
                    }.getType());
                    if (fileDetail != null) {
                        for (JcheckHouseItem model : mList) {
                            if (model.getId().equals(exampleId)) {
                                model.getFileList().add(fileDetail);
                            }
                        }
                        return;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Reached on a non-200 status, a null detail or any exception. One failed picture out
            // of three is enough to stop the whole submission.
            uploadFailed = true;
        }
    }


    /**
     * The loading dialog is dismissed for both outcomes. On success the activity returns result
     * code 69 and closes; on failure it stays open so the user can submit again.
     */
    Handler juniversalSubHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadDialog.dismiss();
            Bundle data = msg.getData();
            switch (msg.what) {
                case 200:
                    toast("提交成功！");
                    setResult(69);
                    finish();
                    break;
                case 300:
                    toast(data.getString("msg"));
                    break;
            }
        }
    };

    class JuniversalSubThread implements Runnable {
        @Override
        public void run() {
            try {
                // The pool is serial, so every upload has already finished when this check runs.
                if (uploadFailed) {
                    sendFailMessage(juniversalSubHandler, "图片上传失败，请重新提交");
                    return;
                }
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null) {
                    if (StringUtils.isNotBlank(userdata.getUserid())) {
                        JcheckRecord jcheckRecord = new JcheckRecord();
                        jcheckRecord.setHouseId(houseId);
                        // By now each item holds its result, its remark and the server details of
                        // its uploaded pictures.
                        jcheckRecord.setJhiList(mList);

                        StringBuilder parameter = createRequestParameter("002006", jcheckRecord);
                        String returnStr = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
                        handlerCallback(juniversalSubHandler, returnStr);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


}
