/*
 * Shows a smoke detector record and lets the user edit its remark and photos. The data comes
 * either from a SmokeInfo passed in the intent extras or, when only an id is given, from a
 * background request whose reply is applied on smokeDetailHandler. The photo grid is backed by
 * list. Tapping the trailing cell launches the camera, and its result appends a local FileDetail
 * with no id. Submitting queues, on one single-thread executor, an upload for each id-less photo
 * followed by the change request, so the change runs after every upload and sees fileList and
 * uploadFailed. Photos with an id are deleted on the server after confirmation; others are dropped
 * locally.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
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

public class ActivityHouseSmokeDetail extends BaseActivity {
	ActivityHouseSmokeDetail mContext = this;
	private FlowGridView mFlowGridView;
	private FormPicturesAdapter mGridAdapter;
	
	private SmokeInfo smokeInfo;
	private EditText et_remark;
	private TextView tv_address;
	private TextViewLinearLayoutLeft my_name,my_mobile,my_imei;
	
	/**
	 * Grid photos: entries with an id are already stored on the server, while entries without an
	 * id are camera captures whose url is a local file path.
	 */
	private List<FileDetail> list = new ArrayList<FileDetail>();
	/**
	 * Collects the FileDetail returned by each successful upload of the current submit; their ids
	 * are added to photoUrl.
	 */
	private List<FileDetail> fileList = new ArrayList<FileDetail>();
	/**
	 * Reset on the main thread in handler_submit, then set by upload tasks and read by
	 * SmokeChangeThread on the pool thread.
	 */
	private volatile boolean uploadFailed;
	
	/**
	 * A new executor is created for each submit.
	 */
	private ExecutorService pool;
	
	private String id,houseId;
	/**
	 * Position of the photo awaiting deletion; set in handler_img_delete and read by handler_enter
	 * and deleteImageHandler.
	 */
	private int index;
	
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
		
		initTitle("烟感信息");
		baiduInit();
		init();
	}
	
	private void init() {
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null) {
			houseId = bundle.getString("houseId");
			// The alarm-record button is shown only when a houseId was passed; onBindEvent
			// forwards it.
			if(StringUtils.isNotBlank(houseId)) {
				findViewById(R.id.tv_bind).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tv_bind)).setText("报警记录");
			}
			
			id = bundle.getString("id");
			smokeInfo = (SmokeInfo) bundle.getSerializable("data");
			
			// 操作
			((TextView) findViewById(R.id.tv_operation)).setText("修改提交");
			
			// Passed data is shown directly; otherwise it is fetched when an id exists. With
			// neither, initImage never runs and mGridAdapter stays null.
			if(smokeInfo!=null) {
				tv_address.setText(smokeInfo.getAddress());
				et_remark.setText(smokeInfo.getRemark());
				my_imei.setText(smokeInfo.getImei());
				my_mobile.setText(smokeInfo.getMobile());
				my_name.setText(smokeInfo.getName());
				
				// list is replaced only when the record carries files, so an empty file list keeps
				// the current contents.
				if(ObjectUtil.isNotEmpty(smokeInfo.getFileList())) {
					list.clear();
					list.addAll(smokeInfo.getFileList());
				}
				initImage();
			}else {
				// 网络加载
				if(StringUtils.isNotBlank(id)) {
					new Thread(new SmokeDetailThread()).start();
				}
			}	
		}
	}
	
	private void initImage() {
		// The adapter shares the list object itself, so later adds and removes show up after
		// notifyDataSetChanged.
		mGridAdapter = new FormPicturesAdapter(mContext, list);
		mFlowGridView.setAdapter(mGridAdapter);
		mGridAdapter.notifyDataSetChanged();
		
		mFlowGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,long arg3) {
				// A position equal to list.size() is the cell after the last photo, which acts as
				// the add button.
				if(position == list.size()) {
					// 添加按钮事件
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						File directory = new File(Constant.SDCARD_BASE_PATH);
						if (!directory.exists()) {
							directory.mkdirs();
						}
						// The target path is kept in a field because onActivityResult needs it to
						// build the FileDetail. Request code 4 matches the case handled there.
						path = Constant.SDCARD_BASE_PATH + System.currentTimeMillis() + ".jpg";
						intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(path)));
						intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
						startActivityForResult(intent,4);
					} else {
						toast("没有存储卡！");
					}
				}else {
					// 打开图片进行预览
					List<String> data = new ArrayList<String>();
					// Only the tapped photo is passed, so the browser opens with a single image.
					if(position >= 0 && position < list.size()) {
						FileDetail item = list.get(position);
						if(StringUtils.isNotBlank(item.getUrl())) {
							// A stored photo's url is prefixed with the file server URL; for
							// example, an item with id "7" and url "a.jpg" becomes
							// getHTTP_FILE_URL() + "a.jpg". A local capture's path is passed
							// unchanged.
							data.add(StringUtils.isNotBlank(item.getId())?Constant.getHTTP_FILE_URL()+item.getUrl():item.getUrl());
						}
					}
					
					if(ObjectUtil.isNotEmpty(data)) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", (Serializable) data);
						bundle.putBoolean("IS_LOCAL_PIC", true);
						ChangeActivityFunc.enter_activity_slide(mContext, ActivityPictureBrowse.class, bundle);
					}
				}
			}
		});
	}
	
	/*****
	 * 获取烟感详情
	 */
	Handler smokeDetailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String values;
			switch (msg.what) {
			case 200:// 请求成功
				String result = bundle.getString("result");
				// Filling smokeInfo here also unblocks handler_submit, which refuses to run while
				// smokeInfo is null.
				smokeInfo = (SmokeInfo) stringToJsonObject(result, new TypeToken<SmokeInfo>(){}.getType());
				if(smokeInfo!=null) {
					tv_address.setText(smokeInfo.getAddress());
					et_remark.setText(smokeInfo.getRemark());
					my_imei.setText(smokeInfo.getImei());
					my_mobile.setText(smokeInfo.getMobile());
					my_name.setText(smokeInfo.getName());
					
					if(ObjectUtil.isNotEmpty(smokeInfo.getFileList())) {
						list.clear();
						list.addAll(smokeInfo.getFileList());
					}
					initImage();
				}
				break;
			case 300:
				values = bundle.getString("msg");
				toast(values);
				break;
			}
		}
	};
	
	class SmokeDetailThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata user = getUserDataForSharedPreferences(mContext);
				// Without a stored user id nothing is posted and no message is sent, so the fields
				// stay empty.
				if(user != null && StringUtils.isNotBlank(user.getUserid())) {
					SmokeInfo data = new SmokeInfo();
					data.setId(id);
					StringBuilder jsonStr = createRequestParameter("003003", data);
					String json = HttpUtil.doPost(Constant.getHTTP_POST_URL(), jsonStr);
					handlerCallback(smokeDetailHandler, json);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*****
	 * 修改提交烟感信息
	 */
	public void handler_submit(View v) {
		if(smokeInfo==null) {
			toast("网络加载中");
			return;
		}
		
		String remark = et_remark.getText().toString();
		if(StringUtils.isBlank(remark)) {
			toast("请填写设备信息");
			return;
		}
		smokeInfo.setRemark(remark);
		
		// Coordinates are overwritten only when a location fix exists; otherwise the record keeps
		// the values it was loaded with.
		if(mLatLng!=null) {
			smokeInfo.setLat(mLatLng.latitude+"");
			smokeInfo.setLng(mLatLng.longitude+"");
		}
		
		if(ObjectUtil.isEmpty(list) && ObjectUtil.isEmpty(fileList)) {
			toast("请上传图片");
			return;
		}
		LoadDialog.show(mContext);
		// Uploads of a rejected submit are dropped; each photo without an id is sent again.
		fileList.clear();
		uploadFailed = false;
		// A single-thread executor runs tasks in queue order. Two id-less photos give upload,
		// upload, then change. shutdown lets queued tasks finish but accepts no new ones.
		pool = Executors.newSingleThreadExecutor();
		
		// 提交图片信息
		if(ObjectUtil.isNotEmpty(list)) {
			for(FileDetail item : list) {
				if(StringUtils.isBlank(item.getId())) {
					UploadImageThread thread = new UploadImageThread();
					thread.exampleId = smokeInfo.getId();
					try {
						// Each image is scaled and written to a file on the main thread before its
						// upload task is queued.
						thread.mFile = bitmapToFile(ReadImgToBinary.revitionImageSize(item.getUrl()), item.getUrl());
					} catch (IOException e) {
						e.printStackTrace();
					}
					pool.execute(thread);
				}
			}
		}
		
		// Queued last so that it starts only after every upload task has finished.
		pool.execute(new SmokeChangeThread());
		pool.shutdown();
	}
	
	Handler smokeChangeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog shown by handler_submit is dismissed for any reply, success or failure.
			LoadDialog.dismiss();
			Bundle bundle = msg.getData();
			String values;
			switch (msg.what) {
			case 200:// 提交成功
				toast("提交成功");
				finish();
				break;
			case 300:
				values = bundle.getString("msg");
				toast(values);
				break;
			}
		}
	};
	
	Handler deleteImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadDialog.dismiss();
			Bundle bundle = msg.getData();
			String values;
			switch (msg.what) {
			case 200:// 删除成功
				toast("删除成功");
				// Removes the entry at the index saved when deletion was confirmed.
				list.remove(index);
				mGridAdapter.notifyDataSetChanged();
				break;
			case 300:
				values = bundle.getString("msg");
				toast(values);
				break;
			}
		}
	};
	
	public void handler_img_delete(View v) {
		// The delete button's tag holds its grid position; the size check ignores tags beyond the
		// current list.
		Integer tag = (Integer) v.getTag();
		if(tag!=null && list.size() > tag) {
			index = tag;
			// Stored photos go through enter_cancel_dialog, whose buttons call handler_enter or
			// handler_cancel. Local captures are removed without a request.
			if(StringUtils.isNotBlank(list.get(index).getId())) {
				enter_cancel_dialog(mContext, "是否删除该图片");
			}else {
				list.remove(index);
				mGridAdapter.notifyDataSetChanged();
			}
		}
	}
	
	public void handler_cancel(View v) {
		dialog_enter_cancel.dismiss();
	}
	
	public void handler_enter(View v) {
		dialog_enter_cancel.dismiss();
		
		DeleteImageThread thread = new DeleteImageThread();
		// The item is read before the thread starts, so the request names the photo that was
		// confirmed.
		thread.fileDetail = list.get(index);
		
		LoadDialog.show(mContext, "正在删除...");
		new Thread(thread).start();
	}
	
	class DeleteImageThread implements Runnable {
		public FileDetail fileDetail;
		
		@Override
		public void run() {
			try {
				StringBuilder jsonStr = createRequestParameter("0000004", fileDetail);
				String json = HttpUtil.doPost(Constant.getHTTP_POST_URL(), jsonStr);
				handlerCallback(deleteImageHandler, json);
			} catch (Exception e) {
				e.printStackTrace();
				// Sending a failure message ensures deleteImageHandler still dismisses the loading
				// dialog.
				sendFailMessage(deleteImageHandler, "删除失败");
			}
		}
	}
	
	/**************************************
	 * 拍照功能
	 **************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 4:
			// When the camera is cancelled, nothing is added and the file at path is not used.
			if (resultCode == RESULT_OK) {
				try {
					FileDetail item = new FileDetail();
					item.setUrl(path);
					// The new item has no id, so the next submit uploads it.
					list.add(item);
					mGridAdapter.notifyDataSetChanged();	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
	
	class UploadImageThread implements Runnable {
		public String exampleId;
		public File mFile;

		@Override
		public void run() {
			try {
				RequestBase requestBase = new RequestBase();
				// The upload request carries only the base fields plus the request code; the image
				// travels as the file part.
				Map<String, String> map = createRequestMap("0000003", requestBase);
				String uploadFile = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), map, mFile);// 上传图片
				JSONObject obj1 = new JSONObject(uploadFile);
				String result1 = obj1.getString("result");
				String status = obj1.getString("status");
				// Only a "200" status adds the returned file to fileList; any other outcome sets
				// uploadFailed, and the change is not sent.
				if ("200".equals(status)) {
					FileDetail item = (FileDetail) stringToJsonObject(result1, new TypeToken<FileDetail>() {}.getType());
					if (item != null){
						// Links the uploaded file to the record id captured when the submit
						// started.
						item.setExampleId(exampleId);
						fileList.add(item);
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			uploadFailed = true;
		}
	}
	
	class SmokeChangeThread implements Runnable {
		@Override
		public void run() {
			try {
				// One failed upload stops the change. Because list entries never gain ids, the
				// next submit uploads every local capture again.
				if (uploadFailed) {
					sendFailMessage(smokeChangeHandler, "图片上传失败，请重新提交");
					return;
				}
				Userdata user = getUserDataForSharedPreferences(mContext);
				if(user != null && StringUtils.isNotBlank(user.getUserid())) {
					// Comma-joined ids with a trailing comma; for example, stored ids 5 and 9 plus
					// uploaded id 12 give "5,9,12,".
					String photoUrl = "";
					if(ObjectUtil.isNotEmpty(list)) {
						for(FileDetail item : list) {
							if(StringUtils.isNotBlank(item.getId())) {
								photoUrl += item.getId()+",";
							}
						}
					}
					if(ObjectUtil.isNotEmpty(fileList)) {
						for(FileDetail item : fileList) {
							if(StringUtils.isNotBlank(item.getId())) {
								photoUrl += item.getId()+",";
							}
						}
					}
					smokeInfo.setPhotoUrl(photoUrl);
					
					StringBuilder jsonStr = createRequestParameter("003004", smokeInfo);
					String json = HttpUtil.doPost(Constant.getHTTP_POST_URL(), jsonStr);
					handlerCallback(smokeChangeHandler, json);
				}else {
					// Unlike SmokeDetailThread, a missing user here still sends a message so the
					// loading dialog is dismissed.
					sendFailMessage(smokeChangeHandler, "提交失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendFailMessage(smokeChangeHandler, "提交失败");
			}
		}
	}
	
	/******
	 * 烟感报警记录
	 * @param view
	 */
	public void onBindEvent(View view){
		// The record id travels as SMOKE_INFO_ID alongside houseId.
		Bundle bundle = new Bundle();
		bundle.putString("houseId", houseId);
		bundle.putString("SMOKE_INFO_ID", id);
		ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseSmokeAlarmRecord.class, bundle);
	}
}
