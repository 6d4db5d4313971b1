/*
 * Shows one house's fire-inspection record. It reads the record id, house id and address from the
 * launching extras, then fetches the inspection and the house owner on two background threads.
 * Each thread hands its JSON to a Handler, which parses it and fills the views on the main thread.
 * The inspection handler first merges the inspected-point rows by id. It then attaches them to
 * their check points, builds a parent/child tree from pid "0", and splits the top-level nodes by
 * type into a veto list and a scored-point list. Each list is drawn into its own container.
 */
package com.zendetra.tzfgt.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.FireFightHousePoint;
import com.zendetra.tzfgt.entity.FireFightPoint;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.InvestigationDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.ui.adapter.GridPicturesAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.FlowGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ActivityJckeckHouseFireDetail extends BaseActivity{
	/**
	 * Kept as a field so the Runnables and anonymous listeners can pass this Activity as a
	 * Context.
	 */
	ActivityJckeckHouseFireDetail mContext = this;
	private String id;
	private TextView	tv_address,tv_name,tv_mobile;
	private LinearLayout	ll_item_veto,ll_item_point;
	/**
	 * Flat list of every check point from the last reply; the tree is built over it in place by
	 * filling each item's childList.
	 */
	private List<FireFightPoint>	ffpList = new ArrayList<FireFightPoint>();
	/**
	 * Only top-level nodes (pid "0") of type "0" and type "1" end up in these two lists; nodes of
	 * any other type are not rendered.
	 */
	private List<FireFightPoint>	vetoList = new ArrayList<FireFightPoint>();
	private List<FireFightPoint>	pointList = new ArrayList<FireFightPoint>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_personal_fire_detail);
		BaseApplication.getInstance().addActivity(this);

		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		ll_item_veto = (LinearLayout) findViewById(R.id.ll_item_veto);
		ll_item_point = (LinearLayout) findViewById(R.id.ll_item_point);
		this.initTitle("消防检查详情");
		this.init();
	}

	/**
	 * Each request starts only when its extra is non-blank, and the address text is shown at once
	 * without waiting for the network. With no extras at all, the screen stays empty apart from
	 * the title.
	 */
	private void init() {
		Bundle bundle = getIntent().getExtras();
		String houseId = "";
		String address = "";
		if( null != bundle ){
			id = bundle.getString("id");
			if( StringUtils.isNotBlank(id) ){
				DetailThread	dt = new DetailThread();
				dt.id = id;
				new Thread(dt).start();
			}
			houseId = bundle.getString("houseId");
			address = bundle.getString("address");
			if( StringUtils.isNotBlank(address) ){
				tv_address.setText(address);
			}
			if( StringUtils.isNotBlank(houseId)){
				HouseDetailThread	hdt = new HouseDetailThread();
				hdt.id = houseId;
				new Thread(hdt).start();
			}
		}
	}

	/**
	 * Runs on the main thread; code 200 carries the JSON in "result" and code 300 carries an error
	 * text in "msg".
	 */
	Handler detailHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
				case 200:
					String result = bundle.getString("result");
					InvestigationDetail	entity = (InvestigationDetail) stringToJsonObject(result, new TypeToken<InvestigationDetail>(){}.getType());
					// An empty or missing check-point list skips all rendering, even if
					// inspected-point rows came back.
					if( null != entity && ObjectUtil.isNotEmpty( entity.getFfpList() ) ){
						ffpList.clear();
						ffpList.addAll(entity.getFfpList());
						//先处理返回的ffhp中的fileList
						List<FireFightHousePoint> ffhp = entity.getFfhpList();
						if( ObjectUtil.isNotEmpty(ffhp) ){
							// Merging must come first so each check point gets one entry per
							// inspected id, with all its photos together, instead of one entry per
							// photo row.
							ffhp = recursionFfhp(ffhp);
							//和ffp进行组装
							for (FireFightPoint temp : ffpList) {
								for (FireFightHousePoint ffhptemp : ffhp) {
									if( temp.getId().equals(ffhptemp.getFireFightPointId())){
										temp.getFfhpList().add(ffhptemp);
									}
								}
							}
						}
						//整理pid下的子节点
						List<FireFightPoint> list = recursion(ffpList, "0");
						if( ObjectUtil.isNotEmpty(list) ){
							for (FireFightPoint itemString : list) {
								if( "0".equals(itemString.getType())){
									vetoList.add(itemString);
								}
								if( "1".equals(itemString.getType())){
									pointList.add(itemString);
								}
							}
							if( ObjectUtil.isNotEmpty(vetoList) ){
								setVetoItem();
							}
							if( ObjectUtil.isNotEmpty(pointList)){
								setPointItem();
							}
						}

					}
					break;
				case 300:
					String message = bundle.getString("msg");
					toast(message);
					break;
				default:
					break;
			}
		};
	};
	/**
	 * 整理ffhp,id相同的合并为一条数据,图片汇总到fileList中
	 **/
	private List<FireFightHousePoint> recursionFfhp(List<FireFightHousePoint> ffhp){
		// Groups rows by id in a TreeMap, so the result is sorted by id. Example: rows (A, url
		// u1), (A, url u2), (B, no url) become two entries: A with two FileDetail items and B with
		// an empty fileList.
		List<FireFightHousePoint> newList = new ArrayList<FireFightHousePoint>();
		Map<String,List<FireFightHousePoint>> treeMap = new TreeMap<String, List<FireFightHousePoint>>();
		for (FireFightHousePoint item : ffhp) {
			String id = item.getId();
			List<FireFightHousePoint>	itemList = treeMap.get(id);
			// The first row seen for an id gets a fresh list; later rows with the same id append
			// to it.
			if( ObjectUtil.isEmpty(itemList) ){
				itemList = new ArrayList<FireFightHousePoint>();
			}
			itemList.add(item);
			treeMap.put(id, itemList);
		}
		for (Map.Entry<String, List<FireFightHousePoint>>itemMap: treeMap.entrySet()) {
			FireFightHousePoint temp = new FireFightHousePoint();
			if( ObjectUtil.isNotEmpty(itemMap.getValue()) ){
				for (FireFightHousePoint item : itemMap.getValue()) {
					if( StringUtils.isNotBlank(item.getUrl())){
						FileDetail itemFile = new FileDetail();
						itemFile.setId(System.currentTimeMillis()+"");
						itemFile.setUrl(item.getUrl());
						itemFile.setThumbnailPath(item.getThumbNailPath());
						temp.getFileList().add(itemFile);
					}
					// These scalar fields are overwritten on every row of the group, so the values
					// of the last row in the input order win.
					temp.setIsCheck(item.getIsCheck());
					temp.setIsFirstCheck(item.getIsFirstCheck());
					temp.setId(item.getId());
					temp.setFireFightPointId(item.getFireFightPointId());
					temp.setRemark(item.getRemark());
				}
			}
			newList.add(temp);
		}
		return newList;
	}
	/**
	 * 整理pid下的子节点
	 * @param list
	 * @param pid
	 * @return
	 */
	private List<FireFightPoint> recursion(List<FireFightPoint> list,String pid){
		// Each call scans the whole list for items whose pid matches, then recurses with each
		// match's id to fill its childList. This costs one full pass per node.
		List<FireFightPoint> newList = new ArrayList<FireFightPoint>();
		for (FireFightPoint item : list) {
			String itemPid = item.getPid();
			String itemId = item.getId();
			if( pid.equals(itemPid) ){
				newList.add(item);
				List<FireFightPoint> child = recursion(list, itemId);
				item.getChildList().addAll(child);
			}
		}
		return newList;
	}

	/**
	 * Each veto node is drawn as one row in ll_item_veto; its children, if any, are not drawn.
	 */
	private void setVetoItem(){
		if( ObjectUtil.isNotEmpty(vetoList)){
			for (FireFightPoint item : vetoList) {
				setItem(item, ll_item_veto);
			}
		}
	}

	/**
	 * Each scored point becomes a heading holding one row per direct child; grandchildren are not
	 * drawn.
	 */
	private void setPointItem(){
		if( ObjectUtil.isNotEmpty(pointList)){
			for (FireFightPoint item : pointList) {
				LinearLayout parentLayout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.item_fire_inspection_point, null);
				TextView tv_point_name = (TextView) parentLayout.findViewById(R.id.tv_point_name);
				tv_point_name.setTextColor(getResources().getColor(R.color.button_color));
				tv_point_name.setText(item.getContent());
				if( !ObjectUtil.isEmpty(item.getChildList())){
					for (FireFightPoint fp : item.getChildList()) {
						setItem(fp, parentLayout);
					}
				}
				ll_item_point.addView(parentLayout);
			}
		}
	}

	/**
	 * Builds one row. For type "1" the score is appended to the name, and an isCheck of "1"
	 * appends a failed marker and turns the text red. Then one sub-block per inspected record is
	 * added, each with its remark and photo grid.
	 */
	private void setItem(FireFightPoint item,LinearLayout parent){
		LinearLayout passLayout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.item_fire_inspection_tv, null);
		TextView tv_name = (TextView) passLayout.findViewById(R.id.tv_name);
		LinearLayout ll_remark = (LinearLayout) passLayout.findViewById(R.id.ll_remark);
		String name = item.getContent();
		if( "1".equals(item.getType())){
			name += "（" + item.getPoint()+"分）";
		}
		if( "1".equals(item.getIsCheck())){
			name += " （未通过）";
			tv_name.setTextColor(getResources().getColor(R.color.red));
		}
		tv_name.setText(name);
		// Points with no attached inspected records show only their name.
		if( ObjectUtil.isNotEmpty(item.getFfhpList()) ){
			for (FireFightHousePoint secItem : item.getFfhpList()) {
				final List<FileDetail> list = secItem.getFileList();
				LinearLayout layout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.item_fire_inspection_detail_tv, null);
				LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// setMargins takes pixels, so the gap is 10 px at any screen density.
				layoutParams.setMargins(0, 10, 0, 0);
				layout.setLayoutParams(layoutParams);
				ll_remark.addView(layout);
				final FlowGridView mFlowGridView = (FlowGridView) layout.findViewById(R.id.mFlowGridView);
				TextView tv_remark = (TextView) layout.findViewById(R.id.tv_remark);
				if( StringUtils.isNotBlank(secItem.getRemark())){
					tv_remark.setText(secItem.getRemark());
				}else{
					// A blank remark hides the text view, so only the photo grid, if any, shows.
					tv_remark.setVisibility(View.GONE);
				}
				if( ObjectUtil.isNotEmpty( list )){
					mFlowGridView.setVisibility(LinearLayout.VISIBLE);
					GridPicturesAdapter gridAdapter = new GridPicturesAdapter(mContext,list);
					mFlowGridView.setAdapter(gridAdapter);
					gridAdapter.notifyDataSetChanged();
					//放大查看
					mFlowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,
												int position, long id) {
							// Taps at index list.size() are ignored, and only the tapped photo is
							// passed to the browser, with its relative url prefixed by the file
							// server base URL.
							if (position != list.size()) {
								List<String> photos = new ArrayList<String>();
								if (position >= 0 && position < list.size()) {
									FileDetail file = list.get(position);
									if (StringUtils.isNotBlank(file.getUrl())) {
										photos.add(Constant.getHTTP_FILE_URL() + file.getUrl());
									}
								}
								// A photo with a blank url yields an empty list, so no browser is
								// opened.
								if (ObjectUtil.isNotEmpty(photos)) {
									Bundle bundle = new Bundle();
									bundle.putSerializable("data", (Serializable) photos);
									ChangeActivityFunc.enter_activity_slide(mContext,ActivityPictureBrowse.class, bundle);
								}
							}
						}
					});
				}else{
					mFlowGridView.setVisibility(LinearLayout.GONE);
				}
			}
		}
		parent.addView(passLayout);
	}

	/**
	 * Runs off the main thread because HttpUtil.doPost blocks. Nothing is sent unless a stored
	 * user with a non-blank user id exists. Any exception is only printed, so the handler gets no
	 * message and the lists stay empty.
	 */
	class DetailThread implements Runnable{
		public String id;
		public void run() {
			try{
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				if( null != userdata && StringUtils.isNotBlank(userdata.getUserid()) ){
					InvestigationDetail	sInfo = new InvestigationDetail();
					sInfo.setId(id);
					StringBuilder param = createRequestParameter("002008",sInfo);
					String json = HttpUtil.doPost(Constant.getHTTP_POST_URL(), param);
					handlerCallback(detailHandler, json);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * 获取房屋详情
	 */
	Handler houseDetailHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
				case 200:
					String result = bundle.getString("result");
					// Only code 200 is acted on; failures are silently ignored here, unlike the
					// inspection handler's toast.
					HouseDetail entity = (HouseDetail) stringToJsonObject(result, new TypeToken<HouseDetail>() {}.getType());
					if( null != entity ){
						tv_name.setText(entity.getHouseOwner());
						tv_mobile.setText(entity.getMobile());
					}
					break;
				default:
					break;
			}
		};
	};
	/**
	 * Same pattern as DetailThread, but it sends request code "400201" with the house id and
	 * replies to houseDetailHandler.
	 */
	class HouseDetailThread implements Runnable{
		public String id;
		public void run() {
			try{
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				if( null != userdata && StringUtils.isNotBlank(userdata.getUserid()) ){
					HouseDetail	sInfo = new HouseDetail();
					sInfo.setId(id);
					StringBuilder param = createRequestParameter("400201",sInfo);
					String json = HttpUtil.doPost(Constant.getHTTP_POST_URL(), param);
					handlerCallback(houseDetailHandler, json);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

}
