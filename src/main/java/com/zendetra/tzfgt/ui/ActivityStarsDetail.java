/*
 * Shows a five-star self-check record whose id comes from the intent extras. init starts
 * StarsDetailThread, which posts a request for that id and passes the raw result to
 * starsDetailHandler on the main thread. On a 200 message the handler fills the owner, phone and
 * address views. It then passes the flat item rows to recursionStarsItem, which merges rows that
 * share an id and builds a tree from the items whose pid is "0". setItem draws each root into
 * ll_item with every check control read-only, and a 300 message shows the returned text as a
 * toast.
 */
package com.zendetra.tzfgt.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.StarsCheckResult;
import com.zendetra.tzfgt.entity.StarsItem;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.StarsItemTypeEnums;
import com.zendetra.tzfgt.enums.YesNoEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.ui.adapter.GridPicturesAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.FlowGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActivityStarsDetail extends BaseActivity {

	ActivityStarsDetail mContext = this;

	/* 业主姓名 */
	private TextView tv_name;
	/* 联系电话 */
	private TextView tv_mobile;
	/* 房屋地址 */
	private TextView tv_address;
	/* 查询结果 */
	private LinearLayout ll_item;

	/* 记录id */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_stars_detail);
		BaseApplication.getInstance().addActivity(this);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_address = (TextView) findViewById(R.id.tv_address);
		ll_item = (LinearLayout) findViewById(R.id.ll_item);

		initTitle("五星评定");
		init();
	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getString("id");
			// A missing or blank id sends nothing, so the screen keeps its layout defaults.
			if (StringUtils.isNotBlank(id)) {
				StarsDetailThread starsDetailThread = new StarsDetailThread();
				new Thread(starsDetailThread).start();
			}
		}
	}

	/**
	 * 查询五星自检详情
	 */
	class StarsDetailThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata userData = getUserDataForSharedPreferences(mContext);
				// If there is no stored user with a non-blank userid, no request is sent and no
				// handler message follows.
				if (userData != null
						&& StringUtils.isNotBlank(userData.getUserid())) {

					/* 创建请求参数 */
					HouseDetail starsCheck = new HouseDetail();
					starsCheck.setId(id);

					StringBuilder parameter = createRequestParameter("001004",
							starsCheck);

					/* 发送请求 */
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
							parameter);
					handlerCallback(starsDetailHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Built during field initialization, so its messages run on the main thread, where the views
	 * may be changed.
	 */
	Handler starsDetailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String result;
			switch (msg.what) {
			case 200:
				result = data.getString("result");
				StarsCheckResult starsCheckResult = (StarsCheckResult) stringToJsonObject(
						result, new TypeToken<StarsCheckResult>() {
						}.getType());
				if (starsCheckResult != null) {

					String address = starsCheckResult.getAddress();
					String name = starsCheckResult.getHouseOwnerName();
					String mobile = starsCheckResult.getMobile();

					// Each header field is overwritten only when it is non-blank, so a blank value
					// keeps the layout's default text.
					if (StringUtils.isNotBlank(address)) {
						tv_address.setText(address);
					}
					if (StringUtils.isNotBlank(name)) {
						tv_name.setText(name);
					}
					if (StringUtils.isNotBlank(mobile)) {
						tv_mobile.setText(mobile);
					}

					// 查询结果
					if (ObjectUtil.isNotEmpty(starsCheckResult.getSiList())) {
						// Only roots come back from this call; deeper levels hang off each root's
						// child list and setItem draws them.
						List<StarsItem> starsItemList = recursionStarsItem(starsCheckResult.getSiList());
						if(ObjectUtil.isNotEmpty(starsItemList)){
							for(StarsItem item : starsItemList){
								setItem(ll_item, item);
							}
						}

					}

				}
				break;
			case 300:
				String msg_error = data.getString("msg");
				toast(msg_error);
				break;
			}
		}
	};

	/**
	 * 递归组装五星自检明细表
	 * 
	 * @param nowList
	 * @param parentId
	 * @return
	 */
	private List<StarsItem> recursion(List<StarsItem> nowList, String parentId) {

		// Collects the nodes whose pid equals parentId and, for each one, recurses with that
		// node's id to fill its child list, so one call with "0" builds the whole forest. Example:
		// A(pid 0), B(pid A), C(pid B) returns [A], with A holding B and B holding C. Each level
		// scans the whole list again, and a node whose pid never links back to "0" is left out.
		List<StarsItem> retList = new ArrayList<StarsItem>();
		for (StarsItem itemp : nowList) { // 遍历所有节点
			String fid = itemp.getPid();// 每个节点的父节点
			String gid = itemp.getId();// 每个节点的id
			if (parentId.equals(fid)) {// 当某个节点的父节点等于传入的父节点时
				retList.add(itemp);
				// 递归读入此节点下的子节点
				List<StarsItem> subList = recursion(nowList, gid);
				itemp.getChildList().addAll(subList);
			}
		}
		return retList;
	}

	/**
	 * 显示检查结果
	 * 
	 * @param parentView
	 *            父级View
	 */
	private void setItem(LinearLayout parentView, StarsItem ci) {

		// Only nodes with children are drawn; a leaf passed in directly adds nothing, because
		// leaves appear only as options inside their parent's block.
		if (ObjectUtil.isNotEmpty(ci.getChildList())) {

			LinearLayout itemView;

			/* 组装视图 */
			if ("0".equals(ci.getPid())) {

				// A root gets the inflated header card with side margins of 25; a deeper node gets
				// a plain 16sp title in the content colour with no side margin.
				LinearLayout ll_first = new LinearLayout(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(25, 15, 25, 15);
				ll_first.setLayoutParams(params);
				ll_first.setOrientation(LinearLayout.VERTICAL);

				LinearLayout navbar = (LinearLayout) LayoutInflater.from(
						mContext).inflate(R.layout.item_quality_sub_top, null);

				TextView tv_content = (TextView) navbar
						.findViewById(R.id.tv_content);
				tv_content.setText(ci.getContent());

				LinearLayout.LayoutParams paramsFirst = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				paramsFirst.setMargins(25, 15, 25, 15);
				ll_first.setLayoutParams(paramsFirst);
				ll_first.addView(navbar);
				itemView = ll_first;

			} else {

				LinearLayout ll_second = new LinearLayout(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 15, 0, 15);
				ll_second.setLayoutParams(params);
				ll_second.setOrientation(LinearLayout.VERTICAL);

				TextView tv_content = new TextView(mContext);
				tv_content.setText(ci.getContent());
				tv_content.setTextSize(16);
				tv_content.setTextColor(getResources().getColor(
						R.color.quality_content));

				ll_second.addView(tv_content);
				itemView = ll_second;

			}

			/* 类型 */
			StarsItemTypeEnums cinputTypeEnums = StarsItemTypeEnums
					.getByKey(ci.getChildList().get(0).getCinputType());

			// The first child's input type, looked up just above, picks which branch below fills
			// this grey rounded box.
			LinearLayout ll2 = new LinearLayout(mContext);
			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			param2.setMargins(0, 15, 0, 15);
			ll2.setLayoutParams(param2);
			ll2.setOrientation(LinearLayout.VERTICAL);
			ll2.setPadding(20, 20, 20, 20);
			ll2.setBackground(getResources().getDrawable(
					R.drawable.bg_5dp_f2f2f2));

			// Every child becomes a radio button in one group, checked when its isCheck maps to
			// YES.
			if (cinputTypeEnums == StarsItemTypeEnums.RADIO) {

				// radiogroup
				RadioGroup rg = new RadioGroup(mContext);

				for (int i = 0; i < ci.getChildList().size(); i++) {
					StarsItem starsItem = ci.getChildList().get(i);

					// radiobutton
					RadioButton optionbtn = new RadioButton(mContext);
					optionbtn.setText(starsItem.getContent());
					optionbtn
							.setTextColor(mContext.getResources().getColor(
									R.color.black));
					optionbtn.setButtonDrawable(mContext.getResources()
							.getDrawable(R.drawable.bg_radiobutton));
					if (YesNoEnums.getByKey(starsItem.getIsCheck()) == YesNoEnums.YES) {
						optionbtn.setChecked(true);
					}else{
						optionbtn.setChecked(false);
					}
					// Clicks are disabled so the recorded answers can be viewed but not changed;
					// the checkbox and nested radio buttons below do the same.
					optionbtn.setClickable(false);

					// radiogroup中增加radiobutton
					rg.addView(optionbtn);

				}

				ll2.addView(rg);

				itemView.addView(ll2);

			}else if (cinputTypeEnums == StarsItemTypeEnums.CHECKBOX
					|| cinputTypeEnums == StarsItemTypeEnums.SELECT){

				// Each child is drawn by its own type here. A CHECKBOX child becomes a checkbox
				// row with its photos. Any other child that has children becomes a caption over an
				// indented radio group of its own children, and a childless one is skipped.
				for (StarsItem second : ci.getChildList()) {

					StarsItemTypeEnums inputTypeEnums = StarsItemTypeEnums
							.getByKey(second.getCinputType());
					if(inputTypeEnums == StarsItemTypeEnums.CHECKBOX){
						// 多选题
						LinearLayout second_ll = (LinearLayout) LayoutInflater
								.from(mContext).inflate(
										R.layout.item_stars_inspection_cbox, null);
						// 勾选
						AppCompatCheckBox cbx = (AppCompatCheckBox) second_ll
								.findViewById(R.id.cbox);
						// This local tv_name hides the activity's header field, so only the row
						// label is set.
						TextView tv_name = (TextView) second_ll
								.findViewById(R.id.tv_name);
						tv_name.setText(second.getContent());

						FlowGridView iv_pic = (FlowGridView) second_ll
								.findViewById(R.id.mFlowGridView);
						if(YesNoEnums.getByKey(second.getIsCheck()) == YesNoEnums.YES){
							cbx.setChecked(true);
						}else{
							cbx.setChecked(false);
						}
						cbx.setClickable(false);

						final List<FileDetail> list = second.getFileList();
						if(ObjectUtil.isNotEmpty(list)){
							// The photo grid is shown only when the merged row carries at least
							// one file.
							iv_pic.setVisibility(View.VISIBLE);
							GridPicturesAdapter mAdapter = new GridPicturesAdapter(
									mContext, list);
							iv_pic.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
							iv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
														View view, int position, long id) {
									// Tapping a position outside the list opens nothing. A valid
									// tap passes the picture browser a single-entry list: the file
									// URL base joined to that file's url.
									if (position != list.size()) {

										List<String> imgUrlList = new ArrayList<String>();

										if (position >= 0
												&& position < list.size()) {
											FileDetail file = list.get(position);

											if (StringUtils.isNotBlank(file
													.getUrl())) {
												imgUrlList.add(Constant
														.getHTTP_FILE_URL()
														+ file.getUrl()); // 服务器图片
											}

										}

										if (ObjectUtil.isNotEmpty(imgUrlList)) {
											Bundle bundle = new Bundle();
											bundle.putSerializable("data", (Serializable) imgUrlList);
											bundle.putBoolean("IS_LOCAL_PIC", true);
											ChangeActivityFunc.enter_activity_slide(
													mContext,
													ActivityPictureBrowse.class,
													bundle);
										}
									}
								}
							});
						}
						ll2.addView(second_ll);

					}else{
						if (ObjectUtil.isNotEmpty(second.getChildList())) {

							TextView optionbtn = new TextView(mContext);
							optionbtn.setText(second.getContent());
							optionbtn.setTextColor(mContext.getResources()
									.getColor(R.color.black));

							// radiogroup
							RadioGroup rg = new RadioGroup(mContext);
							// The left padding of 40 indents the grandchild options under their
							// caption.
							rg.setPadding(40, 0, 0, 0);
							for (int i = 0; i < second.getChildList().size(); i++) {
								StarsItem third = second.getChildList().get(i);
								// radiobutton
								RadioButton optionbtn2 = new RadioButton(mContext);
								optionbtn2.setText(third.getContent());
								optionbtn2.setTextColor(mContext.getResources()
										.getColor(R.color.black));
								optionbtn2.setButtonDrawable(mContext.getResources()
										.getDrawable(R.drawable.bg_radiobutton));
								if (YesNoEnums.getByKey(third.getIsCheck()) == YesNoEnums.YES) {
									optionbtn2.setChecked(true);
								}else{
									optionbtn2.setChecked(false);
								}
								optionbtn2.setClickable(false);

								// radiogroup中增加radiobutton
								rg.addView(optionbtn2);

							}
							ll2.addView(optionbtn);
							ll2.addView(rg);

						}
					}

				}
				itemView.addView(ll2);
			}else{
				// 组装子打分项
				for (StarsItem second : ci.getChildList()) {
					// For any other first-child type no box is added; each child is drawn by a
					// recursive call into this block, so nested groups stack inside it.
					setItem(itemView, second);
				}
			}


			// The block joins its parent only once all its content is built; for roots that parent
			// is ll_item.
			parentView.addView(itemView);
		}
	}

	/**
	 * 合并相同id的明细后递归组装五星自检明细表
	 * 
	 * @param nowList
	 * @return
	 */
	private List<StarsItem> recursionStarsItem(List<StarsItem> nowList) {

		// Groups rows by id while keeping the order in which each id first appears, so all rows of
		// one id end up together.
		Map<String, List<StarsItem>> tmpMap = new LinkedHashMap<String, List<StarsItem>>();

		for (int i = 0; i < nowList.size(); i++) {
			StarsItem csi = nowList.get(i);
			String id = csi.getId();
			List<StarsItem> tmpList = tmpMap.get(id);
			// A new list is started for an id that is not yet in the map.
			if (ObjectUtil.isEmpty(tmpList)) {
				tmpList = new ArrayList<StarsItem>();
			}
			tmpList.add(csi);
			tmpMap.put(id, tmpList);
		}

		List<StarsItem> allList = new ArrayList<StarsItem>();
		for (Map.Entry<String, List<StarsItem>> entry : tmpMap.entrySet()) {
			// One fresh item per id. Every row with a non-blank url adds a FileDetail to it, and
			// the plain fields are copied from each row in turn, so the last row's values win.
			// Example: two rows with id 7, one with url a and one with url b, become one item with
			// two files.
			StarsItem item = new StarsItem();
			if (ObjectUtil.isNotEmpty(entry.getValue())) {

				for (StarsItem detail : entry.getValue()) {
					if (StringUtils.isNotBlank(detail.getUrl())) {
						FileDetail itemDetail = new FileDetail();
						// The file id is the current time in milliseconds, as text.
						itemDetail.setId(System.currentTimeMillis() + "");
						itemDetail.setUrl(detail.getUrl());
						itemDetail.setThumbnailPath(detail.getThumbNailPath());
						item.getFileList().add(itemDetail);
					}

					item.setCinputType(detail.getCinputType());
					item.setContent(detail.getContent());
					item.setPid(detail.getPid());
					item.setClassify(detail.getClassify());
					item.setType(detail.getType());
					item.setIsCheck(detail.getIsCheck());
					item.setId(detail.getId());
				}
			}
			allList.add(item);
		}

		// Roots are the merged items whose pid is "0".
		return recursion(allList, "0");

	}

}
