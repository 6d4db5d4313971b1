/*
 * Edits a door-access record passed in as a serializable extra: it fills the form, manages a photo
 * grid, and on submit uploads new photos before posting the changed record. Photos with a blank id
 * are local captures whose url is a file path; photos with an id are stored on the server under a
 * relative url. handler_submit queues one upload task per local photo and then the save task on a
 * single-thread executor. The save therefore runs last and sees the fileList and uploadFailed
 * state left by every upload. Deleting a stored photo goes through a confirmation dialog and a
 * server call, keyed by the shared index field.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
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
import com.zendetra.tzfgt.entity.DoorClockInfoBean;
import com.zendetra.tzfgt.entity.FileDetail;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ChangeDoorClockInfoActivity extends BaseActivity {

    private EditText et_remark;
    private TextView tv_address;
    private TextViewLinearLayoutLeft my_name, my_mobile, my_imei;
    private Activity mContext;
    public static final String DOOR_CLOCK_INFO = "DOOR_CLOCK_INFO";
    /**
     * Record under edit. It is null when the extra is missing, and then handler_submit refuses to
     * run.
     */
    private DoorClockInfoBean doorClockInfo;
    private FlowGridView mFlowGridView;
    private FormPicturesAdapter mGridAdapter;
    private String id;
    /**
     * Photos shown in the grid, both stored and newly captured; the grid adapter is built over
     * this list.
     */
    private List<FileDetail> photoList = new ArrayList<>();
    /**
     * Server details of the photos uploaded during the current submit. UploadImageThread fills it
     * and DoorClockChangeThread reads it.
     */
    private List<FileDetail> fileList = new ArrayList<>();
    /**
     * Set by any failed upload and read by the save task on the executor thread; reset at the
     * start of each submit.
     */
    private volatile boolean uploadFailed;
    private ExecutorService pool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_door_clock_info);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        getIntentData();
        initView();
        baiduInit();
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            doorClockInfo = (DoorClockInfoBean) bundle.getSerializable(DOOR_CLOCK_INFO);
        }
    }

    private void initView() {
        initTitle("修改门禁信息");
        et_remark = (EditText) findViewById(R.id.et_remark);
        tv_address = (TextView) findViewById(R.id.tv_address);
        my_name = (TextViewLinearLayoutLeft) findViewById(R.id.my_name);
        my_mobile = (TextViewLinearLayoutLeft) findViewById(R.id.my_mobile);
        my_imei = (TextViewLinearLayoutLeft) findViewById(R.id.my_imei);
        mFlowGridView = (FlowGridView) findViewById(R.id.mFlowGridView);
        if (doorClockInfo != null) {
            tv_address.setText(doorClockInfo.getAddress());
            et_remark.setText(doorClockInfo.getRemark());
            my_imei.setText(doorClockInfo.getSn());
            my_mobile.setText(doorClockInfo.getMobile());
            my_name.setText(doorClockInfo.getName());
            if (ObjectUtil.isNotEmpty(doorClockInfo.getFileList())) {
                photoList.addAll(doorClockInfo.getFileList());
            }
            initImage();
        }
    }

    private void initImage() {
        mGridAdapter = new FormPicturesAdapter(mContext, photoList);
        mFlowGridView.setAdapter(mGridAdapter);
        mGridAdapter.notifyDataSetChanged();

        mFlowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell right after the last photo starts a capture; any other position opens
                // the tapped photo in the picture browser.
                if (position == photoList.size()) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File folder = new File(Constant.SDCARD_BASE_PATH);
                        if (!folder.exists()) {
                            folder.mkdirs(); // 用 mkdirs() 連同上層資料夾一起建立
                        }
                        // The file name is the current time in milliseconds plus .jpg. It is kept
                        // in path so onActivityResult can add it once the camera returns with
                        // request code 4.
                        String fileName = Constant.SDCARD_BASE_PATH + System.currentTimeMillis() + ".jpg";
                        path = fileName;
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path))); // 讓 Intent 知道儲存路徑
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                        startActivityForResult(intent, 4);
                    } else {
                        toast("没有存储卡！");
                    }
                } else {
                    List<String> urlList = new ArrayList<>();
                    if (position >= 0 && position < photoList.size()) {
                        FileDetail fileDetail = photoList.get(position);
                        if (StringUtils.isNotBlank(fileDetail.getUrl())) {
                            // Stored photos get the server file base put in front of their
                            // relative url; local captures keep their file path.
                            urlList.add((StringUtils.isNotBlank(fileDetail.getId()) ? Constant.getHTTP_FILE_URL() + fileDetail.getUrl() : fileDetail.getUrl()));
                        }
                    }
                    if (ObjectUtil.isNotEmpty(urlList)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", (Serializable) urlList);
                        ChangeActivityFunc.enter_activity_slide(mContext, ActivityPictureBrowse.class, bundle);
                    }
                }
            }
        });
    }

    public void handler_submit(View view) {
        if (doorClockInfo == null) {
            toast("网络加载中");
            return;
        }
        String remark = et_remark.getText().toString();
        doorClockInfo.setRemark(remark);
        // The location is updated only when mLatLng is set, and is sent as decimal strings.
        if (mLatLng != null) {
            doorClockInfo.setLat(mLatLng.latitude + "");
            doorClockInfo.setLng(mLatLng.longitude + "");
        }
        LoadDialog.show(mContext);
        // Both are reset on each submit, so a retry does not resend old ids or keep a failure from
        // an earlier attempt.
        fileList.clear();
        uploadFailed = false;
        // A new single-thread executor runs the tasks one at a time in queue order, so every
        // upload finishes before the save task starts.
        pool = Executors.newSingleThreadExecutor();
        if (ObjectUtil.isNotEmpty(photoList)) {
            for (FileDetail fileDetail : photoList) {
                // Only photos without a server id are uploaded; stored ones are already referenced
                // by their id.
                if (StringUtils.isBlank(fileDetail.getId())) {
                    UploadImageThread uploadImageThread = new UploadImageThread();
                    uploadImageThread.exampleId = doorClockInfo.getId();
                    try {
                        uploadImageThread.mFile = bitmapToFile(ReadImgToBinary.revitionImageSize(fileDetail.getUrl()), fileDetail.getUrl());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    pool.execute(uploadImageThread);
                }
            }
        }
        // Queued last, after all uploads. shutdown lets the queued tasks finish but accepts no
        // more.
        pool.execute(new DoorClockChangeThread());
        pool.shutdown();
    }

    Handler doorClockChangeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    // On success the caller gets result code 1 and this screen closes.
                    toast("提交成功");
                    setResult(1);
                    finish();
                    break;
                case 300:
                    String msgStr = data.getString("msg");
                    toast(msgStr);
                    break;
            }
        }
    };

    class DoorClockChangeThread implements Runnable {
        @Override
        public void run() {

            try {
                // Any failed upload stops the save, so the record is not posted with photos
                // missing.
                if (uploadFailed) {
                    sendFailMessage(doorClockChangeHandler, "图片上传失败");
                    return;
                }
                // Builds a comma-terminated id list, stored ids first and then newly uploaded
                // ones. For example, stored a1 plus uploaded b2 gives "a1,b2,". Local photos have
                // blank ids and are skipped by the first loop.
                String photoUrl = "";
                if (ObjectUtil.isNotEmpty(photoList)) {
                    for (FileDetail url : photoList) {
                        if (StringUtils.isNotBlank(url.getId())) {
                            photoUrl += url.getId() + ",";
                        }
                    }
                }
                if (ObjectUtil.isNotEmpty(fileList)) {
                    for (FileDetail url : fileList) {
                        if (StringUtils.isNotBlank(url.getId())) {
                            photoUrl += url.getId() + ",";
                        }
                    }
                }
                doorClockInfo.setPhotoUrl(photoUrl);
                // Posts the record with request code 010003; the reply is handed to
                // doorClockChangeHandler.
                StringBuilder reqParam = createRequestParameter("010003", doorClockInfo);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), reqParam);
                handlerCallback(doorClockChangeHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
                sendFailMessage(doorClockChangeHandler, "提交失败");
            }
        }
    }

    class UploadImageThread implements Runnable {
        public String exampleId;
        public File mFile;

        @Override
        public void run() {

            try {
                RequestBase requestBase = new RequestBase();
                // Sends the file with request code 000003. The JSON reply has a status field and a
                // result field that holds the file details.
                Map<String, String> reqParam = createRequestMap("000003", requestBase);
                String resultStr = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), reqParam, mFile);
                JSONObject jsonObject = new JSONObject(resultStr);
                String msg = jsonObject.getString("result");
                // Only status "200" counts; any other status, or a missing field or parse error,
                // sets uploadFailed. The returned detail is tagged with the record id and kept for
                // the save task.
                if ("200".equals(jsonObject.getString("status"))) {
                    Type type = new TypeToken<FileDetail>() {
                    }.getType();
                    FileDetail fileDetail = (FileDetail) stringToJsonObject(msg, type);
                    if (fileDetail != null) {
                        fileDetail.setExampleId(exampleId);
                        fileList.add(fileDetail);
                    }
                } else {
                    uploadFailed = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                uploadFailed = true;
            }
        }
    }

    Handler deleteImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadDialog.dismiss();
            Bundle data = msg.getData();
            switch (msg.what) {
                case 200:
                    toast("删除成功");
                    // index is an int, so this removes by position, the position confirmed in
                    // handler_enter.
                    photoList.remove(index);
                    mGridAdapter.notifyDataSetChanged();

                    break;
                case 300:
                    String errMsg = data.getString("msg");
                    toast(errMsg);
                    break;
            }
        }
    };

    public void handler_img_delete(View view) {
        // The view's tag holds the photo's grid position; a missing tag, or one at or past the end
        // of the list, is ignored.
        Integer position = (Integer) view.getTag();
        if (position == null || photoList.size() <= position) {
            return;
        }
        index = position;
        // Stored photos need confirmation and a server delete; local captures are simply dropped
        // from the grid.
        if (StringUtils.isNotBlank(photoList.get(index).getId())) {
            enter_cancel_dialog(mContext, "是否删除该图片");
        } else {
            photoList.remove(index);
            mGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Position of the photo picked for deletion. handler_img_delete sets it, and handler_enter and
     * deleteImageHandler use it.
     */
    private int index;

    public void handler_cancel(View view) {
        dialog_enter_cancel.dismiss();
    }

    public void handler_enter(View view) {
        dialog_enter_cancel.dismiss();
        DeleteImageThread deleteImageThread = new DeleteImageThread();
        deleteImageThread.fileDetail = photoList.get(index);
        LoadDialog.show(mContext, "正在删除...");
        new Thread(deleteImageThread).start();
    }

    class DeleteImageThread implements Runnable {

        public FileDetail fileDetail;

        @Override
        public void run() {

            try {
                // Deletes the stored file with request code 000004. The reply goes to
                // deleteImageHandler, which removes the grid item only on code 200.
                StringBuilder reqParam = createRequestParameter("000004", fileDetail);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), reqParam);
                handlerCallback(deleteImageHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
                sendFailMessage(deleteImageHandler, "删除失败");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4 is the capture started from the grid. The new photo has no id, so the
        // next submit uploads it.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            try {
                FileDetail fileDetail = new FileDetail();
                fileDetail.setUrl(path);
                photoList.add(fileDetail);
                mGridAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
