/*
 * Edits one room of a rental house: the screen fills its fields from a room passed in the
 * launching extras, lets the user tick facility checkboxes, pick decoration and lease type, add or
 * remove pictures, and then submits the room. The three lookup lists come from a local cache or,
 * when it is empty, from a background POST whose JSON reply reaches a main-thread Handler that
 * refreshes the views. On submit, every picture that has no server id is shrunk, written to a
 * temporary file and uploaded by a single-thread executor, and the save task runs on that executor
 * after them. The upload tasks leave their results in fileList and uploadFailed for the save task,
 * whose Handler returns the room to the caller with result code 66.
 */
package com.zendetra.tzfgt.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FGTBaseDataBean;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.request.RequestBase;
import com.zendetra.tzfgt.enums.YesNoEnums;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 房间信息
 */
@SuppressWarnings("all")
public class ActivityRoomInfoForUnitQuarter extends BaseActivity {

	ActivityRoomInfoForUnitQuarter mContext = this;
	private EditTextLinearLayout my_roomNum;//房间号
	private EditTextLinearLayout my_roomGalleryFul;//可住人数
	private EditTextLinearLayout my_roomSize;//面积
	private EditTextLinearLayout my_price;//租金价格
	private TextViewLinearLayoutLeft my_decoration;//装修
	private TextViewLinearLayoutLeft my_leaseType;//出租类型
	private LinearLayout ll_structure;
	/**
	 * Each entry's isCheck flag is the checkbox state: the grid listeners write it and
	 * handler_submit reads it to build the option string.
	 */
	private List<FGTBaseDataBean> mConfigurationList = new ArrayList<FGTBaseDataBean>();
	private List<FGTBaseDataBean> mDecorationList = new ArrayList<FGTBaseDataBean>();
	private List<FGTBaseDataBean> mLeaseTypeList = new ArrayList<FGTBaseDataBean>();
	private FlowGridView mFlowGridView;//流式布局
	/**
	 * Pictures shown in the grid; an entry with a blank id is a local file not yet uploaded, and
	 * an entry with an id is already stored on the server.
	 */
	private List<FileDetail> list;//图片列表
	/**
	 * Filled by upload tasks on the executor thread and copied into the room by the save task,
	 * which runs later on the same thread.
	 */
	private List<FileDetail> fileList = new ArrayList<FileDetail>();
	/**
	 * Volatile because upload tasks set it off the main thread; handler_submit resets it to false
	 * before each submission.
	 */
	private volatile boolean uploadFailed;
	private FormPicturesAdapter mGridAdapter;//网格控制器
	/**
	 * Picture position chosen for deletion; handler_enter and deleteImageHandler read it after the
	 * confirmation dialog closes.
	 */
	private int index;
	private RoomDetail mRoomDetail;
	private String houseId;
	/**
	 * Which dropdown is open, "leaseType" or "decoration", so handler_list_item_select knows which
	 * list and room field the tapped row belongs to.
	 */
	private String select_mode;
	private ExecutorService pool ;
	private LayoutInflater mInflater ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_info);
		BaseApplication.getInstance().addActivity(this);
		ll_structure = (LinearLayout) findViewById(R.id.ll_structure);
		my_roomNum = (EditTextLinearLayout) findViewById(R.id.my_roomNum);
		my_roomGalleryFul = (EditTextLinearLayout) findViewById(R.id.my_roomGalleryFul);
		my_roomSize = (EditTextLinearLayout) findViewById(R.id.my_roomSize);
		my_price = (EditTextLinearLayout) findViewById(R.id.my_price);
		my_decoration = (TextViewLinearLayoutLeft) findViewById(R.id.my_decoration);
		my_leaseType = (TextViewLinearLayoutLeft) findViewById(R.id.my_leaseType);
		mFlowGridView = (FlowGridView) findViewById(R.id.mFlowGridView);

		baiduInit();
		// init runs before initCom because initCom echoes decoration and lease type from the
		// mRoomDetail that init fills in.
		init();
		initCom();
	}

	/**
	 * 初始化
	 */
	private void init() {
		list = new ArrayList<>();
		mGridAdapter = new FormPicturesAdapter(mContext, list);
		mFlowGridView.setAdapter(mGridAdapter);
		mGridAdapter.notifyDataSetChanged();
		mFlowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position equal to the picture count is handled as the add cell, and 9 minus
				// that count is passed on as the number of pictures still allowed, e.g. 3 pictures
				// give 6.
				if (position == ActivityRoomInfoForUnitQuarter.this.list.size()) {
					showPopwindow(mContext,mFlowGridView, 9-position);
				} else {
					List<String> prPhotos = new ArrayList<String>();
					if(position>=0 && position<list.size()){
						FileDetail fileDetail = list.get(position);
						if(StringUtils.isNotBlank(fileDetail.getUrl())){
							// Server-side pictures get the file host prepended to their relative
							// URL, while local pictures keep their file path as is.
							String fileDetailURL =
									StringUtils.isNotBlank(fileDetail.getId())
											? Constant.getHTTP_FILE_URL() + fileDetail.getUrl()
											: fileDetail.getUrl();
							prPhotos.add(fileDetailURL);
						}
					}
					if(ObjectUtil.isNotEmpty(prPhotos)){
						Bundle bundle = new Bundle();
						// Only one URL is ever sent, the tapped picture's, so the browser opens
						// that single image.
						bundle.putSerializable("data", (Serializable) prPhotos);
						bundle.putBoolean("IS_LOCAL_PIC", true);
						ChangeActivityFunc.enter_activity_slide(mContext,ActivityPictureBrowse.class,bundle);
					}
				}
			}
		});

		// The cached list is used when present; otherwise ConfigurationThread fetches it and
		// configurationHandler builds the grid later.
		mConfigurationList = CommonInfo.getCommonSortList(mContext, "configuration");
		if(ObjectUtil.isEmpty(mConfigurationList)){
			new Thread(new ConfigurationThread()).start();
		}else{
			initConfiguration();
		}

		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			String title = bundle.getString("title");
			houseId = bundle.getString("houseId");
			if(StringUtils.isNotBlank(title)){
				initTitle(title);
			}

			// When no room is passed, a new empty RoomDetail is created below, so later code can
			// assume mRoomDetail is not null.
			RoomDetail roomDetail = (RoomDetail) bundle.getSerializable("data");
			mRoomDetail = roomDetail;
			if(roomDetail != null){
				my_roomNum.setText(roomDetail.getRoomNum());
				my_roomGalleryFul.setText(mRoomDetail.getRoomGalleryFul());
				if(mRoomDetail.getPrice() !=null){
					my_price.setText(""+mRoomDetail.getPrice());
				}
				if(mRoomDetail.getRoomSize() != null){
					my_roomSize.setText(""+mRoomDetail.getRoomSize());
				}
				if(ObjectUtil.isNotEmpty(mRoomDetail.getFileList())){
					this.list.addAll(mRoomDetail.getFileList());
					mGridAdapter.notifyDataSetChanged();
				}

				// Saved options are a comma-separated id list such as "3,7,"; split drops the
				// trailing empty piece, and each matching configuration id is marked checked. If
				// the list is still loading, configurationHandler does the same marking.
				if(StringUtils.isNotBlank(roomDetail.getConfigurateOption())){
					String[] options = roomDetail.getConfigurateOption().split(",");
					if(ObjectUtil.isNotEmpty(mConfigurationList) && options != null && options.length >0){
						for (FGTBaseDataBean entity : mConfigurationList) {
							for(int i=0;i<options.length;i++){
								if(entity.getId().equals(options[i])){
									entity.setIsCheck(YesNoEnums.YES.getKey());
								}
							}
						}
						initConfiguration();
					}
				}
			}
		}
		if(mRoomDetail == null){
			mRoomDetail = new RoomDetail();
		}
	}


	/**
	 * 下拉数据初始化
	 */
	private void initCom() {
		// Decoration and lease type are matched by code, not id, and the matching entry's name is
		// shown; when the list must be fetched, the handler does this echo instead.
		mDecorationList = CommonInfo.getCommonSortList(mContext, "decoration");
		if(ObjectUtil.isEmpty(mDecorationList)){
			new Thread(new DecorationThread()).start();
		}else{
			if(mRoomDetail!=null && StringUtils.isNotBlank(mRoomDetail.getDecoration())){
				for (FGTBaseDataBean entity : mDecorationList) {
					if(mRoomDetail.getDecoration().equals(entity.getCode())){
						my_decoration.setText(entity.getName());
					}
				}
			}
		}

		mLeaseTypeList = CommonInfo.getCommonSortList(mContext, "leaseType");
		if(ObjectUtil.isEmpty(mLeaseTypeList)){
			new Thread(new LeaseTypeThread()).start();
		}else{
			if(mRoomDetail!=null && StringUtils.isNotBlank(mRoomDetail.getLeaseType())){
				for (FGTBaseDataBean entity : mLeaseTypeList) {
					if(mRoomDetail.getLeaseType().equals(entity.getCode())){
						my_leaseType.setText(entity.getName());
					}
				}
			}
		}
	}

	/**
	 * 加载设施数据
	 */
	private void initConfiguration(){
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ll_structure.removeAllViews();
		if(ObjectUtil.isNotEmpty(mConfigurationList)){
			// Facilities are laid out four to a row, so (size+3)/4 rows are built; 10 items give 3
			// rows, the last holding 2 items and 2 invisible placeholders that keep column widths
			// equal.
			for(int i=0;i< (mConfigurationList.size()+3)/4;i++){
				int k = i*4;
				LinearLayout ll = new LinearLayout(ActivityRoomInfoForUnitQuarter.this);
				ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				ll.setOrientation(LinearLayout.HORIZONTAL);
				for(int j=0;j<4;j++){
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
					// Every cell gets a weight of 1 so the four checkboxes share the row width
					// evenly.
					AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) mInflater.inflate(R.layout.configuration_checkbox_item, null);
					appCompatCheckBox.setLayoutParams(layoutParams);
					final FGTBaseDataBean model;
					if(k+j < mConfigurationList.size()){
						model = mConfigurationList.get(k+j);
						int imgId = 0;
						if(StringUtils.isNotBlank(model.getSpell())){
							// The entry's spell value is used as a drawable resource name;
							// getIdentifier returns 0 when no drawable has that name.
							imgId = getResources().getIdentifier(model.getSpell(), "drawable", getPackageName());
						}
						// Entries without a matching icon stay invisible and get no listener, so
						// they cannot be ticked from this grid.
						if(imgId <=0){
							appCompatCheckBox.setVisibility(View.INVISIBLE);
						}else{
							appCompatCheckBox.setVisibility(View.VISIBLE);
							appCompatCheckBox.setButtonDrawable(getResources().getDrawable(imgId));
							appCompatCheckBox.setText(model.getName());
							if(YesNoEnums.getByKey(model.getIsCheck()) == YesNoEnums.YES){
								appCompatCheckBox.setChecked(true);
							}else{
								appCompatCheckBox.setChecked(false);
							}

							// The listener captures the entry itself, so ticking changes the
							// shared list item that handler_submit reads.
							appCompatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if(isChecked){
										model.setIsCheck(YesNoEnums.YES.getKey());
									}else{
										model.setIsCheck(YesNoEnums.NO.getKey());
									}
								}
							});
						}
					}else{
						appCompatCheckBox.setVisibility(View.INVISIBLE);
					}
					ll.addView(appCompatCheckBox);
				}
				ll_structure.addView(ll);
			}
		}
	}


	/**
	 * Runs on the main thread; what 200 means the reply arrived with the JSON under "result", and
	 * other codes only close the loading dialog.
	 */
	Handler configurationHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
				case 200:
					List<FGTBaseDataBean> businessList = (List<FGTBaseDataBean>) stringToJsonObject(bundle.getString("result"),new TypeToken<List<FGTBaseDataBean>>(){}.getType());
					if(ObjectUtil.isNotEmpty(businessList)){
						mConfigurationList.clear();
						mConfigurationList.addAll(businessList);

						// The saved options are applied again because the freshly fetched entries
						// replace the ones that init may have marked.
						if(StringUtils.isNotBlank(mRoomDetail.getConfigurateOption())){
							String[] options = mRoomDetail.getConfigurateOption().split(",");
							if(ObjectUtil.isNotEmpty(mConfigurationList) && options != null && options.length >0){
								for (FGTBaseDataBean entity : mConfigurationList) {
									for(int i=0;i<options.length;i++){
										if(entity.getId().equals(options[i])){
											entity.setIsCheck(YesNoEnums.YES.getKey());
										}
									}
								}
							}
						}
						initConfiguration();
					}
					break;
			}
		}
	};

	/**
	 * 获取出租类型
	 */
	class LeaseTypeThread implements Runnable {
		@Override
		public void run() {
			try {
				FGTBaseDataBean requestBean = new FGTBaseDataBean();
				requestBean.setType("leaseType");
				// Each lookup thread sends the same service code and differs only in the type it
				// sets on the request bean.
				StringBuilder parameterBody = createRequestParameter("0000001", requestBean);
				String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameterBody);
				handlerCallback(leaseTypeHandler, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取设施配置
	 */
	class ConfigurationThread implements Runnable {
		@Override
		public void run() {
			try {
				FGTBaseDataBean requestBean = new FGTBaseDataBean();
				requestBean.setType("configuration");
				StringBuilder parameterBody = createRequestParameter("0000001", requestBean);

				String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameterBody);
				handlerCallback(configurationHandler, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 获取装修类型
	 */
	class DecorationThread implements Runnable {
		@Override
		public void run() {
			try {
				FGTBaseDataBean requestBean = new FGTBaseDataBean();
				requestBean.setType("decoration");
				StringBuilder parameterBody = createRequestParameter("0000001", requestBean);
				String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameterBody);
				handlerCallback(decorationHandler, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 删除图片
	 */
	class DeleteImageThread implements Runnable {
		/**
		 * Must be set before the thread starts; handler_enter fills it with the picture chosen for
		 * deletion.
		 */
		public FileDetail fileDetail;

		@Override
		public void run() {
			try {
				StringBuilder parameterBody = createRequestParameter("0000004", fileDetail);
				String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameterBody);
				handlerCallback(deleteImageHandler, result);
			} catch (Exception e) {
				e.printStackTrace();
				sendFailMessage(deleteImageHandler, "删除失败");
			}
		}
	}

	/**
	 * 信息提交
	 */
	class RoomInfoSaveThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata userData = getUserDataForSharedPreferences(mContext);
				// The save is sent only if every earlier upload succeeded and a logged-in user
				// with an id is stored; otherwise the failure message goes to the handler.
				if(!uploadFailed && userData!=null && StringUtils.isNotBlank(userData.getUserid())){
					// A room without an id is new, so the current user is also recorded as its
					// creator.
					if(StringUtils.isBlank(mRoomDetail.getId())){
						mRoomDetail.setAddUser(userData.getUserid());
					}
					mRoomDetail.setUpdateUser(userData.getUserid());
					// The room's previous picture list is emptied and replaced only by the
					// pictures uploaded in this submission; when there are none, the emptied list
					// is sent.
					if(mRoomDetail.getFileList()!=null){
						mRoomDetail.getFileList().clear();
					}
					if(ObjectUtil.isNotEmpty(fileList)){
						mRoomDetail.setFileList(new ArrayList<FileDetail>(fileList));
					}
					// mLatLng is an inherited field; coordinates are sent as strings only when it
					// has been set.
					if(mLatLng!=null){
						mRoomDetail.setLat(mLatLng.latitude+"");
						mRoomDetail.setLng(mLatLng.longitude+"");
					}
					StringBuilder parameterBody = createRequestParameter("014034", mRoomDetail);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameterBody);
					handlerCallback(roomInfoSaveHandler, result);
				} else {
					sendFailMessage(roomInfoSaveHandler, "提交失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendFailMessage(roomInfoSaveHandler, "提交失败");
			}
		}
	}
	/**
	 * 上传图片
	 */
	class UploadImageThread implements Runnable {
		public String exampleId;
		public String filepath;
		public File mFile;

		@Override
		public void run() {
			try {
				RequestBase requestBase = new RequestBase();
				Map<String, String> map = createRequestMap("0000003",requestBase);
				// The upload reply is JSON holding a status and a result; a status of "200" means
				// the result is the stored file's description.
				String json = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), map, mFile);
				JSONObject obj = new JSONObject(json);
				String result = obj.getString("result");
				String status = obj.getString("status");
				// The temporary resized copy is deleted once the server has replied, whether or
				// not the upload succeeded.
				if(StringUtils.isNotBlank(filepath)){
					ReadImgToBinary.deleteImageFile(this.filepath);
				}
				if("200".equals(status)){
					FileDetail uploadImageResult = (FileDetail) stringToJsonObject(result,
							new TypeToken<FileDetail>(){}.getType());
					if(uploadImageResult != null){
						// The file is tagged with the room id captured at submit time, which is
						// blank for a room that has not been saved yet.
						uploadImageResult.setExampleId(this.exampleId);
						fileList.add(uploadImageResult);
					}
				}else{
					// Any failed upload sets the flag, which makes the save task skip the save and
					// report failure instead.
					uploadFailed = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				uploadFailed = true;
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
					// Removes the position stored in index by handler_img_delete, after the server
					// confirmed the delete.
					list.remove(index);
					mGridAdapter.notifyDataSetChanged();
					break;
				case 300:
					String errorMsg = bundle.getString("msg");
					toast(errorMsg);
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// 4: 拍照返回; 71: 相册选图返回
			if (requestCode == 4) {
				// For request code 4, -1 is Activity.RESULT_OK; the photo path is held in the
				// inherited path field.
				if (resultCode == -1) {
					FileDetail entity = new FileDetail();
					entity.setUrl(path);
					list.add(entity);
					mGridAdapter.notifyDataSetChanged();
				}
			}else if(requestCode == 71){
				// For request code 71, the picker reports success with result code 71 and puts the
				// chosen pictures under "list".
				if (resultCode == 71) {
					if (data != null && data.getExtras() != null) {
						List<FileDetail> imagePickers = (List<FileDetail>) data.getExtras().getSerializable("list");
						list.addAll(imagePickers);
						mGridAdapter.notifyDataSetChanged();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void handler_img_delete(View v){
		Integer itemPosition = (Integer) v.getTag();
		// The tag holds the picture's grid position; a stale or missing tag is ignored.
		if (itemPosition != null && list.size()>itemPosition) {
			index = itemPosition;
			// Pictures already on the server need a confirmed delete request, while local ones are
			// only dropped from the grid.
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

	public void handler_enter(View v) {
		dialog_enter_cancel.dismiss();

		DeleteImageThread mThread = new DeleteImageThread();
		// Uses the position stored in index when the confirmation dialog was opened.
		mThread.fileDetail = this.list.get(index);
		LoadDialog.show(mContext, "正在删除...");
		new Thread(mThread).start();
	}


	public void handler_leaseType(View v){
		select_mode = "leaseType";
		showCommonSortList(mContext, "请选择出租类型", mLeaseTypeList);
	}

	public void handler_decoration(View v){
		select_mode = "decoration";
		showCommonSortList(mContext, "请选择装修类型", mDecorationList);
	}

	public void handler_list_item_select(View v){
		if(dialog_show_commonSortList != null){
			dialog_show_commonSortList.dismiss();
		}
		// The row tag is the position in the list shown for the current select_mode.
		int index = (Integer) v.getTag();
		if("leaseType".equals(select_mode)){
			FGTBaseDataBean leaseType = mLeaseTypeList.get(index);
			my_leaseType.setText(leaseType.getName());
			mRoomDetail.setLeaseType(leaseType.getCode());
		}
		if("decoration".equals(select_mode)){
			FGTBaseDataBean decoration = mDecorationList.get(index);
			my_decoration.setText(decoration.getName());
			mRoomDetail.setDecoration(decoration.getCode());
		}

	}

	public void handler_submit(View v){

		// House id, room number and occupant count are required and are checked in that order; the
		// first one missing stops the submit with a toast.
		if(StringUtils.isBlank(houseId)){
			toast("请选择出租房");
			return;
		}
		mRoomDetail.setHouseId(houseId);
		String roomNum = my_roomNum.getText();
		if(StringUtils.isBlank(roomNum)){
			toast("请填写房间号");
			return;
		}
		mRoomDetail.setRoomNum(roomNum);
		String roomGalleryFul = my_roomGalleryFul.getText();
		if (StringUtils.isBlank(roomGalleryFul)) {
			toast("请填写可住人数");
			return;
		}
		mRoomDetail.setRoomGalleryFul(roomGalleryFul);

		String roomSize = my_roomSize.getText();
		// Size and price are stored only when made of digits alone, so "12.5" or an empty field
		// leaves the room's earlier value.
		if(StringUtils.isNumeric(roomSize)){
			mRoomDetail.setRoomSize(ObjectUtil.strToInteger(roomSize));
		}
		String price = my_price.getText();
		if(StringUtils.isNumeric(price)){
			mRoomDetail.setPrice(ObjectUtil.strToInteger(price));
		}
		// Prices longer than 9 characters are rejected; 9 digits, at most 999,999,999, stay inside
		// the int range.
		if(price.length()>9){//最高不能超过9位
			toast("价格过大请重新填写价格!");
			return;
		}
		String configurateOption = "";
		if(ObjectUtil.isNotEmpty(mConfigurationList)){
			for (FGTBaseDataBean entity : mConfigurationList) {
				if(YesNoEnums.getByKey(entity.getIsCheck()) == YesNoEnums.YES){
					// Each checked id is followed by a comma, so ids 3 and 7 give "3,7,", the form
					// that init and configurationHandler split again.
					configurateOption += entity.getId() + ",";
				}
			}
		}
		mRoomDetail.setConfigurateOption(configurateOption);

		// Results from an earlier submission are cleared so the save task sees only this round's
		// uploads and failures.
		fileList.clear();
		uploadFailed = false;

		LoadDialog.show(mContext);
		// A single-thread executor runs the tasks one at a time in the order given, so the save
		// task starts only after every upload has finished.
		pool = Executors.newSingleThreadExecutor();

		if(ObjectUtil.isNotEmpty(list)){
			for (FileDetail detail : list) {
				if(StringUtils.isBlank(detail.getId())){
					UploadImageThread uploadImageThread = new UploadImageThread();
					uploadImageThread.exampleId = mRoomDetail.getId();
					try {
						// The current time in milliseconds names the temporary resized copy
						// written to the app's storage folder.
						String filepath = Constant.SDCARD_BASE_PATH+System.currentTimeMillis()+".jpg";
						Bitmap bitmap = ReadImgToBinary.revitionImageSize(detail.getUrl());
						File file = bitmapToFile(bitmap, filepath);
						uploadImageThread.mFile = file;
						uploadImageThread.filepath = filepath;
					} catch (IOException e) {
						e.printStackTrace();
					}
					pool.execute(uploadImageThread);
				}
			}
		}
		pool.execute(new RoomInfoSaveThread());
		// shutdown lets the queued tasks finish and accepts no more; the next submit creates a new
		// executor.
		pool.shutdown();
	}


	/**
	 * What 200 returns the saved room to the caller under "data" with result code 66 and closes
	 * the screen; what 300 shows the error text from "msg".
	 */
	Handler roomInfoSaveHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
				case 200:
					toast("提交成功");
					Bundle data = new Bundle();
					data.putSerializable("data", mRoomDetail);
					Intent intent = new Intent();
					intent.putExtras(data);
					setResult(66,intent);
					finish();
					break;
				case 300:
					String errorMsg = bundle.getString("msg");
					toast(errorMsg);
					break;
			}
		}
	};


	Handler decorationHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
				case 200:
					List<FGTBaseDataBean> businessList = (List<FGTBaseDataBean>) stringToJsonObject(bundle.getString("result"),new TypeToken<List<FGTBaseDataBean>>(){}.getType());
					if(ObjectUtil.isNotEmpty(businessList)){
						// The list is refilled in place so the list object handed to the dropdown
						// stays the same, and the room's saved decoration name is then shown.
						mDecorationList.clear();
						mDecorationList.addAll(businessList);

						//加载状态回显
						if(mRoomDetail!=null && StringUtils.isNotBlank(mRoomDetail.getDecoration())){
							for (FGTBaseDataBean entity : mDecorationList) {
								if(mRoomDetail.getDecoration().equals(entity.getCode())){
									my_decoration.setText(entity.getName());
								}
							}
						}
					}
					break;
			}
		}
	};

	/**
	 * 出租类型处理
	 */
	Handler leaseTypeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
				case 200:
					// Like decorationHandler, this refills the lease type list in place and shows
					// the name whose code matches the room's saved lease type.
					List<FGTBaseDataBean> businessList = (List<FGTBaseDataBean>) stringToJsonObject(bundle.getString("result"),new TypeToken<List<FGTBaseDataBean>>(){}.getType());
					if(ObjectUtil.isNotEmpty(businessList)){
						mLeaseTypeList.clear();
						mLeaseTypeList.addAll(businessList);

						//加载状态回显
						if(mRoomDetail!=null && StringUtils.isNotBlank(mRoomDetail.getLeaseType())){
							for (FGTBaseDataBean entity : mLeaseTypeList) {
								if(mRoomDetail.getLeaseType().equals(entity.getCode())){
									my_leaseType.setText(entity.getName());
								}
							}
						}
					}
					break;
			}
		}
	};
}
