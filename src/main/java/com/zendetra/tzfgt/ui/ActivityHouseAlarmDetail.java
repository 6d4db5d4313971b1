/*
 * Shows and edits one manual alarm device: address, remark, owner name, mobile, IMEI and a grid of
 * photos. The data comes either from the serialized "data" extra or, when that is absent, from a
 * background fetch by id whose reply reaches smokeDetailHandler on the main thread. Camera shots
 * join the grid as local entries without an id. On submit, each id-less photo is uploaded on a
 * single-thread executor, and the change request runs last on that same executor so it can read
 * fileList and uploadFailed. Deleting a server photo runs on its own thread, and the entry is
 * removed only after deleteImageHandler reports success.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.ManualAlarmInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.request.RequestBase;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.tools.ReadImgToBinary;
import com.zendetra.tzfgt.ui.adapter.FormPicturesAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.FlowGridView;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ActivityHouseAlarmDetail extends BaseActivity {

    /**
     * Named reference to the activity, so that the anonymous listener and the Runnable inner
     * classes can pass it as a context.
     */
    ActivityHouseAlarmDetail mContext = this;
    private EditText et_remark;
    private TextView tv_address;
    private TextViewLinearLayoutLeft my_name, my_mobile, my_imei;
    private FlowGridView mFlowGridView;
    private FormPicturesAdapter mGridAdapter;

    /**
     * Position in list of the photo picked for deletion. It is set by handler_img_delete and read
     * by handler_enter and deleteImageHandler, so list must not shift while a delete is pending.
     */
    private int index;

    /**
     * Photos shown in the grid: server photos carry an id and a relative url, while camera shots
     * carry only a local file path.
     */
    private List<FileDetail> list = new ArrayList<>();
    /**
     * Records returned by the uploads of the current submit, each tagged with the alarm id.
     * Cleared at the start of every submit.
     */
    private List<FileDetail> fileList = new ArrayList<>();
    /**
     * Written by failing upload tasks on the executor thread and read by SmokeChangeThread; reset
     * to false at each submit.
     */
    private volatile boolean uploadFailed;
    private ExecutorService pool;

    //获取详情
    Handler smokeDetailHandler = new Handler() {

        // Code 200 carries the JSON in "result" and 300 carries an error text in "msg". The form
        // is refilled only when parsing yields an object, and the photo list is replaced only when
        // the server sent files, so an empty file list keeps the current photos.
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 200://成功回调
                    String result = data.getString("result");
                    // The whole smokeInfo is replaced, so later edits and the submit work on the
                    // fetched object.
                    smokeInfo = (ManualAlarmInfo) stringToJsonObject(result, new TypeToken<ManualAlarmInfo>() {
                    }.getType());
                    if (smokeInfo != null) {
                        tv_address.setText(smokeInfo.getAddress());
                        et_remark.setText(smokeInfo.getRemark());
                        my_imei.setText(smokeInfo.getImei());
                        my_mobile.setText(smokeInfo.getMobile());
                        my_name.setText(smokeInfo.getName());
                        if (ObjectUtil.isNotEmpty(smokeInfo.getFileList())) {
                            list.clear();
                            list.addAll(smokeInfo.getFileList());
                        }
                        // A new adapter is built over list each time, rebinding the grid rather
                        // than only refreshing it.
                        initImage();
                    }
                    break;
                case 300:
                    String msg2 = data.getString("msg");
                    toast(msg2);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 修改提交
     */
    Handler smokeChangeHandler = new Handler() {

        // The loading dialog shown by handler_submit is closed for every outcome. On 200 the
        // screen closes; on 300 it stays open so the user can submit again.
        public void handleMessage(Message msg) {
            LoadDialog.dismiss();
            Bundle data = msg.getData();
            switch (msg.what) {
                case 200://成功回调
                    toast("提交成功");
                    finish();
                    break;
                case 300:
                    String msg2 = data.getString("msg");
                    toast(msg2);
                    break;
                default:
                    break;
            }

        }
    };

    //删除图片
    Handler deleteImageHandler = new Handler() {

        public void handleMessage(Message msg) {
            // Closes the "正在删除..." dialog opened in handler_enter.
            LoadDialog.dismiss();
            Bundle data = msg.getData();
            switch (msg.what) {
                case 200://成功回调
                    toast("删除成功");
                    // index is an int, so this removes by position: the photo confirmed in
                    // handler_enter.
                    list.remove(index);
                    mGridAdapter.notifyDataSetChanged();
                    break;
                case 300:
                    toast(data.getString("msg"));
                    break;
                default:
                    break;
            }
        }
    };

    private ManualAlarmInfo smokeInfo;
    private String id;
    private String houseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_smoke_detail);
        BaseApplication.getInstance().addActivity(this);
        et_remark = (EditText) findViewById(R.id.et_remark);
        tv_address = (TextView) findViewById(R.id.tv_address);
        my_name = (TextViewLinearLayoutLeft) findViewById(R.id.my_name);
        my_mobile = (TextViewLinearLayoutLeft) findViewById(R.id.my_mobile);
        my_imei = (TextViewLinearLayoutLeft) findViewById(R.id.my_imei);
        mFlowGridView = (FlowGridView) findViewById(R.id.mFlowGridView);
        initTitle("手动报警器信息");
        baiduInit();
        init();
    }

    /**
     * A non-blank houseId shows the "报警记录" button that leads to onBindEvent. A passed "data"
     * object fills the form at once; without it, a non-blank id starts SmokeDetailThread. With
     * neither, the form stays empty and submit only shows the loading toast.
     */
    private void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            houseId = bundle.getString("houseId");
            if (StringUtils.isNotBlank(houseId)) {
                findViewById(R.id.tv_bind).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_bind)).setText("报警记录");
            }
            id = bundle.getString("id");
            smokeInfo = (ManualAlarmInfo) bundle.getSerializable("data");
            ((TextView) findViewById(R.id.tv_operation)).setText("修改提交");
            if (smokeInfo != null) {
                tv_address.setText(smokeInfo.getAddress());
                et_remark.setText(smokeInfo.getRemark());
                my_imei.setText(smokeInfo.getImei());
                my_mobile.setText(smokeInfo.getMobile());
                my_name.setText(smokeInfo.getName());
                if (ObjectUtil.isNotEmpty(smokeInfo.getFileList())) {
                    list.clear();
                    list.addAll(smokeInfo.getFileList());
                }
                initImage();
            } else if (StringUtils.isNotBlank(id)) {
                new Thread(new SmokeDetailThread()).start();
            }
        }
    }

    /**
     * The cell at position list.size() is treated as the add cell and opens the camera; any other
     * cell opens the picture browser with just that one photo.
     */
    private void initImage() {
        mGridAdapter = new FormPicturesAdapter(mContext, list);
        mFlowGridView.setAdapter(mGridAdapter);
        mGridAdapter.notifyDataSetChanged();
        mFlowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == list.size()) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File dir = new File(Constant.SDCARD_BASE_PATH);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // The file name is the current time in milliseconds plus ".jpg", so each
                        // capture gets a new file under Constant.SDCARD_BASE_PATH.
                        String image_url = Constant.SDCARD_BASE_PATH + System.currentTimeMillis() + ".jpg";
                        // Kept in the field so that onActivityResult knows where the camera was
                        // told to write the photo.
                        path = image_url;
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(path)));
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                        startActivityForResult(intent, 4); //用户点击了从照相机获取
                    } else {
                        ActivityHouseAlarmDetail.this.toast("没有存储卡！");
                    }
                } else {
                    List<String> imageUrls = new ArrayList<>();
                    if (position >= 0 && position < list.size()) {
                        FileDetail fileDetail = list.get(position);
                        if (StringUtils.isNotBlank(fileDetail.getUrl())) {
                            String image;
                            // An id marks a server photo whose url is relative and needs the file
                            // host prefix; without an id the url is already a local file path.
                            if (StringUtils.isNotBlank(fileDetail.getId())) {
                                image = Constant.getHTTP_FILE_URL() + fileDetail.getUrl();
                            } else {
                                image = fileDetail.getUrl();
                            }
                            imageUrls.add(image);
                        }
                    }
                    if (ObjectUtil.isNotEmpty(imageUrls)) {
                        Bundle bundle = new Bundle();
                        // imageUrls is an ArrayList, which is Serializable, so the cast holds.
                        bundle.putSerializable("data", (Serializable) imageUrls);
                        bundle.putBoolean("IS_LOCAL_PIC", true);
                        ChangeActivityFunc.enter_activity_slide(mContext, ActivityPictureBrowse.class, bundle);
                    }
                }
            }
        });
    }

    /**
     * 提交
     *
     * @param v
     */
    public void handler_submit(View v) {
        // smokeInfo is still null while the detail fetch is pending or if it failed.
        if (smokeInfo == null) {
            toast("网络加载中");
            return;
        }
        String remark = et_remark.getText().toString();
        if (StringUtils.isBlank(remark)) {
            toast("请填写设备信息");
            return;
        } else {
            smokeInfo.setRemark(remark);
        }
        // Coordinates are overwritten only when a location is known; otherwise the values already
        // in smokeInfo are sent.
        if (mLatLng != null) {
            smokeInfo.setLat(mLatLng.latitude + "");
            smokeInfo.setLng(mLatLng.longitude + "");
        }
        if (ObjectUtil.isEmpty(list) && ObjectUtil.isEmpty(fileList)) {
            toast("请上传图片");
            return;
        }
        LoadDialog.show(mContext);
        // Uploads of a rejected submit are dropped; each photo without an id is sent again.
        fileList.clear();
        uploadFailed = false;
        // A fresh single-thread executor runs tasks one at a time in submission order.
        // SmokeChangeThread, queued last, therefore starts only after every upload task has ended.
        pool = Executors.newSingleThreadExecutor();
        if (ObjectUtil.isNotEmpty(list)) {
            for (FileDetail fileDetail : list) {
                if (StringUtils.isBlank(fileDetail.getId())) {
                    UploadImageThread uploadImageThread = new UploadImageThread();
                    // Ties the uploaded file record to this alarm's id.
                    uploadImageThread.exampleId = smokeInfo.getId();
                    try {
                        // If the image cannot be read, mFile stays null and the upload task is
                        // still queued. The server call then fails inside run(), sets uploadFailed,
                        // and the change is not sent.
                        uploadImageThread.mFile = bitmapToFile(ReadImgToBinary.revitionImageSize(fileDetail.getUrl()), fileDetail.getUrl());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    pool.execute(uploadImageThread);
                }
            }
        }
        pool.execute(new SmokeChangeThread());
        // Lets the queued tasks finish and then frees the thread; no further tasks are accepted.
        pool.shutdown();
    }

    public void handler_img_delete(View v) {
        Integer tag = (Integer) v.getTag();
        // The view tag is read as the photo's position, and a null or out-of-range tag is ignored.
        // A server photo needs confirmation through the dialog and handler_enter, while a local
        // shot is dropped from the grid at once.
        if (tag != null && list.size() > tag) {
            index = tag;
            if (StringUtils.isNotBlank(list.get(index).getId())) {
                enter_cancel_dialog(mContext, "是否删除该图片");
            } else {
                list.remove(index);
                mGridAdapter.notifyDataSetChanged();
            }
        }
    }

    public void handler_cancel(View v) {
        dialog_enter_cancel.dismiss();
    }

    /**
     * Relies on index still holding the position chosen in handler_img_delete.
     */
    public void handler_enter(View v) {
        dialog_enter_cancel.dismiss();
        DeleteImageThread deleteImageThread = new DeleteImageThread();
        deleteImageThread.fileDetail = list.get(index);
        LoadDialog.show(mContext, "正在删除...");
        new Thread(deleteImageThread).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            // 4 matches the request code used when starting the camera. On cancel no entry is
            // added, even though the camera may have left a file at path.
            if (requestCode == 4 && resultCode == RESULT_OK) {
                FileDetail fileDetail = new FileDetail();
                fileDetail.setUrl(path);
                list.add(fileDetail);
                mGridAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the alarm record screen for this house and this device's id.
     */
    public void onBindEvent(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("houseId", houseId);
        bundle.putString("SMOKE_INFO_ID", id);
        ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseSmokeAlarmRecord.class, bundle);
    }

    /**
     * 上传图片
     */
    class UploadImageThread implements Runnable {
        public File mFile;
        public String exampleId;

        /**
         * Uploads mFile with request code "0000003". The reply JSON must have status "200" and a
         * result that parses to a FileDetail; only then is the record added to fileList. Any other
         * reply, or any exception (a null file, a missing JSON key), falls through and sets
         * uploadFailed.
         */
        public void run() {
            String fileJsonResult;
            try {
                RequestBase base = new RequestBase();
                Map<String, String> formData = createRequestMap("0000003", base);
                fileJsonResult = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), formData, mFile);
                JSONObject jsonObject = new JSONObject(fileJsonResult);
                String s = jsonObject.getString("result");
                String status = jsonObject.getString("status");
                if ("200".equals(status)) {
                    FileDetail fileDetail = (FileDetail) stringToJsonObject(s, new TypeToken<FileDetail>() {
                    }.getType());
                    if (fileDetail != null) {
                        fileDetail.setExampleId(exampleId);
                        fileList.add(fileDetail);
                        return;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            uploadFailed = true;
        }
    }

    //删除图像
    class DeleteImageThread implements Runnable {

        public FileDetail fileDetail;

        @Override
        public void run() {
            try {
                // The delete request body is built from the chosen FileDetail with code "0000004".
                StringBuilder stringBuilder = createRequestParameter("0000004", fileDetail);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), stringBuilder);
                // The raw reply is handed, together with deleteImageHandler, to handlerCallback; a
                // thrown exception instead sends "删除失败" to that handler.
                handlerCallback(deleteImageHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
                sendFailMessage(deleteImageHandler, "删除失败");
            }
        }
    }

    //修改
    class SmokeChangeThread implements Runnable {

        @Override
        public void run() {
            try {
                // Checked first, so no change request goes out when any upload of this submit
                // failed.
                if (uploadFailed) {
                    sendFailMessage(smokeChangeHandler, "图片上传失败，请重新提交");
                    return;
                }
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                // With no stored user id the request is skipped and an error message is sent to
                // smokeChangeHandler.
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    // The ids are joined with a trailing comma each: kept server photos first,
                    // then new uploads. For example, ids "a" and "b" plus uploaded "c" give
                    // "a,b,c,". This local id shadows the activity's id field.
                    String id = "";
                    if (ObjectUtil.isNotEmpty(list)) {
                        for (FileDetail fileDetail : list) {
                            if (StringUtils.isNotBlank(fileDetail.getId())) {
                                id = id + fileDetail.getId() + ",";
                            }
                        }
                    }
                    if (ObjectUtil.isNotEmpty(fileList)) {
                        for (FileDetail fileDetail : fileList) {
                            if (StringUtils.isNotBlank(fileDetail.getId())) {
                                id = id + fileDetail.getId() + ",";
                            }
                        }
                    }
                    // photoUrl carries the id list, not urls.
                    smokeInfo.setPhotoUrl(id);
                    // Change request code "013005" sends the whole edited smokeInfo.
                    StringBuilder stringBuilder = createRequestParameter("013005", smokeInfo);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), stringBuilder);
                    handlerCallback(smokeChangeHandler, result);
                } else {
                    sendFailMessage(smokeChangeHandler, "提交失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendFailMessage(smokeChangeHandler, "提交失败");
            }
        }
    }

    //获取详情
    class SmokeDetailThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                // Without a stored user id nothing is requested, and the handler gets no message.
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    ManualAlarmInfo manualAlarmInfo = new ManualAlarmInfo();
                    manualAlarmInfo.setId(id);
                    // Only the id is set on the request object; detail request code "013006".
                    StringBuilder stringBuilder = createRequestParameter("013006", manualAlarmInfo);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), stringBuilder);
                    handlerCallback(smokeDetailHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
