/*
 * Builds a yes/no checklist for one house and submits the answers. On start, PointListThread
 * fetches the check items with code "002004", and pointListHandler adds one radio row per item to
 * ll_item. setItem sets each item's result to YES and lets its radio group overwrite that result,
 * so the JuniversalItem objects in mList hold the current answers. The submit button sends houseId
 * with that same list under code "002003", then closes the screen with result code 69 on success.
 */
package com.zendetra.tzfgt.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.JcheckRecord;
import com.zendetra.tzfgt.entity.JuniversalItem;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.request.RequestBase;
import com.zendetra.tzfgt.enums.YesNoEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户熟悉度调查-检查项提交
 */
public class ActivityJcheckHouseUniversalSub extends BaseActivity {
	ActivityJcheckHouseUniversalSub mContext = this;
	private TextView tv_address;
	private LinearLayout ll_item;
	private String address;
	private String houseId;
	/**
	 * Replaced by the parsed reply in pointListHandler; the row listeners change these same
	 * objects, so JuniversalSubThread sends whatever the user last picked.
	 */
	private List<JuniversalItem> mList = new ArrayList<JuniversalItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jcheck_house_universal_sub);
		BaseApplication.getInstance().addActivity(ActivityJcheckHouseUniversalSub.this);
		initTitle("用户熟悉度调查");
		
		tv_address = (TextView) findViewById(R.id.tv_address);
		ll_item = (LinearLayout) findViewById(R.id.ll_item);	
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			address = bundle.getString("address");
			houseId = bundle.getString("houseId");
			
			if(StringUtils.isNotBlank(address)){
				tv_address.setText(address);
			}
		}
		
		//加载信息
		new Thread(new PointListThread()).start();
	}
	/**
	 * 点击提交
	 */
	public void handler_submit(View v) {
		// The dialog stays up until juniversalSubHandler handles the reply, whether it succeeds or
		// fails.
		LoadDialog.show(mContext);
		// 提交检查项线程
		new Thread(new JuniversalSubThread()).start();
	}
	/**
	 * 检查项sub
	 * 
	 */
	class JuniversalSubThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata userData = getUserDataForSharedPreferences(mContext);
				if(userData != null && StringUtils.isNotBlank(userData.getUserid())) {
					JcheckRecord jcheckRecord = new JcheckRecord();
					jcheckRecord.setHouseId(houseId);
					jcheckRecord.setJuiList(mList);

					// 封装请求数据
					StringBuilder param = createRequestParameter("002003", jcheckRecord);
					// 提交请求
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), param);
					// 处理返回结果
					handlerCallback(juniversalSubHandler, result);
				} else {
					sendFailMessage(juniversalSubHandler, "提交失败，请重试");
				}
			} catch (Exception er) {
				er.printStackTrace();
				sendFailMessage(juniversalSubHandler, "提交失败，请重试");
			}

		}
	}
	//handler juniversalSubHandler
	Handler juniversalSubHandler = new Handler(){
		public void handleMessage(Message msg) {
			LoadDialog.dismiss();
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 200:
				toast("提交成功！");
				setResult(69);
				ActivityJcheckHouseUniversalSub.this.finish();
				break;
			case 300:
				String err = bundle.getString("msg");
				toast(err);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 检查项thread
	 * 
	 */
	class PointListThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata userData = getUserDataForSharedPreferences(mContext);
				// With no logged-in user id nothing is requested and no message is sent, so no
				// rows are built.
				if(userData != null && StringUtils.isNotBlank(userData.getUserid())) {
					RequestBase requestBase = new RequestBase();
					// 封装请求数据
					StringBuilder param = createRequestParameter("002004", requestBase);
					// 提交请求
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), param);
					// 处理返回结果
					handlerCallback(pointListHandler, result);
				}
			} catch (Exception er) {
				er.printStackTrace();
			}

		}
	}
	//handler pointListHandler
	Handler pointListHandler = new Handler(){
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 200:
				String result = bundle.getString("result");// 得到的json数据
				// 把json数据转换为指定的List实体类
				TypeToken<List<JuniversalItem>> token = new TypeToken<List<JuniversalItem>>() {
				};
				// Empties the old list and then swaps in the parsed list, so the submit thread
				// sees only the items that are now on screen.
				mList.clear();
				mList = (List<JuniversalItem>) stringToJsonObject(result, token.getType());
				if (ObjectUtil.isNotEmpty(mList)) {
					// 初始化
					for (JuniversalItem univ : mList) {
						// Each item gets its own inflated row, added in the order the server
						// returned the items.
						setItem(ll_item, univ);
					}
				}
				break;
			case 300:
				String err = bundle.getString("msg");
				toast(err);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 设置项item
	 * 
	 * @param lLayout
	 */
	private void setItem(LinearLayout lLayout,final JuniversalItem univ) {
		// Every item starts as YES, so an item whose radio buttons are never touched is submitted
		// as YES.
		univ.setResult(YesNoEnums.YES.getKey());
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// With a null parent the root's XML layout params are dropped, which is why the code sets
		// full width, wrap height and 15-pixel top and bottom margins next.
		final LinearLayout ll_LinearLayout = (LinearLayout) inflater.inflate(R.layout.item_universal_sub_rb, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 15, 0, 15);//4个参数按顺序分别是左上右下
		ll_LinearLayout.setLayoutParams(params);
		RadioGroup rg_item = (RadioGroup) ll_LinearLayout.findViewById(R.id.rg_item);
		
		rg_item.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	// Each radio button's tag holds the result string to store, so the chosen button's
            	// tag is written into this row's item.
            	RadioButton radioButton = (RadioButton) ll_LinearLayout.findViewById(checkedId);
            	String val = (String) radioButton.getTag();
            	univ.setResult(val);
            }
        });
		
		TextView tv_content = (TextView) ll_LinearLayout.findViewById(R.id.tv_content);
		tv_content.setText(univ.getContent());
		
		lLayout.addView(ll_LinearLayout);
	}
}
