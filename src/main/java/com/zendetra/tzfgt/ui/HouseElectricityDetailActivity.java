/*
 * Shows one smart-electricity device record fetched by id, lets the user edit its remark and its
 * photo set, and submits the change. Loading runs on a background thread that posts the server
 * reply to smokeDetailHandler, which fills the views and the photo grid backed by list. Photos
 * taken with the camera join list without an id. On submit, a single-thread executor uploads each
 * of them in turn, collects the returned records in fileList, and then runs ChangeThread, which
 * sends the record with the ids of both kept and new photos. Deleting a stored photo needs a
 * confirmation and a server request before it leaves list, while an unsent photo is simply
 * dropped.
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
import com.zendetra.tzfgt.entity.ElectricityBean;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.SmokeInfo;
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

public class HouseElectricityDetailActivity extends BaseActivity {
    HouseElectricityDetailActivity mContext = this;
    private EditText et_remark;
    private TextView tv_address;
    private TextViewLinearLayoutLeft my_name, my_mobile, my_imei;
    private ElectricityBean bean;
    private String id;
    private FlowGridView mFlowGridView;
    private FormPicturesAdapter mGridAdapter;
    /**
     * Photos shown in the grid and the adapter's data. Entries with an id are already stored on
     * the server, and their url is server-relative. Entries without an id are local camera files
     * whose url is a file path.
     */
    private List<FileDetail> list = new ArrayList<>();
    /**
     * Records returned by the uploads of the current submit. It is cleared at each submit and
     * filled only by upload tasks, which run on the executor thread; ChangeThread then reads it on
     * that same thread.
     */
    private List<FileDetail> fileList = new ArrayList<>();
    /**
     * Reset on the UI thread at each submit, set by a failing upload task and read by ChangeThread
     * on the executor thread.
     */
    private volatile boolean uploadFailed;
    /**
     * A new executor is made for every submit and shut down once its tasks are queued, so the
     * queued tasks still run to the end.
     */
    private ExecutorService pool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_electricity_detail);
        BaseApplication.getInstance().addActivity(this);
        et_remark = (EditText) findViewById(R.id.et_remark);
        tv_address = (TextView) findViewById(R.id.tv_address);
        my_name = (TextViewLinearLayoutLeft) findViewById(R.id.my_name);
        my_mobile = (TextViewLinearLayoutLeft) findViewById(R.id.my_mobile);
        my_imei = (TextViewLinearLayoutLeft) findViewById(R.id.my_imei);
        mFlowGridView = (FlowGridView) findViewById(R.id.mFlowGridView);
        initTitle("智慧用电信息");
        baiduInit();
        // init runs after the view lookups because the detail handler it triggers writes into
        // these views.
        init();
    }

    private void init() {
        Bundle bundle = getIntent().getExtras();
        // Without extras or an id nothing is loaded and bean stays null, so handler_submit stops
        // at its first check.
        if (bundle != null) {
            id = bundle.getString("id");
            TextView tv_operation = (TextView) findViewById(R.id.tv_operation);
            tv_operation.setText("修改提交");
            if (StringUtils.isNotBlank(id)) {
                LoadDialog.show(mContext);
                // The request reports to smokeDetailHandler, which dismisses this loading dialog.
                new Thread(new SmokeDetailThread()).start();
            }
        }
    }

    /**
     * Called only after a record loads, so mGridAdapter and the grid's click handling exist only
     * from then on.
     */
    private void initImage() {
        mGridAdapter = new FormPicturesAdapter(mContext, list);
        mFlowGridView.setAdapter(mGridAdapter);
        mGridAdapter.notifyDataSetChanged();
        mFlowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position list.size() is the slot one past the last photo: with three photos,
                // tapping position 3 starts the camera instead of the browser.
                if (position == list.size()) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File dir = new File(Constant.SDCARD_BASE_PATH);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // The timestamped target path is kept in the inherited path field so that
                        // onActivityResult can add this file once the camera returns.
                        path = Constant.SDCARD_BASE_PATH + System.currentTimeMillis() + ".jpg";
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                        // Request code 4 is the one onActivityResult matches.
                        startActivityForResult(intent, 4);
                    } else {
                        toast("没有存储卡！");
                    }

                } else {
                    List<String> listPath = new ArrayList<String>();
                    if (position >= 0 && position < list.size()) {
                        FileDetail temp = list.get(position);
                        if (StringUtils.isNotBlank(temp.getUrl())) {
                            // A stored photo's server-relative url gets the file host prefix,
                            // while a local photo's file path is used as it is.
                            listPath.add(StringUtils.isNotBlank(temp.getId()) ? Constant.getHTTP_FILE_URL() + temp.getUrl() : temp.getUrl());
                        }
                    }
                    // Only the tapped photo goes to the browser, and a blank url leaves listPath
                    // empty, so nothing opens.
                    if (ObjectUtil.isNotEmpty(listPath)) {
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("data", (Serializable) listPath);
                        mBundle.putBoolean("IS_LOCAL_PIC", true);
                        ChangeActivityFunc.enter_activity_slide(mContext, ActivityPictureBrowse.class, mBundle);
                    }
                }
            }
        });
    }

    /**
     * The checks run in order: record loaded, remark not blank, at least one photo. Coordinates
     * are replaced only when a location fix exists; otherwise bean keeps the loaded ones.
     */
    public void handler_submit(View view) {
        if (bean == null) {
            toast("网络加载中");
            return;
        }
        String remark = et_remark.getText().toString();
        if (StringUtils.isBlank(remark)) {
            toast("请填写设备备注信息");
            return;
        }
        bean.setRemark(remark);
        if (mLatLng != null) {
            bean.setLat(mLatLng.latitude + "");
            bean.setLng(mLatLng.longitude + "");
        }
        if (ObjectUtil.isEmpty(list) && ObjectUtil.isEmpty(fileList)) {
            toast("请上传图片");
            return;
        }
        LoadDialog.show(mContext);
        // Uploads of a rejected submit are dropped; each photo without an id is sent again.
        fileList.clear();
        uploadFailed = false;
        // A single-thread executor runs tasks strictly in the order they are queued, so
        // ChangeThread, queued last, starts only after every upload has finished and sees their
        // fileList entries and uploadFailed.
        pool = Executors.newSingleThreadExecutor();
        if (ObjectUtil.isNotEmpty(list)) {
            for (FileDetail temp : list) {
                // Only photos without an id are uploaded, since stored ones are sent later by id
                // alone.
                if (StringUtils.isBlank(temp.getId())) {
                    UploadImageThread thread = new UploadImageThread();
                    // exampleId ties each uploaded record to this device record's id.
                    thread.exampleId = bean.getId();
                    try {
                        // If reading or resizing the image fails, mFile stays null and the upload
                        // task is still queued; its upload then fails and the change is not sent.
                        thread.mFile = bitmapToFile(ReadImgToBinary.revitionImageSize(temp.getUrl()), temp.getUrl());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    pool.execute(thread);
                }
            }
        }
        pool.execute(new ChangeThread());
        pool.shutdown();
    }

    /**
     * Position chosen for deletion. handler_enter and deleteImageHandler both read it after the
     * confirmation.
     */
    private int index;

    public void handler_img_delete(View view) {
        // The tag holds the photo's position in list. A missing tag or a position past the end
        // does nothing.
        Integer temp = (Integer) view.getTag();
        if (temp != null && list.size() > temp) {
            index = temp;
            String id = list.get(index).getId();
            if (StringUtils.isNotBlank(id)) {
                enter_cancel_dialog(mContext, "是否删除该图片");
            } else {
                list.remove(index);
                mGridAdapter.notifyDataSetChanged();
            }
        }
    }

    public void handler_cancel(View view) {
        dialog_enter_cancel.dismiss();
    }

    /**
     * Reached only through the dialog that handler_img_delete opens for photos that have an id.
     */
    public void handler_enter(View view) {
        dialog_enter_cancel.dismiss();
        DeleteImageThread thread = new DeleteImageThread();
        thread.fileDetail = list.get(index);
        LoadDialog.show(mContext, "正在删除...");
        new Thread(thread).start();
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates the
     * activity, so handleMessage runs on the UI thread and may touch views. As read here, what 200
     * carries "result" and 300 carries "msg".
     */
    Handler smokeDetailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String result;
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    result = bundle.getString("result");
                    bean = (ElectricityBean) stringToJsonObject(result, new TypeToken<ElectricityBean>() {
                    }.getType());
                    if (bean != null) {
                        tv_address.setText(bean.getAddress());
                        et_remark.setText(bean.getRemark());
                        my_imei.setText(bean.getImei());
                        my_mobile.setText(bean.getMobile());
                        my_name.setText(bean.getName());
                        // An empty file list from the server leaves list unchanged, and the grid
                        // is still set up.
                        if (ObjectUtil.isNotEmpty(bean.getFileList())) {
                            list.clear();
                            list.addAll(bean.getFileList());
                        }
                        initImage();
                    }
                    break;
                case 300:
                    result = bundle.getString("msg");
                    toast(result);
                    break;
            }
        }
    };

    Handler changeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadDialog.dismiss();
            Bundle bundle = msg.getData();
            String result;
            switch (msg.what) {
                case 200:
                    toast("提交成功");
                    // Result code 1 tells the calling activity that the record was changed.
                    setResult(1);
                    finish();
                    break;
                case 300:
                    result = bundle.getString("msg");
                    toast(result);
                    break;
            }
        }
    };
    Handler deleteImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadDialog.dismiss();
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 200:
                    toast("删除成功");
                    // The removal uses the stored index, the position that was tapped before the
                    // dialog.
                    list.remove(index);
                    mGridAdapter.notifyDataSetChanged();
                    break;
                case 300:
                    String result = bundle.getString("msg");
                    toast(result);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                try {
                    FileDetail temp = new FileDetail();
                    temp.setUrl(path);
                    list.add(temp);
                    mGridAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uploads one image file and, on success, adds the server's record for it to fileList.
     */
    class UploadImageThread implements Runnable {
        public File mFile;
        public String exampleId;

        @Override
        public void run() {
            try {
                RequestBase base = new RequestBase();
                Map<String, String> map = createRequestMap("0000003", base);
                String url = Constant.getHTTP_POST_URL();
                String result = HttpUtil.uploadFile(url, map, mFile);
                // The reply is JSON with "status" and "result". Because "result" is read before
                // the status check, a reply without it throws and counts as a failure.
                JSONObject object = new JSONObject(result);
                String obj = object.getString("result");
                // A new picture is recorded only when status is "200". Any other outcome sets
                // uploadFailed, and the change is not sent.
                if ("200".equals(object.getString("status"))) {
                    FileDetail temp = (FileDetail) stringToJsonObject(obj, new TypeToken<FileDetail>() {
                    }.getType());
                    if (temp != null) {
                        temp.setExampleId(exampleId);
                        fileList.add(temp);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached on a non-200 status, a record that fails to parse, or any exception,
            // including a null mFile.
            uploadFailed = true;
        }
    }

    class DeleteImageThread implements Runnable {
        public FileDetail fileDetail;

        @Override
        public void run() {
            try {
                StringBuilder builder = createRequestParameter("0000004", fileDetail);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), builder);
                handlerCallback(deleteImageHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
                sendFailMessage(deleteImageHandler, "网络异常");
            }
        }
    }

    class ChangeThread implements Runnable {
        @Override
        public void run() {
            try {
                // One failed upload cancels the whole change. Records from uploads that did
                // succeed are dropped when the next submit clears fileList.
                if (uploadFailed) {
                    sendFailMessage(changeHandler, "图片上传失败，请重新提交");
                    return;
                }
                Userdata userData = getUserDataForSharedPreferences(mContext);
                // Without a stored user id, no request is sent and a failure is reported to the
                // handler.
                if (userData != null && StringUtils.isNotBlank(userData.getUserid())) {
                    // Kept photo ids come first, then new ones. For example, kept ids 11 and 12
                    // plus uploaded 13 give "11,12,13,", with a trailing comma.
                    String s = "";
                    if (ObjectUtil.isNotEmpty(list)) {
                        for (FileDetail temp : list) {
                            if (StringUtils.isNotBlank(temp.getId())) {
                                s += temp.getId() + ",";
                            }
                        }
                    }
                    if (ObjectUtil.isNotEmpty(fileList)) {
                        for (FileDetail file : fileList) {
                            if (StringUtils.isNotBlank(file.getId())) {
                                s += file.getId() + ",";
                            }
                        }
                    }
                    // The joined ids replace the record's photo set, so a stored photo removed
                    // from list is left out.
                    bean.setPhotoUrl(s);
                    StringBuilder builder = createRequestParameter("008009", bean);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), builder);
                    handlerCallback(changeHandler, result);
                } else {
                    sendFailMessage(changeHandler, "用户信息不存在");
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendFailMessage(changeHandler, "网络异常");
            }
        }
    }

    /**
     * Fetches the record for id and reports to smokeDetailHandler, with a failure message when no
     * user id is stored or the request throws.
     */
    class SmokeDetailThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata userData = getUserDataForSharedPreferences(mContext);
                if (userData != null && StringUtils.isNotBlank(userData.getUserid())) {
                    SmokeInfo smokeInfo = new SmokeInfo();
                    smokeInfo.setId(id);
                    StringBuilder builder = createRequestParameter("008008", smokeInfo);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), builder);
                    handlerCallback(smokeDetailHandler, result);
                } else {
                    sendFailMessage(smokeDetailHandler, "用户信息不存在");
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendFailMessage(smokeDetailHandler, "网络异常");
            }
        }
    }

}
