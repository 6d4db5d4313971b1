/*
 * Shows one rental house. It fetches the house's detail from the server by id, then fills in the
 * owner, address, QR code number, bind date and danger status, a four-column grid of read-only
 * configuration icons, a three-column room grid ending in an add cell, and an image pager with
 * radio-button dots. Each network call runs on a plain Thread and hands its reply to a Handler
 * field created with the activity; the 200 case means success and the 300 case carries a "msg"
 * text. The configuration list and the house detail can arrive in either order, so each of their
 * handlers ticks the grid when the other is already present. Delete and unbind actions first store
 * a mode string and open a confirm dialog, and handler_enter then acts on that mode.
 */
package com.zendetra.tzfgt.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FGTBaseDataBean;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.InvestigationDetail;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.DangerousEnums;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.enums.YesNoEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.ImagePagerAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.DateUtil;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.ImageViewRelativeLayout;
import com.zxing.activity.CaptureActivity;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityHouseInfoSupplement extends BaseActivity {

	/**
	 * Kept as a field so the anonymous handlers and Runnables can pass the activity as a Context.
	 */
	ActivityHouseInfoSupplement 						mContext					= this;
	private TextView tv_hosuerowner,tv_mobile,tv_address,tv_spsj,tv_czfbh,tv_sfwf;
	/**
	 * Server id of the house, taken from the launching intent. Every request built here sends it,
	 * and the handlers that open other screens do nothing while it is blank.
	 */
	private String                          			id							;
	private String                          			address                     ;
	private String                          			houseOwner                  ;
	private String                          			mobile                  	;
	/**
	 * Last parsed detail reply. It is null until the first reply arrives, which the navigation,
	 * unbind, QR bind and quality handlers check for.
	 */
	private HouseDetail							        mHouseDetail				;
	/**
	 * Rooms in display order. The room grid is rebuilt from this list, and location indexes into
	 * it.
	 */
	private List<RoomDetail>                            roomList                    = new ArrayList<RoomDetail>();
	/**
	 * Inspection records from the detail reply; handler_investigationdetail opens only the first
	 * entry.
	 */
	private List<InvestigationDetail>                   ffihList                    = new ArrayList<InvestigationDetail>();
	/**
	 * Copy of the detail's image files, passed on to the edit screen.
	 */
	private List<FileDetail>							fileList					= new ArrayList<FileDetail>();
	private LinearLayout								ll_room_list				;
	/**
	 * Index into roomList of the room last long-pressed or opened. It is read back when a delete
	 * reply or the room screen's result removes that room.
	 */
	private int                                         location                    ;
	/**
	 * Selects which confirmed action handler_enter runs: "house", "room" or "unbind".
	 */
	private String                                      mode                        ;
	
	private ViewPager                                   mViewPager;
    private RadioGroup                                  rg_nav_content;
    /**
     * Left offset of the last selected dot, updated each time the radio group changes its
     * selection.
     */
    private int                                         currentIndicatorLeft        = 0;
    /**
     * Page index to select again after the image pager is rebuilt on a reload.
     */
    private int                                         mCheckedId;
	
	private LinearLayout                                ll_structure;
	/**
	 * Configuration items, filled from the shared cache or from the server; each item's isCheck
	 * flag decides whether its box is ticked.
	 */
	private List<FGTBaseDataBean>                       mConfigurationList          = new ArrayList<FGTBaseDataBean>();
	private LayoutInflater                              mInflater;
	
	private ImageViewRelativeLayout my_fire;
	private ImageViewRelativeLayout my_bind;
	private ImageViewRelativeLayout my_register;
	private ImageViewRelativeLayout my_infoedit;
	private ImageViewRelativeLayout my_stars;
	private ImageViewRelativeLayout my_hquality;
	
	/**
	 * Text returned by the scanner. It is cleared before each scan and sent as the QR code URL
	 * when binding.
	 */
	private String                                      scanResult;
	private RelativeLayout                              rl_other;
	
	/**
	 * Finds the views, then shows the extra row only when the user's org code starts with one of
	 * two prefixes: the first prefix shows the stars entry and hides quality, the second does the
	 * reverse. The prefixes differ at the same position, so at most one can match. Then baiduInit
	 * runs, followed by init_1 for the configuration grid and init for the detail fetch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_supplement);
		BaseApplication.getInstance().addActivity(this);
		tv_hosuerowner = (TextView) findViewById(R.id.tv_hosuerowner);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_spsj = (TextView) findViewById(R.id.tv_file_no);
		tv_czfbh = (TextView) findViewById(R.id.tv_czfbh);
		tv_sfwf = (TextView) findViewById(R.id.tv_sfwf);
		ll_room_list = (LinearLayout) findViewById(R.id.ll_room_list);
		mViewPager = (ViewPager) findViewById(R.id.image_pager);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		ll_structure = (LinearLayout) findViewById(R.id.ll_structure);
		
		my_fire = (ImageViewRelativeLayout) findViewById(R.id.my_fire);
		my_bind = (ImageViewRelativeLayout) findViewById(R.id.my_bind);
		my_register = (ImageViewRelativeLayout) findViewById(R.id.my_register);
		my_infoedit = (ImageViewRelativeLayout) findViewById(R.id.my_infoedit);
		my_stars = (ImageViewRelativeLayout) findViewById(R.id.my_stars);
		my_hquality = (ImageViewRelativeLayout) findViewById(R.id.my_hquality);
		rl_other = (RelativeLayout) findViewById(R.id.rl_other);
		
		initTitle("出租房详情");
		String orgCode = "";
		Userdata userdata = this.getUserDataForSharedPreferences(mContext);
		if (userdata != null && StringUtils.isNotBlank(userdata.getUserid()) && StringUtils.isNotBlank(userdata.getOrgCode())) {
			orgCode = userdata.getOrgCode();
			boolean isZaixiuxian = orgCode.startsWith("331021");
			boolean isHouse = orgCode.startsWith("331004");
			if (isZaixiuxian || isHouse) {
				rl_other.setVisibility(View.VISIBLE);
				if (isZaixiuxian) {
					my_stars.setVisibility(View.VISIBLE);
					my_hquality.setVisibility(View.GONE);
				}
				if (isHouse) {
					my_stars.setVisibility(View.GONE);
					my_hquality.setVisibility(View.VISIBLE);
				}
			}
		}
		this.baiduInit();
		this.init_1();
		this.init();
	}
	
	/**
	 * Starts navigation from the current position mLatLng to the house. Coordinates that come back
	 * null from strToDouble, or that are zero or negative, give a toast instead, so a house stored
	 * with lat "0" gets the no-location message.
	 */
	public void handler_startnavi(View view) {
		if (this.mHouseDetail != null) {
			String lat = this.mHouseDetail.getLat();
			String lng = this.mHouseDetail.getLng();
			Double dlat = ObjectUtil.strToDouble(lat);
			Double dlng = ObjectUtil.strToDouble(lng);
			if (dlat == null || dlng == null || dlng <= 0 || dlat <= 0) {
				this.toast("该出租房没有定位地理坐标");
			} else {
				LatLng mEndLatlng = new LatLng(dlat,dlng);
				startNavi(mLatLng,mEndLatlng,mContext);
			}
		} else {
			this.toast("出租房信息加载中，请稍后");
		}
	}
	
	/**
	 * When the cached "configuration" list has items, builds the grid at once. Otherwise it
	 * fetches the list on a worker thread, and configurationHandler builds the grid when the list
	 * arrives.
	 */
	private void init_1() {
		mConfigurationList = CommonInfo.getCommonSortList(mContext, "configuration");
		if (ObjectUtil.isEmpty(mConfigurationList)) {
			new Thread(new ConfigurationThread()).start();
		} else {
			this.initConfiguration();
		}
	}

	/** Ticks the configuration items whose ids the house's options list and unticks the others. */
	private void checkConfigurations(String[] keys) {
		for (FGTBaseDataBean fbb : mConfigurationList) {
			fbb.setIsCheck(YesNoEnums.NO.getKey());
			for (String key : keys) {
				if (fbb.getId().equals(key)) {
					fbb.setIsCheck(YesNoEnums.YES.getKey());
				}
			}
		}
	}

	/**
	 * Lays out mConfigurationList four per row, so rows = (size + 3) / 4. With 10 items that gives
	 * 3 rows, and the last row shows items 8 and 9 plus two invisible padding boxes. Padding
	 * boxes, and items whose spell matches no drawable, are INVISIBLE rather than GONE, so every
	 * cell keeps a quarter of the width. ll_structure is cleared first, so calling this again
	 * after ticking replaces the old grid instead of adding to it.
	 */
	private void initConfiguration() {
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ll_structure.removeAllViews();
		if (ObjectUtil.isNotEmpty(mConfigurationList)) {
			for (int i = 0; i < (mConfigurationList.size() + 3) / 4; i++) {
				final int k = i * 4;
				LinearLayout ll = new LinearLayout(this);
				ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				ll.setOrientation(LinearLayout.HORIZONTAL);
				for (int j = 0; j < 4; j++) {
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
					final AppCompatCheckBox accb = (AppCompatCheckBox) mInflater.inflate(R.layout.configuration_checkbox_item, null);
					accb.setLayoutParams(llp);
					if (k + j >= mConfigurationList.size()) {
						accb.setVisibility(View.INVISIBLE);
					} else {
						final FGTBaseDataBean model = mConfigurationList.get(k + j);
						int resId = 0;
						if (StringUtils.isNotBlank(model.getSpell())) {
							// getIdentifier returns 0 when no drawable has that name, and the next
							// check treats that as a missing icon.
							resId = getResources().getIdentifier(model.getSpell(), "drawable", getPackageName());
						}
						if (resId <= 0) {
							accb.setVisibility(View.INVISIBLE);
						} else {
							// The boxes are for display only and the user cannot toggle them.
							// setChecked runs before the listener is attached, so the listener
							// only copies later programmatic changes into the model.
							accb.setClickable(false);
							accb.setEnabled(false);
							accb.setVisibility(View.VISIBLE);
							Drawable drawable = getResources().getDrawable(resId);
							accb.setButtonDrawable(drawable);
							accb.setText(model.getName());
							final YesNoEnums yne = YesNoEnums.getByKey(model.getIsCheck());
							if (yne == YesNoEnums.YES) {
								accb.setChecked(true);
							} else {
								accb.setChecked(false);
							}
							accb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if (isChecked) {
										model.setIsCheck(YesNoEnums.YES.getKey());
									} else {
										model.setIsCheck(YesNoEnums.NO.getKey());
									}
								}
							});
						}
					}
					ll.addView(accb);
				}
				ll_structure.addView(ll);
			}
		}
	}

	/**
	 * Reads the "data" HouseDetail from the launching intent, keeps only its id and address, shows
	 * the address at once and starts the full detail fetch. It then links the pager and the dot
	 * radio group in both directions.
	 */
	private void init() {
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			HouseDetail hb = (HouseDetail) bundle.getSerializable("data");
			if (hb != null) {
				this.id = hb.getId();
				this.address = hb.getAddress();
				tv_address.setText(address);
				new Thread(new HouseDetailThread()).start();
			}
		}
		Userdata userdata = this.getUserDataForSharedPreferences(mContext);
		if (userdata != null) {
			String userid = userdata.getUserid();
			if (StringUtils.isNotBlank(userid)) {
				
			}
		}
		
		// Swiping to a page clicks the dot with the same index, which fires the group listener
		// below. The child-count check skips pages that have no dot.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(final int position) {
                if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
                	mCheckedId = position;
                	rg_nav_content.getChildAt(position).performClick();
                }
            }
        });

        // Dot ids equal their indexes, set when the dots are built, so checkedId works as both the
        // child index and the page number. Selecting a dot moves the pager to that page.
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    final TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, rg_nav_content.getChildAt(checkedId).getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);

                    mViewPager.setCurrentItem(checkedId);
                    currentIndicatorLeft = rg_nav_content.getChildAt(checkedId).getLeft();
                }
            }
        });
	}
	
	/**
	 * Fetches the configuration list with request code "0000001" and passes the raw reply to
	 * configurationHandler; failures are only printed.
	 */
	class ConfigurationThread implements Runnable {
		@Override
		public void run() {
			try {
				FGTBaseDataBean param = new FGTBaseDataBean();
				param.setType("configuration");
				StringBuilder paramJson = createRequestParameter("0000001", param);
				String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),paramJson);
				handlerCallback(configurationHandler, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Shows a fixed success toast for 200, or the server's "msg" text for 300.
	 */
	Handler openCloseHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
				case 200:
					toast("操作成功");
					break;
				case 300:
					String message = bundle.getString("msg");
					toast(message);
					break;
			}
		}
	};
	
	/**
	 * Lays out rooms three per row, plus one extra cell at index roomList.size() that holds the
	 * add button, so rows = (size + 3) / 3. With 4 rooms there are 2 rows, and the second holds
	 * the fourth room, the add cell at index 4 and one invisible padding cell. With no rooms, a
	 * single row shows the add cell and two padding cells.
	 */
	private void initRoom() {
		ll_room_list.removeAllViews();
		for (int i = 0; i < (roomList.size() + 3) / 3; i++) {
			LinearLayout ll_room = new LinearLayout(mContext);
			ll_room.setOrientation(LinearLayout.HORIZONTAL);
			ll_room.setBackgroundColor(this.getResources().getColor(R.color.white));
			ll_room.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			for (int j = 0; j < 3; j++) {
				final int k = i * 3 + j;
				LinearLayout ll = null;
				if (k >= roomList.size()) {
					// Only the cell whose k equals the size becomes the add cell. Later cells are
					// invisible padding that keep the column widths equal.
					if (roomList.size() == k) {
						ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_house_room_add, null);
						ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
						ll_room.addView(ll);
					} else {
						ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_house_room_list, null);
						ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
						ll_room.addView(ll);
						ll.setVisibility(View.INVISIBLE);
					}
				} else {
					ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_house_room_list, null);
					ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
					ll_room.addView(ll);
					final RoomDetail roomDetail = roomList.get(k);
					TextView tv_roomname = (TextView) ll.findViewById(R.id.tv_roomname);
					TextView tv_checkin = (TextView) ll.findViewById(R.id.tv_checkin);
					TextView tv_ful = (TextView) ll.findViewById(R.id.tv_ful);
					// A null check-in count is shown as 0.
					Integer checkin = roomDetail.getRoomCheckInNum();
					tv_checkin.setText(""+(checkin == null ? 0 : checkin));
					tv_ful.setText(""+roomDetail.getRoomGalleryFul());
					tv_roomname.setText(roomDetail.getRoomNum());
					// A long press records the room's index and the "room" mode, then asks for
					// confirmation; handler_enter reads both values.
					ll.setOnLongClickListener(new View.OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							location = k;
							mode = "room";
							enter_cancel_dialog(mContext, "是否删除当前房间");
							return false;
						}
					});
					// Opens the room screen with request code 70. location is set first because a
					// 70 result removes the room at that index.
					ll.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (StringUtils.isNotBlank(id)) {
								location = k;
								Bundle bundle = new Bundle();
								bundle.putSerializable("data", roomDetail);
								bundle.putString("houseId", id);
								bundle.putString("id", roomDetail.getId());
								Intent intent = new Intent(mContext,ActivityRoomDetail.class);
								intent.putExtras(bundle);
								ActivityHouseInfoSupplement.this.startActivityForResult(intent, 70);
							}
						}
					});
				}
			}
			ll_room_list.addView(ll_room);
		}
	}
	
	/**
	 * Opens the first inspection record, if there is one, passing its id, house id and address.
	 */
	public void handler_investigationdetail(View view) {
		if (ObjectUtil.isNotEmpty(ffihList)) {
			InvestigationDetail ins = ffihList.get(0);
			String id = ins.getId();
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			bundle.putString("houseId", ins.getHouseId());
			bundle.putString("address", ins.getAddress());
			ChangeActivityFunc.enter_activity_slide(mContext, ActivityFireInspectionDetail.class, bundle);
		}
	}
	
	/**
	 * Posts the scanned code with the house id, and the current position when it is known, under
	 * request code "400003", with the reply going to qrcodeBindHandler. Nothing is sent without a
	 * logged-in user id.
	 */
	class QrcodeBindThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
					HouseDetail model = new HouseDetail();
					model.setId(id);
					model.setQrCodeUrl(scanResult);
					if (mLatLng != null) {
						model.setLocationLat(""+mLatLng.latitude);
						model.setLocationLng(""+mLatLng.longitude);
					}
					StringBuilder paramJson = createRequestParameter("400003", model);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),paramJson);
					handlerCallback(qrcodeBindHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Parses the detail reply and refreshes every section. roomList is cleared before the null
	 * check, and initRoom runs even when the reply parses to null, in which case the room grid
	 * shows only the add cell.
	 */
	Handler houseDetailHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
				case 200:
					ll_room_list.removeAllViews();
					String jsonResult = bundle.getString("result");
					Type type = new TypeToken<HouseDetail>(){}.getType();
					mHouseDetail = (HouseDetail) stringToJsonObject(jsonResult, type);
					roomList.clear();
					if (mHouseDetail != null) {
						mobile = mHouseDetail.getOwnerMobile();
						houseOwner = mHouseDetail.getHouseOwner();
						if (StringUtils.isNotBlank(houseOwner)) {
							tv_hosuerowner.setText(houseOwner);
						}
						if (StringUtils.isNotBlank(mobile)) {
							tv_mobile.setText(mobile);
						}
						if (ObjectUtil.isNotEmpty(mHouseDetail.getFfihList())) {
							ffihList.addAll(mHouseDetail.getFfihList());
						}
						tv_address.setText(mHouseDetail.getAddress());
						// The option string is a comma separated list of configuration ids.
						// Matching entries are ticked, the others unticked, and the grid is
						// rebuilt, but only when the configuration list is already loaded.
						if (mHouseDetail.getConfigurateOption() != null) {
							String spell = mHouseDetail.getConfigurateOption();
							String[] spellArr = spell.split(",");
							if (ObjectUtil.isNotEmpty(mConfigurationList) && spellArr != null && spellArr.length > 0) {
								checkConfigurations(spellArr);
								initConfiguration();
							}
						}
						SystemUserInfoEnums sue = SystemUserInfoEnums.getByKey(mHouseDetail.getUserType());
						if (sue == SystemUserInfoEnums.GRIDER) {//网格员不显示防火检查
							my_fire.setVisibility(View.GONE);
						}
						if (sue == SystemUserInfoEnums.FIREFIGHTER) {//消防员隐藏出租房的绑定、注册、信息修改
							my_bind.setVisibility(View.GONE);
							my_register.setVisibility(View.GONE);
							my_infoedit.setVisibility(View.GONE);
						}
						String qrcode = mHouseDetail.getQrcode();
						if (StringUtils.isNotBlank(qrcode)) {
							// Shows only the part after "ewm=" up to the first "&" after it, or to the end
							// when there is none. For example, "x?ewm=123&t=1" shows "123". A code
							// without "ewm=" is shown whole.
							int index = qrcode.indexOf("ewm=");
							if (index > -1) {
								int wen = qrcode.indexOf("&", index);
								if (wen <= -1) {
									wen = qrcode.length();
								}
								qrcode = qrcode.substring(index + 4, wen);
								tv_czfbh.setText(qrcode);
							} else {
								tv_czfbh.setText(qrcode);
							}
						}
						DangerousEnums de = DangerousEnums.getByKey(mHouseDetail.getIsdangerous());
						if (de != null) {
							tv_sfwf.setText(de.getValue());
						}
						if (StringUtils.isNotBlank(mHouseDetail.getBindDate())) {
							// The server's "yyyy-MM-dd HH:mm:ss" bind date is shown as a date
							// only.
							String bindDate = DateUtil.stringToStr(mHouseDetail.getBindDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
							tv_spsj.setText(bindDate);
						}
						if (ObjectUtil.isNotEmpty(mHouseDetail.getRooms())) {
							roomList.addAll(mHouseDetail.getRooms());
						}
						if (ObjectUtil.isNotEmpty(mHouseDetail.getFileList())) {
							 // Builds one dot per image file with its id equal to its index, which
							 // the group listener relies on. It then checks mCheckedId again so
							 // that a reload keeps the page that was showing.
							 rg_nav_content.removeAllViews();
			                 mViewPager.removeAllViews();
			                 for (int i = 0; i < mHouseDetail.getFileList().size(); i++) {
			                     final RadioButton radioButton = (RadioButton) mInflater.inflate(R.layout.image_radiogroup_item, null);
			                     radioButton.setId(i);
			                     int width = getResources().getDimensionPixelSize(R.dimen.radiogroup_width);
			                     int height = getResources().getDimensionPixelSize(R.dimen.radiogroup_height);
			                     final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
			                     radioButton.setLayoutParams(params);
			                     rg_nav_content.addView(radioButton);
			                 }
			                 fileList.clear();
			                 fileList.addAll(mHouseDetail.getFileList());
			                 ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), mHouseDetail.getFileList());
			                 mViewPager.setAdapter(pagerAdapter);
			                 rg_nav_content.check(mCheckedId);
						}
					}
					initRoom();
					break;
					
				case 300:
					String message = bundle.getString("msg");
					toast(message);
					break;
			}
		}
	};
	
	/**
	 * Sets the "house" mode and asks for confirmation; handler_enter starts the delete.
	 */
	public void handler_housedelete(View view) {
		mode = "house";
		enter_cancel_dialog(mContext, "是否删除该房屋");
	}
	
	public void handler_cancel(View view){
		dialog_enter_cancel.dismiss();
	}
	
	/**
	 * Closes the dialog and runs the action chosen by mode. For "room", the index saved on long
	 * press picks the room whose id the delete thread sends. "unbind" only reaches here after
	 * handler_undbind has found a loaded detail with a bound code.
	 */
	public void handler_enter(View view){
		dialog_enter_cancel.dismiss();
		if ("house".equals(mode)) {
			new Thread(new DeleteHouseThread()).start();
		} else if ("room".equals(mode)) {
			RoomDetail roomDetail = roomList.get(location);
			if (roomDetail != null) {
				DeleteRoomThread thread = new DeleteRoomThread();
				thread.roomId = roomDetail.getId();
				new Thread(thread).start();
			}
		} else if ("unbind".equals(mode)) {
			unBindQrUnitCode();
		}
	}
	
	/**
	 * On 200, clears the shown code and bind date.
	 */
	Handler unbindHouseHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
				case 200:
					toast("解绑成功");
					tv_czfbh.setText("");
					tv_spsj.setText("");
					break;
				case 300:
					String message = bundle.getString("msg");
					toast(message);
					break;
			}
		};
	};
	
	/**
	 * Sends the house id, the user id and the current position, when known, under "400008", with
	 * the reply going to unbindHouseHandler.
	 */
	class UnbindHouseThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
					HouseDetail model = new HouseDetail();
					model.setId(id);
					model.setAddUser(userdata.getUserid());
					if (mLatLng != null) {
						model.setLocationLat(""+mLatLng.latitude);
						model.setLocationLng(""+mLatLng.longitude);
					}
					StringBuilder paramJson = createRequestParameter("400008", model);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),paramJson);
					handlerCallback(unbindHouseHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * On success, returns result code 72 to the calling screen and closes this one.
	 */
	Handler deleteHouseHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
				case 200:
					toast("删除成功");
					setResult(72);
					finish();
					break;
				case 300:
					String message = bundle.getString("msg");
					toast(message);
					break;
			}
		};
	};
	
	/**
	 * Sends the house id, the user id and the current position, when known, as "400007", with the
	 * reply going to deleteHouseHandler.
	 */
	class DeleteHouseThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
					HouseDetail model = new HouseDetail();
					model.setId(id);
					model.setAddUser(userdata.getUserid());
					if (mLatLng != null) {
						model.setLocationLat(""+mLatLng.latitude);
						model.setLocationLng(""+mLatLng.longitude);
					}
					StringBuilder paramJson = createRequestParameter("400007", model);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),paramJson);
					handlerCallback(deleteHouseHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Handles replies from DeleteRoomThread. On 200 it removes the room at location and rebuilds
	 * the room grid.
	 */
	Handler roomInfoSaveHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
				case 200:
					toast("删除成功");
					roomList.remove(location);
					initRoom();
					break;
				case 300:
					String message = bundle.getString("msg");
					toast(message);
					break;
			}
		};
	};
	
	/**
	 * roomId must be set before the thread starts, which handler_enter does. The thread sends
	 * roomId with the user id and position as "400107".
	 */
	class DeleteRoomThread implements Runnable {
		public String roomId;
		@Override
		public void run() {
			try {
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
					RoomDetail rd = new RoomDetail();
					rd.setId(roomId);
					rd.setUpdateUser(userdata.getUserid());
					if (mLatLng != null) {
						rd.setLat(""+mLatLng.latitude);
						rd.setLng(""+mLatLng.longitude);
					}
					StringBuilder paramJson = createRequestParameter("400107", rd);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),paramJson);
					handlerCallback(roomInfoSaveHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Requests the full detail for id as "400002", with the reply going to houseDetailHandler. It
	 * is started from init, and again when the add-room or edit screens report back.
	 */
	class HouseDetailThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
					HouseDetail model = new HouseDetail();
					model.setId(id);
					StringBuilder paramJson = createRequestParameter("400002", model);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),paramJson);
					handlerCallback(houseDetailHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Opens the edit screen with request code 68; a 68 result reloads the detail. Images are
	 * passed only when there are some.
	 */
	public void handler_changeinfo(View view) {
		if (StringUtils.isNotBlank(this.id)) {
			Bundle bundle = new Bundle();
			bundle.putString("id", this.id);
			bundle.putString("address", this.address);
			if (ObjectUtil.isNotEmpty(this.fileList)) {
				bundle.putSerializable("list", (Serializable) this.fileList);
			}
			Intent intent = new Intent(mContext,ActivityHouseChange.class);
			intent.putExtras(bundle);
			this.startActivityForResult(intent, 68);
		}
	}
	
	/**
	 * Opens a new inspection form, pre-filled with the owner name and mobile from the last detail
	 * reply and the address.
	 */
	public void handler_investigation(View view) {
		if (StringUtils.isNotBlank(this.id)) {
			Bundle bundle = new Bundle();
			bundle.putString("id", this.id);
			bundle.putString("address", this.address);
			bundle.putString("mobile", this.mobile);
			bundle.putString("name", this.houseOwner);
			ChangeActivityFunc.enter_activity_slide(mContext, ActivityFireInspectionSub.class, bundle);
		}
	}
	
	/**
	 * Clears the previous scan and opens the scanner; its RESULT_OK reply is handled in
	 * onActivityResult.
	 */
	public void handler_scanqrcode(View view) {
		if (StringUtils.isNotBlank(this.id)) {
			scanResult = "";
			Intent intent = new Intent(mContext,CaptureActivity.class);
			startActivityForResult(intent, 0);
		}
	}
	
	/**
	 * Refuses when no detail is loaded or no code is bound. Otherwise it sets mode "unbind" and
	 * asks for confirmation.
	 */
	public void handler_undbind(View view) {
		if (this.mHouseDetail == null || StringUtils.isBlank(this.mHouseDetail.getQrcode())) {
			this.toast("该出租房未绑定二维码");
		} else {
			mode = "unbind";
			enter_cancel_dialog(mContext, "是否解绑二维码");
		}
	}
	
	/**
	 * Opens the add-room screen with request code 66; a 66 result reloads the detail so the new
	 * room appears.
	 */
	public void handler_addroom(View view) {
		if (StringUtils.isNotBlank(this.id)) {
			Bundle bundle = new Bundle();
			bundle.putString("title", "房间添加");
			bundle.putString("houseId", this.id);
			Intent intent = new Intent(mContext, ActivityRoomInfo.class);
			intent.putExtras(bundle);
			this.startActivityForResult(intent, 66);
		} else {
			this.toast("数据加载中...");
		}
	}
	
	/**
	 * Opens quality entry for the loaded house, passing its id and address.
	 */
	public void handler_hquality(View view) {
		if (mHouseDetail != null) {
			Bundle bundle = new Bundle();
			bundle.putString("houseId", mHouseDetail.getId());
			bundle.putString("address", mHouseDetail.getAddress());
			ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseQualitySub.class, bundle);
		}
	}
	
	/**
	 * Any RESULT_OK reply is read as a scan, and its "result" text is bound when it is not blank.
	 * When the result code equals the request code, 66 or 68 reload the detail, and 70 drops the
	 * room at location from the list without a reload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			this.scanResult = bundle.getString("result");
			if (StringUtils.isNotBlank(this.scanResult)) {
				this.bindQrCode2Unit();
			}
		}
		if (resultCode == 66 && requestCode == 66) {
			new Thread(new HouseDetailThread()).start();
		}
		if (resultCode == 68 && requestCode == 68) {
			new Thread(new HouseDetailThread()).start();
		}
		if (resultCode == 70 && requestCode == 70) {
			roomList.remove(this.location);
			this.initRoom();
		}
	}
	
	/**
	 * Needs a loaded detail. It binds the scanned code to the house through startNetworkRequest
	 * with "014001", sending the house's stored coordinates, and on 200 passes control to
	 * qrcodeBindHandler to update the display.
	 */
	private void bindQrCode2Unit() {
		if (this.mHouseDetail == null) {
			this.toast("出租房信息加载中，请稍后");
			return;
		}
		Map<String,String> map = new HashMap<String,String>();
		map.put("id", mHouseDetail.getId());
		map.put("qrCodeUrl", this.scanResult);
		map.put("type", "house");
		map.put("locationLat ", this.mHouseDetail.getLat());
		map.put("locationLng ", this.mHouseDetail.getLng());
		LoadDialog.show(this);
		this.startNetworkRequest("014001", map, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bl = msg.getData();
				LoadDialog.dismiss();
				String message = bl.getString("msg");
				switch (msg.what) {
					case 200:
						qrcodeBindHandler.sendEmptyMessage(200);
						break;
					case 300:
						toast(message);
						break;
				}
			}
			
		});
	}
	
	/**
	 * Callers must have a loaded detail. It sends "014002" with the house id and coordinates, and
	 * on 200 clears the stored code, the shown code and the bind date.
	 */
	private void unBindQrUnitCode() {
		Map<String,String> map = new HashMap<String,String>();
		map.put("id", mHouseDetail.getId());
		map.put("type", "house");
		map.put("lat ", this.mHouseDetail.getLat());
		map.put("lng ", this.mHouseDetail.getLng());
		LoadDialog.show(this);
		this.startNetworkRequest("014002", map, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LoadDialog.dismiss();
				Bundle bl = msg.getData();
				String message = bl.getString("msg");
				switch (msg.what) {
					case 200:
						toast(message);
						mHouseDetail.setQrcode("");
						tv_czfbh.setText("");
						tv_spsj.setText("");
						break;
					case 300:
						toast(message);
						break;
				}
			}
			
		});
	}
	
	/**
	 * Replaces the configuration list only when the reply has items. If the detail arrived first,
	 * it ticks the items from the house options, then rebuilds the grid. A 300 reply only closes
	 * the loading dialog.
	 */
	Handler configurationHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
				case 200:
					String jsonResult = bundle.getString("result");
					Type type = new TypeToken<List<FGTBaseDataBean>>(){}.getType();
					List<FGTBaseDataBean> list = (List<FGTBaseDataBean>) stringToJsonObject(jsonResult, type);
					if (ObjectUtil.isNotEmpty(list)) {
						mConfigurationList.clear();
						mConfigurationList.addAll(list);
						if (mHouseDetail != null && StringUtils.isNotBlank(mHouseDetail.getConfigurateOption())) {
							checkConfigurations(mHouseDetail.getConfigurateOption().split(","));
						}
						initConfiguration();
					}
					break;
			}
		};
	};
	
	/**
	 * Stores the scanned text as the house's code and shows it cut the same way as the detail
	 * view, so "ewm=77" shows "77". The bind date is set to the current time with hours, minutes
	 * and seconds, unlike the date-only form shown from the detail.
	 */
	Handler qrcodeBindHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
				case 200:
					mHouseDetail.setQrcode(scanResult);
					String qrcode = mHouseDetail.getQrcode();
					if (StringUtils.isNotBlank(qrcode)) {
						int index = qrcode.indexOf("ewm=");
						if (index > -1) {
							int wen = qrcode.indexOf("&", index);
							if (wen <= -1) {
								wen = qrcode.length();
							}
							qrcode = qrcode.substring(index + 4, wen);
							tv_czfbh.setText(qrcode);
						} else {
							tv_czfbh.setText(qrcode);
						}
						tv_spsj.setText(DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
					}
					toast("绑定成功！");
					break;
				case 300:
					String message = bundle.getString("msg");
					toast(message);
					break;
			}
		};
	};
}
