/*
 * Shows and edits one camera record and its photos. The record comes either from a serialized
 * CameraBean extra or, failing that, from a background fetch by CAMERA_ID. The photo grid is
 * backed by list: entries with an id are already stored on the server, while entries without one
 * are local paths from the camera. Submitting queues one upload per local photo and then the
 * update request on a single-thread executor. The uploads fill fileList and set uploadFailed, and
 * CameraChangeThread reads both before sending. Deleting a stored photo goes through a confirm
 * dialog, a background request and deleteImageHandler, which share the chosen position in index.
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
import com.zendetra.tzfgt.entity.CameraBean;
import com.zendetra.tzfgt.entity.FileDetail;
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

public class CameraDetailActivity extends BaseActivity {

	private TextView tv_address;
	CameraDetailActivity mContext = this;
	private CameraBean cameraBean;

	private FlowGridView mFlowGridView;
	private FormPicturesAdapter mGridAdapter;
	private EditText et_remark;
	private String cameraId;

	private ExecutorService pool;

	/**
	 * Position in list of the photo picked for deletion. It is set in handler_img_delete and read
	 * later by handler_enter and deleteImageHandler.
	 */
	private int index;
	private TextViewLinearLayoutLeft my_name;
	private TextViewLinearLayoutLeft my_mobile;
	private TextViewLinearLayoutLeft my_imei;
	private List<FileDetail> list = new ArrayList<>();
	/**
	 * Server details of the photos uploaded during the current submit. Upload tasks add to it, and
	 * CameraChangeThread reads it.
	 */
	private List<FileDetail> fileList = new ArrayList<>();
	/**
	 * Set by an upload task and read by CameraChangeThread on the executor thread. handler_submit
	 * resets it on the UI thread.
	 */
	private volatile boolean uploadFailed;

	public static final String CAMERA_ID = "CAMERA_ID";
	public static final String CAMERA_BEAN = "CAMERA_BEAN";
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
		initTitle("摄像头信息");
		baiduInit();
		init();
	}
	private void init(){
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null) {
			cameraId = bundle.getString(CAMERA_ID);
			cameraBean = (CameraBean) bundle.getSerializable(CAMERA_BEAN);
			TextView tv_operation = ((TextView)findViewById(R.id.tv_operation)); 
			tv_operation.setText("修改提交");
			// A bean passed in the intent takes precedence, and the network fetch runs only when
			// none was given.
			if(cameraBean != null) {
				handlerCameraData(cameraBean);
			} else if(StringUtils.isNotBlank(cameraId)) {
				Thread t = new Thread(new GetCameraDetailThread());
				t.start();
			}
		}
	}
	private void initImage(){
		//      上传图片的 listview
		mGridAdapter = new FormPicturesAdapter(mContext, list);
		mFlowGridView.setAdapter(mGridAdapter);
		mGridAdapter.notifyDataSetChanged();
		mFlowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell one past the last photo acts as the add-photo cell and launches the
				// camera.
				if(position == (list.size())) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						File file = new File(Constant.SDCARD_BASE_PATH);
						if (!file.exists()) {
							// 判断文件目录是否存在
							file.mkdirs();
						}
						// The target path is kept so onActivityResult can read it, because the
						// camera writes straight to EXTRA_OUTPUT and returns no path. The
						// timestamp gives each shot its own file name.
						path = Constant.SDCARD_BASE_PATH + System.currentTimeMillis()
								+ ".jpg";
						// 创建图片名称实例
						Uri imageUri = Uri.fromFile(new File(path));
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
						// Request code 4 is the one onActivityResult matches.
						startActivityForResult(intent, 4);
					} else {
						toast("没有存储卡！");
					}
				} else {
					List<String> picUrls = new ArrayList<String>();
					if(position >= 0 && position < list.size()){
						FileDetail file = list.get(position);
						if(StringUtils.isNotBlank(file.getUrl())) {
							// Stored photos get the file server prefix added to their relative
							// URL, while local photos are opened by their file path.
							picUrls.add(StringUtils.isNotBlank(file.getId())? Constant.getHTTP_FILE_URL() + file.getUrl():file.getUrl());
						}
					}
					if(ObjectUtil.isNotEmpty(picUrls)) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("data",(Serializable)picUrls);
						bundle.putBoolean("IS_LOCAL_PIC", true);
						ChangeActivityFunc.enter_activity_slide(mContext, ActivityPictureBrowse.class, bundle);
					}
				}
			}
		});
	}
	/**
	 * Called from the layout's submit button. It checks, in order, that the record has loaded, the
	 * remark is non-blank and at least one photo exists. Location is copied into the bean only
	 * when mLatLng is set.
	 */
	public void handler_submit(View v){
		if(cameraBean == null) {
			toast("网络加载中");
			return;
		}
		String remark = et_remark.getText().toString();
		if(StringUtils.isBlank(remark)) {
			toast("请填写设备备注信息");
			return;
		} else {
			cameraBean.setRemark(remark);
		}
		if(mLatLng != null) {
			cameraBean.setLat(mLatLng.latitude+"");
			cameraBean.setLng(mLatLng.longitude + "");
		}
		if(ObjectUtil.isEmpty(list) && ObjectUtil.isEmpty(fileList)) {
			toast("请上传图片");
		} else {

			LoadDialog.show(mContext);
			// Results from an earlier submit are cleared so their ids are not sent twice.
			fileList.clear();
			uploadFailed = false;
			// A single-thread executor runs tasks in the order they are queued. All uploads
			// therefore finish before CameraChangeThread reads fileList and uploadFailed. shutdown
			// still lets the queued tasks run.
			pool = Executors.newSingleThreadExecutor();
			if(ObjectUtil.isNotEmpty(list)){
				for(FileDetail file : list) {
					// Only photos without an id, meaning local camera shots, are uploaded.
					if(StringUtils.isBlank(file.getId())) {
						UploadImageThread uploadImage = new UploadImageThread();
						uploadImage.exampleId = cameraBean.getId();
						try {
							uploadImage.mFile = bitmapToFile(ReadImgToBinary.revitionImageSize(file.getUrl()),file.getUrl());
						} catch (IOException e) {
							e.printStackTrace();
						}

						pool.execute(uploadImage);
					}
				}
			}
			pool.execute(new CameraChangeThread());
			pool.shutdown();
		}
	}
	Handler cameraDetailHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
				case 200:
					String json_data = bundle.getString("result");
					cameraBean = (CameraBean) stringToJsonObject(json_data, new TypeToken<CameraBean>() {}.getType());
					handlerCameraData(cameraBean);
					break;
				case 300:
					String msg200 = bundle.getString("msg");
					toast(msg200);
					break;
			}
		}
		
	};
	/**
	 * Replaces the photo list only when the bean carries files. It rebuilds the grid adapter on
	 * every call.
	 */
	private void handlerCameraData(CameraBean cameraBean2) {
		if(cameraBean2 != null) {
			tv_address.setText(cameraBean2.getAddress());
			et_remark.setText(cameraBean2.getRemark());
			my_imei.setText(cameraBean2.getImei());
			my_mobile.setText(cameraBean2.getMobile());
			my_name.setText(cameraBean2.getName());
			if(ObjectUtil.isNotEmpty(cameraBean2.getFileList())){
				list.clear();
				list.addAll(cameraBean2.getFileList());
			}
			initImage();
		}
	}
	Handler cameraChangeHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			LoadDialog.dismiss();
			Bundle bundle = msg.getData();
			switch (msg.what) {
				case 200:
					toast("提交成功");
					finish();
					break;
				case 300:
					String msg200 = bundle.getString("msg");
					toast(msg200);
					break;
			}
		}

	};
	/**
	 * The view's tag holds the photo's position. A stored photo needs confirmation and a server
	 * delete, while a local photo is just dropped from the grid.
	 */
	public void handler_img_delete(View v){
		Integer tag = (Integer) v.getTag();
		if(tag != null && list.size() > tag){
			index = tag;
			if(StringUtils.isNotBlank(list.get(index).getId())){
				enter_cancel_dialog(mContext, "是否删除该图片");
			} else{
				list.remove(index);
				mGridAdapter.notifyDataSetChanged();
			}
		}
	}
	public void handler_cancel(View v) {
		dialog_enter_cancel.dismiss();
	}
	/**
	 * Confirm button of the delete dialog. It sends the photo at index to the server on a
	 * background thread.
	 */
	public void handler_enter(View v) {
		dialog_enter_cancel.dismiss();
		DeleteImageThread deleteImageThread = new DeleteImageThread();
		deleteImageThread.fileDetail = list.get(index);
		LoadDialog.show(mContext, "正在删除...");
		Thread t = new Thread(deleteImageThread);
		t.start();
	}
	class DeleteImageThread implements Runnable{
		public FileDetail fileDetail;
		@Override
		public void run() {
			
			try {
				StringBuilder parameter = createRequestParameter("0000004", fileDetail);  
				String json = HttpUtil.doPost(Constant.getHTTP_POST_URL(),parameter);
				handlerCallback(deleteImageHandler, json);
			}catch (Exception e) {
				e.printStackTrace();
				sendFailMessage(deleteImageHandler, "删除失败");
			}
		}
	}
	Handler deleteImageHandler = new Handler(){ 

		@Override
		public void handleMessage(Message msg) {
			LoadDialog.dismiss();
			Bundle bundle = msg.getData();
			switch (msg.what) {
				case 200:
					toast("删除成功");
					// Removes from the grid only after the server reports success, using the index
					// captured when the delete was requested.
					list.remove(index);
					mGridAdapter.notifyDataSetChanged();
					break;
				case 300:
					String msg300 = bundle.getString("msg");
					toast(msg300);
					break;
			}
		}
		
	};
	
	
	/**********************************用于拍照后获取图片路径************************************************/
	/**
	 * 拍照后获取图片路径
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The new photo gets only a URL and no id, so the next submit treats it as local and
		// uploads it.
		if (requestCode == 4
				&& resultCode == Activity.RESULT_OK) {
			try {
				FileDetail file = new FileDetail();
				file.setUrl(path);
				list.add(file);
				mGridAdapter.notifyDataSetChanged();
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	class UploadImageThread implements Runnable{
		public File mFile;
		public String exampleId;
		@Override
		public void run() {
			try {
				RequestBase requestBase = new RequestBase();
				// Uploads the file as multipart with request code "0000003". The reply's "result"
				// field holds the stored file's details.
				Map<String, String> params = createRequestMap("0000003", requestBase);
				String json = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), params, mFile);
				JSONObject jsonObject2 = new JSONObject(json);
				String values = jsonObject2.getString("result");
				// Only status "200" adds the uploaded file's details. A failed upload marks the
				// submit as failed.
				if("200".equals(jsonObject2.getString("status"))) {
					FileDetail fileDetail = (FileDetail) stringToJsonObject(values, new TypeToken<FileDetail>() {}.getType());
					if(fileDetail != null) {
						fileDetail.setExampleId(exampleId);
						fileList.add(fileDetail);
					}
				} else {
					uploadFailed = true;
				}
			} catch (Exception e) {
				uploadFailed = true;
				e.printStackTrace();
			}
		}
	}
	class CameraChangeThread implements Runnable{

		@Override
		public void run() {
			try {
				// uploadFailed was set by an upload task queued earlier on the same executor. Any
				// failed photo therefore stops the update.
				if(uploadFailed) {
					sendFailMessage(cameraChangeHandler, "图片上传失败");
					return;
				}
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				if(userdata != null && StringUtils.isNotBlank(userdata.getUserid())){
					// Joins the ids of stored photos and newly uploaded ones, each followed by a
					// comma. For example, stored "a" and "b" plus uploaded "c" give "a,b,c,".
					String ids = "";
					if(ObjectUtil.isNotEmpty(list)){
						for(FileDetail file : list) {
							if (StringUtils.isNotBlank(file.getId())) {
								ids += file.getId() + ",";
							}
						}
					}
					if(ObjectUtil.isNotEmpty(fileList)){
						for(FileDetail file :fileList) {
							if (StringUtils.isNotBlank(file.getId())) {
								ids += file.getId() + ",";
							}
						}
					}
					cameraBean.setPhotoUrl(ids);
					StringBuilder parameter = createRequestParameter("005004", cameraBean);
					String json = HttpUtil.doPost(Constant.getHTTP_POST_URL(),parameter);
					handlerCallback(cameraChangeHandler, json);
				} else {
					sendFailMessage(cameraChangeHandler, "请重新登录");
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendFailMessage(cameraChangeHandler, "提交失败");
			}
		}
		
	}
	class GetCameraDetailThread implements Runnable{

		@Override
		public void run() {
				try {
					Userdata u = getUserDataForSharedPreferences(mContext);
					// When no user id is saved, nothing is sent and the handler gets no message.
					if(u != null && StringUtils.isNotBlank(u.getUserid())){
						CameraBean cameraBean = new CameraBean();
						cameraBean.setId(cameraId);
						StringBuilder parameter = createRequestParameter("005005", cameraBean);
						String json = HttpUtil.doPost(Constant.getHTTP_POST_URL(),parameter);
						handlerCallback(cameraDetailHandler, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		
	}
}
