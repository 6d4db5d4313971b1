/*
 * Browses an organization tree. Each screen loads one organization's child organizations and
 * members on a background thread and lists them in one adapter, organizations first and members
 * after. Tapping an organization opens another instance of this screen for it. Tapping a member
 * opens either a workload view or a contact detail view, chosen by the IS_WORK_COUNT flag, which
 * is passed down at every level. With no id in the extras, a fixed default organization is loaded.
 */
package com.zendetra.tzfgt.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.Phonebook;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.ui.adapter.OrgListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

public class PhoneBookActivity extends BaseActivity {
	
	private ListView orgListView;
	/** 选中组织Id */
	private String                   id;
	/** 选中组织名称 */
	private String                   orgName;
	/** tag 是否工作量查询*/
	public static final String IS_WORK_COUNT = "IS_WORK_COUNT";
	/**
	 * Read from the extras and copied into each child screen's bundle, so the whole drill-down
	 * stays in one mode.
	 */
	private boolean isWorkCount;

	PhoneBookActivity mContext = this;
	private OrgListAdapter mOrgListAdapter;
	/**
	 * Rows are indexed organizations first: positions below orgList.size() are organizations, and
	 * the rest map to userList at position minus that size.
	 */
	private List<FGTOrgDataBean> orgList = new ArrayList<FGTOrgDataBean>();//组织
	private List<Userdata> userList = new ArrayList<>();//人员

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonebook);
		BaseApplication.getInstance().addActivity(this);
		orgListView = (ListView) findViewById(R.id.org_listview);
		initTitle("通讯录");
		init();
	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getString("id");
			orgName = bundle.getString("orgName");
			isWorkCount = bundle.getBoolean(IS_WORK_COUNT, false);// 是工作量查询还是通讯录查询
		}
		if(isWorkCount){
			initTitle("工作量查询");
		}
		// A missing or blank id falls back to a fixed default organization.
		if (StringUtils.isBlank(id)) {//默认组织
            id = "2fac953c77c44a01b313c83f364c75e9";
		}

		mOrgListAdapter = new OrgListAdapter(mContext, orgList,userList);
		orgListView.setAdapter(mOrgListAdapter);
		orgListView.addFooterView(new ViewStub(this));
		orgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: with 3 organizations and 5 members, position 2 opens the third
				// organization and position 4 opens userList.get(1).
				if (position < orgList.size()) {
					FGTOrgDataBean orgDataBean = orgList.get(position);
					Bundle bundle = new Bundle();
					bundle.putString("id", orgDataBean.getId());
					bundle.putString("orgName", orgDataBean.getName());
					bundle.putBoolean(IS_WORK_COUNT, isWorkCount);// 是工作量查询还是通讯录查询
					ChangeActivityFunc.enter_activity_slide(mContext,
							PhoneBookActivity.class,
							bundle);
				}else{
					Userdata userdata = userList.get(position - orgList.size());
					if(isWorkCount){//工作量查询
						Bundle bundle = new Bundle();
						bundle.putSerializable("USER_DATA",userdata);
						ChangeActivityFunc.enter_activity_slide(mContext,
								WorkloadCountActivity.class,
								bundle);
					}else{
						Bundle bundle = new Bundle();
						bundle.putSerializable("data",userdata);
						bundle.putString("orgName", orgName);
						ChangeActivityFunc.enter_activity_slide(mContext,
								ActivityPhonebookDetial.class,
								bundle);
					}
				}
			}
		});

		// The request runs off the main thread, and its reply is passed to phonebookHandler
		// through handlerCallback.
		new Thread(new PhonebookThread()).start();
	}

	class PhonebookThread implements Runnable {

		@Override
		public void run() {
			StringBuilder requestParameter = null;
			try {
				Userdata userData = getUserDataForSharedPreferences(mContext);
				// Nothing is requested when no stored user has a user id, so the list stays empty
				// and no message appears.
				if (userData != null && StringUtils.isNotBlank(userData.getUserid())) {
					FGTOrgDataBean orgDataBean = new FGTOrgDataBean();
					orgDataBean.setId(id);
					// Only the organization id is set on the request bean, which is sent with code
					// 0000002.
					requestParameter = createRequestParameter("0000002",orgDataBean);
					String xml = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
							requestParameter);
					handlerCallback(phonebookHandler, xml);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	Handler phonebookHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 200:
				String data = bundle.getString("result");
				Phonebook phonebook = (Phonebook) stringToJsonObject(data, new TypeToken<Phonebook>() {}.getType());
				if(phonebook!=null){
					// Either part of the reply may be empty. Each non-empty part is appended and
					// the shared adapter refreshed.
					if(ObjectUtil.isNotEmpty(phonebook.getOrgList())){
						orgList.addAll(phonebook.getOrgList());
						mOrgListAdapter.notifyDataSetChanged();
					}
					if(ObjectUtil.isNotEmpty(phonebook.getUserList())){
						userList.addAll(phonebook.getUserList());
						mOrgListAdapter.notifyDataSetChanged();
					}
				}
				break;
			case 300:
				// On failure the server's msg text is shown and the lists are left as they are.
				String msg1 = bundle.getString("msg");
				toast(msg1);
				break;
			}
		};

	};
}
