/*
 * Collects a problem report: the user picks a rental house from a list or scans a house or room QR
 * code, types text and attaches pictures shown in a grid. On submit, every picture without a
 * server id is queued for upload on a single-thread executor, followed by one report task. Each
 * successful upload swaps its grid entry for the server's FileDetail on the UI thread, and the
 * report sends only entries that carry an id. houseId, content, list and uploadFailed are shared
 * between the UI thread and those tasks, and results come back through Handlers that show the
 * outcome.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.ProblemReport;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.request.RequestBase;
import com.zendetra.tzfgt.enums.AuditStatusEnums;
import com.zendetra.tzfgt.enums.YesNoEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.tools.ReadImgToBinary;
import com.zendetra.tzfgt.ui.adapter.FormPicturesAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.FlowGridView;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityProblemReport extends BaseActivity{

	/**
	 * Activity reference used as the Context for dialogs, intents and stored user data inside the
	 * inner classes.
	 */
	ActivityProblemReport mContext = this;
	/**
	 * Created anew on each submit and shut down right after its tasks are queued; shutdown still
	 * lets the queued tasks run to completion.
	 */
	private ExecutorService pool;

	/**
	 * houseId is set by a QR scan or by the house list and is sent with the report; it stays null
	 * if neither has happened. content is copied from the text field at submit time for the report
	 * task to read.
	 */
	private String houseId,content;
	private TextViewLinearLayoutLeft my_name,my_house;
	private EditText et_content;

	private FlowGridView mFlowGridView;
	private FormPicturesAdapter mGridAdapter;
	/**
	 * Reset on the UI thread before any task is queued and set by a failing upload; the report
	 * task reads it to abort sending.
	 */
	private volatile boolean uploadFailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problemreport);
		BaseApplication.getInstance().addActivity(this);

		my_house=(TextViewLinearLayoutLeft)findViewById(R.id.my_house);
		my_name=(TextViewLinearLayoutLeft)findViewById(R.id.my_name);

		et_content=(EditText)findViewById(R.id.et_content);


		mFlowGridView = (FlowGridView)findViewById(R.id.mFlowGridView);
		initTitle(R.string.title_problemreport);

		baiduInit_1();
		init();
	}

	/**
	 * Holds the position being removed; because it is an int, list.remove(index) removes by
	 * position rather than searching for an equal Integer object.
	 */
	private int index;
	/**
	 * Backing list of the picture grid; an entry with a blank id exists only on the device and
	 * still has to be uploaded.
	 */
	private List<FileDetail> list ;

	private void init() {
		list = new ArrayList<FileDetail>();
		mGridAdapter = new FormPicturesAdapter(mContext, list);
		mFlowGridView.setAdapter(mGridAdapter);
		mGridAdapter.notifyDataSetChanged();
		mFlowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击末尾的添加项时选择图片，最多9张
				if (position == list.size()) {
					// Passes how many pictures can still be added: with 3 pictures the add tile is
					// at position 3, so 9 - 3 = 6 more may be chosen.
					showPopwindow(mContext, mFlowGridView, 9-position);
				}
			}
		});
	}

	public void handler_img_delete(View view){
		// The delete button's tag carries the grid position; a missing tag or a position past the
		// end of the list is ignored.
		Integer i = (Integer)view.getTag();
		if(i != null){
			if(list.size()>i) {
				index = i;
				list.remove(index);
				mGridAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 扫一扫房间二维码
	 * @param view
	 */
	public void handler_scanqrcode(View view){
		Intent intent = new Intent(mContext, CaptureActivity.class);
		// Request code 67 is matched in onActivityResult, which reads the scanned text and queries
		// the server with it.
		startActivityForResult(intent, 67);
	}
	/**
	 * 选择出租房
	 * @param view
	 */
	public void handler_houselist(View view){
		Intent intent=new Intent(ActivityProblemReport.this ,ActivityHouseList.class);
		Bundle bundle = new Bundle();
		// "mode" = "select" is passed to the list screen, and the chosen HouseDetail comes back
		// with result code 64.
		bundle.putString("mode", "select");
		intent.putExtras(bundle);
		startActivityForResult(intent, 64);
	}
	/**
	 * 提交
	 * @param view
	 */
	public void handler_submit(View view){
		content = et_content.getText().toString();
		// Submit needs either non-blank text or at least one picture; whether a house was chosen
		// is not checked here.
		if(StringUtils.isNotBlank(content) || ObjectUtil.isNotEmpty(list)) {

			LoadDialog.show(mContext);

			LoadDialog.show(mContext);

			// 先上传未上传的图片，再提交上报
			uploadFailed = false;
			pool = Executors.newSingleThreadExecutor();
			for (FileDetail fileDetail : list) {
				// Entries that already have an id were uploaded by an earlier submit and are
				// skipped: with 3 pictures of which 1 has an id, 2 uploads and then the report are
				// queued.
				if (StringUtils.isBlank(fileDetail.getId())) {
					UploadImageThread tt = new UploadImageThread();
					tt.local = fileDetail;
					try {
						// If resizing throws, mFile stays null but the task is still queued; its
						// upload then fails and the report is not sent.
						tt.mFile = bitmapToFile(ReadImgToBinary.revitionImageSize(fileDetail.getUrl()), fileDetail.getUrl());
					} catch (IOException e) {
						e.printStackTrace();
					}
					pool.execute(tt);
				}
			}
			// The single-thread executor runs tasks in submission order, so the report is sent
			// only after every queued upload has finished, and not at all if one failed. A
			// multi-thread pool would lose that ordering.
			pool.execute(new ReportThread());
			pool.shutdown();
		}else{
			toast("请填写上报内容，或拍照！");
		}
	}
	/**
	 * 获取出租房详情回调
	 */
	Handler houseDetailHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle=msg.getData();
			int what = msg.what;
			switch (what) {
			case 200:
				String loginResult = bundle.getString("result");
				// A reply that parses to null means the scanned code is bound to no house.
				HouseDetail houseDetail = (HouseDetail) stringToJsonObject(loginResult, new TypeToken<HouseDetail>(){}.getType());
				if(houseDetail!=null){
					my_house.setText(houseDetail.getAddress());
					my_name.setText(houseDetail.getHouseOwner());
					houseId= houseDetail.getId();
				}else{
					toast("该二维码未绑定出租房！");
				}
				break;
			case 300:
				// 取出bundle中的错误信息：
				String error = bundle.getString("msg");
				toast(error);
				break;
			}
		}
	};
	/**
	 * 上报结果回调
	 */
	Handler reportHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle=msg.getData();
			// The dialog is dismissed for every outcome before the result is shown; only status
			// 200 closes the screen.
			LoadDialog.dismiss();
			int what = msg.what;
			switch (what) {
			case 200:
				toast("上报成功");
				ActivityProblemReport.this.finish();
				break;
			case 300:
				// 取出bundle中的错误信息：
				String error = bundle.getString("msg");
				toast(error);
				break;
			}
		}
	};
	/**
	 * 获取房间详情回调
	 */
	Handler roomDetailHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle=msg.getData();
			int what = msg.what;
			switch (what) {
			case 200:
				String loginResult = bundle.getString("result");
				RoomDetail roomDetail = (RoomDetail) stringToJsonObject(loginResult, new TypeToken<RoomDetail>(){}.getType());
				if(roomDetail!=null){
					my_house.setText(roomDetail.getAddress());
					my_name.setText(roomDetail.getName());
					// A room fills the same two header fields as a house, and houseId is taken
					// from the room's house so the report refers to a house.
					houseId= roomDetail.getHouseId();
				}else{
					toast("该二维码未绑定房间！");
				}
				break;
			case 300:
				// 取出bundle中的错误信息：
				String error = bundle.getString("msg");
				toast(error);
				break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 71:
				try {
					// The picture picker answers with result code 71 and a serialized list of
					// FileDetail under "list"; these are appended after the existing pictures, and
					// entries without an id are uploaded on the next submit.
					if(resultCode== 71 && data!=null && data.getExtras()!= null) {
						List<FileDetail> list_=(List<FileDetail>)data.getExtras().getSerializable("list");
						list.addAll(list_);
						mGridAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:
				if(resultCode== RESULT_OK){
					try {
						FileDetail fileDetail = new FileDetail();
						// path is the inherited field holding the captured picture's location; the
						// new entry has no id, so it is uploaded on submit.
						fileDetail.setUrl(path);
						list.add(fileDetail);
						mGridAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 67:
				if (resultCode ==  RESULT_OK) {
					try {
						// The scanner returns its text under "result"; blank text triggers no
						// query.
						String result = data.getExtras().getString("result");
						if(StringUtils.isNotBlank(result)){
							queryDetailByQrcode(result);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 64:
				try {
					// The house list reports a selection with result code 64 rather than
					// RESULT_OK; a null model leaves the current house unchanged.
					if(resultCode== 64 && data!=null && data.getExtras()!= null) {
						HouseDetail houseDetail = (HouseDetail) data.getExtras().getSerializable("model");
						if (houseDetail != null) {
							my_house.setText(houseDetail.getAddress());
							my_name.setText(houseDetail.getHouseOwner());
							houseId = houseDetail.getId();
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			break;
			default:
				break;
		}
	}
	@Override
	protected void onDestroy() {
		// Releases the location and search objects held by the base class before the activity is
		// torn down.
		if (mLocClient != null)
			mLocClient.stop();
		if (mSearch != null) {
			mSearch.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 扫一扫二维码获取出租房或房间信息
	 * @param code
	 */
	private void queryDetailByQrcode(final String code){

		Map<String,Object> map = new HashMap<String, Object>();
		map.put("qrCodeUrl",code);

		// Position is added only once a location fix exists; without one the query carries the
		// code alone.
		if(mLatLng!=null) {
			map.put("locationLat ", mLatLng.latitude);
			map.put("locationLng ", mLatLng.longitude);
		}
		startNetworkRequest("014003",map,new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle=msg.getData();
				int what = msg.what;
				switch (what) {
					case 200:
						String loginResult = bundle.getString("result");
						try{
							JSONObject jsonObject = new JSONObject(loginResult);

							// The reply's "type" decides how "data" is read: "house" and "room"
							// fill the header and houseId, while "enterprise" and any other value
							// only show a message. A reply without "type" or "data" changes
							// nothing, and unparsable JSON is only logged.
							if(jsonObject.has("type")){

								String type = jsonObject.getString("type");
								switch (type){
									case "house":
										if(jsonObject.has("data")) {
											HouseDetail houseDetail = (HouseDetail) stringToJsonObject(jsonObject.getString("data"), new TypeToken<HouseDetail>() {}.getType());
											if (houseDetail != null) {
												my_house.setText(houseDetail.getAddress());
												my_name.setText(houseDetail.getHouseOwner());
												houseId = houseDetail.getId();
											}
										}
										break;
									case "room":
										if(jsonObject.has("data")) {
											RoomDetail roomDetail = (RoomDetail) stringToJsonObject(jsonObject.getString("data"), new TypeToken<RoomDetail>() {}.getType());
											if (roomDetail != null) {
												my_house.setText(roomDetail.getAddress());
												my_name.setText(roomDetail.getName());
												houseId = roomDetail.getHouseId();
											}
										}
										break;
									case "enterprise":
										toast("该二维码不是出租房或房间二维码，请确认后重试");
										break;
									default:
										toast("该二维码不为企业二维码！请确认后重试");
										break;
								}
							}
						}catch(JSONException e){
							e.printStackTrace();
						}
						break;
					case 300:
						// 取出bundle中的错误信息：
						String error = bundle.getString("msg");
						toast(error);
						break;
				}
			}
		});
	}
	/**
	 * 获取二维码对应出租房信息
	 */
	class ScanqrcodeHouseDetailThread implements Runnable {
		public String ewmurl;
		public ScanqrcodeHouseDetailThread() {}
		@Override
		public void run() {
			try {
				// Nothing is sent, and no callback arrives, when no user with an id is stored;
				// exceptions are only logged.
				Userdata udt = getUserDataForSharedPreferences(mContext);
				if(udt!=null && StringUtils.isNotBlank(udt.getUserid())){
					HouseDetail houseDetail = new HouseDetail();
					if(mLatLng!=null) {
						houseDetail.setLocationLat("" + mLatLng.latitude);
						houseDetail.setLocationLng("" + mLatLng.longitude);
					}
					houseDetail.setQrcode(ewmurl);
					StringBuilder parameter = createRequestParameter("900006" , houseDetail);
					String data =  HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
					handlerCallback(houseDetailHandler, data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 上报问题
	 */
	class ReportThread implements Runnable {
		public ReportThread() {}
		@Override
		public void run() {
			try {
				// Tasks run in order on one thread, so by now every upload from this submit has
				// ended; a single failed upload stops the whole report.
				if (uploadFailed) {
					sendFailMessage(reportHandler, "图片上传失败，请重新提交");
					return;
				}
				Userdata udt = getUserDataForSharedPreferences(mContext);
				if(udt!=null && StringUtils.isNotBlank(udt.getUserid())){
					ProblemReport progressReport = new ProblemReport();
					progressReport.setAddOrgId(udt.getOrgId());
					progressReport.setAddUser(udt.getUserid());
					// Every report is marked YES for discipline and gets the pending-check audit
					// status.
					progressReport.setIsDiscipline(YesNoEnums.YES.getKey());
					progressReport.setStatus(AuditStatusEnums.CHECKPEND.getKey());
					progressReport.setHouseId(houseId);
					progressReport.setContent(content);
					if(mLatLng!=null) {
						progressReport.setLat("" + mLatLng.latitude);
						progressReport.setLng("" + mLatLng.longitude);
					}
					if(StringUtils.isNotBlank(baiduAddress)){
						progressReport.setLocation(baiduAddress);
					}
					// 只提交已上传成功的图片
					List<FileDetail> fileList = new ArrayList<FileDetail>();
					if(ObjectUtil.isNotEmpty(list)) {
						for (FileDetail fileDetail : list){
							if(StringUtils.isNotBlank(fileDetail.getId())){
								fileList.add(fileDetail);
							}
						}
					}
					if(ObjectUtil.isNotEmpty(fileList)) {
						progressReport.setFileList(fileList);
					}
					// The reply is routed by handlerCallback to reportHandler, which dismisses the
					// dialog and shows the result.
					StringBuilder parameter = createRequestParameter("700001" , progressReport);
					String data =  HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
					handlerCallback(reportHandler, data);
				}else{
					sendFailMessage(reportHandler, "用户信息不存在");
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendFailMessage(reportHandler, getString(R.string.http_exception));
			}
		}
	}
	/**
	 * 获取二维码对应房间信息
	 */
	class ScanqrcodeRoomDetailThread implements Runnable {
		public String ewmurl;
		public ScanqrcodeRoomDetailThread() {}
		@Override
		public void run() {
			try {
				Userdata udt = getUserDataForSharedPreferences(mContext);
				if(udt!=null && StringUtils.isNotBlank(udt.getUserid())){
					RoomDetail roomDetail = new RoomDetail();
					if(mLatLng!=null) {
						roomDetail.setLat("" + mLatLng.latitude);
						roomDetail.setLng("" + mLatLng.longitude);
					}
					roomDetail.setEwmUrl(ewmurl);
					StringBuilder parameter = createRequestParameter("900008" , roomDetail);
					String data =  HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
					handlerCallback(roomDetailHandler, data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Uploads one picture. On status "200", the FileDetail returned by the server has an id and
	 * takes the place of the local entry in list on the UI thread, which lets the report include
	 * it and keeps a later submit from uploading it again. Any other outcome sets uploadFailed.
	 */
	class UploadImageThread implements Runnable {
		public String exampleId;
		public File mFile;
		public FileDetail local;
		public UploadImageThread() {}
		@Override
		public void run() {
			try {
				RequestBase requestBase = new RequestBase();
				Map<String, String> textParams = createRequestMap("0000003" , requestBase);
				// Each upload sends one file with an empty RequestBase as its text parameters; a
				// null mFile, a non-JSON reply, or missing "result" or "status" keys all end in
				// the catch.
				String data = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), textParams, mFile);
				JSONObject jsonObject = new JSONObject(data);
				String result = jsonObject.getString("result");
				String status = jsonObject.getString("status");
				if ("200".equals(status)) {
					final FileDetail fileDetail = (FileDetail) stringToJsonObject(result, new TypeToken<FileDetail>() {}.getType());
					if (fileDetail != null) {
						// The grid's list changes on the UI thread only; the worker waits so the
						// report queued after this upload finds the entry.
						FutureTask<Void> add = new FutureTask<Void>(new Runnable() {
							@Override
							public void run() {
								list.set(list.indexOf(local), fileDetail);
								mGridAdapter.notifyDataSetChanged();
							}
						}, null);
						runOnUiThread(add);
						// get() blocks until the swap has run and rethrows any exception from it,
						// which then sets uploadFailed.
						add.get();
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached on a non-200 status, a null parse result or any exception.
			uploadFailed = true;
		}
	}
}
