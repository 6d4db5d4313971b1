/*
 * Shows one rental house in detail. The house arrives in the launching intent, and its full record
 * and the list of configuration items are fetched on background threads. Handlers on the main
 * thread then render the results. The configuration list comes from CommonInfo when it has one and
 * from the server otherwise, and whichever of the two results arrives second applies the house's
 * ticked ids, so the grid ends the same in either order. The house response fills the text fields,
 * an image pager with a dot RadioGroup kept in step with it, and a three-per-row room grid.
 * Buttons open related screens, and their results either refetch the house or drop one room
 * locally.
 */
package com.zendetra.tzfgt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FGTBaseDataBean;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.DangerousEnums;
import com.zendetra.tzfgt.enums.HouseLevelEnums;
import com.zendetra.tzfgt.enums.YesNoEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.ImagePagerAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.DateUtil;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityHouseDetailView extends BaseActivity {
	/**
	 * Used as the Context for inflating views and as the source of every Intent and Bundle that
	 * leaves this screen.
	 */
	ActivityHouseDetailView mContext = ActivityHouseDetailView.this;

	private TextView tv_address;//Detailed address

	private TextView tv_spsj;//以案备字号
	private TextView tv_czfbh;//Rental housing code
	private TextView tv_xfpd;//Fire index
	private TextView tv_fjs;//Number of rooms
	private TextView tv_qy;//District
	private TextView tv_yzrs;//Number of people in
	private TextView tv_sfwf;//Is it dangerous?
	private TextView tv_cj;//Department

	private LinearLayout ll_room_list;//Room

	private ViewPager mViewPager;//View Gallery
	private RadioGroup rg_nav_content;//Dot table

	private LayoutInflater mInflater;

	private LinearLayout ll_structure;//Configuration

	private String mobile;//landlord phone

	private String houseOwner;//landlord's name

	/**
	 * The house id and address are taken from the launching intent. The id keys every server
	 * request, and a blank id stops the edit, room, patrol and audit actions.
	 */
	private String address;
	private String id;

	/**
	 * Filled from each house response and shrunk in place when a room screen returns result code
	 * 70.
	 */
	private List<RoomDetail> roomList = new ArrayList<RoomDetail>();
	/**
	 * A copy of the house's file list, handed to the edit screen.
	 */
	private List<FileDetail> fileList = new ArrayList<FileDetail>();
	/**
	 * Replaced by the CommonInfo list in init_1. After that, configurationHandler refills it in
	 * place, so each bean's isCheck flag lives in this list.
	 */
	private List<FGTBaseDataBean> mConfigurationList = new ArrayList<FGTBaseDataBean>();

	private HouseDetail mHouseDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_house_detail_view);
		BaseApplication.getInstance().addActivity(this);
		
		tv_address = (TextView)this.findViewById(R.id.tv_address);
		tv_spsj = (TextView)this.findViewById(R.id.tv_file_no);
		tv_czfbh = (TextView)this.findViewById(R.id.tv_czfbh);
		tv_xfpd = (TextView)this.findViewById(R.id.tv_xfpd);
		tv_fjs = (TextView)this.findViewById(R.id.tv_fjs);
		tv_qy = (TextView)this.findViewById(R.id.tv_qy);
		tv_yzrs = (TextView)this.findViewById(R.id.tv_yzrs);
		tv_sfwf = (TextView)this.findViewById(R.id.tv_sfwf);
		tv_cj = (TextView)this.findViewById(R.id.tv_cj);
		ll_room_list = (LinearLayout)this.findViewById(R.id.ll_room_list);
		mViewPager = (ViewPager)this.findViewById(R.id.image_pager);
		rg_nav_content = (RadioGroup)this.findViewById(R.id.rg_nav_content);
		ll_structure = (LinearLayout)this.findViewById(R.id.ll_structure);

		initTitle("出租房详情");
		// init_1 runs first so the grid can be built from the cached list; init then starts the
		// house request.
		init_1();
		init();
	}

	private void init_1(){
		// When this returns empty, the list is fetched from the server, and configurationHandler
		// builds the grid later.
		mConfigurationList = CommonInfo.getCommonSortList(mContext, "configuration");
		if(ObjectUtil.isEmpty(mConfigurationList)){
			new Thread(new ConfigurationThread()).start();
		}else{
			initConfiguration();
		}
	}

	// Ticks the configuration items whose ids the house's options list and unticks the others
	private void checkConfigurations(String[] checks){
		// Every bean is unticked before matching, so ids from an earlier call don't linger.
		// Matching is exact string equality on the comma-split pieces, so a piece with surrounding
		// spaces matches nothing.
		for(FGTBaseDataBean bean : mConfigurationList){
			bean.setIsCheck(YesNoEnums.NO.getKey());
			for(String id : checks){
				if(bean.getId().equals(id)){
					bean.setIsCheck(YesNoEnums.YES.getKey());
				}
			}
		}
	}

	// Lays out the configuration items as disabled check boxes, four per row
	private void initConfiguration(){

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ll_structure.removeAllViews();
		if(ObjectUtil.isNotEmpty(mConfigurationList)){
			// Rounds the row count up. For example, 9 items give (9+3)/4 = 3 rows, and the third
			// row holds item 8 plus three invisible placeholder boxes, so every column keeps the
			// same weighted width.
			int lineCount = (mConfigurationList.size() + 3) / 4;
			for (int i = 0; i < lineCount; i++) {
				int initialCount = i * 4;
				final LinearLayout ll = new LinearLayout(ActivityHouseDetailView.this);
				ll.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
				ll.setOrientation(LinearLayout.HORIZONTAL);
				for (int j = 0; j < 4; j++) {
					final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT, 1.0f);
					final AppCompatCheckBox box = (AppCompatCheckBox) mInflater
							.inflate(R.layout.configuration_checkbox_item, null);
					box.setLayoutParams(params);
					final int integer = initialCount + j;
					if (integer < mConfigurationList.size()) {
						final FGTBaseDataBean model = mConfigurationList
								.get(integer);
						int drawableId = 0;
						// The icon is the drawable resource named by the bean's spell. A blank
						// spell or an unknown name leaves drawableId at 0, and that item is shown
						// only as an invisible slot, with no text.
						if(StringUtils.isNotBlank(model.getSpell())){
							drawableId = getResources().getIdentifier(model.getSpell(), "drawable",
									getPackageName());
						}
						if (drawableId <= 0) {
							box.setVisibility(View.INVISIBLE);
						} else {
							// Boxes are display-only: they are disabled and not clickable, so the
							// user can't change the ticks here.
							box.setClickable(Boolean.FALSE);
							box.setEnabled(Boolean.FALSE);
							box.setVisibility(View.VISIBLE);
							box.setButtonDrawable(getResources().getDrawable(drawableId));
							box.setText(model.getName());
							if(YesNoEnums.getByKey(model.getIsCheck()) == YesNoEnums.YES){
								box.setChecked(true);
							}else{
								box.setChecked(false);
							}
							// The listener is attached after setChecked, so setting the initial
							// state never writes back to the bean. Later checked changes would
							// keep isCheck in sync.
							box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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
					} else {
						box.setVisibility(View.INVISIBLE);
					}
					ll.addView(box);
				}
				ll_structure.addView(ll);
			}
		}
	}


	/**
	 * Only the id and address of the passed HouseDetail are used. Everything else comes from the
	 * server, and the request starts only when the "data" extra is present.
	 */
	private void init(){
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Bundle bd = this.getIntent().getExtras();
		if(bd != null){
			Object object = bd.getSerializable("data");
			if(object != null){
				HouseDetail data = (HouseDetail)object;
				id = data.getId();
				address = data.getAddress();
				tv_address.setText(address);

				new Thread(new HouseDetailThread()).start();
			}


		}

		Userdata mUser = this.getUserDataForSharedPreferences(mContext);
		if(mUser!=null){
			String userid = mUser.getUserid();
			if(StringUtils.isNotBlank(userid)){

			}
		}

		// Selecting a page clicks the matching dot, which fires the RadioGroup listener. That
		// listener sets the pager to the page it is already on, so the two listeners don't loop.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				if (rg_nav_content != null
						&& rg_nav_content.getChildCount() > arg0) {
					// Remembers the page so a later house response can restore it through
					// rg_nav_content.check.
					mCheckedId = arg0;
					rg_nav_content.getChildAt(arg0).performClick();
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});


		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Dot ids equal their child positions (set in houseDetailHandler), so arg1 serves
				// as both the child index and the pager page.
				if(rg_nav_content.getChildAt(arg1)!=null){
					//滚动条动画
					TranslateAnimation animation = new TranslateAnimation(
							currentIndicatorLeft,
							rg_nav_content.getChildAt(arg1).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					mViewPager.setCurrentItem(arg1);
					// Stores the selected dot's left edge as the start point for the next
					// indicator animation.
					currentIndicatorLeft = rg_nav_content.getChildAt(arg1).getLeft();
				}
			}

		});
	}

	/**
	 * Defaults to 0, the first image.
	 */
	private int mCheckedId;
	private int currentIndicatorLeft = 0;

	// Lays out the rooms in rows of three
	private void initRoom(){
		ll_room_list.removeAllViews();
		// Rounds up to whole rows. For example, 7 rooms give (7+2)/3 = 3 rows, and the last row
		// holds room 6 beside two invisible cells.
		int len = (roomList.size() + 2) / 3;
		for (int i = 0; i < len; i++) {
			LinearLayout ll = new LinearLayout(mContext);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			ll.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			for (int j = 0; j < 3; j++) {
				final int roomIndex = j + i * 3;
				if(roomIndex < roomList.size()){
					LinearLayout fbll = (LinearLayout)LayoutInflater.from(mContext)
							.inflate(R.layout.item_house_room_list, null);
					fbll.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT, 1));
					ll.addView(fbll);
					final RoomDetail roomDetail = roomList.get(roomIndex);
					TextView tv_roomname = (TextView)fbll.findViewById(R.id.tv_roomname);
					TextView tv_checkin = (TextView)fbll.findViewById(R.id.tv_checkin);
					TextView tv_ful = (TextView)fbll.findViewById(R.id.tv_ful);
					Integer roomCheckInNum = roomDetail.getRoomCheckInNum();
					// A null check-in count is shown as 0.
					tv_checkin.setText(""+ (roomCheckInNum == null ? 0 : roomCheckInNum));
					tv_ful.setText(""+roomDetail.getRoomGalleryFul());
					tv_roomname.setText(roomDetail.getRoomNum());

					fbll.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							if(StringUtils.isNotBlank(id)){
								// Records which roomList entry was opened, so a result code 70 can
								// remove exactly that entry.
								location = roomIndex;
								Bundle bd = new Bundle();
								bd.putSerializable("data", roomDetail);
								bd.putString("houseId", id);
								bd.putString("id", roomDetail.getId());
								Intent intent = new Intent(mContext, ActivityRoomDetailView.class);
								intent.putExtras(bd);
								// Opened with request code 70, which onActivityResult pairs with
								// result code 70.
								startActivityForResult(intent, 70);
							}
						}
					});
				}else{
					// An invisible filler cell with weight 1, so a short last row keeps the same
					// column widths.
					LinearLayout fbll = (LinearLayout)LayoutInflater.from(mContext)
							.inflate(R.layout.item_house_room_list, null);
					fbll.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT, 1));
					ll.addView(fbll);
					fbll.setVisibility(View.INVISIBLE);
				}

			}
			ll_room_list.addView(ll);
		}
	}





	/**
	 * Created on the main thread, so parsing and view updates run there. msg.what carries the
	 * response code: 200 comes with a "result" JSON string, and 300 with a "msg" text that is
	 * toasted.
	 */
	Handler houseDetailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bd = msg.getData();
			int responseCode = msg.what;
			switch (responseCode) {
			case 200:
				ll_room_list.removeAllViews();

				String result = bd.getString("result");
				mHouseDetail = (HouseDetail)ActivityHouseDetailView.stringToJsonObject(result,
						new TypeToken<HouseDetail>() {
						}.getType());

				// Cleared even when parsing yields null, in which case initRoom below leaves the
				// room grid empty.
				roomList.clear();
				if(mHouseDetail != null){
					mobile = mHouseDetail.getMobile();
					houseOwner = mHouseDetail.getHouseOwner();
					if(mHouseDetail.getConfigurateOption() != null){
						String[] checks = mHouseDetail.getConfigurateOption().split(",");
						// Checked ids are matched against the configuration list loaded at this
						// moment, and again when a later list arrives; other beans are unticked.
						// Ids with no matching bean are ignored.
						if(ObjectUtil.isNotEmpty(mConfigurationList) && checks != null && checks.length > 0){
							checkConfigurations(checks);
							initConfiguration();
						}
					}



					// Shows only the value of the ewm= parameter, up to the next & or the end of
					// the string. For example, "x?ewm=A1&k=2" shows "A1", and "x?ewm=A1" shows
					// "A1" too. A code without ewm= is shown whole.
					String qrcode = mHouseDetail.getQrcode();
					if(StringUtils.isNotBlank(qrcode)){
						int index = qrcode.indexOf("ewm=");
						if(index>-1){
							int index2 = qrcode.indexOf("&", index);
							if(index2<=-1){
								index2 = qrcode.length();
							}
							qrcode = qrcode.substring(index+"ewm=".length(),index2);
							tv_czfbh.setText(qrcode);
						}else{
							tv_czfbh.setText(qrcode);
						}
					}
					// An unknown key gives null and leaves the previous text in place.
					DangerousEnums dangerousEnums = DangerousEnums.getByKey(mHouseDetail.getIsdangerous());
					if(dangerousEnums!=null){
						tv_sfwf.setText(dangerousEnums.getValue());
					}


					tv_fjs.setText(mHouseDetail.getRoom() + "间");
					tv_yzrs.setText(mHouseDetail.getCheckInNum() + "人");
					tv_cj.setText(mHouseDetail.getOrgName());
					tv_qy.setText(mHouseDetail.getStreetName());
					if(StringUtils.isNotBlank(mHouseDetail.getBindDate())){
						tv_spsj.setText(DateUtil.stringToStr(mHouseDetail.getBindDate(),
								"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
					}
					// Only levels _0, _1, _3 and _4 set a colour. Any other level, or null, leaves
					// the background as it is.
					HouseLevelEnums colorLevel = HouseLevelEnums.getByKey(mHouseDetail.getColorLevel());
					if (colorLevel == HouseLevelEnums._0) {
						tv_xfpd.setBackgroundColor(getResources().getColor(R.color.gray));
					}
					if (colorLevel == HouseLevelEnums._1) {
						tv_xfpd.setBackgroundColor(getResources().getColor(R.color.green));
					}
					if (colorLevel == HouseLevelEnums._3) {
						tv_xfpd.setBackgroundColor(getResources().getColor(R.color.yellow));
					}
					if (colorLevel == HouseLevelEnums._4) {
						tv_xfpd.setBackgroundColor(getResources().getColor(R.color.red));
					}

					if(ObjectUtil.isNotEmpty(mHouseDetail.getRooms())){
						roomList.addAll(mHouseDetail.getRooms());
					}

					// The dots and pager are rebuilt only when files exist. An empty file list
					// keeps whatever an earlier response showed.
					if(ObjectUtil.isNotEmpty(mHouseDetail.getFileList())){
						rg_nav_content.removeAllViews();
						mViewPager.removeAllViews();
						for(int i=0;i<mHouseDetail.getFileList().size();i++){
							RadioButton radiobutton = (RadioButton)mInflater.inflate(R.layout.image_radiogroup_item, null);
							// Ids 0..n-1 let the checked id double as the page index.
							radiobutton.setId(i);
							int width = getResources().getDimensionPixelSize(R.dimen.radiogroup_width);
							int height = getResources().getDimensionPixelSize(R.dimen.radiogroup_height);
							radiobutton.setLayoutParams(new LayoutParams(width,height));
							rg_nav_content.addView(radiobutton);
						}

						fileList.clear();
						fileList.addAll(mHouseDetail.getFileList());
						ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), mHouseDetail.getFileList());
						mViewPager.setAdapter(imagePagerAdapter);
						// Fires the RadioGroup listener, which moves the pager to the remembered
						// page. If fewer images now exist, that id has no child and the listener's
						// null check skips it.
						rg_nav_content.check(mCheckedId);
					}
				}
				// Runs for every 200 response, including a null parse, so the room grid always
				// matches roomList.
				initRoom();
				break;
			case 300:
				String msgboby = bd.getString("msg");
				toast(msgboby);
				break;
			}
		}
	};

	class HouseDetailThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata mUser = getUserDataForSharedPreferences(mContext);
				// Without a logged-in user id, the thread ends without posting, so the handler
				// never runs and the screen keeps its intent data only.
				if(mUser==null||!StringUtils.isNotBlank(mUser.getUserid())){
					return;
				}
				HouseDetail params = new HouseDetail();
				params.setId(id);
				StringBuilder jsonParams = createRequestParameter("400002", params);
				String responJson = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
						jsonParams);
				// Hands the raw response to houseDetailHandler. A thrown exception is only
				// printed, and no message is posted.
				handlerCallback(houseDetailHandler, responJson);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	Handler configurationHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bd = msg.getData();
			// The loading dialog is dismissed on any response code, but only 200 is acted on.
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				String result = bd.getString("result");
				List<FGTBaseDataBean> mDataList = (List<FGTBaseDataBean>) ActivityHouseDetailView.stringToJsonObject(result,
						new TypeToken<List<FGTBaseDataBean>>() {
						}.getType());
				// An empty or unparsable list leaves the current list and grid untouched.
				if (ObjectUtil.isNotEmpty(mDataList)) {

					// Clear and addAll keep the same list object rather than assigning a new one.
					mConfigurationList.clear();
					mConfigurationList.addAll(mDataList);
					// Fresh beans carry no ticks, so the house's ids are applied again if its
					// detail arrived first.
					if(mHouseDetail != null && StringUtils.isNotBlank(mHouseDetail.getConfigurateOption())){
						checkConfigurations(mHouseDetail.getConfigurateOption().split(","));
					}
					initConfiguration();
				}
				break;
			}

		}

	};

	class ConfigurationThread implements Runnable {
		@Override
		public void run() {
			try {
				FGTBaseDataBean params = new FGTBaseDataBean();
				params.setType("configuration");
				// Requests the items of type "configuration". The result goes to
				// configurationHandler, and a failure is only printed.
				StringBuilder jsonParams = createRequestParameter("0000001",
						params);
				String responJson = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
						jsonParams);
				handlerCallback(configurationHandler, responJson);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/*** 巡查记录 */
	public void handler_investigation_record(View v) {
		// The id is passed even when blank, unlike the edit, patrol and audit actions.
		Bundle bd = new Bundle();
		bd.putString("houseId", id);
		ChangeActivityFunc.enter_activity_slide(mContext, ActivityFireInspectionRecordList.class, bd);
	}

	/*** 人口登记 */
	public void handler_peopleregistration(View v) {
		Bundle bd = new Bundle();
		bd.putString("houseId", id);
		ChangeActivityFunc.enter_activity_slide(mContext, ActivityPeopleRegistration.class, bd);
	}

	/*** 编辑 */
	public void handler_changeinfo(View v) {
		// Passes the file list only when it is non-empty. The edit screen is opened with request
		// code 68, and a matching result refetches the house.
		if(StringUtils.isNotBlank(id)){
			Bundle bd = new Bundle();
			bd.putString("id", id);
			bd.putString("address", address);
			if(ObjectUtil.isNotEmpty(fileList)){
				bd.putSerializable("list", (Serializable) fileList);
			}
			Intent intent = new Intent(mContext, ActivityHouseChange.class);
			intent.putExtras(bd);
			startActivityForResult(intent, 68);

		}
	}

	/*** 添加房间 */
	public void handler_addroom(View v) {
	}

	/*** 扫码 */
	public void handler_scanqrcode(View v) {
	}

	/**
	 * Index into roomList of the room last opened. It stays valid only while roomList is unchanged
	 * after the click.
	 */
	private int location;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result and request codes must both match. Codes 66 and 68 refetch the whole house, while
		// 70 removes the opened room locally and redraws the grid without a request.
		if (66 == resultCode && 66 == requestCode) {
			new Thread(new HouseDetailThread()).start();
		}
		if (68 == resultCode && 68 == requestCode) {
			new Thread(new HouseDetailThread()).start();
		}
		if (70 == resultCode && 70 == requestCode) {
			roomList.remove(location);
			initRoom();
		}
	}


	/*** 巡查 */
	public void handler_investigation(View v) {
		// The landlord's mobile and name come from the last house response, so they are null until
		// one has arrived.
		if(StringUtils.isNotBlank(id)){
			Bundle bd = new Bundle();
			bd.putString("id", id);
			bd.putString("address", address);
			bd.putString("mobile", mobile);
			bd.putString("name", houseOwner);
			ChangeActivityFunc.enter_activity_slide(mContext, ActivityFireInspectionSub.class, bd);
		}
	}

	/*** 日常稽核 */
	public void handler_dailyaudit(View v) {
		// The audit screen receives only the house id.
		if(StringUtils.isNotBlank(id)){
			Bundle bd = new Bundle();
			bd.putString("id", id);
			ChangeActivityFunc.enter_activity_slide(mContext, ActivityDailyaudit.class, bd);
		}
	}
}
