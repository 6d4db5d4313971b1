/*
 * Shows and edits one flow meter device record: the device comes from the launching intent or is
 * fetched by id, its fields and pictures fill the form, and the user can take photos, preview or
 * delete pictures and submit changes. Network calls run on background threads and report back
 * through three Handlers that switch on message codes 200 and 300. On submit, a single-thread
 * executor first uploads each local picture, collecting the returned records in fileList and
 * flagging any failure in uploadFailed. It then runs the change request, which depends on that
 * order to read both.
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

public class FlowDetailActivity extends BaseActivity {

	FlowDetailActivity mContext = this;

	private TextView tv_address;
	private EditText et_remark;

	private TextViewLinearLayoutLeft my_mobile, my_name, my_imei;
	
	private FlowGridView mFlowGridView;
	
	private FormPicturesAdapter mGridAdapter;

	private CameraBean cameraBean;

	/**
	 * Pictures shown in the grid; an entry with a blank id is a local photo not yet uploaded, and
	 * one with an id is already saved on the server.
	 */
	private List<FileDetail> list = new ArrayList<FileDetail>();

	/**
	 * Server records for pictures uploaded during the current submit; cleared at each submit and
	 * read by CameraChangeThread after the uploads.
	 */
	private List<FileDetail> fileList = new ArrayList<FileDetail>();
	/**
	 * Set when an upload in the current submit fails and checked before the change request is
	 * sent; volatile because the pool thread writes it and the UI thread resets it.
	 */
	private volatile boolean uploadFailed;

	/**
	 * Position of the picture chosen for deletion, shared by the delete button, the confirm dialog
	 * and deleteImageHandler, which removes that same position on success.
	 */
	private int index;
	
	private ExecutorService pool;

	private String cameraId;

	public static final String CAMERA_ID = "CAMERA_ID";
	public static final String CAMERA_BEAN = "CAMERA_BEAN";

	/**
	 * Handles the result of request 005005: code 200 parses the result JSON into cameraBean and
	 * fills the form, and 300 shows the server message.
	 */
	Handler cameraDetailHandler = new Handler() {

		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String result, msgStr;
			switch (msg.what) {
			case 200:
				result = data.getString("result");
				cameraBean = (CameraBean) stringToJsonObject(result, new TypeToken<CameraBean>() {}.getType());
				handlerCameraData(cameraBean);
				break;
			case 300:
				msgStr = data.getString("msg");
				toast(msgStr);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Dismisses the loading dialog for every code, including the empty message 0 sent after an
	 * exception; on 200 it also closes the screen.
	 */
	Handler cameraChangeHandler = new Handler() {

		public void handleMessage(Message msg) {
			LoadDialog.dismiss();
			Bundle data = msg.getData();
			String msgStr;
			switch (msg.what) {
			case 200:
				toast("提交成功");
				finish();
				break;
			case 300:
				msgStr = data.getString("msg");
				toast(msgStr);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * The grid entry is removed only here, after the server has confirmed the delete.
	 */
	Handler deleteImageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			LoadDialog.dismiss();
			Bundle data = msg.getData();
			String result;
			switch (msg.what) {
			case 200:
				toast("删除成功");
				list.remove(index);
				mGridAdapter.notifyDataSetChanged();
				break;
			case 300:
				result = data.getString("msg");
				toast(result);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 获取设备详情线程
	 */
	class GetCameraDetailThread implements Runnable {
		public void run() {
			try {
				Userdata userData = getUserDataForSharedPreferences(mContext);
				// The request is sent only for a logged-in user with a non-blank id; otherwise
				// nothing is posted and the handler gets no message.
				if (userData != null && StringUtils.isNotBlank(userData.getUserid())) {
					CameraBean paramBean = new CameraBean();
					paramBean.setId(cameraId);
					StringBuilder parameter = createRequestParameter("005005", paramBean);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
					handlerCallback(cameraDetailHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 提交设备修改信息线程
	 * 
	 */
	class CameraChangeThread implements Runnable {
		@Override
		public void run() {
			try {
				if (uploadFailed) {
					sendFailMessage(cameraChangeHandler, "图片上传失败，请重新提交");
					return;
				}
				Userdata userData = getUserDataForSharedPreferences(mContext);
				if (userData != null && StringUtils.isNotBlank(userData.getUserid())) {
					// Joins the ids of already saved pictures and then of newly uploaded ones,
					// each followed by a comma. Local entries in list have blank ids and are
					// skipped, because their uploaded copies in fileList supply the ids. For
					// example, saved ids a and b plus one upload c give "a,b,c,".
					String photoUrl = "";
					if (ObjectUtil.isNotEmpty(list)) {
						for (FileDetail file : list) {
							if (StringUtils.isNotBlank(file.getId())) {
								photoUrl += file.getId() + ",";
							}
						}
					}
					if (ObjectUtil.isNotEmpty(fileList)) {
						for (FileDetail file : fileList) {
							if (StringUtils.isNotBlank(file.getId())) {
								photoUrl += file.getId() + ",";
							}
						}
					}
					cameraBean.setPhotoUrl(photoUrl);
					StringBuilder parameter = createRequestParameter("006004", cameraBean);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
					handlerCallback(cameraChangeHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Message 0 falls to the default case, but the handler still dismisses the loading
				// dialog.
				cameraChangeHandler.sendEmptyMessage(0);
			}
		}
	}

	class DeleteImageThread implements Runnable {

		public FileDetail fileDetail;
		
		@Override
		public void run() {
			try {
				// Request 0000004 asks the server to delete the chosen saved picture.
				StringBuilder parameter = createRequestParameter("0000004", fileDetail);
				String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
				handlerCallback(deleteImageHandler, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Uploads one local picture with request 0000003 and, on status 200, appends the returned
	 * record, tagged with the device id, to fileList.
	 */
	class UploadImageThread implements Runnable {
		
		public File mFile;
		
		public String exampleId;
		
		@Override
		public void run() {
			try {
				RequestBase postDataParams = new RequestBase();
				Map<String, String> paramMap = createRequestMap("0000003", postDataParams);
				String result = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), paramMap, mFile);
				
				// The response must carry both status and result; a missing key makes getString
				// throw, and that path counts as a failure.
				JSONObject jsonObject = new JSONObject(result);
				String data = jsonObject.getString("result");
				if ("200".equals(jsonObject.getString("status"))) {
					FileDetail fileDetail = (FileDetail) stringToJsonObject(data, new TypeToken<FileDetail>(){}.getType());
					if (fileDetail != null) {
						fileDetail.setExampleId(exampleId);
						// On a non-200 status or an exception, no entry is added; uploadFailed
						// is set, and the change is not sent.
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
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_house_smoke_detail);
		BaseApplication.getInstance().addActivity(this);
		et_remark = (EditText) findViewById(R.id.et_remark);
		tv_address = (TextView) findViewById(R.id.tv_address);
		
		my_name = (TextViewLinearLayoutLeft) findViewById(R.id.my_name);
		my_mobile = (TextViewLinearLayoutLeft) findViewById(R.id.my_mobile);
		my_imei = (TextViewLinearLayoutLeft) findViewById(R.id.my_imei);
		
		mFlowGridView = (FlowGridView) findViewById(R.id.mFlowGridView);
		initTitle("流量计信息");
		baiduInit();
		init();
	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			cameraId = bundle.getString(CAMERA_ID);
			cameraBean = (CameraBean) bundle.getSerializable(CAMERA_BEAN);
			TextView tv_operation = (TextView) findViewById(R.id.tv_operation);
			tv_operation.setText("修改提交");
			// A bean passed in the intent is shown at once; otherwise the device is fetched by
			// CAMERA_ID on a background thread.
			if (cameraBean != null) {
				handlerCameraData(cameraBean);
			} else {
				if (StringUtils.isNotBlank(cameraId)) {
					new Thread(new GetCameraDetailThread()).start();
				}
			}
		}
	}
	
	private void initImage() {
		// The adapter wraps the shared list, so later additions and removals only need
		// notifyDataSetChanged.
		mGridAdapter = new FormPicturesAdapter(mContext, list);
		mFlowGridView.setAdapter(mGridAdapter);
		mGridAdapter.notifyDataSetChanged();
		
		mFlowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position equal to the picture count is the cell past the last picture and
				// opens the camera; any other position previews that picture.
				if (position == list.size()) {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						File file = new File(Constant.SDCARD_BASE_PATH);
						if (!file.exists()) {
							file.mkdirs();
						}
						// Timestamped file name under the base path, kept in path so
						// onActivityResult can add it once the camera returns; request code 4
						// links the two.
						path = Constant.SDCARD_BASE_PATH + System.currentTimeMillis() + ".jpg";
						Uri imageUri = Uri.fromFile(new File(path));
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
						startActivityForResult(intent, 4);
					} else {
						toast("没有存储卡！");
					}
				} else {
					List<String> pictrues = new ArrayList<String>();
					if (position >= 0 && position < list.size()) {
						FileDetail fileDetail = list.get(position);
						if (StringUtils.isNotBlank(fileDetail.getUrl())) {
							// Saved pictures (with an id) load from the server file URL joined
							// with their relative url; local ones use their file path as is.
							pictrues.add(StringUtils.isNotBlank(fileDetail.getId()) ? Constant.getHTTP_FILE_URL() + fileDetail.getUrl() : fileDetail.getUrl());
						}
					}
					if (ObjectUtil.isNotEmpty(pictrues)) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", (Serializable)pictrues);
						bundle.putBoolean("IS_LOCAL_PIC", true);
						ChangeActivityFunc.enter_activity_slide(mContext, ActivityPictureBrowse.class, bundle);
					}
				}
			}
		});
	}

	/**
	 * 响应照片删除按钮点击事件
	 */
	public void handler_img_delete(View v) {
		// The delete button's tag holds its picture position; a null or out-of-range tag is
		// ignored.
		Integer tag = (Integer) v.getTag();
		if (tag != null && list.size() > tag) {
			index = tag;
			FileDetail imgPath = list.get(index);
			// Saved pictures need confirmation and a server delete through handler_enter; unsaved
			// ones are dropped from the grid at once.
			if (StringUtils.isNotBlank(imgPath.getId())) {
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
	 * Confirm action: sends the delete for list[index] on a new thread, and the entry stays in the
	 * grid until deleteImageHandler reports success.
	 */
	public void handler_enter(View v) {
		dialog_enter_cancel.dismiss();
		DeleteImageThread thread = new DeleteImageThread();
		thread.fileDetail = list.get(index);
		LoadDialog.show(mContext, "正在删除...");
		(new Thread(thread)).start();
	}
	
	/**
	 * 设备信息修改提交
	 * 
	 * @param v
	 */
	public void handler_submit(View v) {
		// cameraBean stays null until the intent or the detail request supplies it.
		if (cameraBean == null) {
			toast("网络加载中");
			return;
		}

		String temp = et_remark.getText().toString();
		if (StringUtils.isBlank(temp)) {
			toast("请填写设备备注信息");
			return;
		} else {
			cameraBean.setRemark(temp);
		}
		
		if (mLatLng != null) {
			cameraBean.setLat(mLatLng.latitude + "");
			cameraBean.setLng(mLatLng.longitude + "");
		}

		if (ObjectUtil.isEmpty(list) && ObjectUtil.isEmpty(fileList)) {
			toast("请上传图片");
			return;
		}
		
		LoadDialog.show(mContext);
		// Resets per-submit state before queueing, so the results of an earlier submit are not
		// sent again.
		fileList.clear();
		uploadFailed = false;
		
		// One worker thread runs tasks in submission order, so every upload ends before
		// CameraChangeThread reads fileList and uploadFailed.
		pool = Executors.newSingleThreadExecutor();
		//上传尚未保存的本地图片，之后提交设备信息
		if (ObjectUtil.isNotEmpty(list)) {
			for (FileDetail file : list) {
				if (StringUtils.isBlank(file.getId())) {
					UploadImageThread thread = new UploadImageThread();
					thread.exampleId = cameraBean.getId();
					try {
						// The image is resized by revitionImageSize and written to a file before
						// it is uploaded.
						thread.mFile = bitmapToFile(ReadImgToBinary.revitionImageSize(file.getUrl()), file.getUrl());
					} catch (IOException e) {
						e.printStackTrace();
					}
					pool.execute(thread);
				}
			}
		}
		
		pool.execute(new CameraChangeThread());
		
		// shutdown lets the queued tasks finish but accepts no new ones; each submit creates a
		// fresh pool.
		pool.shutdown();
		
	}

	private void handlerCameraData(CameraBean cameraBean) {
		if (cameraBean != null) {
			tv_address.setText(cameraBean.getAddress());
			et_remark.setText(cameraBean.getRemark());
			
			my_imei.setText(cameraBean.getImei());
			my_mobile.setText(cameraBean.getMobile());
			my_name.setText(cameraBean.getName());

			// Existing pictures are replaced only when the device has a non-empty file list, and
			// initImage rebuilds the adapter on each call.
			if (ObjectUtil.isNotEmpty(cameraBean.getFileList())) {
				list.clear();
				list.addAll(cameraBean.getFileList());
			}
			initImage();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a completed capture from the grid's camera cell (code 4) adds a picture; it has no
		// id, so the next submit uploads it.
		if (requestCode == 4 && resultCode == RESULT_OK) {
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

}
