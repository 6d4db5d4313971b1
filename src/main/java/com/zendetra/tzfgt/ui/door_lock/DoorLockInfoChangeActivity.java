/*
 * Lets the user edit a door lock's remark, location and photos, and submit the changes. The detail
 * arrives in the "data" extra and fills the form. photoList mixes photos already saved on the
 * server, which have an id, with new camera shots, which only have a local path. On submit, a
 * single-thread executor first uploads every photo without an id, collecting the server records in
 * fileList and setting uploadFailed on any failure. It then runs DoorLockChangeThread, which sends
 * the change only if every upload succeeded.
 */
package com.zendetra.tzfgt.ui.door_lock;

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
import com.zendetra.tzfgt.entity.DoorLockInfoDetail;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.request.RequestBase;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.tools.ReadImgToBinary;
import com.zendetra.tzfgt.ui.ActivityPictureBrowse;
import com.zendetra.tzfgt.ui.BaseActivity;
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

/**
 * @description ：门锁信息修改
 */
public class DoorLockInfoChangeActivity extends BaseActivity {

    DoorLockInfoChangeActivity mContext;
    private TextViewLinearLayoutLeft my_name;
    private TextViewLinearLayoutLeft my_mobile;
    private TextViewLinearLayoutLeft my_imei;
    private EditText et_remark;
    private TextView tv_address;
    DoorLockInfoDetail mLockDetail;

    /**
     * Photos shown in the grid, in display order. Entries with a blank id are local files still to
     * be uploaded, and their url is the file path.
     */
    private List<FileDetail> photoList = new ArrayList<>();
    /**
     * Server records of the photos uploaded during the current submit. It is cleared at the start
     * of each submit and read by DoorLockChangeThread.
     */
    private List<FileDetail> fileList = new ArrayList<>();
    /**
     * Set by any failed upload task and read by DoorLockChangeThread on the same executor thread.
     * It is reset to false at every submit.
     */
    private volatile boolean uploadFailed;


    private FlowGridView mFlowGridView;
    private FormPicturesAdapter mGridAdapter;
    /**
     * Created anew on every submit. Being single-threaded, it runs the uploads one by one in queue
     * order and the change request after them.
     */
    private ExecutorService pool;
    /**
     * Position in photoList of the photo awaiting deletion. It is set in handler_img_delete and
     * read both when the delete is confirmed and when the server answers.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_lock_info_change);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        getIntentData();
        initView();
        //初始化百度地图
        baiduInit();
    }


    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // Without extras mLockDetail stays null: initView then fills nothing, and
            // handler_submit refuses to run.
            mLockDetail = (DoorLockInfoDetail) extras.getSerializable("data");
        }
    }

    private void initView() {
        initTitle("修改门锁信息");

        et_remark = findViewById(R.id.et_remark);
        tv_address = findViewById(R.id.address);
        my_name = findViewById(R.id.etl_name);
        my_mobile = findViewById(R.id.etl_phone);
        my_imei = findViewById(R.id.my_sn);
        mFlowGridView = findViewById(R.id.mFlowGridView);

        if(null!=mLockDetail){
            tv_address.setText(mLockDetail.getAddress());
            et_remark.setText(mLockDetail.getRemark());
            my_imei.setText(mLockDetail.getSn());
            my_mobile.setText(mLockDetail.getMobile());
            my_name.setText(mLockDetail.getName());

            if (ObjectUtil.isNotEmpty(mLockDetail.getFileList())) {
                photoList.addAll(mLockDetail.getFileList());
            }

            initImage();
        }
    }

    private void initImage() {
        // The adapter wraps photoList itself, so every add or remove on that list needs
        // notifyDataSetChanged before it shows.
        mGridAdapter = new FormPicturesAdapter(mContext, photoList);
        mFlowGridView.setAdapter(mGridAdapter);
        mGridAdapter.notifyDataSetChanged();
        mFlowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The tile one past the last photo acts as the add button. With three photos,
                // position 3 opens the camera and positions 0 to 2 open the viewer.
                if (position == photoList.size()) {// 点击添加按钮跳转到拍摄页面
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = new File(Constant.SDCARD_BASE_PATH);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // The file name is the current time in milliseconds. The path is kept in
                        // the inherited path field so the result for request code 4 can add it to
                        // the list.
                        path = Constant.SDCARD_BASE_PATH
                                + System.currentTimeMillis()
                                + ".jpg";
                        Uri uri = Uri.fromFile(new File(path));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                        startActivityForResult(intent, 4);
                    } else {
                        toast("没有存储卡！");
                    }
                } else {
                    List<String> photoUrl = new ArrayList<>();
                    if (position >= 0 && position < photoList.size()) {
                        FileDetail fileDetail = photoList.get(position);
                        if (StringUtils.isNotBlank(fileDetail.getUrl())) {
                            // A saved photo's url gets the file server prefix. A new photo's url
                            // is already a local path and is used as it is.
                            photoUrl.add(StringUtils.isNotBlank(fileDetail.getId()) ? Constant.getHTTP_FILE_URL() + fileDetail.getUrl() : fileDetail.getUrl());
                        }
                    }
                    if (ObjectUtil.isNotEmpty(photoUrl)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", (Serializable) photoUrl);
                        // 点击照片可查看大图
                        ChangeActivityFunc.enter_activity_slide(mContext,ActivityPictureBrowse.class, bundle);
                    }
                }
            }
        });
    }


    public void handler_submit(View v) {
        if(null== mLockDetail){
            toast("网络加载中");
            return;
        }
        String remark = et_remark.getText().toString();
        mLockDetail.setRemark(remark);
        // Coordinates are replaced only when mLatLng is set, and they are stored as decimal
        // strings.
        if (null != mLatLng) {
            mLockDetail.setLat(mLatLng.latitude + "");
            mLockDetail.setLng(mLatLng.longitude + "");
        }

        LoadDialog.show(mContext);
        // Clearing the upload results and the failure flag lets a failed submit be repeated
        // without leftovers from the last attempt.
        fileList.clear();
        uploadFailed = false;
        pool = Executors.newSingleThreadExecutor();
        if (ObjectUtil.isNotEmpty(photoList)) {
            for (FileDetail fileDetail : photoList) {
                // Only photos without a server id are uploaded. Saved photos are referenced by id
                // in DoorLockChangeThread.
                if (StringUtils.isBlank(fileDetail.getId())) {
                    UploadImageThread thread = new UploadImageThread();
                    thread.exampleId = mLockDetail.getId();
                    try {
                        // The image is resized before upload. If reading fails, mFile stays null
                        // and the task is still queued; its upload then fails and the change is
                        // not sent.
                        thread.mFile = bitmapToFile(ReadImgToBinary.revitionImageSize(fileDetail.getUrl()), fileDetail.getUrl());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    pool.execute(thread);
                }
            }
        }
        // Queued after all uploads, so on the single worker it starts only when every upload has
        // finished. shutdown then lets the queued tasks run but accepts no new ones.
        pool.execute(new DoorLockChangeThread());
        pool.shutdown();
    }

    public void handler_img_delete(View v) {
        // The delete button's tag holds its grid position. A missing or out-of-range tag is
        // ignored.
        Integer position = (Integer) v.getTag();
        if (position != null && photoList.size() > position) {
            index = position;
            if (StringUtils.isNotBlank(photoList.get(position).getId())) {
                enter_cancel_dialog(mContext, "是否删除该图片");
            } else {
                // A photo that has not been uploaded exists only in this list, so it is removed at
                // once without a request.
                photoList.remove(index);
                mGridAdapter.notifyDataSetChanged();
            }
        }
    }

    // 弹出确认与取消的dialog点击取消按钮事件
    public void handler_cancel(View v) {
        dialog_enter_cancel.dismiss();
    }

    // 弹出确认与取消的dialog点击确认按钮事件
    public void handler_enter(View v) {
        dialog_enter_cancel.dismiss();
        // Deletes the photo at the index saved by handler_img_delete. The list entry is removed
        // only after the server reports success.
        DeleteImageThread thread = new DeleteImageThread();
        thread.fileDetail = photoList.get(index);
        LoadDialog.show(mContext, "正在删除...");
        new Thread(thread).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 4) { // 拍照的返回
            // resultCode
            // Activity.RESULT_OK
            // -1
            // RESULT_CANCEL 0
            if (resultCode == RESULT_OK) {// 当用户没有调用照相机中，用户点击keyback的时候resultCode=0
                try {
                    // The new entry has a url, the local path, but no id, and that marks it for
                    // upload on submit.
                    FileDetail detail = new FileDetail();
                    detail.setUrl(path);
                    photoList.add(detail);
                    mGridAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 图片上传
     */
    class UploadImageThread implements Runnable {

        /**
         * Resized copy of the photo to send, set before the task is queued. The lock id in
         * exampleId is stamped onto the returned file record.
         */
        public File mFile;
        public String exampleId;

        @Override
        public void run() {
            try {
                RequestBase requestBase = new RequestBase();
                String command = "000003";
                // Command 000003 is sent as form fields alongside the file. The reply JSON must
                // hold result and status strings: a missing key throws, which counts as a failure.
                Map params = createRequestMap(command, requestBase);
                String rspContent = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), params, mFile);
                JSONObject obj = new JSONObject(rspContent);
                String result = obj.getString("result");
                String status = obj.getString("status");
                // Only status "200" records the uploaded file. Any other outcome sets
                // uploadFailed, and the change is not sent.
                if ("200".equals(status)) {
                    Type type = new TypeToken<FileDetail>() {
                    }.getType();
                    FileDetail detail = (FileDetail) stringToJsonObject(result, type);
                    if (null != detail) {
                        detail.setExampleId(exampleId);
                        fileList.add(detail);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            uploadFailed = true;
        }
    }


    /**
     * Created as a field while the activity is constructed on the main thread, so its messages are
     * handled there. It also closes the loading dialog shown by handler_submit.
     */
    Handler lockChangeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    toast("提交成功");
                    // The caller receives RESULT_OK. When the caller is DoorLockInfoActivity, that
                    // result reloads the lock detail.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 300:
                    String msgs = bundle.getString("msg");
                    toast(msgs);
                    break;
            }
        }

    };
    /**
     * 提交门锁信息修改
     */
    class DoorLockChangeThread implements Runnable {

        @Override
        public void run() {
            try {
                // Any failed upload stops the submit here, before the photo ids or lock data are
                // sent.
                if (uploadFailed) {
                    sendFailMessage(lockChangeHandler, "图片上传失败，请重新提交");
                    return;
                }
                // Builds a comma list of photo ids, saved ones first and then new uploads, each
                // followed by a comma. Saved ids 11 and 12 plus an uploaded 15 give "11,12,15,".
                // Entries with blank ids are skipped.
                String photoUrl = "";
                if (ObjectUtil.isNotEmpty(photoList)) {
                    for (FileDetail fileDetail : photoList) {
                        if (StringUtils.isNotBlank(fileDetail.getId())) {
                            photoUrl = photoUrl + fileDetail.getId() + ",";
                        }
                    }
                }
                if (ObjectUtil.isNotEmpty(fileList)) {
                    for (FileDetail fileDetail : fileList) {
                        if (StringUtils.isNotBlank(fileDetail.getId())) {
                            photoUrl = photoUrl + fileDetail.getId() + ",";
                        }
                    }
                }
                mLockDetail.setPhotoUrl(photoUrl);

                // The whole detail, including remark, coordinates and photo ids, is sent with
                // command 015003. The reply reaches lockChangeHandler through handlerCallback.
                StringBuilder rspContent = createRequestParameter("015003", mLockDetail);
                String rspContentStr = HttpUtil.doPost(Constant.getHTTP_POST_URL(), rspContent);
                handlerCallback(lockChangeHandler, rspContentStr);
            } catch (Exception e) {
                e.printStackTrace();
                sendFailMessage(lockChangeHandler, "网络异常，请稍后重试");
            }
        }
    }

    /**
     * Always closes the loading dialog, and removes the entry at index only when the server
     * confirms the delete.
     */
    Handler deleteImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadDialog.dismiss();
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 200:
                    toast("删除成功");
                    photoList.remove(index);
                    mGridAdapter.notifyDataSetChanged();
                    break;
                case 300:
                    String msgs = bundle.getString("msg");
                    toast(msgs);
                    break;
            }
        }
    };

    /**
     *删除图片
     */
    class DeleteImageThread implements Runnable {

        public FileDetail fileDetail;

        @Override
        public void run() {
            try {
                // The full file record is sent with command 000004. Network or parse errors end in
                // the generic failure message.
                StringBuilder rspContent = createRequestParameter("000004", fileDetail);
                String rspContentStr = HttpUtil.doPost(Constant.getHTTP_POST_URL(), rspContent);
                handlerCallback(deleteImageHandler, rspContentStr);
            } catch (Exception e) {
                e.printStackTrace();
                sendFailMessage(deleteImageHandler, "网络异常，请稍后重试");
            }
        }
    }
}
