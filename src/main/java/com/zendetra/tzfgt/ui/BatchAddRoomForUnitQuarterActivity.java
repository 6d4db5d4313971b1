/*
 * Batch-creates rooms for one house: the screen shows a grid of selectable room numbers, loads
 * three option lists (configuration, decoration, lease type) and submits them all as request
 * 014036. Each option list comes first from the local common table; when that is empty, a
 * background thread posts a query and hands the reply to a main-thread Handler, which fills the
 * list and refreshes the views. Shared state is roomList (changed by the grid's click listeners),
 * select_mode (written by the two dropdown handlers, read by the item-select handler) and the
 * isCheck flag on each configuration bean (read at submit).
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.fynn.fluidlayout.FluidLayout;
import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FGTBaseDataBean;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.enums.YesNoEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.TextUtils;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件描述： 批量新建房间信息 APP-014036
 */
public class BatchAddRoomForUnitQuarterActivity extends BaseActivity {

	/**
	 * Extra key for the house id; the value is read with getSerializable and cast to String.
	 */
	public static final String HOUSE_ID = "HOUSE_ID";
	private Activity mContext;
	private LayoutInflater mInflater;
	/**
	 * Nothing here fills this from the intent, so it starts as an empty RoomDetail; the echo-back
	 * loops only match if its decoration, leaseType or configurateOption fields hold values.
	 */
	private RoomDetail mRoomDetail;
	private String houseId;
	/**
	 * Its prefix decides the size of the room grid built in initView.
	 */
	private String code;
	//添加的楼层房间
	private List<String> roomList = new ArrayList<>();

	private EditTextLinearLayout my_roomGalleryFul;
	private EditTextLinearLayout my_roomSize;
	private EditTextLinearLayout my_price;
	private TextViewLinearLayoutLeft my_decoration;
	private TextViewLinearLayoutLeft my_leaseType;
	private LinearLayout ll_structure;
	private FluidLayout roomView;
	/**
	 * Each bean's isCheck value is the checkbox state: the grid writes it and handler_submit reads
	 * it.
	 */
	private List<FGTBaseDataBean> mConfigurationList = new ArrayList<>();
	private List<FGTBaseDataBean> mDecorationList = new ArrayList<>();
	private List<FGTBaseDataBean> mLeaseTypeList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_batch_add_room);
		BaseApplication.getInstance().addActivity(this);
		mContext = this;
		// This order is required: code must be read before initView sizes the grid, and the views
		// must exist before initCom writes option names into them.
		getIntentData();
		initView();
		initCom();
	}

	/**
	 * 取得上一个页面传递过来的信息
	 */
	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			houseId = (String) bundle.getSerializable(HOUSE_ID);
			code = bundle.getString("code");
		}
		if (mRoomDetail == null) {
			mRoomDetail = new RoomDetail();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		//屏幕宽度
		int mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();

		// The grid is cleared before filling, so each call to initView rebuilds it from scratch.
		roomView = (FluidLayout) findViewById(R.id.fl_room);
		roomView.removeAllViews();
		roomView.setGravity(Gravity.CENTER);

		my_roomGalleryFul = (EditTextLinearLayout) findViewById(R.id.my_roomGalleryFul);
		my_decoration = (TextViewLinearLayoutLeft) findViewById(R.id.my_decoration);
		my_leaseType = (TextViewLinearLayoutLeft) findViewById(R.id.my_leaseType);
		my_roomSize = (EditTextLinearLayout) findViewById(R.id.my_roomSize);
		my_price = (EditTextLinearLayout) findViewById(R.id.my_price);
		ll_structure = (LinearLayout) findViewById(R.id.ll_structure);

		// When code starts with "331009", the grid has 9 floors × 60 rooms = 540 cells; otherwise
		// it has 9 × 10 = 90. The floor digit comes first and the room number follows it.
		if (StringUtils.isNotBlank(code) && code.startsWith("331009")) {
			for (int i = 1; i < 10; i++) {
				for (int j = 1; j < 61; j++) {
					final View view = LayoutInflater.from(mContext).inflate(R.layout.item_room_num, null);
					// A width of one fifth of the screen puts five cells on each row.
					view.setLayoutParams(new ViewGroup.LayoutParams(mScreenWidth / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
					final TextView roomNumView = (TextView) view.findViewById(R.id.tv_room);

					// Room numbers below 10 get a zero pad: i=3, j=7 gives "307", and j=45 gives
					// "345". Numbers stay unique within the grid, because the only floor values
					// are 1 to 9.
					if (j < 10) {
						roomNumView.setText(i + "0" + j);
						} else {
						roomNumView.setText(i + "" + j);
					}

					roomNumView.setClickable(true);
					// The tag holds this cell's selected state as a Boolean; the click listener
					// toggles it.
					roomNumView.setTag(false);
					roomNumView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// A selected cell reverts to black text and the plain background and
							// removes its number from roomList. An unselected cell turns white on
							// blue and appends its number, so roomList keeps the order of
							// selection.
							if ((Boolean) roomNumView.getTag()) {
								roomNumView.setTextColor(Color.parseColor("#000000"));
								roomNumView.setBackgroundResource(R.drawable.frame_bg_5dp);
								roomList.remove(roomNumView.getText().toString());
								roomNumView.setTag(false);
							} else {
								roomNumView.setTextColor(Color.parseColor("#FFFFFF"));
								roomNumView.setBackgroundResource(R.drawable.frame_bg_5dp_bule);
								roomNumView.setTag(true);
								roomList.add(roomNumView.getText().toString());
							}
						}
					});

					FluidLayout.LayoutParams params = new FluidLayout.LayoutParams(mScreenWidth / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 0, 0, 0);  // 4个参数按顺序分别是左上右下
					roomView.addView(view, params);
				}
			}
		} else {
			// The same grid with ten rooms per floor; j=10 gives the unpadded form, so i=1 yields
			// "101" to "110".
			for (int i = 1; i < 10; i++) {
				for (int j = 1; j < 11; j++) {
					final View view = LayoutInflater.from(mContext).inflate(R.layout.item_room_num, null);
					view.setLayoutParams(new ViewGroup.LayoutParams(mScreenWidth / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
					final TextView roomNumView = (TextView) view.findViewById(R.id.tv_room);

					if (j != 10) {
						roomNumView.setText(i + "0" + j);
						} else {
						roomNumView.setText(i + "" + j);
					}

					roomNumView.setClickable(true);
					roomNumView.setTag(false);
					roomNumView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if ((Boolean) roomNumView.getTag()) {
								roomNumView.setTextColor(Color.parseColor("#000000"));
								roomNumView.setBackgroundResource(R.drawable.frame_bg_5dp);
								roomList.remove(roomNumView.getText().toString());
								roomNumView.setTag(false);
							} else {
								roomNumView.setTextColor(Color.parseColor("#FFFFFF"));
								roomNumView.setBackgroundResource(R.drawable.frame_bg_5dp_bule);
								roomNumView.setTag(true);
								roomList.add(roomNumView.getText().toString());
							}
						}
					});
					FluidLayout.LayoutParams params = new FluidLayout.LayoutParams(mScreenWidth / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 0, 0, 0);  // 4个参数按顺序分别是左上右下
					roomView.addView(view, params);
				}
			}
		}
	}

	/**
	 * 初始化数据
	 */
	private void initCom() {
		// For each list, a cached copy is used at once; an empty cache starts a network thread
		// instead, and the matching Handler finishes the work later.
		mConfigurationList = CommonInfo.getCommonSortList(mContext, "configuration");
		if (ObjectUtil.isEmpty(mConfigurationList)) { //common表中没数据再请求接口
			// In this path the configuration checkboxes are built only after configurationHandler
			// receives data.
			Thread thread = new Thread(new ConfigurationThread());
			thread.start();
		} else {
			initConfiguration();
		}

		mDecorationList = CommonInfo.getCommonSortList(mContext, "decoration");
		if (ObjectUtil.isEmpty(mDecorationList)) {
			Thread thread = new Thread(new DecorationThread());
			thread.start();
		} else {
			// Echo-back sets only the displayed name; the tag that handler_submit sends is set
			// only by handler_list_item_select.
			if (mRoomDetail != null) {
				if (StringUtils.isNotBlank(mRoomDetail.getDecoration())) {
					for (FGTBaseDataBean bean : mDecorationList) {
						if (mRoomDetail.getDecoration().equals(bean.getCode())) {
							my_decoration.setText(bean.getName());
						}
					}
				}
			}
		}

		mLeaseTypeList = CommonInfo.getCommonSortList(mContext, "leaseType");
		if (ObjectUtil.isEmpty(mLeaseTypeList)) {
			Thread thread = new Thread(new LeaseTypeThread());
			thread.start();
		} else {
			if (mRoomDetail != null) {
				if (StringUtils.isNotBlank(mRoomDetail.getLeaseType())) {
					for (FGTBaseDataBean bean : mLeaseTypeList) {
						if (mRoomDetail.getLeaseType().equals(bean.getCode())) {
							my_leaseType.setText(bean.getName());
						}
					}
				}
			}
		}
	}

	/**
	 * 配置信息
	 */
	private void initConfiguration() {

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ll_structure.removeAllViews();

		if (ObjectUtil.isNotEmpty(mConfigurationList)) {
			// Rows are ceil(size/4): 9 items give (9+3)/4 = 3 rows, 12 cells. The 3 extra cells
			// stay INVISIBLE with weight 1, so the columns keep equal widths.
			int row = (mConfigurationList.size() + 3) / 4;
			for (int i = 0; i < row; i++) {
				int viewIndex = 4 * i;
				final LinearLayout horizontalLayout = new LinearLayout(this);
				horizontalLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
				for (int j = 0; j < 4; j++) {
					LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					AppCompatCheckBox itemCheckBox = (AppCompatCheckBox) mInflater
							.inflate(R.layout.configuration_checkbox_item, null);
					itemCheckBox.setLayoutParams(layParams);
					int mIndex = viewIndex + j;
					if (mIndex < mConfigurationList.size()) {

						final FGTBaseDataBean model = mConfigurationList.get(mIndex);
						int imgId = 0;
						// The icon is looked up as a drawable named by the bean's spell;
						// getIdentifier returns 0 when no drawable is found, and that item is
						// hidden.
						if (StringUtils.isNotBlank(model.getSpell())) {
							imgId = getResources().getIdentifier(model.getSpell(), "drawable", getPackageName());
						}

						if (imgId <= 0) {
							itemCheckBox.setVisibility(View.INVISIBLE);
						} else {
							itemCheckBox.setVisibility(View.VISIBLE);
							itemCheckBox.setButtonDrawable(getResources().getDrawable(imgId));
							itemCheckBox.setText(model.getName());
							// The initial check state is set before the listener is attached, so
							// the listener does not fire for it. After that, every toggle writes
							// YES or NO back into the bean, and submit reads the bean.
							if (YesNoEnums.getByKey(model.getIsCheck()) == YesNoEnums.YES) {
								itemCheckBox.setChecked(true);
							} else {
								itemCheckBox.setChecked(false);
							}

							itemCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
									if (isCheck) {
										model.setIsCheck(YesNoEnums.YES.getKey());
									} else {
										model.setIsCheck(YesNoEnums.NO.getKey());
									}
								}
							});
						}
					} else {
						itemCheckBox.setVisibility(View.INVISIBLE);
					}
					horizontalLayout.addView(itemCheckBox);
				}
				ll_structure.addView(horizontalLayout);
			}
		}
	}

	/**
	 * Records which list the shared dropdown is showing, so that handler_list_item_select knows
	 * whether the tapped position indexes mLeaseTypeList or mDecorationList.
	 */
	private String select_mode;

	/**
	 * 出租类型
	 *
	 * @param view
	 */
	public void handler_leaseType(View view) {
		// If the lease-type thread has not finished yet, the list shown may still be empty.
		select_mode = "leaseType";
		showCommonSortList(mContext, "请选择出租类型", mLeaseTypeList);
	}

	/**
	 * 装修
	 *
	 * @param view
	 */
	public void handler_decoration(View view) {
		select_mode = "decoration";
		showCommonSortList(mContext, "请选择装修类型", mDecorationList);
	}

	/**
	 * 公共下拉 列表点击 事件
	 *
	 * @param view
	 */
	public void handler_list_item_select(View view) {
		if (dialog_show_commonSortList != null) {
			dialog_show_commonSortList.dismiss();
		}
		// The tapped item's tag is its position in the list most recently shown by
		// showCommonSortList.
		int position = (Integer) view.getTag();
		if ("leaseType".equals(select_mode)) { //出租类型
			FGTBaseDataBean bean = mLeaseTypeList.get(position);
			my_leaseType.setText(bean.getName());
			// The name is displayed and the code goes into the tag; submit sends the tag, not the
			// text.
			my_leaseType.setTag(bean.getCode());
		}
		if ("decoration".equals(select_mode)) { //装修
			FGTBaseDataBean bean = mDecorationList.get(position);
			my_decoration.setText(bean.getName());
			my_decoration.setTag(bean.getCode());
		}
	}

	/**
	 * 提交表单
	 *
	 * @param view
	 */
	public void handler_submit(View view) {
		// The checks run in order; the first empty field or an empty selection shows a toast and
		// stops the submit.
		if (TextUtils.isEmpty(my_roomGalleryFul.getText().toString())) {
			toast("请输入可住人数");
			return;
		}
		if (TextUtils.isEmpty(my_roomSize.getText().toString())) {
			toast("请输入房间大小");
			return;
		}
		if (TextUtils.isEmpty(my_price.getText().toString())) {
			toast("请输入价格");
			return;
		}
		if (roomList.size() == 0) {
			toast("请选择房间");
			return;
		}
		// Joins the rooms in selection order, e.g. ["101","203"] gives "101,203"; the isBlank test
		// is true only before the first room is added.
		String roomArray = "";
		for (String room : roomList) {
			if (StringUtils.isBlank(roomArray)) {
				roomArray += room;
			} else {
				roomArray += "," + room;
			}
		}
		// Every checked id is followed by a comma, so ids 4 and 9 give "4,9,".
		String configurationIds = "";
		if (ObjectUtil.isNotEmpty(mConfigurationList)) {
			for (FGTBaseDataBean bean : mConfigurationList) {
				if (YesNoEnums.getByKey(bean.getIsCheck()) == YesNoEnums.YES) {
					configurationIds += bean.getId() + ",";
				}
			}
		}
		Map<String, String> urlParams = new HashMap<>();
		urlParams.put("houseId", houseId);
		urlParams.put("roomGalleryFul", my_roomGalleryFul.getText().toString());
		urlParams.put("roomSize", my_roomSize.getText().toString());
		// These tags are null if the user never picked from the dropdown, and the map then carries
		// null for those keys.
		urlParams.put("decoration", (String) my_decoration.getTag());
		urlParams.put("leaseType", (String) my_leaseType.getTag());
		urlParams.put("price", my_price.getText().toString());
		urlParams.put("configuration", configurationIds);
		urlParams.put("roomarray", roomArray);
		// A reply of 200 shows success, returns result code 66 to the caller and closes the
		// screen; 300 shows the server's msg; other codes are ignored.
		startNetworkRequest("014036", urlParams, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				switch (msg.what) {
					case 200:
						toast("批量新增房间成功");
						setResult(66); // 新增房间成功
						finish();
						break;
					case 300:
						String failedMsg = bundle.getString("msg");
						toast(failedMsg);
						break;
				}
			}
		});
	}

	/**
	 * 装修
	 */
	Handler decorationHandler = new Handler() {
		// Runs on the main thread. It parses the JSON result into beans and replaces
		// mDecorationList only when the parsed list is non-empty, then echoes mRoomDetail's
		// decoration name.
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (msg.what == 200) {
				List<FGTBaseDataBean> list = (List<FGTBaseDataBean>) stringToJsonObject(bundle.getString("result"),
						new TypeToken<List<FGTBaseDataBean>>() {
						}.getType());
				if (ObjectUtil.isNotEmpty(list)) {
					mDecorationList.clear();
					mDecorationList.addAll(list);
					//回显的
					if (mRoomDetail != null) {
						if (StringUtils.isNotBlank(mRoomDetail.getDecoration())) {
							for (FGTBaseDataBean bean : mDecorationList) {
								if (mRoomDetail.getDecoration().equals(bean.getCode())) {
									my_decoration.setText(bean.getName());
								}
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Posts a type "decoration" query under request code "0000001" off the main thread and passes
	 * the raw reply to decorationHandler. On an exception it only prints the stack trace, so the
	 * list stays empty.
	 */
	class DecorationThread implements Runnable {
		@Override
		public void run() {
			try {
				FGTBaseDataBean queryBean = new FGTBaseDataBean();
				queryBean.setType("decoration");
				StringBuilder request = createRequestParameter("0000001", queryBean);
				String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), request);
				handlerCallback(decorationHandler, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 出租类型
	 */
	Handler leaseTypeHandler = new Handler() {
		// The same flow as decorationHandler, applied to mLeaseTypeList and the lease-type view.
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (msg.what == 200) {
				List<FGTBaseDataBean> list = (List<FGTBaseDataBean>) stringToJsonObject(bundle.getString("result"),
						new TypeToken<List<FGTBaseDataBean>>() {
						}.getType());
				if (ObjectUtil.isNotEmpty(list)) {
					mLeaseTypeList.clear();
					mLeaseTypeList.addAll(list);
					//回显的
					if (mRoomDetail != null) {
						if (StringUtils.isNotBlank(mRoomDetail.getLeaseType())) {
							for (FGTBaseDataBean bean : mLeaseTypeList) {
								if (mRoomDetail.getLeaseType().equals(bean.getCode())) {
									my_leaseType.setText(bean.getName());
								}
							}
						}
					}
				}
			}
		}
	};

	/**
	 * The same as DecorationThread, with type "leaseType" and results sent to leaseTypeHandler.
	 */
	class LeaseTypeThread implements Runnable {
		@Override
		public void run() {
			try {
				FGTBaseDataBean queryBean = new FGTBaseDataBean();
				queryBean.setType("leaseType");
				StringBuilder request = createRequestParameter("0000001", queryBean);
				String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), request);
				handlerCallback(leaseTypeHandler, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 配置信息
	 */
	Handler configurationHandler = new Handler() {
		// Dismisses the loading dialog and replaces the list when the parsed reply is non-empty.
		// It then marks YES on every bean whose id appears in mRoomDetail's comma-separated
		// configurateOption, e.g. "3,7" checks ids 3 and 7, and rebuilds the checkbox grid.
		// mRoomDetail is dereferenced directly; getIntentData always creates one first.
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			LoadDialog.dismiss();
			if (msg.what == 200) {
				List<FGTBaseDataBean> list = (List<FGTBaseDataBean>) stringToJsonObject(bundle.getString("result"),
						new TypeToken<List<FGTBaseDataBean>>() {
						}.getType());
				if (ObjectUtil.isNotEmpty(list)) {
					mConfigurationList.clear();
					mConfigurationList.addAll(list);
					if (StringUtils.isNotBlank(mRoomDetail.getConfigurateOption())) {
						String[] arr = mRoomDetail.getConfigurateOption().split(",");
						if (ObjectUtil.isNotEmpty(mConfigurationList) && arr != null && arr.length > 0) {
							for (FGTBaseDataBean model : mConfigurationList) {
								for (int i = 0; i < arr.length; i++) {
									if (model.getId().equals(arr[i])) {
										model.setIsCheck(YesNoEnums.YES.getKey());
									}
								}
							}
						}
					}
					initConfiguration();
				}
			}
		}
	};

	/**
	 * The same as DecorationThread, with type "configuration" and results sent to
	 * configurationHandler, which also builds the checkbox grid.
	 */
	class ConfigurationThread implements Runnable {
		@Override
		public void run() {
			try {
				FGTBaseDataBean queryBean = new FGTBaseDataBean();
				queryBean.setType("configuration");
				StringBuilder request = createRequestParameter("0000001", queryBean);
				String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), request);
				handlerCallback(configurationHandler, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
