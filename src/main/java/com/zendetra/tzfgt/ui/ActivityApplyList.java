/*
 * Shows a paged list of pending check-in and check-out applications and lets the user approve or
 * reject each one. ApplyListThread posts a filter to the server, and applyListHandler appends the
 * results to mList, which backs the adapter. Filters come from the launching intent, the keyword
 * box and a house id found from a scanned QR code. Approval and rejection handlers store the row
 * index in tag and the application kind in callTypeEnums before starting ApplyAuditThread. On
 * success that thread's handler refreshes the list from the first page again.
 */
package com.zendetra.tzfgt.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.zendetra.tzfgt.entity.ApplyDetail;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.response.ResApply;
import com.zendetra.tzfgt.enums.AuditStatusEnums;
import com.zendetra.tzfgt.enums.CallTypeEnums;
import com.zendetra.tzfgt.enums.CheckInTypeEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.ApplyListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.DataHolder;
import com.zendetra.tzfgt.utils.DateUtil;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.IdCardValidator;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.TextUtils;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;
import com.zxing.activity.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the pull-to-refresh listener for its own list, so onRefresh and onLoadMore drive the
 * paging.
 */
public class ActivityApplyList extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {

	ActivityApplyList mContext=this;
	private ApplyListAdapter mApplyListAdapter;
	/**
	 * Backs the adapter and is changed only from main-thread code here, so background threads
	 * deliver rows through handlers rather than editing it.
	 */
	private List<ApplyDetail> mList=new ArrayList<ApplyDetail>();
	private Handler mHandler;
	private PullToRefreshSwipeMenuListView mListView;
	/**
	 * Optional filters read from the launching intent's "type" and "code" extras and sent with
	 * every list request when not blank.
	 */
	private String type,code;
	private EditText et_keyword;
	/**
	 * House filter set from a QR lookup; any search or refresh clears it back to "" so a scan only
	 * narrows the next reload.
	 */
	private String houseId;
	private ImageView iv_scanqrcode;
	private Button bt_checkin;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_list);
        BaseApplication.getInstance().addActivity(this);
        mHandler = new Handler();
        mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.apply_list);
        et_keyword = (EditText) findViewById(R.id.et_keyword);
        iv_scanqrcode = (ImageView) findViewById(R.id.iv_scanqrcode);
        iv_scanqrcode.setVisibility(View.GONE);
        bt_checkin = (Button) findViewById(R.id.bt_checkin);
        bt_checkin.setVisibility(View.GONE);
        //修改顶部标题图片
 		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
 		// The header height keeps a 1920:524 ratio of the screen width; for a 1080-pixel-wide
 		// screen it is 1080 * 524 / 1920 = 294 pixels after integer division.
 		int width = this.getWindowManager().getDefaultDisplay().getWidth();
 		
 		LinearLayout.LayoutParams params_banner = (LinearLayout.LayoutParams) rl_top
 				.getLayoutParams();
 		params_banner.height = width * 524 / 1920;
 		rl_top.setLayoutParams(params_banner);
        
     	houseId = "";
     	initTitle("自主申报审批");
     			
         baiduInit();
        init();
    }


	
	
	/**
	 * The view's tag holds the row index given by the adapter, and ACTION_DIAL only opens the
	 * dialer with the number filled in, so no call is placed without the user.
	 */
	public void handler_mobile(View v){
		int index = (Integer) v.getTag();
		ApplyDetail aDetail = mList.get(index);
		if(StringUtils.isNotBlank(aDetail.getMobile())){
			Intent intent = new Intent(Intent.ACTION_DIAL,   
				        Uri.parse("tel:"+aDetail.getMobile()));   
				  startActivity(intent);
		}
	}
	
	/**
	 * Works like handler_mobile but dials the number from getOwerMobile, and does nothing when
	 * that number is blank.
	 */
	public void handler_owermobile(View v){
		int index = (Integer) v.getTag();
		ApplyDetail aDetail = mList.get(index);
		if(StringUtils.isNotBlank(aDetail.getOwerMobile())){
			Intent intent = new Intent(Intent.ACTION_DIAL,   
				        Uri.parse("tel:"+aDetail.getOwerMobile()));   
				  startActivity(intent);
		}
	}
	
	
	
    /**
     * The extras must be read before the first ApplyListThread starts, because that thread copies
     * type and code into the request.
     */
    private void init() {
        Bundle mBundle = getIntent().getExtras();
		if(null != mBundle) {
			type = mBundle.getString("type");
			code  = mBundle.getString("code");
		}
    	mApplyListAdapter = new ApplyListAdapter(mContext, mList);
        mListView.setAdapter(mApplyListAdapter);
        mApplyListAdapter.notifyDataSetChanged();
        mListView.setPullRefreshEnable(true);
        // Load-more starts enabled and is turned off by applyListHandler once a page comes back
        // short or empty.
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
            }
        });
        
    	et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A search from the keyboard does the same reset as onSearchEvent: back to page 1
				// with an empty list, so the new results replace the old rows.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					maxPage = false;
					page = 1;
					mList.clear();
					LoadDialog.show(mContext);
					houseId = "";
					new Thread(new ApplyListThread()).start();
					return true;
				}
				return false;
			}
		});
        // The first load runs with page as BaseActivity left it, since no onLoad or search reset
        // has run yet.
        LoadDialog.show(mContext);
		new Thread(new ApplyListThread()).start();
    }

    /**
     * Resets paging and clears the house filter so the request uses only the keyword and intent
     * filters; the list is cleared before the thread starts so the new page is not appended to
     * stale rows.
     */
    public void onSearchEvent(View v) {
		maxPage = false;
		page = 1;
		mList.clear();
		LoadDialog.show(mContext);
		houseId = "";
		new Thread(new ApplyListThread()).start();
	}
    
    @Override
    public void onRefresh() {
        // After a one-second delay the list is cleared and page set to 0, then onLoad increments
        // it, so the request asks for page 1.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm",
						Locale.getDefault());
				String time = mDateFormat.format(new Date());
				RefreshTime.setRefreshTime(
						getApplicationContext(), time);
				houseId = "";
				page = 0;
				mList.clear();
				maxPage = false;
				mListView.setPullLoadEnable(true);
				// Turning load-more back on here undoes the disable from an earlier short page.
				onLoad();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	onLoad();
            }
        }, 1000);
    }
    
    /**
     * Ends the refresh or load-more animation, then fetches the next page only while maxPage is
     * false; for example, after page 2 has loaded, a pull-up sets page to 3 and starts a request.
     */
    private void onLoad() {
		mListView.setRefreshTime(RefreshTime
				.getRefreshTime(getApplicationContext()));
		mListView.stopRefresh();
		mListView.stopLoadMore();
		if (!maxPage) {
			page++;
			new Thread(new ApplyListThread()).start();
		}
	}
    
    /**
     * Runs off the main thread; it returns without a request when no user id is stored.
     */
    class ApplyListThread implements Runnable {

		@Override
		public void run() {
			try {
				Userdata user = getUserDataForSharedPreferences(mContext);
				if (user == null || StringUtils.isBlank(user.getUserid())) {
					return;
				}
				ApplyDetail aDetail = new ApplyDetail();
				if(StringUtils.isNotBlank(type)){
					aDetail.setType(type);
				}
				if(StringUtils.isNotBlank(code)){
					aDetail.setOrgCode(code);
				}
				String keyword = et_keyword.getText().toString();
				if(StringUtils.isNotBlank(keyword)){
					aDetail.setKeyWord(keyword);
				}
				if(StringUtils.isNotBlank(houseId)){
					aDetail.setHouseId(houseId);
				}
				// The status is always the pending key, so the list only asks for applications
				// awaiting a decision, whatever other filters apply.
				aDetail.setStatus(AuditStatusEnums.CHECKPEND.getKey());
				StringBuilder parameter = createRequestParameter("600001",
						aDetail);
				String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
						parameter);
				Log.i("HTTP_", "结果：" + result);
				// The reply is passed to applyListHandler, which runs on the main thread and is
				// the only place shown that adds rows to mList.
				handlerCallback(applyListHandler, result);
			} catch (Exception e) {
				e.printStackTrace();
				// Failures are sent back through mHandler because the loading dialog and toast
				// must be touched on the main thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						LoadDialog.dismiss();
						toast("加载失败");
					}
				});
			}
		}
	}

    /**
     * Code 200 carries the JSON in "result" and code 300 carries an error text in "msg"; the
     * loading dialog is closed first in both cases.
     */
    Handler applyListHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				String result = bundle.getString("result");
				ResApply resApply = (ResApply) stringToJsonObject(result,
						new TypeToken<ResApply>() {}.getType());
				if (resApply != null && resApply.getData()!=null && resApply.getData().size() > 0) {
					mList.addAll(resApply.getData());
					mApplyListAdapter.notifyDataSetChanged();
					// A page shorter than pagesize means no more rows; with a page size of 10, a
					// reply of 7 rows turns off further pull-up loading.
					if (resApply.getData().size() < pagesize) {
						mListView.setPullLoadEnable(false);
					}
				} else {
					mListView.setPullLoadEnable(false);
				}
				break;
			case 300:
				String msgStr = bundle.getString("msg");
				toast(msgStr);
				break;
			}

		};
	};
	
	/**
	 * Opens the other app through doStartApplicationWithPackageName, which shows a toast instead
	 * when that app is not installed.
	 */
	public void handler_checkin(View v){
		doStartApplicationWithPackageName();
	}
	
	public void handler_checkout(View v){
		ChangeActivityFunc.enter_activity_slide(mContext, ActivityCheckout.class);
	}
    
    public void handler_search(View v){
    	houseId = "";
    	maxPage = false;
    	page = 1;
    	mList.clear();
    	LoadDialog.show(mContext);
    	new Thread(new ApplyListThread()).start();
    }
    
    protected Dialog dialog_show_checkin;
    protected LinearLayout rl_show_checkin;
    
    /**
     * Row index of the application being handled; the dialogs, ApplyAuditThread and
     * onActivityResult all read it, so it must be set before any of them runs.
     */
    private int tag = 0;//目前操作的item
    
    /**
     * The status is set to approved on the row object before the dialog opens. Check-in rows show
     * the dialog only when they carry a house id, while check-out rows always show it.
     */
    public void handler_apply(View v){
    	tag=(Integer)v.getTag();
		if(tag>=0 && tag <mList.size()){
			ApplyDetail applyDetail = mList.get(tag);
			callTypeEnums = CallTypeEnums.getByKey(applyDetail.getType());
			applyDetail.setStatus(AuditStatusEnums.THROUGH.getKey());
			if(callTypeEnums==CallTypeEnums.CHECKIN){
				checkInType = "";
				if(!TextUtils.isEmpty(applyDetail.getHouseId())){
					showApplycheckin(applyDetail);
				}
			}
			if(callTypeEnums==CallTypeEnums.CHECKOUT){
				checkInType = "";
				showApplycheckin(applyDetail);
			}
		}
    }
    
    private CallTypeEnums callTypeEnums;
    private String checkInType;
    private TextViewLinearLayoutLeft peopleTypeView;

	public void handler_cancel(View v){
    	dialog_enter_cancel.dismiss();
    }
    
    /**
     * Checks that the ID field is filled and passes IdCardValidator before closing
     * dialog_enter_cancel and starting the audit request.
     */
    public void handler_enter(View v){
    	String code = ((EditTextLinearLayout) rl_show_checkin.findViewById(R.id.my_idcard)).getText();
		if (StringUtils.isBlank(code)) {
			toast("请输入身份证号码");
			return;
		}
		
		IdCardValidator iv = new IdCardValidator();
		if (!iv.isValidatedAllIdcard(code)) {
			toast("身份证号码错误！");
			return;
		}

    	dialog_enter_cancel.dismiss();
    	LoadDialog.show(mContext);
		new Thread(new ApplyAuditThread()).start();
    }
    
    /**
     * Builds a new dialog from the layout on every call and fills it from curItem; rl_show_checkin
     * is kept so later handlers can read the ID field from it.
     */
    protected void showApplycheckin(ApplyDetail curItem){
		rl_show_checkin = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.dialog_apply_checkin, null);
	 TextView title = (TextView) rl_show_checkin.findViewById(R.id.tv_title);
	 TextViewLinearLayoutLeft name = (TextViewLinearLayoutLeft) rl_show_checkin.findViewById(R.id.my_name);
	 TextViewLinearLayoutLeft mobile = (TextViewLinearLayoutLeft) rl_show_checkin.findViewById(R.id.my_mobile);
	 TextViewLinearLayoutLeft peopleNum = (TextViewLinearLayoutLeft) rl_show_checkin.findViewById(R.id.my_peoplenum);
	 TextViewLinearLayoutLeft checkinDate = (TextViewLinearLayoutLeft) rl_show_checkin.findViewById(R.id.my_checkindate);
	 TextViewLinearLayoutLeft room = (TextViewLinearLayoutLeft) rl_show_checkin.findViewById(R.id.my_room);
	 TextViewLinearLayoutLeft address = (TextViewLinearLayoutLeft) rl_show_checkin.findViewById(R.id.my_address);
	 peopleTypeView = (TextViewLinearLayoutLeft) rl_show_checkin.findViewById(R.id.my_people_type);
	 // Tapping the person-type row opens the type picker dialog, and handler_checkintype_select
	 // later closes it and shows the chosen type on this row.
	 peopleTypeView.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LinearLayout mDetailAcceptLayout = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.dialog_checkin_type_select, null);
			dialog_show_checkintype=new Dialog(mContext,R.style.AlertDialog);
			dialog_show_checkintype.setContentView(mDetailAcceptLayout);
			dialog_show_checkintype.show();
		}
	 });
	 
	EditTextLinearLayout idcard = (EditTextLinearLayout) rl_show_checkin.findViewById(R.id.my_idcard);
		
	 //传递过来的可能是入住申请，也可能是离开申请
	 if(callTypeEnums!=null){
		 title.setText(callTypeEnums.getValue());
	 }
	String checkinDateStr =  curItem.getCheckinDate();
	String leaveDateStr = curItem.getLeaveDate();
	// The shared date row shows the check-in date for check-in and the leave date for check-out,
	// in both cases with the time part removed.
	if(StringUtils.isNotBlank(checkinDateStr) && callTypeEnums==CallTypeEnums.CHECKIN ){
		String checkinDate_= DateUtil.stringToStr(checkinDateStr, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
		 checkinDate.setText(checkinDate_);
	}
	if(StringUtils.isNotBlank(leaveDateStr) && callTypeEnums==CallTypeEnums.CHECKOUT){
		String checkinDate_= DateUtil.stringToStr(leaveDateStr, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
		 checkinDate.setText(checkinDate_);
	}
	 name.setText(curItem.getName());
	 address.setText(curItem.getAddress());
	 room.setText(curItem.getRoomNum());
	 mobile.setText(curItem.getMobile());
	 peopleNum.setText(curItem.getPeopleNum());
	 idcard.setText(curItem.getIdCard());

	dialog_show_checkin=new Dialog(mContext,R.style.AlertDialog);
	dialog_show_checkin.setContentView(rl_show_checkin);
	dialog_show_checkin.show();
    }
    /**
     * 选择人员类型
     */
    public void handler_checkintype_select(View v) {
    	// Only keys that CheckInTypeEnums knows are kept, so an unknown tag leaves checkInType as
    	// handler_apply reset it, and handler_checkin_yes then asks for a type.
    	dialog_show_checkintype.dismiss();
    	String checkintype_ = (String) v.getTag();
    	CheckInTypeEnums cit = CheckInTypeEnums.getByKey(checkintype_);
    	if(cit!=null){
    		checkInType = checkintype_;
    		peopleTypeView.setText(cit.getValue());
    	}
    }
    
    ApplyDetail curItem;
    
    /**
     * Confirms the dialog opened by handler_apply and uses the tag it stored.
     */
    public void handler_checkin_yes(View v){
    	if(ObjectUtil.isEmpty(mList)){
    		return;
    	}
    	final ApplyDetail model = mList.get(tag);
    	if(callTypeEnums == CallTypeEnums.CHECKIN){//入住
        	
        	// A check-in approval needs a person type and an ID number that passes validation; the
        	// dialog stays open until both are valid.
        	if (StringUtils.isBlank(checkInType)) {
        		toast("请选择人口类别");
				return;
			}
        	
        	String code = ((EditTextLinearLayout) rl_show_checkin.findViewById(R.id.my_idcard)).getText();
    		if (StringUtils.isBlank(code)) {
    			toast("请输入身份证号码");
    			return;
    		}
    		
    		IdCardValidator iv = new IdCardValidator();
    		if (!iv.isValidatedAllIdcard(code)) {
    			toast("身份证号码错误！");
    			return;
    		}
    		model.setIdCard(code);
    		dialog_show_checkin.dismiss();
        	model.setCheckInType(checkInType);
        	yesOrNo = AuditStatusEnums.THROUGH.getKey();
        	model.setStatus(AuditStatusEnums.THROUGH.getKey());
        	new Thread(new ApplyAuditThread()).start();
        }else{//离开
        	// Any type other than check-in goes through a yes/no confirmation before the approval
        	// request is sent.
        	new AlertDialog.Builder(this)
			.setMessage("是否同意离开")
			.setPositiveButton("同意", new DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog,int which) {
					 dialog_show_checkin.dismiss();
					 model.setCheckInType(checkInType);
					 yesOrNo = AuditStatusEnums.THROUGH.getKey();
					 model.setStatus(AuditStatusEnums.THROUGH.getKey());
					 new Thread(new ApplyAuditThread()).start();
				 }
			}).setNegativeButton("取消", null).create().show();
        }
    }
    
    /**
     * The adapter's approve button. A check-out row gets only a confirmation, while a check-in row
     * opens a category picker whose choice leads to PeopleApplyActivity instead of a direct audit.
     */
    public void handler_checkin_yes_adapter(View v){
    	tag=(Integer)v.getTag();
    	final ApplyDetail model = mList.get(tag);
    	callTypeEnums = CallTypeEnums.getByKey(model.getType());
    	if(callTypeEnums == CallTypeEnums.CHECKOUT){
    		new AlertDialog.Builder(this)
    		.setMessage("是否同意离开")
    		.setPositiveButton("同意", new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog,int which) {
    				model.setCheckInType(checkInType);
    				yesOrNo = AuditStatusEnums.THROUGH.getKey();
    				model.setStatus(AuditStatusEnums.THROUGH.getKey());
    				new Thread(new ApplyAuditThread()).start();
    			}
    		}).setNegativeButton("取消", null).create().show();
    		return;
    	}
    	// A local dialog is used here, so this picker is separate from the dialog_show_checkintype
    	// field used by the detail dialog.
    	final Dialog dialog_show_checkintype_ = new Dialog(mContext,R.style.AlertDialog);
		LinearLayout mDetailAcceptLayout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.dialog_checkin_type_select, null);
		
		mDetailAcceptLayout.findViewById(R.id.line_1).setVisibility(View.VISIBLE);
		mDetailAcceptLayout.findViewById(R.id.btn_cancel).setVisibility(View.VISIBLE);
		
		mDetailAcceptLayout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_show_checkintype_.dismiss();
			}
		});
		mDetailAcceptLayout.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is checked again at click time, since the list may have been reloaded
				// while the picker was open.
				if(tag >= 0 && tag <mList.size()){
					nextIntent = new Intent(mContext, PeopleApplyActivity.class);
					// Category key "0" opens the form in MODE_LIUDONG, while btn2 uses key "2" with
					// MODE_BENDI.
					model.setCheckInType("0");
					nextIntent.putExtra("mode", PeopleApplyActivity.MODE_LIUDONG);
					// The row goes to PeopleApplyActivity through DataHolder under
					// "people_apply_detail", and request code 2 makes onActivityResult refresh the
					// list when that screen returns RESULT_OK.
					DataHolder.getInstance().save("people_apply_detail", model);
					startActivityForResult(nextIntent,2);
				}
				dialog_show_checkintype_.dismiss();
			}
		});

		mDetailAcceptLayout.findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tag >= 0 && tag <mList.size()){
					model.setCheckInType("2");
					nextIntent = new Intent(mContext, PeopleApplyActivity.class);
					nextIntent.putExtra("mode", PeopleApplyActivity.MODE_BENDI);
					DataHolder.getInstance().save("people_apply_detail", model);
					startActivityForResult(nextIntent,2);
				}
				dialog_show_checkintype_.dismiss();
			}
		});
		
		dialog_show_checkintype_ .setContentView(mDetailAcceptLayout);
		dialog_show_checkintype_ .show();
    }
    
    /**
     * Rejection sets the not-approved status and sends it through the same audit thread; the
     * confirmation text depends on the row's kind.
     */
    public void handler_checkin_no(View v){
    	tag=(Integer)v.getTag();
    	ApplyDetail item = mList.get(tag);
    	callTypeEnums = CallTypeEnums.getByKey(item.getType());
    	String str = null;
    	if(callTypeEnums == CallTypeEnums.CHECKIN){//入住
    		str = "是否不同意入住";
    	}else if(callTypeEnums == CallTypeEnums.CHECKOUT){//离开
    		str = "是否不同意离开";
    	}
        new AlertDialog.Builder(this)
        .setMessage(str)
        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
				ApplyDetail applyDetail = mList.get(tag);
				applyDetail.setStatus(AuditStatusEnums.NOTHROUGH.getKey());
				yesOrNo = AuditStatusEnums.NOTHROUGH.getKey();
				applyDetail.setStatus(yesOrNo);
				new Thread(new ApplyAuditThread()).start();
            }
        }).setNegativeButton("取消", null).create().show();
    }
    
    /**
     * Chooses the request action from callTypeEnums. When the kind is neither check-in nor
     * check-out, or tag is outside the list, no request is sent.
     */
    class ApplyAuditThread implements Runnable {
    	public String action;
		@Override
		public void run() {
			try {
				if(callTypeEnums == CallTypeEnums.CHECKIN){//入住
					action = "600102";
				}else if(callTypeEnums == CallTypeEnums.CHECKOUT){//离开
					action = "600202";
				}else{
					action = "";
				}
				Userdata user = getUserDataForSharedPreferences(mContext);
				if (user == null || StringUtils.isBlank(user.getUserid())) {
					return;
				}
				if(tag>=0 && tag <mList.size() && StringUtils.isNotBlank(action)){
					ApplyDetail applyDetail = mList.get(tag);
					// Location is added to the request only when mLatLng has been set.
					if(mLatLng!=null){
						applyDetail.setLat(""+mLatLng.latitude);
						applyDetail.setLng(""+mLatLng.longitude);
					}
					StringBuilder parameter = createRequestParameter(action,applyDetail);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
							parameter);
					handlerCallback(applyAuditHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * On success it shows the server message, then reopens the loading dialog and calls onRefresh,
     * which reloads the pending list after one second.
     */
    Handler applyAuditHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				toast(bundle.getString("msg"));
				LoadDialog.show(mContext);
				onRefresh();
				break;
			case 300:
				String msgStr = bundle.getString("msg");
				toast(msgStr);
				break;
			}

		};
	};
	
	/**
	 * Asks the server for the house that matches the scanned QR text in ewmurl, which must be set
	 * before the thread starts.
	 */
	class ScanqrcodeHouseDetailThread implements Runnable {
		public String ewmurl;
		@Override
		public void run() {
			try {
				Userdata user = getUserDataForSharedPreferences(mContext);
				if (user == null || StringUtils.isBlank(user.getUserid())) {
					return;
				}
				
				StringBuilder parameter = createRequestParameter("900002",ewmurl);
				String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
						parameter);
				handlerCallback(houseDetailHandler, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	Handler houseDetailHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 200:
				String result = bundle.getString("result");
				HouseDetail hDetail  = (HouseDetail) stringToJsonObject(result,new TypeToken<HouseDetail>() {}.getType());
				// A matched house becomes the houseId filter and the list reloads from page 1; a
				// null result means the code has no rental house bound to it.
				if(hDetail!=null){
					houseId = hDetail.getId();
					maxPage = false;
					page=1;
					mList.clear();
					LoadDialog.show(mContext);
					new Thread(new ApplyListThread()).start();
				}else{
					toast("该二维码未绑定出租房！");
				}
				break;
			case 300:
				String msgStr = bundle.getString("msg");
				toast(msgStr);
				break;
			}

		};
	};
	
	/**
	 * Request code 0 sends the scanner's result to the lookup branch of onActivityResult.
	 */
	public void handler_scanqrcode(View v){
		Intent intent = new Intent();
		intent.setClass(mContext,CaptureActivity.class);
		startActivityForResult(intent, 0);
	}
	
	private String yesOrNo="";
	private Intent nextIntent;

    /**
     * Request code 2 only refreshes the list. Any other RESULT_OK is treated as a scan result in
     * the "result" extra and starts the house lookup.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
        	if(requestCode == 2){
        		 onRefresh();
        		 return;
        	}
            Bundle bundle = data.getExtras();
            String ewmurl = bundle.getString("result");
            if(StringUtils.isNotBlank(ewmurl)){
            	ScanqrcodeHouseDetailThread scanqrcodeHouseDetail = new ScanqrcodeHouseDetailThread();
            	scanqrcodeHouseDetail.ewmurl = ewmurl;
            	new Thread(scanqrcodeHouseDetail).start();
            }
        }
        // Request code 1 removes the row at tag, and this runs whatever the result code was.
        if(requestCode==1){
        	mList.remove(tag);
        	mApplyListAdapter.notifyDataSetChanged();
        }
    }
	
	//启动流管通
    private void doStartApplicationWithPackageName() {  
        // Installation is checked by looking up the package info; a missing package throws
        // NameNotFoundException, which leaves packageinfo null.
        String packagename = "com.zjjcnt.zk.sx";
        // 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等  
        PackageInfo packageinfo = null;  
        try {  
            packageinfo = getPackageManager().getPackageInfo(packagename, 0);  
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        }  
        if (packageinfo == null) {  
        	toast("请安装流管通APP");
            return;  
        }  
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);  
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
        // Launches the login activity of that package by its full class name instead of asking the
        // package manager for a launch intent.
        resolveIntent.setComponent(new ComponentName(packagename, packagename + ".LoginActivity"));  
        startActivity(resolveIntent);  
  
    }
}
