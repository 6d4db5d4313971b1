/*
 * Shows a drill-down statistics table whose kind is picked by the TYPE extra. getData() maps that
 * type to a title, an API id and a default date range, and each successful response becomes a
 * HistoryCountBean that setContentView draws into the TableView. Loaded tables and the requests
 * behind them are kept in two lists indexed by oldLevel, so a cell click can push a deeper level
 * through getData(String), the back handler can redraw the level below, and the refresh handler
 * can resend the current level's request without pushing. A date picker, built only after the
 * first load has fixed dateType, reloads the current level for a chosen month or week.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.google.gson.reflect.TypeToken;
import com.callevia.library.TableView;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.CountBean;
import com.zendetra.tzfgt.entity.GSONBean;
import com.zendetra.tzfgt.entity.HistoryCountBean;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsActivity
		extends BaseActivity
{
	private Activity mContext;

	// 机构code
	private String code;

	// 用户信息
	private Userdata userData;

	// 机构名称
	private TextView orgNameView;

	// 数据
	private TableView countView;

	// 类型
	private String type;

	// 下一级机构所属名称
	private String nextOrgName = "";

	// 用来返回的数据
	private List<String> oldOrgNames = new ArrayList<String>();

	// 用来返回的层级
	private int oldLevel = 0;

	// 用来返回的数据
	private List<HistoryCountBean> historyCountBeanList = new ArrayList<HistoryCountBean>();

	private String userType;

	/**
	 * Screen width in pixels from the default display, passed to HistoryCountBean.getWidth and
	 * used for the two fixed column widths of type 120.
	 */
	private int width;

	public static final String TYPE = "TYPE";
	public static final String DATE_TYPE = "DATE_TYPE";
	public static final String TITLE = "TITLE";
	public static final String STATISTICS_ID = "STATISTICS_ID";
	public static final String STATISTICS_NAME = "STATISTICS_NAME";

	private String title;
	private String dateType;
	private String apiId;

	/**
	 * True when the shown table has a colour title; then no header row is set and the click
	 * listener does not filter out row -1.
	 */
	private boolean isMergeTitle;

	/**
	 * Column widths for type 120: six sevenths of the screen less ten pixels, and the rest.
	 * Nothing here resets them to 0, so once set every later table also gets the touch listener in
	 * setContentView.
	 */
	private int specialWidth1 = 0;
	private int specialWidth2 = 0;

	/**
	 * Row id sent with type 121 requests; taken from the clicked row on the first drill into 121
	 * when no extra supplied it, and kept from then on.
	 */
	private String statisticsid = "";
	/**
	 * When non-blank, this name replaces the org name heading on every table and on back, so
	 * oldOrgNames is not seeded.
	 */
	private String statisticsName;

	/**
	 * Request of the most recent load. The response handlers read this field when they run, so the
	 * bean cached with a table is whatever request was last started at that moment.
	 */
	GSONBean gsonBean;

	/**
	 * Month picker when dateType is "01", otherwise a day picker whose pick is widened to its
	 * Monday-to-Sunday week.
	 */
	private DatePicker datePickerDialog;

	/**
	 * Requests kept parallel to historyCountBeanList, index for index; a refresh resends entry
	 * oldLevel - 1.
	 */
	private List<GSONBean> cacheGsonList = new ArrayList<>();
	/**
	 * True while a refresh is in flight; response handlers then redraw without pushing a level and
	 * clear it afterwards, even on failure.
	 */
	boolean refreshFlag;

	// Set when a date pick has lowered oldLevel ahead of its response.
	private boolean datePickFlag;

	/**
	 * Range sent as first/last for types 107, 250 and 300; endTime holds only a date, and "
	 * 23:59:59" is appended when the request is built.
	 */
	private String beginTime;
	private String endTime;
	/**
	 * Date sent together with dateType by getData(String) when non-blank: the picked day, or the
	 * first of the picked month for type 108.
	 */
	private String dateStr;

	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        BaseApplication.getInstance().addActivity(this);

        mContext = this;

		// Extras must be read before initView, since getData() switches on type and initView uses
		// statisticsName.
		getIntentData();

		initView();
    }


	/**
	 * 获取Intent
	 */
	private void getIntentData()
	{
		// TYPE has no default, so callers must supply it: getData() switches on it, and a switch
		// on a null String throws NullPointerException.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			type = bundle.getString(TYPE);

			dateType = bundle.getString(DATE_TYPE, "");

			title = bundle.getString(TITLE, "");

			statisticsid = bundle.getString(STATISTICS_ID, "");

			statisticsName = bundle.getString(STATISTICS_NAME, "");
		}
	}


	/**
	 * 初始化视图
	 */
	private void initView()
	{
		width = mContext.getWindowManager().getDefaultDisplay().getWidth();

		// The org code step below reads userData without a null check, so stored user data is
		// expected to exist here.
		userData = getUserDataForSharedPreferences(mContext);

		orgNameView = (TextView)findViewById(R.id.tv_orgname);

		countView = (TableView)findViewById(R.id.tb_count);

		if(userData != null)
		{
			userType = userData.getUserType();
		}

		// The result decides whether the heading for an area manager also carries the user's name.
		SystemUserInfoEnums systemUser = SystemUserInfoEnums.getByKey(userType);

		if(StringUtils.isNotBlank(statisticsName))
		{
			orgNameView.setText(statisticsName);
		}
		else
		{
			if(systemUser == SystemUserInfoEnums.AREAMANAGER)
			{
				orgNameView.setText(userData.getOrgName() + userData.getName());
			}
			else
			{
				orgNameView.setText(userData.getOrgName());
			}

			// Seeds level 0 of oldOrgNames so onBackEvent can return to this heading; skipped when
			// statisticsName is set, because that name is then shown on every table.
			oldOrgNames.add(0, orgNameView.getText().toString());
		}

		// code is still null on first load, so the statistics start at the user's own
		// organisation.
		if(StringUtils.isBlank(code))
		{
			code = userData.getOrgCode();
		}

		// getData() must run before initDatePicker: types 107, 250 and 300 force dateType to "01"
		// there, which selects the month picker.
		getData();

		initDatePicker();
	}


	private void initDatePicker()
	{
		// "01" means month-granular; any other dateType, including the empty default, gets the day
		// picker.
		if("01".equals(dateType))
		{
			// 年月选择模式
			datePickerDialog = new DatePicker(this, 1);

			// 设置日期时间控件筛选范围
			datePickerDialog.setRangeStart(2015, 1, 1);

			String[] thisMonth = getThisMonth();

			// The range ends at the current year and month; only the first two fields of
			// getThisMonth are used.
			datePickerDialog.setRangeEnd(Integer.parseInt(thisMonth[0]), Integer.parseInt(thisMonth[1]), 1);

			// 设置滚轮默认时间
			datePickerDialog.setSelectedItem(Integer.parseInt(thisMonth[0]), Integer.parseInt(thisMonth[1]));

			datePickerDialog.setOnDatePickListener(new DatePicker.OnYearMonthPickListener()
			{
				@Override
				public void onDatePicked(String year, String month)
				{
					// Types 108, 107, 250 and 300 turn the picked month into its first and last
					// day; for other types the reload reuses whatever range is already held.
					if("108".equals(type))
					{
						((TextView)findViewById(R.id.tv_begin_time)).setText(year + "-" + month + "-" + "01");
						beginTime = ((TextView)findViewById(R.id.tv_begin_time)).getText().toString();

						((TextView)findViewById(R.id.tv_end_time)).setText(getMonthLastDay(Integer.parseInt(year), Integer.parseInt(month)));
						endTime = ((TextView)findViewById(R.id.tv_end_time)).getText().toString();

						// Type 108 sends the month as a date plus dateType; the range types send
						// beginTime and endTime instead.
						dateStr = year + "-" + month + "-" + "01";
					}
					else if("107".equals(type) || "250".equals(type) || "300".equals(type))
					{
						((TextView)findViewById(R.id.tv_begin_time)).setText(year + "-" + month + "-" + "01");
						beginTime = ((TextView)findViewById(R.id.tv_begin_time)).getText().toString();

						((TextView)findViewById(R.id.tv_end_time)).setText(getMonthLastDay(Integer.parseInt(year), Integer.parseInt(month)));
						endTime = ((TextView)findViewById(R.id.tv_end_time)).getText().toString();
					}

					// Reloads the current level's API with the new range. The decrement after it
					// is expected to apply before the response, so the new table is inserted at
					// the current level's index rather than one above; datePickFlag lets the
					// handler undo it if nothing is inserted. Example: at oldLevel 2 the pick sets
					// it to 1, and a successful response inserts at index 1 and raises it back to
					// 2.
					getData(apiId);

					oldLevel--;
					datePickFlag = true;
				}
			});
		}
		else
		{
			datePickerDialog = new DatePicker(this);
			datePickerDialog.setCanceledOnTouchOutside(true);
			datePickerDialog.setUseWeight(true);

			//添加顶部间距
			datePickerDialog.setTopPadding(ConvertUtils.toPx(this, 10));

			// Defaults to last week's Sunday, which is also the latest selectable day.
			String[] defaultDate = getLastWeek();

			datePickerDialog.setRangeEnd(Integer.parseInt(defaultDate[0]), Integer.parseInt(defaultDate[1]), Integer.parseInt(defaultDate[2]));

			datePickerDialog.setRangeStart(2015, 1, 1);
			datePickerDialog.setSelectedItem(Integer.parseInt(defaultDate[0]), Integer.parseInt(defaultDate[1]), Integer.parseInt(defaultDate[2]));
			datePickerDialog.setResetWhileWheel(false);

			datePickerDialog.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener()
			{
				@Override
				public void onDatePicked(String year, String month, String day)
				{
					((TextView)findViewById(R.id.tv_begin_time)).setText(getBeginWeekDate(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day)));
					((TextView)findViewById(R.id.tv_end_time)).setText(getEndWeekDate(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day)));

					// The raw picked day is sent; the labels above show its Monday-to-Sunday week.
					dateStr = year + "-" + month + "-" + day;

					getData(apiId);

					// Same level bookkeeping as the month picker above.
					oldLevel--;
					datePickFlag = true;
				}
			});
		}
	}


	/**
	 * 获取数据
	 */
	private void getData()
	{
		// Dismissed by setContentView or by one of the failure branches.
		LoadDialog.show(mContext);

		gsonBean = new GSONBean();

		// Each case sets the heading, API id and default range for the starting type; a type with
		// no case adds no range and leaves apiId as it was.
		switch(type)
		{
			case "101":
				initTitle("消防排查率统计");

				gsonBean.setOrgCode(code);

				// Types 101 and 102 also fetch the check period in a separate request, which reads
				// refreshFlag, so a refresh marks that request as a refresh too.
				getFireCheckTimeData();

				apiId = "200011";

				// Only types 101, 103, 107 and 121 show the refresh button.
				findViewById(R.id.btn_refresh).setVisibility(View.VISIBLE);

				break;
			case "102":
				initTitle("消防排查率统计");

				gsonBean.setOrgCode(code);

				getFireCheckTimeData();
				apiId = "200012";

				break;
			case "103":
				initTitle("自主申报审批统计");

				gsonBean.setOrgCode(code);

				apiId = "200013";

				findViewById(R.id.btn_refresh).setVisibility(View.VISIBLE);

				break;
			case "104":
				initTitle("出租房注销申请统计");

				gsonBean.setOrgCode(code);

				apiId = "200014";

				break;
			case "105":
				initTitle("五星评定统计");

				gsonBean.setOrgCode(code);

				apiId = "200015";

				break;
			case "106":
				initTitle("消防待审核统计");

				gsonBean.setOrgCode(code);

				apiId = "200016";

				break;
			case "107":
				initTitle("出租房颜色变更统计");

				findViewById(R.id.btn_refresh).setVisibility(View.VISIBLE);

				gsonBean.setOrgCode(code);

				// Forcing "01" here is what makes initDatePicker build the month picker for this
				// type.
				dateType = "01";

				apiId = "200017";

				gsonBean.setFirst(getFirstOrLastDayOfMonth("first"));
				((TextView)findViewById(R.id.tv_begin_time)).setText(getFirstOrLastDayOfMonth("first"));

				// last gets a time so the range covers the whole final day; endTime keeps only the
				// date because getData(String) appends the time again.
				gsonBean.setLast(getFirstOrLastDayOfMonth("last") + " 23:59:59");
				((TextView)findViewById(R.id.tv_end_time)).setText((getFirstOrLastDayOfMonth("last")));

				beginTime = gsonBean.getFirst();
				endTime = getFirstOrLastDayOfMonth("last");

				break;
			case "108":
				initTitle("消防隐患整改率统计");

				findViewById(R.id.ll_select).setVisibility(View.VISIBLE);

				gsonBean.setOrgCode(code);

				gsonBean.setType(dateType);

				// "00" means weekly: the labels show last week's Monday to Sunday and last week's
				// Sunday is sent; any other value sends the first of last month.
				if("00".equals(dateType))
				{
					String[] date = getLastWeek();

					((TextView)findViewById(R.id.tv_begin_time)).setText(getBeginWeekDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2])));
					((TextView)findViewById(R.id.tv_end_time)).setText(getEndWeekDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2])));

					gsonBean.setDate(date[0] + "-" + date[1] + "-" + date[2]);
					dateStr = date[0] + "-" + date[1] + "-" + date[2];
				}
				else
				{
					String[] lastMonth = getLastMonth();

					((TextView)findViewById(R.id.tv_begin_time)).setText(lastMonth[0] + "-" + lastMonth[1] + "-" + "1");
					((TextView)findViewById(R.id.tv_end_time)).setText(getMonthLastDay(Integer.parseInt(lastMonth[0]), Integer.parseInt(lastMonth[1])));

					// The label shows day "1" but the request sends "01".
					gsonBean.setDate(lastMonth[0] + "-" + lastMonth[1] + "-" + "01");
					dateStr = lastMonth[0] + "-" + lastMonth[1] + "-" + "01";
				}

				apiId = "200018";

				break;
			case "109":
				initTitle("隐患整改统计");

				gsonBean.setOrgCode(code);

				apiId = "200019";

				break;
			case "120":
				initTitle("消防隐患数统计");

				((TextView)findViewById(R.id.tv_orgname)).setText("不合格项");

				gsonBean.setOrgCode(code);

				apiId = "200020";

				// Integer division: with width 1080, 1080 / 7 = 154, times 6 is 924, minus 10
				// gives 914, leaving 166 for the second column.
				specialWidth1 = width / 7 * 6 - 10;
				specialWidth2 = width - specialWidth1;

				break;
			case "121":
				initTitle("消防隐患数统计");

				((TextView)findViewById(R.id.tv_orgname)).setText("不合格项");

				gsonBean.setOrgCode(code);
				gsonBean.setStatisticsid(statisticsid);

				apiId = "200021";

				findViewById(R.id.btn_refresh).setVisibility(View.VISIBLE);

				break;
			case "250":
				initTitle("APP用户数");

				gsonBean.setOrgCode(code);

				dateType = "01";

				findViewById(R.id.ll_select).setVisibility(View.VISIBLE);

				gsonBean.setFirst(getFirstOrLastDayOfMonth("first"));
				gsonBean.setLast(getFirstOrLastDayOfMonth("last") + " 23:59:59");

				beginTime = gsonBean.getFirst();
				endTime = getFirstOrLastDayOfMonth("last");

				((TextView)findViewById(R.id.tv_begin_time)).setText(getFirstOrLastDayOfMonth("first"));
				((TextView)findViewById(R.id.tv_end_time)).setText(getFirstOrLastDayOfMonth("last"));

				apiId = "200025";

				break;
			case "290":
				initTitle("信息补全统计");

				gsonBean.setOrgCode(code);

				apiId = "200029";

				break;
			case "300":
				initTitle("扫码覆盖率统计");

				gsonBean.setOrgCode(code);

				dateType = "01";

				findViewById(R.id.ll_select).setVisibility(View.VISIBLE);

				gsonBean.setFirst(getFirstOrLastDayOfMonth("first"));
				gsonBean.setLast(getFirstOrLastDayOfMonth("last") + " 23:59:59");

				beginTime = gsonBean.getFirst();
				endTime = getFirstOrLastDayOfMonth("last");

				((TextView)findViewById(R.id.tv_begin_time)).setText(getFirstOrLastDayOfMonth("first"));
				((TextView)findViewById(R.id.tv_end_time)).setText(getFirstOrLastDayOfMonth("last"));

				apiId = "200030";

				break;

		}

		// A TITLE extra overrides the per-type heading.
		if(StringUtils.isNotBlank(title))
		{
			initTitle(title);
		}

		// First-level handler: a success pushes the table at oldLevel, while an empty result or
		// code 300 shows the message and closes the activity, since no level exists to fall back
		// to.
		startNetworkRequest(apiId,
				gsonBean,
				new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						Bundle jsonData = msg.getData();

						switch(msg.what)
						{
							case 200:
								List<CountBean> countList = (List<CountBean>)ObjectUtil.stringToJsonObject(jsonData
												.getString("result"),
										new TypeToken<List<CountBean>>()
										{}.getType());

								if(countList != null)
								{
									final HistoryCountBean historyCountBean = new HistoryCountBean(type);

									historyCountBean.setHistoryCode(code);

									historyCountBean.setCountBeanList(countList);

									// A refresh redraws in place: nothing is pushed and oldLevel
									// is unchanged.
									if(!refreshFlag)
									{
										// An indexed add inserts, shifting any entries from that
										// index up by one.
										historyCountBeanList.add(oldLevel, historyCountBean);

										cacheGsonList.add(oldLevel, gsonBean);

										++oldLevel;
									}

									// Calls the overload taking a HistoryCountBean, not Activity's
									// layout method.
									setContentView(historyCountBean);
								}
								else
								{
									LoadDialog.dismiss();

									String msg_ = jsonData.getString("msg");

									toast(msg_);

									finish();
								}
								break;
							case 300:

								LoadDialog.dismiss();

								String msg_ = jsonData.getString("msg");

								toast(msg_);

								finish();

								break;
						}

						// Cleared whatever the outcome, so the next load pushes normally.
						refreshFlag = false;
					}
				});
	}


	/**
	 * 获取排查时间段
	 */
	private void getFireCheckTimeData()
	{
		// A local bean, so the page request held in the field gsonBean is left untouched.
		GSONBean gsonBean = new GSONBean();
		gsonBean.setOrgCode(code);

		if(refreshFlag)
		{
			gsonBean.setIsRefresh("1");
		}

		// Runs alongside the main request; it only fills the range labels and does not touch the
		// level lists.
		startNetworkRequest("200027", gsonBean, new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Bundle jsonData = msg.getData();

				switch(msg.what)
				{
					case 200:
						try
						{
							String startTime = new JSONObject(jsonData.getString("result")).getString("startTime");
							String endTime = new JSONObject(jsonData.getString("result")).getString("endTime");

							findViewById(R.id.ll_select).setVisibility(View.VISIBLE);

							// The period comes from the server, so the start date is made
							// unclickable and its arrow hidden.
							findViewById(R.id.rl_begin_time).setClickable(false);
							findViewById(R.id.iv_right1).setVisibility(View.INVISIBLE);
							((TextView) findViewById(R.id.tv_begin_time)).setText(startTime);
							((TextView) findViewById(R.id.tv_end_time)).setText(endTime);
						}
						catch(JSONException e)
						{
							// A malformed result only leaves the labels as they were.
							e.printStackTrace();
						}
						break;
					case 300:

						// Unlike the first-level request, a failure here keeps the activity open.
						LoadDialog.dismiss();

						String msg_ = jsonData.getString("msg");

						toast(msg_);

						break;
				}
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void getData(final String api)
	{
		LoadDialog.show(mContext);

		gsonBean = new GSONBean();

		// Defaults to the API id passed in; a refresh replaces it with the one stored in the
		// cached request.
		String nextApidId = api;

		// Refresh: copies the current level's request (oldLevel - 1) and marks it as a refresh.
		// handler_refresh only takes this path when oldLevel is 2 or more, because the first
		// level's request is built in getData() and never gets an AppID.
		if(refreshFlag)
		{
			GSONBean oldGsonBean = cacheGsonList.get(oldLevel - 1);

			gsonBean.setDate(oldGsonBean.getDate());

			gsonBean.setType(oldGsonBean.getType());

			gsonBean.setFirst(oldGsonBean.getFirst());

			gsonBean.setLast(oldGsonBean.getLast());

			gsonBean.setStatisticsid(oldGsonBean.getStatisticsid());
			gsonBean.setOrgCode(oldGsonBean.getOrgCode());
			gsonBean.setIsRefresh("1");

			nextApidId = oldGsonBean.getAppID();
		}
		else
		{
			// dateStr and dateType travel together; a blank dateStr sends neither.
			if(StringUtils.isNotBlank(dateStr))
			{
				gsonBean.setDate(dateStr);

				gsonBean.setType(dateType);
			}

			// Only the range types send first and last, and only when both ends are set.
			if("107".equals(type) || "250".equals(type) || "300".equals(type))
			{
				if(StringUtils.isNotBlank(beginTime) && StringUtils.isNotBlank(endTime))
				{
					gsonBean.setFirst(beginTime);

					gsonBean.setLast(endTime + " 23:59:59");
				}
			}

			if(StringUtils.isNotBlank(statisticsid))
			{
				gsonBean.setStatisticsid(statisticsid);
			}

			// After a drill-down code is the clicked row's org; when blank the user's org is used.
			if(StringUtils.isNotBlank(code))
			{
				gsonBean.setOrgCode(code);
			}
			else
			{
				gsonBean.setOrgCode(userData.getOrgCode());
			}

			// Stored in the request so a later refresh of this level can resend the same API.
			gsonBean.setAppID(nextApidId);
		}

		// Handler for drill-downs, date picks and deeper refreshes; failures only toast, leaving
		// the shown table and the lists as they were.
		startNetworkRequest(nextApidId,
				gsonBean,
				new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						Bundle jsonData = msg.getData();

						switch(msg.what)
						{
							case 200:
								List<CountBean> countList = (List<CountBean>)ObjectUtil.stringToJsonObject(jsonData
												.getString("result"),
										new TypeToken<List<CountBean>>()
										{}.getType());

								if(countList != null)
								{
									final HistoryCountBean historyCountBean = new HistoryCountBean(type);

									historyCountBean.setHistoryCode(code);

									historyCountBean.setCountBeanList(countList);

									// On a push the date pick's decrement is consumed by the
									// insert, so datePickFlag is cleared here and not acted on
									// below.
									if(!refreshFlag)
									{
										historyCountBeanList.add(oldLevel, historyCountBean);

										cacheGsonList.add(oldLevel, gsonBean);

										++oldLevel;

										datePickFlag = false;
									}

									setContentView(historyCountBean);
								}
								break;
							case 300:
								LoadDialog.dismiss();

								String msg_ = jsonData.getString("msg");

								toast(msg_);

								break;
						}

						// A date pick whose table was not pushed gets its level back.
						if(datePickFlag)
						{
							// Example: a date pick lowers oldLevel from 2 to 1, the response
							// fails, and it is raised back to 2.
							++oldLevel;

							datePickFlag = false;
						}

						refreshFlag = false;
					}
				});
	}


	/**
	 * 设置视图
	 *
	 * @param historyCountBean
	 */
	private void setContentView(final HistoryCountBean historyCountBean)
	{
		// Captured by the click listener below, which maps a clicked row to its bean by index.
		final List<CountBean> countBeanList = historyCountBean.getCountBeanList();

		// Both the views and the table data are cleared before the new rows are added.
		countView.removeAllViews();

		countView.cleanData();

		// A colour title means a merged title takes the place of the header row.
		if(StringUtils.isNotBlank(historyCountBean.getColorTitle()))
		{
			isMergeTitle = true;
		}
		else
		{
			isMergeTitle = false;

			countView.setHeader(historyCountBean.getHeaders());
		}

		countView.setMergeTitle(isMergeTitle);
		countView.setWidth(historyCountBean.getWidth(width));

		// Underline positions are the clickable columns; the click listener compares them as
		// strings.
		countView.setUnderLinePosition(historyCountBean.getUnderLinePosition());

		for(CountBean countBean : historyCountBean.getCountBeanList())
		{
			countView.addRowContent(historyCountBean.getArrowData(countBean));
		}

		// Type 120 gets two fixed column widths; every other type passes 0, 0.
		if("120".equals(type))
		{
			specialWidth1 = width / 7 * 6 - 10;
			specialWidth2 = width - specialWidth1;

			countView.refreshTable(specialWidth1, specialWidth2);
		}
		else
		{
			countView.refreshTable(0, 0);
		}

		if(specialWidth1 != 0)
		{
			// Returning true consumes every touch on this view, so its own touch handling does not
			// run.
			findViewById(R.id.hsv_data).setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					return true;
				}
			});
		}

		if(StringUtils.isNotBlank(statisticsName))
		{
			orgNameView.setText(statisticsName);
		}
		else
		{
			// nextOrgName is set by a drill-down click or by onBackEvent and is recorded at
			// oldLevel - 1, the index of the table just drawn after a push.
			if(StringUtils.isNotBlank(nextOrgName))
			{
				orgNameView.setText(nextOrgName);

				oldOrgNames.add(oldLevel - 1, nextOrgName);
			}
		}

		countView.setOnTableItemClickListener(new TableView.OnTableItemClickListener()
		{
			@Override
			public void itemClickListener(String content, int rows, int cols)
			{
				// Without a merged title, row -1 is the header; the last row is not clickable in
				// either layout.
				if(!isMergeTitle)
				{
					if((rows == -1) || (rows == (countView.data.size() - 1)))
					{
						return;
					}
				}
				else
				{
					if(rows == countView.data.size() - 1)
					{
						return;
					}
				}

				// Only underlined columns react; cols is turned into a string to match the stored
				// positions.
				if(!historyCountBean.getUnderLinePosition().contains(cols + ""))
				{
					return;
				}

				// code is overwritten before the branch, so a drill-down requests the clicked
				// row's org.
				code = countBeanList.get(rows).getOrgCode();

				// A non-blank code of at least 12 characters with no comma opens a detail list for
				// that org; any other code drills down one level.
				if(StringUtils.isNotBlank(code) && code.length() >= 12 && !code.contains(","))
				{
					// Column 0 of a detail row opens nothing.
					if(cols == 0)
					{
						return;
					}

					Intent intent = new Intent();

					if("101".equals(type) || "102".equals(type))
					{
						intent.setClass(mContext, ActivityFireInspectionList.class);
					}

					if("103".equals(type))
					{
						intent.setClass(mContext, ActivityApplyList.class);

						// Type 103 maps columns 1, 2 and 3 to list types "0", "1" and "".
						if(cols == 1)
						{
							intent.putExtra("type", "0");
						}

						if(cols == 2)
						{
							intent.putExtra("type", "1");
						}

						if(cols == 3)
						{
							intent.putExtra("type", "");
						}
					}

					if("105".equals(type))
					{
						intent.putExtra("title", historyCountBean.getTitle(cols));
						intent.setClass(mContext, ActivityStarsHouseList.class);
					}

					if("106".equals(type) || "1061".equals(type))
					{
						intent.setClass(mContext, ActivityFireApproveList.class);
						intent.putExtra("selectColorType", historyCountBean.getChangeColor(cols));
					}

					if("109".equals(type))
					{
						intent.putExtra(TITLE, historyCountBean.getTitle(cols));
						// Type 109 passes the column less one as TYPE, so column 1 becomes 0.
						intent.putExtra(TYPE, cols - 1);

						intent.setClass(mContext, ActivityFireHazard.class);
					}

					if("121".equals(type))
					{
						intent.putExtra("statisticsid", statisticsid);

						intent.putExtra("title", historyCountBean.getTitle(cols));

						intent.setClass(mContext, ActivityPersonalFireInspectionList.class);
					}

					if("290".equals(type))
					{
						intent.setClass(mContext, ActivityHouseSupplementList.class);
					}

					// Each detail screen receives the clicked org code under "code".
					intent.putExtra("code", code);
					startActivity(intent);
				}
				else
				{
					// The column decides the next type and API; type changes before the request
					// because getData(String) and its response handler read it.
					type = historyCountBean.getNextType(cols);

					if("121".equals(type))
					{
						// Type 121 is headed with this fixed label instead of the row's name.
						nextOrgName = "不合格项";
					}
					else
					{
						// The area name is preferred, with the org name as fallback.
						nextOrgName = (StringUtils.isNotBlank(countBeanList.get(rows).getAreaName())) ? countBeanList.get(rows).getAreaName() : countBeanList.get(rows).getOrgName();
					}

					// Only the first drill into 121 takes the row's statistics id; once set it is
					// kept for later loads.
					if("121".equals(type) && StringUtils.isBlank(statisticsid))
					{
						statisticsid = countBeanList.get(rows).getStatisticsid();
					}

					getData(historyCountBean.getNextApiId(cols));
				}
			}
		});

		// Dismissed only after the rows and the click listener are in place.
		LoadDialog.dismiss();
	}


	/**
	 * 刷新事件
	 *
	 * @param view
	 */
	public void handler_refresh(View view)
	{
		// Makes the next load redraw the current level instead of pushing a new one.
		refreshFlag = true;

		// At the first level the type switch rebuilds the request from the user's org, because
		// that level's cached request carries no AppID for getData(String) to reuse.
		if(oldLevel == 0 || oldLevel == 1)
		{
			code = userData.getOrgCode();

			getData();

			return;
		}

		// Deeper levels resend the cached request; the null API id is replaced from it.
		getData(null);
	}

	/**
	 * 返回事件
	 *
	 * @param view
	 */
	public void onBackEvent(View view)
	{
		// oldLevel counts pushed tables, so 0 or 1 means nothing lies below and the activity
		// closes.
		switch(oldLevel)
		{
			case 0:
			case 1:
				finish();

				break;
			default:
				// Index oldLevel - 2 is the table below the current one. Example: at oldLevel 3
				// the table at index 1 is redrawn and oldLevel becomes 2.
				nextOrgName = StringUtils.isNotBlank(statisticsName) ? statisticsName : oldOrgNames.get(oldLevel - 2);

				code = historyCountBeanList.get(oldLevel - 2).getHistoryCode();

				// code and type are restored first so clicks and refreshes on the redrawn table
				// use that level's org and type.
				type = historyCountBeanList.get(oldLevel - 2).getType();

				// Drawn before the decrement, so setContentView records the heading at the current
				// top index.
				setContentView(historyCountBeanList.get(oldLevel - 2));

				oldLevel--;

				break;
		}
	}

	/**
	 * 获取月第一天和最后一天
	 *
	 * @return
	 */
	private String getFirstOrLastDayOfMonth(String type)
	{
		// Works on the current month; a value other than "first" or "last" returns today's date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Calendar calendar = Calendar.getInstance();

		switch(type)
		{
			case "first":
				calendar.set(Calendar.DATE, 1);//把日期设置为当月第一天

				break;
			case "last":
				// getActualMaximum gives the real month length, such as 30 for a 30-day month.
				calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));//把日期设置为当月最后一天

				break;
		}
		return sdf.format(calendar.getTime());
	}

	public void onCheckMonthWeekDataEvent(View view)
	{
		// The picker is built in initView, so this relies on initView having run.
		datePickerDialog.show();
	}

	/**
	 * 获取上个月时间
	 *
	 * @return
	 */
	private String[] getLastMonth()
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// Callers use only year and month; Calendar rolls the year back when the current month is
		// the first.
		cal.add(Calendar.MONTH, -1);

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		// The split gives zero-padded strings [year, month, day], which Integer.parseInt reads as
		// plain numbers.
		String[] data = format.format(cal.getTime()).split("-");

		return data;
	}

	/**
	 * 获取上周时间
	 *
	 * @return
	 */
	private String[] getLastWeek()
	{
		Calendar cal = Calendar.getInstance();
		// With Monday as the first day, setting Sunday moves to the end of the week seven days
		// back, which is last week's Sunday.
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.add(Calendar.DAY_OF_MONTH, -7);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		String[] data = format.format(cal.getTime()).split("-");

		return data;
	}

	/**
	 * 获取这个月时间
	 *
	 * @return
	 */
	private String[] getThisMonth()
	{
		// Today's [year, month, day]; callers use only the first two.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		String[] data = format.format(cal.getTime()).split("-");

		return data;
	}

	/**
	 * 获取传入的年份和月份最后一天的时间
	 *
	 * @param year
	 * @param month
	 * @return
	 */
	private String getMonthLastDay(int year, int month)
	{
		Calendar cal = Calendar.getInstance();

		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1);
		// Day 1 is set first so a current day past the target month's length cannot roll into the
		// following month.
		cal.set(Calendar.DAY_OF_MONTH, 1);

		// The time of day is set, but the returned string holds only the date.
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);

		// First of the next month minus one day; for month 12 the add moves into January of the
		// next year, giving the 31st.
		cal.add(Calendar.MONTH, 1);
		cal.set(Calendar.DATE, 1);//把日期设置为下个月第一天
		cal.add(Calendar.DATE, -1);//减去一天，得到当月最后一天

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		return sdf.format(cal.getTime());
	}

	/**
	 * 获取周开始时间
	 *
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	private String getBeginWeekDate(int year, int month, int day)
	{
		Calendar cal = Calendar.getInstance();

		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.DAY_OF_MONTH, day);

		// A Sunday (DAY_OF_WEEK 1) first steps back to Saturday, so it counts as the last day of
		// the Monday-started week rather than the first of the next.
		if(1 == cal.get(Calendar.DAY_OF_WEEK))
		{
			cal.add(Calendar.DAY_OF_MONTH, -1);
		}
		cal.setFirstDayOfWeek(Calendar.MONDAY);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		int d = 0;
		d = cal.get(Calendar.DAY_OF_WEEK);
		// Subtracting DAY_OF_WEEK and adding Monday's value (2) lands on Monday. Example: a
		// Wednesday (4) moves by -2; a Sunday, after stepping back to Saturday (7), moves by -5.
		cal.add(Calendar.DAY_OF_MONTH, -d + cal.getFirstDayOfWeek());

		return sdf.format(cal.getTime());
	}

	/**
	 * 获取周结束时间
	 *
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	private String getEndWeekDate(int year, int month, int day)
	{
		Calendar cal = Calendar.getInstance();

		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.DAY_OF_MONTH, day);

		// Same Sunday handling as getBeginWeekDate, so both ends describe the same week.
		if(1 == cal.get(Calendar.DAY_OF_WEEK))
		{
			cal.add(Calendar.DAY_OF_MONTH, -1);
		}
		cal.setFirstDayOfWeek(Calendar.MONDAY);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		int d = 0;
		d = cal.get(Calendar.DAY_OF_WEEK);
		cal.add(Calendar.DAY_OF_MONTH, -d + cal.getFirstDayOfWeek());
		// Six days after that week's Monday is its Sunday.
		cal.add(Calendar.DATE, 6);

		return sdf.format(cal.getTime());
	}
}
