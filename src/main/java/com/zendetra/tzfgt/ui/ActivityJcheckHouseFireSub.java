/*
 * Runs a fire-safety inspection form for one house. It loads either an existing record or the
 * department's blank item list, shows veto items and scored items as checkboxes with remarks and
 * photos, keeps a live score, and submits the result. Network calls run on background threads and
 * report to main-thread Handlers, which build an item tree from pid links and fill the layout
 * through setVetoItem, setPointItem and setItem. The fields point, flag and resultpoint are shared
 * by those handlers and the checkbox listeners, while ffpList is the flat list whose objects the
 * tree, the edits and the uploads all change. Submitting computes the level and collects photos
 * first; after confirmation a single-thread executor uploads each photo and then posts ffpList.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.FireFightHousePoint;
import com.zendetra.tzfgt.entity.FireFightPoint;
import com.zendetra.tzfgt.entity.FireFormPicturesModel;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.InvestigationDetail;
import com.zendetra.tzfgt.entity.ModelFile;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.request.RequestBase;
import com.zendetra.tzfgt.enums.HouseLevelEnums;
import com.zendetra.tzfgt.enums.YesNoEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.tools.ReadImgToBinary;
import com.zendetra.tzfgt.ui.adapter.FireFormPicturesAdapter;
import com.zendetra.tzfgt.ui.adapter.GridPicturesAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.FlowGridView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ActivityJcheckHouseFireSub extends BaseActivity{
	
	/**
	 * Explicit reference to the activity so the anonymous handlers, listeners and inner Runnables
	 * can pass it as a Context.
	 */
	ActivityJcheckHouseFireSub mContext=this;
	
	
	private LinearLayout ll_item_point,ll_item_veto;
	private TextView tv_address,tv_name,tv_mobile,tv_term_time,tv_point,tv_updatedate;
	private SharedPreferences preferences;
	
	/**
	 * Flat list of every inspection item as received; tree links are added to these same objects,
	 * and this list, with its checks, remarks and uploaded files, is what the submission sends.
	 */
	private List<FireFightPoint> ffpList=new ArrayList<>();//消防巡查巡查项列表
	/**
	 * Root items of type "0"; filled by both response handlers and rendered by setVetoItem.
	 */
	private List<FireFightPoint> vetoList=new ArrayList<>();//消防巡查一票否决项列表
	/**
	 * Root items of type "1"; each is shown as a header whose direct children become checkable
	 * rows.
	 */
	private List<FireFightPoint> pointList=new ArrayList<>();//消防巡查现场检查项列表
	private List<ModelFile> modelFileList = new ArrayList<>();
	/**
	 * Id of the picture model that asked for the latest photo; onActivityResult uses it to route
	 * the returned images.
	 */
	private String tag = "";
	
	private InvestigationDetail mInvestigationDetail;//隐患详情
	private String id;//隐患id
	private String code,houseId;//部门code、房屋Id
	
	/**
	 * Running score: it starts at 100, each checked type "1" item subtracts its points, and
	 * unchecking adds them back.
	 */
	private int point = 100;//计算分数
	/**
	 * Score used for colouring: 0 whenever any veto item is checked, otherwise equal to point.
	 */
	private int resultpoint = 100;//计算分数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_jcheck_house_fire_sub);
		BaseApplication.getInstance().addActivity(this);
		
		tv_address = (TextView)findViewById(R.id.tv_address);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_mobile = (TextView)findViewById(R.id.tv_mobile);
		ll_item_veto = (LinearLayout)findViewById(R.id.ll_item_veto);
		ll_item_point = (LinearLayout)findViewById(R.id.ll_item_point);
		tv_term_time = (TextView) findViewById(R.id.tv_term_time);
		tv_point = (TextView) findViewById(R.id.tv_point);
		tv_updatedate = (TextView) findViewById(R.id.tv_updatedate);
		
		initTitle("消防巡查");
		baiduInit();
		init();
	}
	
	private  void init(){
		// With an id, an existing record is loaded (request "002008"). Without one, the blank item
		// list for the department code is fetched (request "500032"). Both run off the UI thread
		// and report through a Handler.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			this.id = bundle.getString("id");
			this.code = bundle.getString("code");
			this.houseId = bundle.getString("houseId");
			String address = bundle.getString("address");
			String mobile = bundle.getString("mobile");
			String name = bundle.getString("name");
			if(StringUtils.isNotBlank(address)){
				tv_address.setText(address);
			}
			tv_name.setText(name);
			tv_mobile.setText(mobile);
			if(StringUtils.isNotBlank(id)){
				ApproveDetailThread apt = new ApproveDetailThread();
				apt.id = id;
				new Thread(apt).start();
			}else{
				new Thread(new PointListThread()).start();
			}
		}
		// The notes dialog shows on every entry until handler_know stores a non-empty value under
		// "check_msg".
		preferences = getSharedPreferences("check_msg", MODE_PRIVATE);
		String str = preferences.getString("check_msg", "");
		if(StringUtils.isBlank(str)){
			check_msg_dialog(mContext,"消防检查注意事项",getFireCheckStr());
		}
	}
	
	//隐患详情
	class ApproveDetailThread implements Runnable {
		public String id;
		@Override
		public void run() {
			try {
				Userdata user = getUserDataForSharedPreferences(mContext);
				// Without a logged-in user nothing is posted and no message reaches the handler,
				// so the lists stay empty.
				if(user != null && StringUtils.isNotBlank(user.getUserid())){
					InvestigationDetail dis = new InvestigationDetail();
					dis.setId(id);
					
					StringBuilder sb = createRequestParameter("002008", dis);
					String json = HttpUtil.doPost(Constant.getHTTP_POST_URL(), sb);
					handlerCallback(approveDetailHandler, json);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//隐患详情回调
	Handler approveDetailHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			// This handler is built while the activity is constructed on the main thread, so
			// handleMessage runs there and may touch views; what 200 carries the JSON in "result",
			// and 300 carries a text in "msg".
			Bundle bundle = msg.getData();
			switch(msg.what){
			case 200:
				String result = bundle.getString("result");
				ffpList.clear();
				mInvestigationDetail = (InvestigationDetail)stringToJsonObject(result, new TypeToken<InvestigationDetail>(){}.getType());
				if(mInvestigationDetail != null){
					if(StringUtils.isNotBlank(mInvestigationDetail.getTermTime())){
						tv_term_time.setText(mInvestigationDetail.getTermTime());
					}
					if(StringUtils.isNotBlank(mInvestigationDetail.getUpdateDate())){
						tv_updatedate.setText(mInvestigationDetail.getUpdateDate());
					}
					// Earlier house records are merged per record id by recursionFfhp and attached
					// to the flat item whose id matches their fireFightPointId. This happens
					// before the tree is built, so setItem can show them.
					if(ObjectUtil.isNotEmpty(mInvestigationDetail.getFfpList())){
						ffpList.clear();
						ffpList.addAll(mInvestigationDetail.getFfpList());
						List<FireFightHousePoint> ffhpList = mInvestigationDetail.getFfhpList();
						if(ObjectUtil.isNotEmpty(ffhpList)){
							List<FireFightHousePoint> list  = recursionFfhp(ffhpList);
							for(FireFightPoint ffp : ffpList){
								for(FireFightHousePoint ffhp: list){
									if(ffp.getId().equals(ffhp.getFireFightPointId())){
										ffp.getFfhpList().add(ffhp);
									}
								}
							}
						}
						// Only items whose pid is "0" come back; all others hang under them via
						// childList.
						List<FireFightPoint> listCollect = recursion(ffpList,"0");
						if (ObjectUtil.isNotEmpty(listCollect)){
							for(FireFightPoint ffp : listCollect){
								if("0".equals(ffp.getType())){
									vetoList.add(ffp);
								}
								if("1".equals(ffp.getType())){
									pointList.add(ffp);
								}
							}
							if(ObjectUtil.isNotEmpty(vetoList)){
								setVetoItem();
							}
							if(ObjectUtil.isNotEmpty(pointList)){
								setPointItem();
							}
							// By now setItem has applied every pre-checked item to point and flag,
							// so this sets the starting colour: below 70 red, 70 to 94 yellow,
							// otherwise green.
							if (flag > 0) {
								resultpoint = 0;
							} else {
								resultpoint = point;
							}
							if (resultpoint < 70) {
								tv_point.setBackgroundColor(getResources().getColor(R.color.red));
							} else if (resultpoint >= 70 && point < 95) {
								tv_point.setBackgroundColor(getResources().getColor(R.color.yellow));
							}else{
								tv_point.setBackgroundColor(getResources().getColor(R.color.green));
							}
						}
					}
				}
				break;
			case 300:
				String msgs = bundle.getString("msg");
				toast(msgs);
				break;
			}
		}
	};

	
	private List<FireFormPicturesModel> fireFormPicturesModelList = new ArrayList<>();//消防检查拍照适配器List
	
	
	/**
	 * Number of veto items currently checked; any value above zero forces the result to 0.
	 */
	private int flag=0;//是否有否决项 
	
	/**
	 * Reopens the notes dialog on demand, whatever the stored preference says.
	 */
	public void handler_help(View v){
		check_msg_dialog(mContext,"消防检查注意事项",getFireCheckStr());
	}
	
	/**
	 * 消防检查注意事项确定
	 * @param v
	 */
	public void handler_know(View v){
		//设为默认不显示对话框
		if(null != cb_msg && cb_msg.isChecked()){
			// Reached only when the dialog's checkbox is ticked; commit writes the flag
			// synchronously so the next init sees it.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("check_msg", "check_msg");
			editor.commit();
		}
		dialog_check_msg.dismiss();
	}
	
	
	//提交
	public void handler_submit(View v){
		String isVeto = YesNoEnums.NO.getKey();//1：是   0：否
		int sumPoint = 0;
		// Recomputed from the flat list rather than taken from point, so every item marked YES
		// counts, whatever its depth. Example: checked items worth 10 and 25 give level 65, below
		// 70, so the message names HouseLevelEnums._4; any checked veto item forces level 0.
		for(FireFightPoint ffp : ffpList){
			if(YesNoEnums.getByKey(ffp.getIsCheck()) == YesNoEnums.YES){
				sumPoint += ObjectUtil.strToInt(ffp.getPoint(), 0);
				if(YesNoEnums.getByKey(ffp.getType()) == YesNoEnums.NO){//类型 0：否决项  1：检查项
					isVeto = YesNoEnums.YES.getKey();
				}
			}
		}
		int level = 100-sumPoint;
		if(YesNoEnums.getByKey(isVeto) == YesNoEnums.YES){
			level = 0;
		}
		String msg = "";
		if(level < 70){
			msg = "此次消防检查结果为"+HouseLevelEnums._4.getValue();
		}else if(level >= 70 && level < 95){
			msg = "此次消防检查结果为"+HouseLevelEnums._3.getValue();
		}else{
			msg = "此次消防检查结果为"+HouseLevelEnums._1.getValue();
		}
		msg = msg+"，是否确定提交。";
		// Rebuilt on each submit tap, so cancelling and tapping again does not duplicate files.
		// Each photo URL is loaded as a bitmap, written to a file and tagged with its model id,
		// which is the item id; a photo that fails to load is printed and skipped.
		modelFileList.clear();
		if(ObjectUtil.isNotEmpty(fireFormPicturesModelList)){
			for(FireFormPicturesModel ffm : fireFormPicturesModelList){
				if(ObjectUtil.isNotEmpty(ffm.getAdapterList())){
					for(FileDetail fd : ffm.getAdapterList()){
						ModelFile modelFile = new ModelFile();
						try {
							Bitmap bitmap = ReadImgToBinary.getBitmapFromUrl(fd.getUrl());
							File bitmapFile = bitmapToFile(bitmap,fd.getUrl());
							modelFile.setMmFile(bitmapFile);
							modelFile.setId(ffm.getId());
							modelFileList.add(modelFile);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// Nothing is sent yet; handler_enter on this dialog starts submit.
		enter_cancel_dialog(mContext,msg);
	}
	
	/**
	 * 消防检查结果提交弹窗,取消
	 * @param v
	 */
	public void handler_cancel(View v){
		if(dialog_enter_cancel != null){
			dialog_enter_cancel.dismiss();
		}
	}
	
	
	/**
	 * 消防检查结果提交弹窗,确定
	 * @param v
	 */
	public void handler_enter(View v){
		// submit runs only while the dialog reference exists.
		if(dialog_enter_cancel != null){
			dialog_enter_cancel.dismiss();
			submit();
		}
	}

	
	private void submit(){
		LoadDialog.show(mContext);
		// A single-thread executor runs tasks strictly in queue order, so every upload finishes,
		// appending its FileDetail to ffpList, before FireInspectionSubThread serialises ffpList.
		// shutdown lets the queued tasks complete but accepts no new ones.
		pool = Executors.newSingleThreadExecutor();
		if(ObjectUtil.isNotEmpty(modelFileList)){
			for(ModelFile modelFile: modelFileList){
				if(modelFile.getMmFile() != null){
					UploadImageThread uit = new UploadImageThread();
					uit.mFile = modelFile.getMmFile();
					uit.exampleId = modelFile.getId();
					pool.execute(uit);	
				}
			}
		}
		pool.execute(new FireInspectionSubThread());
		pool.shutdown();
	}
	
	//消防巡查巡查提交
	class FireInspectionSubThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata user = getUserDataForSharedPreferences(mContext);
				// The failure branch still messages the handler, so the loading dialog shown by
				// submit is dismissed.
				if(user != null && StringUtils.isNotBlank(user.getUserid())){
					InvestigationDetail dis = new InvestigationDetail();
					dis.setFfpList(ffpList);
					dis.setAddOrgId(user.getOrgId());
					dis.setAddUser(user.getUserid());
					dis.setHouseId(houseId);
					
					StringBuilder sb = createRequestParameter("002001", dis);
					String json = HttpUtil.doPost(Constant.getHTTP_POST_URL(), sb);
					handlerCallback(fireInspectionSubHandler, json);
				}else{
					sendFailMessage(fireInspectionSubHandler, "提交失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendFailMessage(fireInspectionSubHandler, "提交失败");
			}
		}
	}
	
	//消防巡回处理成功回调
	Handler fireInspectionSubHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Dismisses the loading dialog shown by submit on both outcomes.
			LoadDialog.dismiss();
			Bundle bundle = msg.getData();
			switch(msg.what){
			case 200:
				// Result code 69 tells the calling screen that the inspection was saved.
				setResult(69);
				finish();
				toast("检查成功！");
				break;
			case 300:
				String msgs = bundle.getString("msg");
				toast(msgs);
				break;
			}
		}
	};
	
	
	//消防检查项目列表
	class PointListThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata user = getUserDataForSharedPreferences(mContext);
				if(user != null && StringUtils.isNotBlank(user.getUserid())){
					HouseDetail dis = new HouseDetail();
					dis.setDepartmentCode(code);
					
					StringBuilder sb = createRequestParameter("500032", dis);
					String json = HttpUtil.doPost(Constant.getHTTP_POST_URL(), sb);
					handlerCallback(pointListHandler, json);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//消防检查项目列表回调
	Handler pointListHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch(msg.what){
			case 200:
				String result = bundle.getString("result");
				// The parsed list replaces ffpList outright, and a null parse becomes an empty
				// list so the later submit loop still works. Unlike approveDetailHandler, no house
				// records are merged here, and the score colour is not set until a checkbox
				// changes.
				ffpList.clear();
				modelFileList.clear();
				tv_term_time.setText("未进行检查");
				tv_updatedate.setText("未进行检查");
				ffpList = (List<FireFightPoint>)stringToJsonObject(result, new TypeToken<List<FireFightPoint>>(){}.getType());
				if(ffpList == null){
					ffpList = new ArrayList<>();
				}
				if(!ObjectUtil.isEmpty(ffpList)){
					List<FireFightPoint> list = recursion(ffpList,"0");
					if(!ObjectUtil.isEmpty(list)){
						for(FireFightPoint ffp : list){
							if("0".equals(ffp.getType())){
								vetoList.add(ffp);
							}
							if("1".equals(ffp.getType())){
								pointList.add(ffp);
							}
						}
					}
					if(!ObjectUtil.isEmpty(vetoList)){
						setVetoItem();
					}
					if(!ObjectUtil.isEmpty(pointList)){
						setPointItem();
					}
				}
				break;
			case 300:
				String msgs = bundle.getString("msg");
				toast(msgs);
				break;
			}
		}
	};
	
	
	//递归方法
	private List<FireFightPoint> recursion(List<FireFightPoint> list,String pid){
		// Builds a tree from pid links: each item whose pid equals the argument is collected and,
		// through a recursive call with its own id, given the items that point at it. Example:
		// A(id 1, pid 0), B(id 2, pid 1) and C(id 3, pid 0) with pid "0" return [A, C], and A's
		// childList gets B. Each level scans the whole list; a pid cycle would recurse without
		// end, and a null pid never matches.
		List<FireFightPoint> listFire = new ArrayList<>();
		for(FireFightPoint ffp : list){
			String ppId = ffp.getPid();
			String subId = ffp.getId();
			
			if(pid.equals(ppId)){
				listFire.add(ffp);
				List<FireFightPoint> listSub = recursion(list,subId);
				// Children are appended, not replaced, so this expects objects that are not yet
				// linked.
				ffp.getChildList().addAll(listSub);
			}
		}
		return listFire;
	}
	
	//现场检查项目
	private void setPointItem(){
		// Only the direct children of each root get rows; deeper levels are not rendered.
		for(FireFightPoint ffp : pointList){
			LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_fire_inspection_point, null);
			TextView tv_point_name = (TextView)itemLayout.findViewById(R.id.tv_point_name);
			tv_point_name.setText(ffp.getContent());
			LinearLayout ll_item_point_point = (LinearLayout)itemLayout.findViewById(R.id.ll_item_point_point);
			if(!ObjectUtil.isEmpty(ffp.getChildList())){
				for(FireFightPoint fp:ffp.getChildList()){
					setItem(fp, ll_item_point_point);
				}
			}
			ll_item_point.addView(itemLayout);
		}
	}
	//一票否决项目
	private void setVetoItem(){
		// Veto roots themselves become checkable rows in ll_item_veto.
		for(FireFightPoint ffp : vetoList){
			setItem(ffp, ll_item_veto);
		}
	}
	
	private void setFlowGridView(final FlowGridView mFlowGridView, final FireFormPicturesModel fireFormPicturesModel){
		// The same empty list is held by both the adapter and the model, so photos later added to
		// model.getAdapterList() in onActivityResult appear after notifyDataSetChanged.
		List<FileDetail> adapterList = new ArrayList<>();
		final FireFormPicturesAdapter adapter  = new FireFormPicturesAdapter(mContext, adapterList);
		mFlowGridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		fireFormPicturesModel.setAdapterList(adapterList);
		fireFormPicturesModel.setFireFormPicturesAdapter(adapter);
		fireFormPicturesModelList.add(fireFormPicturesModel);
		final List<FileDetail> mlist = adapterList;
		mFlowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap one past the last photo asks for a new picture: tag records which model
				// receives it, and 9-position is the remaining allowance, so 3 photos leave 6.
				// Other taps open that photo in ActivityPictureBrowse.
				if(position == mlist.size()){
					tag = fireFormPicturesModel.getId();
					showPopwindow(mContext, mFlowGridView, 9-position);
				}else{
					List<String> list = new ArrayList<String>();
					if (position >= 0 && position < mlist.size()) {
						FileDetail fd = mlist.get(position);
						if(StringUtils.isNotBlank(fd.getUrl())){
							list.add(Constant.getHTTP_FILE_URL() + fd.getUrl());
						}
					}
					if(ObjectUtil.isNotEmpty(list)){
						Bundle bunlde = new Bundle();
						bunlde.putSerializable("data", (Serializable) list);
						bunlde.putBoolean("IS_LOCAL_PIC", true);
						ChangeActivityFunc.enter_activity_slide(mContext, ActivityPictureBrowse.class, bunlde);
					}
				}
			}
		});
	}
	
	/**消防检查项目*/
	private void setItem(final FireFightPoint ffp,final LinearLayout ll_item_veto){
		// The remark is reset so its text comes only from this screen's edit box.
		ffp.setRemark("");
		LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_fire_inspection_cbox, null);
		final TextView tv_name = (TextView)itemLayout.findViewById(R.id.tv_name);
		final LinearLayout ll_remark = (LinearLayout)itemLayout.findViewById(R.id.ll_remark);
		AppCompatCheckBox cbox = (AppCompatCheckBox)itemLayout.findViewById(R.id.cbox);
		String content = ffp.getContent();
		
		// Type "1" rows show their points: content "X" with point "5" reads "X（5分）".
		tv_name.setText("1".equals(ffp.getType())?content+"（"+ffp.getPoint()+"分）":content);
		// The pre-checked state is applied to point and flag here. The box is checked before its
		// listener is attached further down, so the item is not counted a second time.
		if("1".equals(ffp.getIsCheck())){//是否检查
			if("1".equals(ffp.getType())){//类型
				point = point - ObjectUtil.strToInt(ffp.getPoint(), 0);
			}else{
				flag++;
			}
			cbox.setChecked(true);
			ll_remark.setVisibility(View.VISIBLE);
		}else{
			ll_remark.setVisibility(View.GONE);
		}
		// Each earlier house record gets one read-only block: its remark, hidden when blank, and
		// its photos, which can be tapped for a full view.
		if(ObjectUtil.isNotEmpty(ffp.getFfhpList())){
			for(FireFightHousePoint ffhp:ffp.getFfhpList()){
				final List<FileDetail> fileList = ffhp.getFileList();
				LinearLayout remark = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_fire_inspection_detail_tv, null);
				LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				pm.setMargins(0, 10, 0, 0);
				remark.setLayoutParams(pm);
				ll_remark.addView(remark);
				
				FlowGridView mFlowGridView = (FlowGridView) remark.findViewById(R.id.mFlowGridView);
				TextView tv_remark = (TextView) remark.findViewById(R.id.tv_remark);
				if(StringUtils.isNotBlank(ffhp.getRemark())){
					tv_remark.setText(ffhp.getRemark());
				}else{
					tv_remark.setVisibility(View.GONE);
				}
				if(ObjectUtil.isNotEmpty(fileList)){
					mFlowGridView.setVisibility(View.VISIBLE);
					GridPicturesAdapter gridPicturesAdapter = new GridPicturesAdapter(mContext, fileList);
					mFlowGridView.setAdapter(gridPicturesAdapter);
					gridPicturesAdapter.notifyDataSetChanged();
					mFlowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							if(position != fileList.size()){
								List<String> list = new ArrayList<String>();
								if (position >= 0 && position < fileList.size()) {
									FileDetail fd = fileList.get(position);
									if(StringUtils.isNotBlank(fd.getUrl())){
										list.add(Constant.getHTTP_FILE_URL() + fd.getUrl());
									}
								}
								if(ObjectUtil.isNotEmpty(list)){
									Bundle bunlde = new Bundle();
									bunlde.putSerializable("data", (Serializable) list);
									bunlde.putBoolean("IS_LOCAL_PIC", true);
									ChangeActivityFunc.enter_activity_slide(mContext, ActivityPictureBrowse.class, bunlde);
								}
							}
						}
					});
				}else{
					mFlowGridView.setVisibility(View.GONE);
				}
			}
		}
		// Editable remark and new-photo grid; the picture model takes the item id so that uploads
		// can be matched back to this item.
		LinearLayout remark_edit = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_fire_inspection_detail_et, null);
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		pm.setMargins(0, 10, 0, 0);
		remark_edit.setLayoutParams(pm);
		
		ll_remark.addView(remark_edit);
		
		EditText et_remark = (EditText) remark_edit.findViewById(R.id.et_remark);
		final FlowGridView mFlowGridView = (FlowGridView) remark_edit.findViewById(R.id.mFlowGridView);
		final FireFormPicturesModel fireFormPicturesModel = new FireFormPicturesModel();
		fireFormPicturesModel.setId(ffp.getId());
		setFlowGridView(mFlowGridView, fireFormPicturesModel);
		
		
		// Each edit is written into the item at once, so the submission carries the latest text
		// without reading the view.
		et_remark.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String remark = s.toString();
				ffp.setRemark(remark);
			}
		});
		
		cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Example: with point at 100, checking an item worth 10 gives 90 and, with flag 0,
				// yellow. Checking any veto item makes flag 1 and resultpoint 0, which is red.
				// Unchecking reverses by the same amount.
				if(isChecked){
					if("1".equals(ffp.getType())){
						point = point - ObjectUtil.strToInt(ffp.getPoint(), 0);
					}else{
						flag++;
					}
					fireFormPicturesModel.setIsCheck(YesNoEnums.YES.getKey());
					ll_remark.setVisibility(View.VISIBLE);
					ffp.setIsCheck(YesNoEnums.YES.getKey());
				}else{
					if("1".equals(ffp.getType())){
						point = point + ObjectUtil.strToInt(ffp.getPoint(), 0);
					}else{
						flag--;
					}
					fireFormPicturesModel.setIsCheck(YesNoEnums.NO.getKey());
					ll_remark.setVisibility(View.GONE);
					ffp.setIsCheck(YesNoEnums.NO.getKey());
				}
				if(flag >0){
					resultpoint = 0;
				}else{
					resultpoint = point;
				}
				if (resultpoint < 70) {
					tv_point.setBackgroundColor(getResources().getColor(R.color.red));
				} else if (resultpoint >= 70 && point < 95) {
					tv_point.setBackgroundColor(getResources().getColor(R.color.yellow));
				}else{
					tv_point.setBackgroundColor(getResources().getColor(R.color.green));
				}
			}
		});
		// The parameter shares the field's name but is whichever container the caller passes: the
		// veto list or a header's child area.
		ll_item_veto.addView(itemLayout);
	}
	
	
	/**
	 * Created anew by each submit.
	 */
	private ExecutorService pool;
	/**图片上传*/
	class UploadImageThread implements Runnable {
		public String exampleId;
		public File mFile;
		@Override
		public void run() {
			try {
				RequestBase rb = new RequestBase();
				// Each file goes up as its own request "0000007", and only status "200" yields a
				// FileDetail.
				Map<String, String> params = createRequestMap("0000007", rb);
				String json = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), params, mFile);
				JSONObject object = new JSONObject(json);
				String result = object.getString("result");
				String status = object.getString("status");
				if("200".equals(status)){
					FileDetail mFileDetail = (FileDetail)stringToJsonObject(result, new TypeToken<FileDetail>(){}.getType());
					if(mFileDetail != null){
						// Attaches the uploaded file to each flat item whose id equals exampleId,
						// the picture model id. This runs on the executor thread before the
						// submission task reads ffpList. A failed upload is printed and the
						// submission still runs.
						for(FireFightPoint ffp : ffpList){
							if(ffp.getId().equals(exampleId)){
								ffp.getFileList().add(mFileDetail);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	private List<FireFightHousePoint> recursionFfhp(List<FireFightHousePoint> list){
		// Groups records by their own id, not fireFightPointId, in a TreeMap, so the output is
		// sorted by id and a null id would make put throw.
		Map<String,List<FireFightHousePoint>> map = new TreeMap<String,List<FireFightHousePoint>>();
		for(FireFightHousePoint ffhp: list){
			String fireFightPointId = ffhp.getId();
			List<FireFightHousePoint> mlist = map.get(fireFightPointId);
			if(ObjectUtil.isEmpty(mlist)){
				mlist =  new ArrayList<>();
			}
			mlist.add(ffhp);
			map.put(fireFightPointId, mlist);
		}
		List<FireFightHousePoint> listFfhp=new ArrayList<>();
		for(Map.Entry<String,List<FireFightHousePoint>> map2 : map.entrySet()){
			// Each group becomes one merged record: every entry with a URL adds a FileDetail,
			// while the scalar fields are overwritten in turn, so the last entry's values win.
			// Example: three entries sharing id "a", each with a URL, give one record with three
			// files and the third entry's remark. File ids come from the current millisecond and
			// may repeat.
			FireFightHousePoint ffhp = new FireFightHousePoint();
			if(ObjectUtil.isNotEmpty(map2.getValue())){
				for(FireFightHousePoint ff : map2.getValue()){
					if(StringUtils.isNotBlank(ff.getUrl())){
						FileDetail fd = new FileDetail();
						fd.setId(System.currentTimeMillis()+"");
						fd.setUrl(ff.getUrl());
						fd.setThumbnailPath(ff.getThumbNailPath());
						ffhp.getFileList().add(fd);
					}
					ffhp.setIsCheck(ff.getIsCheck());
					ffhp.setIsFirstCheck(ff.getIsFirstCheck());
					ffhp.setId(ff.getId());
					ffhp.setFireFightPointId(ff.getFireFightPointId());
					ffhp.setRemark(ff.getRemark());
				}	
			}
			listFfhp.add(ffhp);
		}
		return listFfhp;
	}
	
	public void handler_term_time(View v) { 
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 4 is a camera capture: a FileDetail holding path joins the model whose id equals
		// tag.
		if(requestCode == 4){//拍照处理
			try {
				if(resultCode == RESULT_OK && ObjectUtil.isNotEmpty(fireFormPicturesModelList)){
					for(FireFormPicturesModel fireFormPicturesModel : fireFormPicturesModelList){
						if(tag.equals(fireFormPicturesModel.getId())){
							FileDetail fd = new FileDetail();
							fd.setUrl(path);
							fireFormPicturesModel.getAdapterList().add(fd);
							fireFormPicturesModel.getFireFormPicturesAdapter().notifyDataSetChanged();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(requestCode == 71){
			try {
				if(resultCode == 71 && ObjectUtil.isNotEmpty(fireFormPicturesModelList)){
					for(FireFormPicturesModel fireFormPicturesModel : fireFormPicturesModelList){
						if(tag.equals(fireFormPicturesModel.getId())){
							if(null != data && null != data.getExtras()){
								@SuppressWarnings("unchecked")
								List<FileDetail> list = (List<FileDetail>)data.getExtras().getSerializable("list");
								fireFormPicturesModel.getAdapterList().addAll(list);
								fireFormPicturesModel.getFireFormPicturesAdapter().notifyDataSetChanged();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
