/*
 * Collects a charging pile binding form (district, town and village, detail address, device
 * number, remark and photos) and sends it to the server. The region pickers are filled from the
 * cached organisation tree, where levels along the user's orgCode are preset and locked, or from
 * SelectedOrgItemActivity results. On submit, each photo without a server id is uploaded by
 * UploadImageThread, and then ChargingPileAddThread sends request "009002". All these tasks share
 * one single-thread executor, so the bind task starts only after the uploads and sees their
 * fileList entries and the uploadFailed flag. updateHandler reports the outcome on the main
 * thread.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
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
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.view.FlowGridView;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ChargingPileAddActivity extends BaseActivity {
	private Activity mContext;

	private Userdata data;
		private List<FGTOrgDataBean> allOrgList=new ArrayList<>();
	private ExecutorService pool; //线程池
	private String onlyId;
	private String remark;
	/**
	 * Position of the photo waiting for delete confirmation; handler_img_delete sets it before the
	 * dialog opens.
	 */
	private int index;

	/**
	 * Photos shown in the grid. A local capture has only its file path as url and no id, while a
	 * photo already on the server carries an id.
	 */
	private List<FileDetail> list = new ArrayList<>();
	/**
	 * Server records of the photos uploaded during the current submit; it is cleared at the start
	 * of each submit and read by the bind task.
	 */
	private List<FileDetail> fileList = new ArrayList<>();
	/**
	 * Set by any upload task that fails; volatile because the executor thread writes it and the
	 * main thread resets it before a new submit.
	 */
	private volatile boolean uploadFailed;
	private FormPicturesAdapter mGridAdapter;
	private FlowGridView mFlowGridView;

	private String address;
	private String areaId;

	private FGTOrgDataBean districtData;
	private FGTOrgDataBean townData;
	private FGTOrgDataBean areaData;
	private TextViewLinearLayoutLeft districtView;
	private TextViewLinearLayoutLeft townView;
	private TextViewLinearLayoutLeft areaView;
	private List<FGTOrgDataBean> mDistrictList = new ArrayList<>();
	private List<FGTOrgDataBean> mTownList = new ArrayList<>();
	private List<FGTOrgDataBean> mAreaList = new ArrayList<>();
	/**
	 * Chooses which level handler_list_item_select writes to: "district", "town" or "area"; any
	 * other value changes nothing.
	 */
	private String selectMode = "";
	/**
	 * Code of the chosen village; it is sent as orgCode in the bind request and must be non-blank
	 * to submit.
	 */
	private String areaCode;
	/**
	 * The user's own organisation code; levels whose codes are prefixes of it are preset and
	 * locked.
	 */
	private String orgCode;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charging_pile_add);

		BaseApplication.getInstance().addActivity(this);
		mContext = this;
		getIntentData();
		initView();
	}

	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
	}

	private void initView() {
		initTitle("充电桩绑定");
		mFlowGridView = (FlowGridView) findViewById(R.id.mFlowGridView);
		initAreaData();
		initImage();
	}

	private void initAreaData() {
		districtView = (TextViewLinearLayoutLeft) findViewById(R.id.tvll_district);
		townView = (TextViewLinearLayoutLeft) findViewById(R.id.tvll_town);
		areaView = (TextViewLinearLayoutLeft) findViewById(R.id.tvll_area);
		data = User.getUserDataForSharedPreferences(mContext);
		if (data!=null){
			orgCode=data.getOrgCode();
		}
		allOrgList = CommonInfo.getOrgList(mContext);
		// An empty cached tree closes the screen. finish() does not return, so setAreaData still
		// runs and does nothing because its own list check fails.
		if (ObjectUtil.isEmpty(allOrgList)) {
			toast("请更新基础数据");
			finish();
		}else {
			// The tree's first root holds the districts, and each node's getList() holds the level
			// below it.
			mDistrictList=allOrgList.get(0).getList();
		}
		setAreaData();
	}

	private void setAreaData() {
		// An orgCode shorter than six characters skips the preset and leaves every picker open.
		// Each level is searched only if the level above matched, so a user at district level gets
		// only the district preset and locked.
		if (StringUtils.isNotBlank(orgCode)&&orgCode.length()>=6&&ObjectUtil.isNotEmpty(allOrgList)) {
			districtData =getOrgData(allOrgList.get(0).getList());
			if (districtData!=null){
				districtView.setText(districtData.getName());
				districtView.setClickable(false);
				townData = getOrgData(districtData.getList());
				mTownList=districtData.getList();
				if (townData!=null){
					townView.setText(townData.getName());
					townView.setClickable(false);
					areaData = getOrgData(townData.getList());
					mAreaList=townData.getList();
					if (areaData!=null){
						areaView.setText(areaData.getName());
						areaView.setClickable(false);
						areaId=areaData.getId();
						areaCode=areaData.getCode();
					}
				}
			}

		}
	}

	/**
	 * Returns the first item whose code is a prefix of the user's orgCode, or null if none is. For
	 * example, orgCode "3310021" checked against codes "3309" and "3310" returns the "3310" item.
	 */
	private FGTOrgDataBean getOrgData(List<FGTOrgDataBean> list) {
		for (FGTOrgDataBean item : list) {
			if (data.getOrgCode().startsWith(item.getCode())) {
				return item;
			}
		}
		return null;
	}

	public void handler_district(View view) {
		if (data==null){
			toast("用户信息错误，请重试");
			return;
		}
		// The picker gets the first four characters of the user's orgCode as its parent code, and
		// its choice comes back through onActivityResult.
		SelectedOrgItemActivity.launchDistrict(this,data.getOrgCode().substring(0,4));
	}

	public void handler_town(View view) {
		if (districtData == null) {
			toast("请先选择县市区");
			return;
		}
		SelectedOrgItemActivity.launchTown(this, districtData.getCode());
	}

	public void handler_area(View view) {
		if (districtData == null) {
			toast("请先选择县市区");
			return;
		}
		if (townData == null) {
			toast("请先选择乡镇街道");
			return;
		}
		SelectedOrgItemActivity.launchArea(this, townData.getCode());
	}

	/**
	 * Handles a tap in the area list dialog, where the tapped view's tag is its index in the list
	 * chosen by selectMode. A new district clears town and village, and a new town clears the
	 * village, so a lower level never stays under a changed parent.
	 */
	public void handler_list_item_select(View view){
		dialog_show_areaList.dismiss();

		int position = (int) view.getTag();
		switch (selectMode){
			case "district":
				districtData = mDistrictList.get(position);
				districtView.setText(districtData.getName());
				townData = null;
				areaData = null;
				mTownList = districtData.getList();
				townView.setText("");
				areaView.setText("");
				areaId = "";
				break;
			case "town":
				townData = mTownList.get(position);
				townView.setText(townData.getName());
				areaView.setText("");
				areaData = null;
				mAreaList = townData.getList();
				areaId = "";
				break;
			case "area":
				areaData = mAreaList.get(position);
				areaView.setText(areaData.getName());
				areaCode=areaData.getCode();
				break;
		}
	}

	private void initImage() {
		mGridAdapter = new FormPicturesAdapter(mContext, list);
		mFlowGridView.setAdapter(mGridAdapter);
		mGridAdapter.notifyDataSetChanged();
		mFlowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//如果点击的是+号
				if (position == list.size()) {
					//判断是否有存储卡
					String state = Environment.getExternalStorageState();
					// The photo file goes to external storage, so the camera is launched only when
					// that storage is mounted.
					if (state.equals(Environment.MEDIA_MOUNTED)) {
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						//给拍摄的照片取名，防止重名覆盖
						File dir = new File(Constant.SDCARD_BASE_PATH);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						// A millisecond timestamp names the file. path is kept so that the result
						// for request code 4 can add this file to the grid.
						path = Constant.SDCARD_BASE_PATH + System.currentTimeMillis() + ".jpg";
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
						intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
						startActivityForResult(intent, 4);
					} else {
						toast("没有存储卡！");
					}
				} else {
					// A tapped photo opens in the picture browser. A photo with a server id gets
					// the file server URL put before its relative url, and a local capture is
					// passed as its file path.
					List<String> imgList = new ArrayList<>();
					if (position >= 0 && position < list.size()) {
						FileDetail detail = list.get(position);
						if (StringUtils.isNotBlank(detail.getUrl())) {
							imgList.add(StringUtils.isNotBlank(detail.getId()) ? Constant.getHTTP_FILE_URL() + detail.getUrl() : detail.getUrl());
						}
					}
					if (ObjectUtil.isNotEmpty(imgList)) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", (Serializable) imgList);
						bundle.putBoolean("IS_LOCAL_PIC", true);
						ChangeActivityFunc.enter_activity_slide(mContext, ActivityPictureBrowse.class, bundle);
					}
				}

			}
		});
	}

	/**
	 * The tag holds the photo's position. A server photo needs confirmation, and index remembers
	 * which one it is. A local capture is removed at once.
	 */
	public void handler_img_delete(View view) {
		Integer position = (Integer) view.getTag();
		if (position != null && list.size() > position) {
			index = position;
			if (StringUtils.isNotBlank(list.get(position).getId())) {
				enter_cancel_dialog(mContext, "是否删除该图片");
			} else {
				list.remove(index);
				mGridAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Checks the village, then the address, then the device number, and stops with a toast at the
	 * first blank one.
	 */
	public void handler_submit(View view) {
		if (StringUtils.isBlank(areaCode)) {
			toast("请选择村居");
			return;
		}
		address = ((EditTextLinearLayout) findViewById(R.id.tvll_address)).getText().toString();
		if (StringUtils.isBlank(address)) {
			toast("请输入详细地址");
			return;
		}
		onlyId = ((EditTextLinearLayout) findViewById(R.id.tvll_id)).getText().toString();
		if (StringUtils.isBlank(onlyId)) {
			toast("请输入设备编号");
			return;
		}
		remark = ((EditText) findViewById(R.id.et_remark)).getText().toString();
		LoadDialog.show(mContext);
		// State from an earlier attempt is reset before any task starts. A new executor is made on
		// every submit because the one before was shut down.
		fileList.clear();
		uploadFailed = false;
		pool = Executors.newSingleThreadExecutor();

		//如果有图片未上传，先上传图片
		if (ObjectUtil.isNotEmpty(list)) {
			for (FileDetail detail : list) {
				// Only photos without an id are uploaded. Each one is resized, written to a file
				// and tagged with the device number as exampleId.
				if (StringUtils.isBlank(detail.getId())) {
					UploadImageThread thread = new UploadImageThread();
					thread.exampleId = onlyId;
					try {
						thread.mFile = bitmapToFile(ReadImgToBinary.revitionImageSize(detail.getUrl()), detail.getUrl());
					} catch (IOException e) {
						e.printStackTrace();
					}
					pool.execute(thread);
				}
			}
		}
		// Queued after all uploads; the single worker runs tasks in the order given, so this
		// starts once every upload has finished.
		pool.execute(new ChargingPileAddThread());
		// Accepts no more tasks but lets the queued ones run to the end.
		pool.shutdown();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 121://组织机构选择返回结果
				if (resultCode == RESULT_OK && data != null) {
					FGTOrgDataBean bean = (FGTOrgDataBean) data.getSerializableExtra("code");
					int launchMode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
					// In every mode a result with the code already chosen is ignored, so the lower
					// levels survive a reselect. A different village changes only the village name
					// and code.
					switch (launchMode) {
						case SelectedOrgItemActivity.MODE_AREA:
							if (areaData == null || !TextUtils.equals(areaData.getCode(), bean.getCode())) {
								areaData = bean;
								areaView.setText(bean.getName());
								areaCode=areaData.getCode();
							}
							break;
						// A new town clears the village. A new district (MODE_DISTRICT) clears both
						// town and village.
						case SelectedOrgItemActivity.MODE_TOWN:
							if (townData == null || !TextUtils.equals(townData.getCode(), bean.getCode())) {
								townData = bean;
								townView.setText(bean.getName());
								areaView.setText("");
								areaData = null;
								areaId = "";
								areaCode = null;
							}
							break;
						case SelectedOrgItemActivity.MODE_DISTRICT:
							if (districtData == null || !TextUtils.equals(districtData.getCode(), bean.getCode())) {
								districtData = bean;
								districtView.setText(bean.getName());
								areaCode = null;
								townData = null;
								areaData = null;
								townView.setText("");
								areaView.setText("");
								areaId = "";
							}
							break;
					}
				}
				break;
			case 4://拍照

				if (resultCode == Activity.RESULT_OK) {
					try {
						FileDetail fileDetail = new FileDetail();
						// The camera wrote the photo to path, so a FileDetail holding only that
						// url joins the grid as a photo not yet uploaded.
						fileDetail.setUrl(path);
						list.add(fileDetail);
						mGridAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
		}
	}

	/**
	 * Uploads one photo with request "0000003". On status "200" the returned FileDetail is tagged
	 * with the device number and added to fileList. A failure stops the bind, which then reports
	 * a failure.
	 */
	class UploadImageThread implements Runnable {
		/**
		 * Resized photo to send; handler_submit builds it on the main thread.
		 */
		public File mFile;
		public String exampleId;

		@Override
		public void run() {

			try {
				RequestBase requestBase = new RequestBase();
				Map<String, String> params = createRequestMap("0000003", requestBase);
				String result = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), params, mFile);
				JSONObject jsonObj = new JSONObject(result);
				String bussinessData = jsonObj.getString("result");
				// A "200" reply whose body parses to null adds nothing to fileList and does not
				// mark the submit as failed.
				if ("200".equals(jsonObj.getString("status"))) {
					FileDetail detail = (FileDetail) BaseActivity.stringToJsonObject(bussinessData, new TypeToken<FileDetail>() {}.getType());
					if (detail != null) {
						detail.setExampleId(exampleId);
						fileList.add(detail);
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

	/**
	 * Last task of a submit. It sends the bind request, or reports failure if any upload failed or
	 * no stored user has a user id.
	 */
	class ChargingPileAddThread implements Runnable {

		@Override
		public void run() {
			try {
				Userdata data = getUserDataForSharedPreferences(mContext);
				if (!uploadFailed && data != null && StringUtils.isNotBlank(data.getUserid())) {
					// Ids of photos already on the server and of those just uploaded are joined,
					// each followed by a comma: ids "a" and "b" give "a,b,". With no photos the
					// value is an empty string.
					String photoIds = "";
					if (ObjectUtil.isNotEmpty(list)) {
						for (FileDetail item : list) {
							if (StringUtils.isNotBlank(item.getId())) {
								photoIds += item.getId() + ",";
							}
						}
					}
					if (ObjectUtil.isNotEmpty(fileList)) {
						for (FileDetail item : fileList) {
							if (StringUtils.isNotBlank(item.getId())) {
								photoIds += item.getId() + ",";
							}
						}
					}
					Map<String, Object> param = new HashMap<>();
					param.put("photoUrl", photoIds);
					param.put("address", address);
					param.put("onlyId", onlyId);
					param.put("remark", remark);
					// The chosen village code, not the user's own orgCode, is sent as orgCode.
					param.put("orgCode", areaCode);
					StringBuilder parameter = createRequestParameter("009002", param);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
					// The server reply is passed on to updateHandler through the base class.
					handlerCallback(updateHandler, result);
				} else {
					sendFailMessage(updateHandler, "绑定失败，请重试");
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendFailMessage(updateHandler, "绑定失败，请重试");
			}
		}
	}

	/**
	 * Created on the main thread, so messages sent from the executor are handled there. The
	 * loading dialog closes for every message; code 200 returns result 1 and closes the screen,
	 * and 300 shows the msg text.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle dataBundle = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
				case 200:
					toast("绑定成功");
					setResult(1);
					finish();
					break;
				case 300:
					String data = dataBundle.getString("msg");
					toast(data);
					break;
			}
		}
	};
}
