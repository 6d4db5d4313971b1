/*
 * Lists the people registered in the rooms of one rental house and lets the user search them,
 * check a new occupant in, move one to another room, or record that one has left. Each action
 * sends an HTTP POST on a new background thread with a numeric operation code. The response goes
 * to one of five Handler fields on the main thread, and these update the shared list mList and its
 * adapter. Selection state is kept in fields: houseId from the launching Intent, location for the
 * row being acted on, mode for which dialog a room choice belongs to, and roomId/roomNum for the
 * chosen room. Paging uses page, maxPage and pagesize, which are inherited rather than declared
 * here.
 */
package com.zendetra.tzfgt.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.RoomRentMsg;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.response.ResRoomRentMsg;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.NewRoomRentAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.DateUtil;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.IdCardValidator;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivityHouseOwnerRegistration extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener{

	/**
	 * Self reference used as the Context for the adapter, dialogs and network threads, and
	 * readable from inner classes without qualifying this.
	 */
	ActivityHouseOwnerRegistration mContext=this;
	private PullToRefreshSwipeMenuListView mListView;
	private NewRoomRentAdapter mRoomRentAdapter;
	/**
	 * Backing list shared with mRoomRentAdapter; handlers append to it, clear it or remove from it
	 * in place, and the adapter sees the changes after notifyDataSetChanged.
	 */
	private List<RoomRentMsg> mList =new ArrayList<RoomRentMsg>();
	private RoomRentMsg mRoomRentMsg;
	private RelativeLayout rl_prompet ;
	private Dialog prompet_dialog;
	private LinearLayout rl_show_checkin;
	private EditText et_keyword;
	private Dialog dialog_show_checkin;
	private TextViewLinearLayoutLeft my_room ;
	private EditTextLinearLayout  my_name;
	private EditTextLinearLayout my_mobile;
	private EditTextLinearLayout my_idcard;
	private EditTextLinearLayout my_workunit;
	private EditTextLinearLayout my_peoplenum;
	private TextViewLinearLayoutLeft my_checkindate;
	/**
	 * Rooms of the current house, filled by roomListHandler; when it is empty, handler_room
	 * refuses to open the picker.
	 */
	private List<RoomDetail> roomList = new ArrayList<RoomDetail>();
	private String roomNum;
	private String roomId;
	/**
	 * Index into mList of the row being moved or checked out; handler_changeroom or
	 * handler_register sets it, and the submit paths and checkoutHandler read it later.
	 */
	private int location=0;
	private NfcAdapter m_NfcAdpater;
	private String houseId;
	/**
	 * Either "register" or "changeroom"; tells handler_list_item_select which dialog's room field
	 * to fill.
	 */
	private String mode;


	/** 换房 **/
	private LinearLayout rl_show_roomchange;
	private Dialog dialog_show_roomchange;
	private TextViewLinearLayoutLeft my_newroom;
	
	/**
	 * Main-thread Handler used only to delay refresh and load-more work by one second.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_owner_registration);
		BaseApplication.getInstance().addActivity(this);
		mListView=(PullToRefreshSwipeMenuListView)findViewById(R.id.checkin_list);
		et_keyword=(EditText)findViewById(R.id.et_keyword);
		initTitle("房东信息登记");
		baiduInit();
		init();

	}

	/**
	 * Wires the adapter to mList, turns on pull-to-refresh and load-more with this activity as
	 * listener, and sets up row clicks and keyboard search.
	 */
	private void init(){
		mRoomRentAdapter = new NewRoomRentAdapter(mContext, mList);
		mListView.setAdapter(mRoomRentAdapter);
		mRoomRentAdapter.notifyDataSetChanged();
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// List positions are offset by one from mList, so position 1 maps to index 0;
				// position 0 and positions past the data are ignored.
				int idx = position - 1;
		    if( idx < 0 || idx >= mList.size() ) return;
		    RoomRentMsg msg_item = mList.get(idx);
		    Bundle bundle = new Bundle();
		    bundle.putString("id",msg_item.getId());
		    bundle.putString("roomId",msg_item.getRoomId());
		    bundle.putString("roomNum",msg_item.getRoomNum());
		    bundle.putString("houseId",msg_item.getHouseId());
		    // A relation value of "3" makes the detail screen receive a TITLE extra for editing
		    // child information; other values send no title.
		    if(StringUtils.isNotBlank(msg_item.getPeopleRelation()) && "3".equals(msg_item.getPeopleRelation())){
		    	bundle.putString("TITLE","儿童信息修改");
		    }
		    ChangeActivityFunc.enter_activity_slide(mContext,ActivityHouseOwnerDetail.class,bundle);
			
			}
		});
		
		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					// Search starts over: page goes back to 1, old rows are dropped and load-more
					// is re-enabled before the query thread runs.
					maxPage = false;
					page = 1;
					mList.clear();
					mListView.setPullLoadEnable(true);
					LoadDialog.show(mContext);
					Thread thread = new Thread(new RoomRentListThread());
					thread.start();
					break;
				default:
                	// Returning false for other IME actions leaves them to the default handling.
                	return false;
				}
            	return true;
            }

		});

		// houseId comes only from the launching Intent; without extras nothing is fetched, and
		// later list queries go out with a null houseId.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			houseId=bundle.getString("houseId");
			LoadDialog.dismiss();
			// The rent list and the room list are fetched on two independent threads, so their
			// handlers may run in either order.
			new Thread(new RoomRentListThread()).start();
			new Thread(new RoomListThread()).start();
		}
		
	}
	
	
	
	public void handler_changeroom(View view){
		// The row index is read from the view's tag, so the list row must set it before this is
		// called.
		Integer idx = (Integer) view.getTag();
		location=idx;
		mode="changeroom";
		// Clearing roomId means that submitting without picking a new room just closes the dialog.
		roomId=null;
		showRoomChange();
	}
	
	public void handler_roomchange_submit(View view){
		RoomRentMsg msg = mList.get(location);
		// There are three outcomes: no room picked, or the same room picked again, closes the
		// dialog; a different room sends a change request carrying only the record id and the new
		// room id.
		if(StringUtils.isNotBlank(roomId)){
			if(roomId.equals(msg.getRoomId())){
				dialog_show_roomchange.dismiss();
			}else{
				RoomChangeThread thread = new RoomChangeThread();
				RoomRentMsg model=new RoomRentMsg();
				model.setRoomId(roomId);
				model.setId(msg.getId());
				thread.model = model;
				new Thread(thread).start();
			}
		}else{
			dialog_show_roomchange.dismiss();
		}
	}
	
	/**
	 * Builds a new read-only dialog for the row at location, showing its current room and details;
	 * my_newroom is kept in a field so a later room pick can update it.
	 */
	private void showRoomChange(){
		RoomRentMsg msg = mList.get(location);
		rl_show_roomchange=(LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_roomchange,null);
		my_newroom=(TextViewLinearLayoutLeft) rl_show_roomchange.findViewById(R.id.my_room);
		
		TextViewLinearLayoutLeft my_name=(TextViewLinearLayoutLeft) rl_show_roomchange.findViewById(R.id.my_name);
		TextViewLinearLayoutLeft my_mobile=(TextViewLinearLayoutLeft) rl_show_roomchange.findViewById(R.id.my_mobile);
		TextViewLinearLayoutLeft my_peoplenum=(TextViewLinearLayoutLeft) rl_show_roomchange.findViewById(R.id.my_peoplenum);
		TextViewLinearLayoutLeft my_idcard=(TextViewLinearLayoutLeft) rl_show_roomchange.findViewById(R.id.my_idcard);
		TextViewLinearLayoutLeft my_checkindate=(TextViewLinearLayoutLeft) rl_show_roomchange.findViewById(R.id.my_checkindate);
		TextViewLinearLayoutLeft my_workunit=(TextViewLinearLayoutLeft) rl_show_roomchange.findViewById(R.id.my_workunit);
		
		my_newroom.setText(msg.getRoomNum());
		
		my_name.setText(msg.getName());
		my_mobile.setText(msg.getMobile());
		my_peoplenum.setText(msg.getPeopleNum());
		my_idcard.setText(msg.getIdCardValue());
		// The stored check-in value is a full timestamp; only its yyyy-MM-dd part is shown.
		my_checkindate.setText(DateUtil.stringToStr(msg.getCheckinDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
		if(StringUtils.isNotBlank(msg.getWorkunit())){
			my_workunit.setText(msg.getWorkunit());
		}else{
			my_workunit.setText("");
		}
		dialog_show_roomchange = new Dialog(mContext, R.style.AlertDialog);
		dialog_show_roomchange.setContentView(rl_show_roomchange);
		dialog_show_roomchange.show();
		
	}
	
	
	public void handler_mobile(View view){
		Integer idx = (Integer) view.getTag();
		RoomRentMsg msg = mList.get(idx);
		// Dials only when the row has a non-blank mobile; the number is handed to the dialer, not
		// called directly.
		if(StringUtils.isNotBlank(msg.getMobile())){
			startActivity(new Intent("android.intent.action.DIAL",Uri.parse("tel:" + msg.getMobile())));
		}
		
	}

	/**
	 * Same reset as the keyboard search action.
	 */
	public void handler_search(View view){
		maxPage = false;
		page = 1;
		mList.clear();
		mListView.setPullLoadEnable(true);
		LoadDialog.show(mContext);
		Thread thread = new Thread(new RoomRentListThread());
		thread.start();
	}

	public void handler_checkin(View view){
		showCheckin();
	}
	
	public void handler_room(View view){

		// roomList is filled by roomListHandler; the picker opens only after at least one room has
		// loaded.
		if( ObjectUtil.isEmpty(roomList) ){
			toast("该出租房暂无房间...");
			return;
		}
		showRoomList(mContext, "请选择房间", roomList);
	}
	/** 查看房间列表 选择 **/
	public void handler_list_item_select(View view){

		// The picker dialog closes first, so even an out-of-range tag still closes it.
		dialog_show_roomlist.dismiss();
		Integer idx = (Integer) view.getTag();
		if( idx < 0 || idx >= roomList.size() ) return;
		RoomDetail o = roomList.get(idx);
		// In either mode the chosen room is stored in roomId/roomNum; only the text field that
		// gets updated differs.
		if(("register").equals(mode)){
			roomId=o.getId();
			roomNum=o.getRoomNum();
			my_room.setText(roomNum);
		}
		if("changeroom".equals(mode)){
			roomId=o.getId();
			roomNum=o.getRoomNum();
			my_newroom.setText(roomNum);
		}
		
		
	}
	
	/**
	 * Inflates a new check-in form each time and switches mode to register; the form views are
	 * kept in fields so handler_checkin_submit and checkinHandler can read and clear them.
	 */
	protected void showCheckin() {
		mode="register";
		rl_show_checkin=(LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_checkin,null);
		my_room=(TextViewLinearLayoutLeft) rl_show_checkin.findViewById(R.id.my_room);
		my_name=(EditTextLinearLayout) rl_show_checkin.findViewById(R.id.my_name);
		my_mobile=(EditTextLinearLayout) rl_show_checkin.findViewById(R.id.my_mobile);
		my_peoplenum=(EditTextLinearLayout) rl_show_checkin.findViewById(R.id.my_peoplenum);

		my_idcard=(EditTextLinearLayout) rl_show_checkin.findViewById(R.id.my_idcard);
		my_checkindate=(TextViewLinearLayoutLeft) rl_show_checkin.findViewById(R.id.my_checkindate);
		my_workunit=(EditTextLinearLayout) rl_show_checkin.findViewById(R.id.my_workunit);
		
		
		// The date defaults to today in yyyy-MM-dd, the same format the picker writes.
		String checkIndate=DateUtil.dateToString(new Date(), "yyyy-MM-dd");
		my_checkindate.setText(checkIndate);
		my_checkindate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // The picker always opens on today's date, not on the date already in the field.
				 Calendar calendar = Calendar.getInstance();
                 new DatePickerDialog(mContext,AlertDialog.THEME_HOLO_LIGHT,
                         new DatePickerDialog.OnDateSetListener() {

                             @Override
                             public void onDateSet(DatePicker view, int year,
                                     int monthOfYear, int dayOfMonth) {
                                 // DatePicker months are zero-based, so 1 is added; month and day
                                 // are zero-padded, so month index 2 and day 5 give the year
                                 // followed by "-03-05".
                                 monthOfYear += 1;
                     			String backdate =   year+"-";
                    			if(monthOfYear<10){
                        			backdate +=("0"+monthOfYear+"-");
                                }else{
                                	backdate +=(monthOfYear+"-");
                                }
                    			if(dayOfMonth<10){
                    				backdate+=("0"+dayOfMonth);
                    			}else{
                    				backdate+=dayOfMonth;
                    			}
                    			
                    			
                    			my_checkindate.setText(backdate);
                    			

                             }
                         }, calendar.get(Calendar.YEAR), calendar
                                 .get(Calendar.MONTH), calendar
                                 .get(Calendar.DAY_OF_MONTH)).show();
                         
			}
		});
		
		
		
		// The occupant count starts at 1.
		my_peoplenum.setText("1");
		my_room.setVisibility(View.VISIBLE);
		dialog_show_checkin=new Dialog(mContext,R.style.AlertDialog);
		dialog_show_checkin.setContentView(rl_show_checkin);
		dialog_show_checkin.show();
	}
	
	
	
	public void handler_register(View view){
		// location is stored before the range check, then a confirm dialog opens; handler_enter
		// acts on that row if the user confirms.
		Integer idx = (Integer) view.getTag();
		location=idx;
		if( idx < 0 || idx >= mList.size() ) return;
		enter_cancel_dialog(mContext, "是否登记该用户离开");
	}

	public void handler_cancel(View view){
		dialog_enter_cancel.dismiss();
	}

	/**
	 * Confirmation path of the dialog opened by handler_register; a loading dialog stays up until
	 * checkoutHandler dismisses it.
	 */
	public void handler_enter(View view){
		dialog_enter_cancel.dismiss();
		CheckoutThread thread = new CheckoutThread();
		// Checkout sends the list row object itself, so the lat, lng and update user set by
		// CheckoutThread are written onto that row.
		thread.model = mList.get(location);
		LoadDialog.show(mContext,"正在提交...");
		new Thread(thread).start();
	}
	
	/** 入住提交 **/
	public void handler_checkin_submit(View view){
		// A new message object is built on every submit; validation stops at the first missing or
		// bad field with a toast, and nothing is sent.
		mRoomRentMsg  = new RoomRentMsg();
		if(StringUtils.isBlank(roomId)){
			toast("请选择入住房间");
			return;
		}
		if(StringUtils.isBlank(roomNum)){
			toast("请选择入住房间");
			return;
		}
		mRoomRentMsg.setRoomId(roomId);
		mRoomRentMsg.setRoomNum(roomNum);
		String checkInDate=my_checkindate.getText();
		// A blank date falls back to today.
		if(StringUtils.isBlank(checkInDate)){
			checkInDate=DateUtil.dateToString(new Date(), "yyyy-MM-dd");
		}
		mRoomRentMsg.setCheckInTime(checkInDate);
		String peopleNum=my_peoplenum.getText();
		if(StringUtils.isBlank(peopleNum)){
			toast("请填写入住人数");
			return;
		}
		mRoomRentMsg.setPeopleNum(peopleNum);
		String name=my_name.getText();
		if(StringUtils.isBlank(name)){
			toast("请填写入住人姓名");
			return;
		}
		mRoomRentMsg.setName(name);
		
		String idcard=my_idcard.getText();
		if(StringUtils.isBlank(idcard)){
			toast("请输入身份证号码");
			return;
		}else{
			//校验身份证格式
			boolean isId=new IdCardValidator().isValidatedAllIdcard(idcard);
			if(!isId){
				toast("身份证格式不正确");
				return;
			}
		}
		mRoomRentMsg.setIdCard(idcard);
		String mobile=my_mobile.getText();
		if(StringUtils.isBlank(mobile)){
			toast("请填写入住人联系电话");
			return;
		}else if(mobile.length()>13){
			toast("入住人联系电话过长");
			return;
		}
		mRoomRentMsg.setMobile(mobile);
		
		// The work unit is optional and is sent as typed, even when blank.
		String workUnits=my_workunit.getText();
		mRoomRentMsg.setWorkunit(workUnits);
		
		LoadDialog.show(mContext);
		/** 调用接口 **/
		Thread thread = new Thread(new CheckinThread());
		thread.start();
	}


	/* 下拉刷新 */
	@Override
	public void onRefresh() {
		// Refresh work runs one second later on the main thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
						Locale.getDefault());
				RefreshTime.setRefreshTime(getApplicationContext(),
						format.format(new Date()));
				// page is set to 0 because onLoad increments it, so the reload starts at page 1.
				page = 0;
				mList.clear();
				maxPage = false;
				mListView.setPullLoadEnable(true);
				onLoad();
			}
		}, 1000);

	}

	/* 上拉加载 */
	@Override
	public void onLoadMore() {
		// Load-more waits one second, then onLoad advances the page.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 1000);

	}

	/**
	 * Stops the list's refresh and load-more indicators, then, unless maxPage is set, advances
	 * page and starts a new list query; with maxPage set, nothing is fetched.
	 */
	private void onLoad() {
		mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		mListView.stopRefresh();
		mListView.stopLoadMore();
		if(!maxPage){
			page++;
			LoadDialog.dismiss();
			Thread thread = new Thread(new RoomRentListThread());
			thread.start();
		}
	}
	
	
	/**
	 * Worker that moves a record to another room; model must be assigned before the thread starts.
	 */
	class RoomChangeThread implements Runnable {
		
		public RoomRentMsg model;
		
		public void run() {
			try {
				Userdata userInfo = getUserDataForSharedPreferences(mContext);
				// A request is sent only when a stored user with a non-blank id exists; otherwise
				// the thread ends without a request and its handler is never reached.
				if (userInfo != null && StringUtils.isNotBlank(userInfo.getUserid())) {
					// Coordinates are attached only when a location fix exists, and are sent as
					// strings.
					if (mLatLng != null) {
						model.setLat(mLatLng.latitude + "");
						model.setLng(mLatLng.longitude + "");
					}
					model.setUpdateUser(userInfo.getUserid());
					// Operation code 600011 with the record id and new room id; handlerCallback
					// receives the raw response together with roomChangeHandler.
					StringBuilder data = createRequestParameter("600011", model);
					String url = Constant.getHTTP_POST_URL();
					String result = HttpUtil.doPost(url, data);
					handlerCallback(roomChangeHandler, result);
				}
			} catch (Exception e) {
				// Any failure, including a network error, is only printed; no handler is called.
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Worker that records an occupant leaving, sent with operation code 600008; model must be
	 * assigned before the thread starts.
	 */
	class CheckoutThread implements Runnable {
		
		public RoomRentMsg model;
		
		public void run() {
			try {
				Userdata userInfo = getUserDataForSharedPreferences(mContext);
				if (userInfo != null && StringUtils.isNotBlank(userInfo.getUserid())) {
					if (mLatLng != null) {
						model.setLat(mLatLng.latitude + "");
						model.setLng(mLatLng.longitude + "");
					}
					model.setUpdateUser(userInfo.getUserid());
					StringBuilder data = createRequestParameter("600008", model);
					String url = Constant.getHTTP_POST_URL();
					String result = HttpUtil.doPost(url, data);
					handlerCallback(checkoutHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Sends the check-in form held in mRoomRentMsg with operation code 600007, adding the user's
	 * org id and the user id as creator.
	 */
	class CheckinThread implements Runnable {
		
		public void run() {
			try {
				Userdata userInfo = getUserDataForSharedPreferences(mContext);
				if (userInfo != null && StringUtils.isNotBlank(userInfo.getUserid())) {
					mRoomRentMsg.setAddOrgId(userInfo.getOrgId());
					if (mLatLng != null) {
						mRoomRentMsg.setLat(mLatLng.latitude + "");
						mRoomRentMsg.setLng(mLatLng.longitude + "");
					}
					mRoomRentMsg.setAddUser(userInfo.getUserid());
					StringBuilder data = createRequestParameter("600007", mRoomRentMsg);
					String url = Constant.getHTTP_POST_URL();
					String result = HttpUtil.doPost(url, data);
					handlerCallback(checkinHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/** 查询列表 **/
	class RoomListThread implements Runnable {
		
		
		/**
		 * Fetches the rooms of houseId with operation code 400101 for the room picker.
		 */
		public void run() {
			try {
				Userdata userInfo = getUserDataForSharedPreferences(mContext);
				if (userInfo != null && StringUtils.isNotBlank(userInfo.getUserid())) {
					RoomDetail model=new RoomDetail();
					model.setHouseId(houseId);
					StringBuilder data = createRequestParameter("400101", model);
					String url = Constant.getHTTP_POST_URL();
					String result = HttpUtil.doPost(url, data);
					handlerCallback(roomListHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}


	/** 查询列表 **/
	class RoomRentListThread implements Runnable {
		
		
		/**
		 * Fetches the rent records of houseId with operation code 600010, filtered by name only
		 * when the keyword box is non-blank.
		 */
		public void run() {
			try {
				Userdata userInfo = getUserDataForSharedPreferences(mContext);
				if (userInfo != null && StringUtils.isNotBlank(userInfo.getUserid())) {
					RoomRentMsg model=new RoomRentMsg();
					model.setHouseId(houseId);
					String name=et_keyword.getText().toString();
					if(StringUtils.isNotBlank(name)){
						model.setName(name);
					}
					StringBuilder data = createRequestParameter("600010", model);
					String url = Constant.getHTTP_POST_URL();
					String result = HttpUtil.doPost(url, data);
					handlerCallback(roomRentListHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	
	/**
	 * what 200 means success, with the JSON in "result"; what 300 means failure, with text in
	 * "msg"; other codes are ignored.
	 */
	Handler roomRentListHandler=new Handler(){
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				String result = bundle.getString("result");
				ResRoomRentMsg resRoomRentMsg = (ResRoomRentMsg) stringToJsonObject(result,new TypeToken<ResRoomRentMsg>(){}.getType());
				// Results are appended, so callers clear mList first for a fresh query; a page
				// shorter than pagesize, or an empty or unparsable result, turns load-more off.
				if(resRoomRentMsg != null && ObjectUtil.isNotEmpty(resRoomRentMsg.getData())){
					mList.addAll(resRoomRentMsg.getData());
					mRoomRentAdapter.notifyDataSetChanged();
					if (resRoomRentMsg.getData().size() < pagesize){
						mListView.setPullLoadEnable(false);
					}
				}else{
					mRoomRentAdapter.notifyDataSetChanged();
					mListView.setPullLoadEnable(false);
				}
				break;
			case 300:
				String errorMsg = bundle.getString("msg");
				toast(errorMsg);
				break;
			default:
				break;
			}
		}
	};


	Handler roomListHandler=new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 200:
				String result = bundle.getString("result");
				List<RoomDetail> resRoomList = (List<RoomDetail>) stringToJsonObject(result,new TypeToken<List<RoomDetail>>(){}.getType());
				// The room list is replaced, not appended; a null or empty result leaves it empty.
				roomList.clear();
				if(ObjectUtil.isNotEmpty(resRoomList)){
					roomList.addAll(resRoomList);
				}
				
				break;
			case 300:
				String errorMsg = bundle.getString("msg");
				toast(errorMsg);
				break;
			default:
				break;
			}
		}
	};
	
	
	
	

	Handler checkinHandler=new Handler(){
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				// On success the form's name and mobile are cleared, the dialog closes and the
				// list reloads from page 1.
				my_mobile.setText("");
				my_name.setText("");
				dialog_show_checkin.dismiss();
				toast("处理成功");
				mList.clear();
				page = 1;
				Thread thread = new Thread(new RoomRentListThread());
				thread.start();
				break;
			case 300:
				String errorMsg = bundle.getString("msg");
				toast(errorMsg);
				break;
			default:
				break;
			}
		}
	};
	
	
	Handler checkoutHandler=new Handler(){
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				toast("处理成功");
				// Removes the row at location, which must still point at the row that was checked
				// out.
				mList.remove(location);
				mRoomRentAdapter.notifyDataSetChanged();
				break;
			case 300:
				String errorMsg = bundle.getString("msg");
				toast(errorMsg);
				break;
			default:
				break;
			}
		}
	};
	
	
	Handler roomChangeHandler=new Handler(){
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				dialog_show_roomchange.dismiss();
				toast("处理成功");
				// After a room change the list is cleared and redrawn empty, paging is reset, and
				// then the list reloads.
				mList.clear();
				page = 1;
				maxPage = false;
				mRoomRentAdapter.notifyDataSetChanged();
				Thread thread = new Thread(new RoomRentListThread());
				thread.start();
				break;
			case 300:
				String errorMsg = bundle.getString("msg");
				toast(errorMsg);
				break;
			default:
				break;
			}
		}
	};
	
	
	
	/**
	 * Offers the registration choices; the NFC row and its divider are hidden when the device has
	 * no NFC adapter, and the ll_lgt row is always hidden before showing.
	 */
	private void showPrompetDialog(){
		m_NfcAdpater = NfcAdapter.getDefaultAdapter(mContext);
		rl_prompet=(RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_prompt,null);
		TextView tv_title=(TextView) rl_prompet.findViewById(R.id.tv_title);
		tv_title.setText("请选择登记方式");
		LinearLayout ll_nfc=(LinearLayout) rl_prompet.findViewById(R.id.ll_nfc);
		LinearLayout ll_read=(LinearLayout) rl_prompet.findViewById(R.id.ll_read);
		LinearLayout ll_other=(LinearLayout) rl_prompet.findViewById(R.id.ll_other);
		LinearLayout ll_lgt=(LinearLayout) rl_prompet.findViewById(R.id.ll_lgt);
		ImageView iv_close=(ImageView) rl_prompet.findViewById(R.id.iv_close);
		View line_nfc=rl_prompet.findViewById(R.id.line_nfc);
		if(m_NfcAdpater == null){
			ll_nfc.setVisibility(View.GONE);
			line_nfc.setVisibility(View.GONE);
		}
		prompet_dialog=new Dialog(mContext,R.style.AlertDialog);
		prompet_dialog.setContentView(rl_prompet);
		ll_nfc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		ll_read.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				prompet_dialog.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("houseId", houseId);
				Intent intent=new Intent(mContext,ActivityHouseOwnerCheckinCamera.class);
				intent.putExtras(bundle);
				// Request code 81 ties this launch to onActivityResult.
				startActivityForResult(intent,81);
			}
		});
		
		ll_other.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				prompet_dialog.dismiss();
				showCheckin();
			}
		});
		
		ll_lgt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				prompet_dialog.dismiss();
				
			}
		});
		
		
		iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				prompet_dialog.dismiss();
				
			}
		});
		
		ll_lgt.setVisibility(View.GONE);
		prompet_dialog.show();
	}
	
	


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only when the camera screen returns result code 81 for request 81; any other
		// result leaves the list unchanged.
		if(requestCode==81&&resultCode==81){
			mList.clear();
			page=1;
			Thread thread = new Thread(new RoomRentListThread());
			thread.start();
		}
	}

	
}
