/*
 * Shows a table of per-area statistics for an organisation code and lets the user drill down
 * through levels of codes. init takes the code and title from the launching intent, falls back to
 * the logged-in user's org code, then starts StatisticsThread. That thread posts request 200005
 * off the main thread and passes the response to statisticsHandler through handlerCallback. The
 * handler's 200 branch rebuilds the table and its 300 branch toasts the server message. The fields
 * code, orgname and type are shared: click listeners and the worker thread write them, and the
 * handler reads them.
 */
package com.zendetra.tzfgt.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.Statistics;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ActivityCount extends BaseActivity{
	
	private TableLayout tab_count;
	ActivityCount mContext = ActivityCount.this;
	private String code;
	private String orgname;
	private TextView tv_orgname;
	/**
	 * Set by StatisticsThread to its userType or to ""; the handler rewrites the title only when
	 * it is "", which is the case for drill-down loads.
	 */
	private String type = "";
	/**
	 * Taken from the stored user in init and handed only to the first StatisticsThread; drill-down
	 * threads leave their own userType null.
	 */
	private String userType;
	

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_count);
		BaseApplication.getInstance().addActivity(this);
		tv_orgname = (TextView) findViewById(R.id.tv_orgname);
		tab_count = (TableLayout) findViewById(R.id.tab_count);
		init();
	}
	
	private void init(){
		Userdata user = getUserDataForSharedPreferences(mContext);
		Bundle bund = getIntent().getExtras();
		if (bund != null) {
			code = bund.getString("code");
			orgname = bund.getString("orgname");
		}
		
		// user may be null here; userType then stays null and is passed to the thread as null.
		if(user != null ) {
			userType = user.getUserType();
		}
		SystemUserInfoEnums user_enum = SystemUserInfoEnums.getByKey(userType);
		if(StringUtils.isNotBlank(orgname)) {
			// Area managers see the organisation name followed by their own name; everyone else
			// sees just the name.
			if(user_enum == SystemUserInfoEnums.AREAMANAGER  ) {
				tv_orgname.setText(orgname + user.getName());
			}else {
				tv_orgname.setText(orgname);
			}
		}
		
		// An explicit code from the intent wins; the user's org code is used only when none was
		// passed.
		if(StringUtils.isBlank(code) && user != null) {
			code = user.getOrgCode();
		}
		// Only this first load carries the user type, which the thread also sends to the server
		// through param.setUserType.
		StatisticsThread st = new StatisticsThread();
		st.userType = userType;
		new Thread(st).start();
	}
	
	@SuppressWarnings({ "unchecked" })
	Handler statisticsHandler = new Handler(){
		public void handleMessage(final Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
				case 200:
					String result = bundle.getString("result");
					// After a drill-down, orgname holds the clicked row's name and type is "", so
					// the title switches to that name without the manager's name appended.
					if(StringUtils.isNotBlank(orgname) && "".equals(type)) {
						tv_orgname.setText(orgname);
					}
					// LinkedHashMap keeps the server's entry order, so rows appear in response
					// order, each keyed by its area code.
					LinkedHashMap<String, Statistics> dataMap = (LinkedHashMap<String, Statistics>) stringToJsonObject(result, new TypeToken<LinkedHashMap<String, Statistics>>() {}.getType());
					if(dataMap != null) {
						// Clearing first makes each load replace the table rather than append to
						// it; the header row is re-added before the data rows.
						tab_count.removeAllViews();
						TableRow tr_top = (TableRow) LayoutInflater.from(mContext).inflate(R.layout.table_count_top, null);
						tab_count.addView(tr_top);
						Set<Map.Entry<String, Statistics>> entrySet = dataMap.entrySet();
						for (Map.Entry<String, Statistics> dataMapEntry : entrySet) {
							TableRow tr = (TableRow) LayoutInflater.from(mContext).inflate(R.layout.table_count, null);
							
							final Statistics statistics = dataMapEntry.getValue();
							String tab_code = dataMapEntry.getKey();
							// The area code is stored as a tag on the row and on the clickable
							// cells, so the listeners read it from the clicked view instead of
							// capturing loop state.
							tr.setTag(tab_code);
							TextView tv_area = (TextView) tr.findViewById(R.id.tv_area);
							TextView tv_color_0 = (TextView) tr.findViewById(R.id.tv_color_0);
							TextView tv_color_1 = (TextView) tr.findViewById(R.id.tv_color_1);
							TextView tv_color_3 = (TextView) tr.findViewById(R.id.tv_color_3);
							TextView tv_color_4 = (TextView) tr.findViewById(R.id.tv_color_4);
							TextView tv_bind = (TextView) tr.findViewById(R.id.tv_bind);
							TextView tv_housecount = (TextView) tr.findViewById(R.id.tv_housecount);
							TextView tv_people = (TextView) tr.findViewById(R.id.tv_people);
							tv_color_0.setTag(tab_code);
							tv_color_1.setTag(tab_code);
							tv_color_3.setTag(tab_code);
							tv_color_4.setTag(tab_code);
							tv_bind.setTag(tab_code);
							tv_people.setTag(tab_code);
							
							// The total is the sum of levels 0, 1, 3 and 4 only; for example, 5,
							// 2, 0 and 1 give 8.
							int houseCount = statistics.getColor_0() + statistics.getColor_1() + statistics.getColor_3()+ statistics.getColor_4();
							tv_area.setText(statistics.getName());
							tv_color_0.setText(statistics.getColor_0() + "");
							tv_color_1.setText(statistics.getColor_1() + "");
							tv_color_3.setText(statistics.getColor_3() + "");
							tv_color_4.setText(statistics.getColor_4() + "");
							tv_bind.setText(statistics.getBindcount() + "");
							tv_people.setText(statistics.getQbrzcount() + "");
							tv_housecount.setText(houseCount + "");
							
							tr.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Overwriting the shared code field makes the next
									// StatisticsThread request this row's children.
									code = (String) v.getTag();
									// codes shorter than 12 characters: load the next level down
									if(!(StringUtils.isNotBlank(code) && code.length() >= 12)) {
										// Setting orgname lets the handler show the clicked area's
										// name as the title once the new data arrives.
										orgname = statistics.getName();
										StatisticsThread st = new StatisticsThread();
										new Thread(st).start();
									}
								}
							});
							
							// Level cells act only on codes of 12 or more characters, where rows
							// stop drilling down; they open ActivityHouseList filtered by
							// colorLevel and code.
							tv_color_0.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									code = (String) v.getTag();
									if(StringUtils.isNotBlank(code) && code.length() >= 12) {
										Bundle bun = new Bundle();
										bun.putString("colorLevel", "0");
										bun.putString("code", code);
										ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseList.class, bun);
									}
								}
							});
							tv_color_1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									code = (String) v.getTag();
									if(StringUtils.isNotBlank(code) && code.length() >= 12) {
										Bundle bun = new Bundle();
										bun.putString("colorLevel", "1");
										bun.putString("code", code);
										ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseList.class, bun);
									}
								}
							});
							tv_color_3.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									code = (String) v.getTag();
									if(StringUtils.isNotBlank(code) && code.length() >= 12) {
										Bundle bun = new Bundle();
										bun.putString("colorLevel", "3");
										bun.putString("code", code);
										ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseList.class, bun);
									}
								}
							});
							tv_color_4.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									code = (String) v.getTag();
									if(StringUtils.isNotBlank(code) && code.length() >= 12) {
										Bundle bun = new Bundle();
										bun.putString("colorLevel", "4");
										bun.putString("code", code);
										ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseList.class, bun);
									}
								}
							});
							// The bind cell opens the same list with isewm set to 1 instead of a
							// colour level.
							tv_bind.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									code = (String) v.getTag();
									if(StringUtils.isNotBlank(code) && code.length() >= 12) {
										Bundle bun = new Bundle();
										bun.putString("isewm", "1");
										bun.putString("code", code);
										ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseList.class, bun);
									}
								}
							});
							tv_people.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									code = (String) v.getTag();
								}
							});
							
							tab_count.addView(tr);
						}
					}
					break;
				// Failure branch: shows the message the server returned.
				case 300: 
					String msgstr = bundle.getString("msg");
					toast(msgstr);
					break;
			}
		};
	};
	
	/**
	 * Background request for the statistics of the current code field; its result reaches the UI
	 * only through statisticsHandler.
	 */
	class StatisticsThread implements Runnable {
		
		public String userType;

		@Override
		public void run() {
			try {
				Userdata user = getUserDataForSharedPreferences(mContext);
				// Without a logged-in user id the thread ends without sending any message, so the
				// table stays as it was.
				if (user == null || StringUtils.isBlank(user.getUserid())) {
					return;
				}
				Userdata param = new Userdata();
				param.setOrgCode(code);
				param.setUserid(user.getUserid());
				// type is written here on the worker thread and read later by the handler; the
				// user type is sent only when this field was set.
				if(StringUtils.isNotBlank(userType)) {
					type = userType;
					param.setUserType(user.getUserType());
				}else {
					type = "";
				}
				StringBuilder requestParameter = createRequestParameter("200005", param);

				String doPost = HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestParameter);
				handlerCallback(statisticsHandler, doPost);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
