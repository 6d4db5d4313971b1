/*
 * Shows one level of an organisation phone book as a list of child organisations followed by the
 * people at that level. On creation the org id defaults to the saved user's org, and a background
 * thread posts one query for it. The JSON reply comes back through phonebookHandler, which appends
 * to the lists shared with the adapter and refreshes it. Tapping an organisation row opens the
 * next level. Tapping a person opens either a workload screen or a contact detail screen,
 * depending on the IS_WORK_COUNT extra.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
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
import com.zendetra.tzfgt.utils.OnTabActivityResultListener;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 通讯录
 */
public class MainPhoneBookActivity extends BaseActivity implements OnTabActivityResultListener {
    /**
     * Key for a boolean intent extra that decides which screen a tapped person opens; a missing
     * extra reads as false, which means the contact detail screen.
     */
    public static final String IS_WORK_COUNT = "IS_WORK_COUNT";
    MainPhoneBookActivity mContext = this;
    private ListView orgListView;
    private String id, orgName;
    /**
     * These list instances are the ones handed to the adapter, so filling them and calling
     * notifyDataSetChanged is how rows appear; organisations are placed before people.
     */
    private List<FGTOrgDataBean> orgList = new ArrayList<FGTOrgDataBean>();
    private List<Userdata> userList = new ArrayList<Userdata>();
    private OrgListAdapter mOrgListAdapter;
    private boolean isWorkCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_phonebook);
        BaseApplication.getInstance().addActivity(this);
        orgListView = findViewById(R.id.org_listview);
        initTitle("通讯录");
        isWorkCount = getIntent().getBooleanExtra(IS_WORK_COUNT, false);
        init();
    }

    private void init() {
        // With no id set, the org of the user stored in shared preferences is used, and that id is
        // the one the background request queries.
        if (StringUtils.isBlank(id)) {
            id = getUserDataForSharedPreferences(mContext).getOrgId();
        }
        mOrgListAdapter = new OrgListAdapter(mContext, orgList, userList);
        orgListView.setAdapter(mOrgListAdapter);
        orgListView.addFooterView(new ViewStub(this));
        orgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long id) {
                // Organisation rows come first, then people. With 3 orgs and 2 users, position 1
                // opens org index 1, and position 4 opens user index 4 - 3 = 1.
                if (position < orgList.size()) {//跳转到下个村
                    FGTOrgDataBean org = orgList.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", org.getId());
                    bundle.putString("orgName", org.getName());
                    // The next level receives the tapped org's id and name under "id" and
                    // "orgName".
                    ChangeActivityFunc.enter_activity_slide(mContext, PhoneBookActivity.class, bundle);
                } else { //具体的人员信息
                    Userdata userdata = userList.get(position - orgList.size());
                    //人员号码详情
                    if (isWorkCount) {
                        //工作量统计界面
                        Bundle bundle = new Bundle();
                        // The whole Userdata object travels serialized under "data"; only the
                        // detail screen also receives orgName.
                        bundle.putSerializable("data", userdata);
                        ChangeActivityFunc.enter_activity_slide(mContext, WorkloadCountActivity.class, bundle);
                    } else {
                        //人员信息详情
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", userdata);
                        bundle.putString("orgName", orgName);
                        ChangeActivityFunc.enter_activity_slide(mContext, ActivityPhonebookDetial.class, bundle);
                    }
                }
            }
        });

        // The HTTP call runs on a plain thread so it stays off the UI thread; its outcome reaches
        // the UI only through phonebookHandler.
        new Thread(new PhonebookThread()).start();
    }

    /***
     * 查询通讯录
     *
     */
    class PhonebookThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata ud = getUserDataForSharedPreferences(mContext);
                // The query is sent only when a saved user with a non-blank user id exists;
                // otherwise no message is posted and the list stays empty.
                if (ud != null && StringUtils.isNotBlank(ud.getUserid())) {
                    //通讯录查询
                    FGTOrgDataBean org = new FGTOrgDataBean();
                    org.setId(id);
                    // The request carries code "0000002" and an org bean holding only the id to
                    // look up.
                    StringBuilder requestbody = createRequestParameter("0000002", org);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestbody);
                    handlerCallback(phonebookHandler, result);
                }
            } catch (Exception e) {
                // A failure is only printed, so the handler gets nothing and the user sees neither
                // rows nor a toast.
                e.printStackTrace();
            }

        }
    }

    /**
     * It is created during construction on the UI thread, so its messages run on the main looper,
     * where touching the adapter is allowed. Code 200 carries JSON under "result" and code 300
     * carries error text under "msg"; other codes do nothing.
     */
    Handler phonebookHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 200:
                    String jsonStr = bundle.getString("result");
                    Phonebook result = (Phonebook) stringToJsonObject(jsonStr, new TypeToken<Phonebook>() {
                    }.getType());
                    // A null parse changes nothing. Each non-empty part is appended to what the
                    // lists already hold, not swapped in, and the adapter is then refreshed.
                    if (result != null) {
                        if (ObjectUtil.isNotEmpty(result.getOrgList())) {
                            orgList.addAll(result.getOrgList());
                            mOrgListAdapter.notifyDataSetChanged();
                        }
                        if (ObjectUtil.isNotEmpty(result.getUserList())) {
                            userList.addAll(result.getUserList());
                            mOrgListAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 300:
                    String error = bundle.getString("msg");
                    toast(error);
                    break;
            }
        }
    };

    @Override
    public void onTabRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results routed from the hosting tab are handed to EasyPermissions, with no
        // receivers passed.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Activity results routed from the tab host are ignored here.
     */
    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
