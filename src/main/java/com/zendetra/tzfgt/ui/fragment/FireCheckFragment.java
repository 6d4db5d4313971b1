package com.zendetra.tzfgt.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.InvestigationDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.request.RequestBase;
import com.zendetra.tzfgt.entity.response.ResInvestigation;
import com.zendetra.tzfgt.ui.ActivityFireRectification;
import com.zendetra.tzfgt.ui.adapter.FireCheckListAdapter;
import com.zendetra.tzfgt.utils.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 隐患整改列表
 * One page of ActivityFireHazard: the fire inspections in one status (待整改 or 房东上报), made by
 * FireCheckFragmentPagerAdapter with status, address and code in its arguments. The list is the
 * inspection record list (500005) filtered by status, by the address typed in the activity's
 * search box and by the department: the code passed in, or the user's own org code. A row opens
 * the rectification form; when that form is submitted (result 69) the list is loaded again, since
 * the inspection has moved on to another status.
 */
public class FireCheckFragment extends LGTBaseFragment implements PullToRefreshSwipeMenuListView.IXListViewListener {

    private static final int REQUEST_RECTIFICATION = 69;

    private static final int PAGE_SIZE = 10;

    private View view;
    private PullToRefreshSwipeMenuListView mListView;
    private TextView emptyView;
    private FireCheckListAdapter mAdapter;
    private List<InvestigationDetail> mList = new ArrayList<>();

    private String status;
    private String address;
    private String code;

    private int page = 1;
    /**
     * Counts reloads, so that replies to requests made before the latest reload are dropped.
     */
    private int loadSerial = 0;
    /**
     * The page that createRequestContent puts in the request being built.
     */
    private int requestPage = 1;

    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            status = bundle.getString("status");
            // An address already given through setAddress is newer than the one in the arguments.
            if (address == null) {
                address = bundle.getString("address");
            }
            code = bundle.getString("code");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fire_check, container, false);
        mListView = (PullToRefreshSwipeMenuListView) view.findViewById(R.id.lv_fire_check);
        emptyView = (TextView) view.findViewById(R.id.tv_fire_check_empty);
        mAdapter = new FireCheckListAdapter(getContext(), mList);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Position 0 is the list's refresh header, so rows start at 1.
                int index = position - 1;
                if (index >= 0 && index < mList.size()) {
                    InvestigationDetail detail = mList.get(index);
                    Intent intent = new Intent(getActivity(), ActivityFireRectification.class);
                    intent.putExtra("id", detail.getId());
                    intent.putExtra("houseId", detail.getHouseId());
                    intent.putExtra("address", detail.getAddress());
                    startActivityForResult(intent, REQUEST_RECTIFICATION);
                }
            }
        });
        // The pager rebuilds the page view after every search (POSITION_NONE), so each new view
        // starts again from page 1 with the current address.
        reload();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    /**
     * Called by the pager adapter with the activity's search text before the page is shown again;
     * the next load uses it.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RECTIFICATION && resultCode == 69) {
            reload();
        }
    }

    private void reload() {
        page = 1;
        loadSerial++;
        mList.clear();
        mAdapter.notifyDataSetChanged();
        mListView.setPullLoadEnable(true);
        new Thread(new FireCheckListThread(loadSerial, page)).start();
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                RefreshTime.setRefreshTime(getActivity().getApplicationContext(), format.format(new Date()));
                mListView.setRefreshTime(RefreshTime.getRefreshTime(getActivity().getApplicationContext()));
                mListView.stopRefresh();
                mListView.stopLoadMore();
                reload();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                page = page + 1;
                new Thread(new FireCheckListThread(loadSerial, page)).start();
            }
        }, 1000);
    }

    /**
     * The base fragment sends page 1 of size 1; this list pages through RequestBase's page and
     * pagesize like the activity lists do.
     */
    @Override
    protected String createRequestContent(String apiId, Object data) {
        RequestBase requestBase = new Gson().fromJson(super.createRequestContent(apiId, data), RequestBase.class);
        requestBase.setPage(requestPage);
        requestBase.setPagesize(PAGE_SIZE);
        return new Gson().toJson(requestBase);
    }

    /**
     * Runs on the main thread. A reply to a request made before the latest reload, or for another
     * page than the last one asked for, is dropped.
     */
    private class FireCheckListHandler extends Handler {
        private final int serial;
        private final int replyPage;

        FireCheckListHandler(int serial, int replyPage) {
            this.serial = serial;
            this.replyPage = replyPage;
        }

        @Override
        public void handleMessage(Message msg) {
            if (serial != loadSerial || replyPage != page) {
                return;
            }
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 200:
                    ResInvestigation response = (ResInvestigation) stringToJsonObject(bundle.getString("result"),
                            new TypeToken<ResInvestigation>() {
                            }.getType());
                    if (response != null && response.getData() != null && response.getData().size() > 0) {
                        mList.addAll(response.getData());
                        mAdapter.notifyDataSetChanged();
                        // A page shorter than the page size is the last one.
                        if (response.getData().size() < PAGE_SIZE) {
                            mListView.setPullLoadEnable(false);
                        }
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                    break;
                case 300:
                    page = Math.max(1, page - 1);
                    Toast.makeText(getContext(), bundle.getString("msg"), Toast.LENGTH_SHORT).show();
                    break;
            }
            emptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sends nothing when no user is logged in.
     */
    private class FireCheckListThread implements Runnable {
        private final Handler handler;
        private final int threadPage;

        FireCheckListThread(int serial, int threadPage) {
            this.threadPage = threadPage;
            // Created on the main thread, so the reply is handled there.
            handler = new FireCheckListHandler(serial, threadPage);
        }

        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(getActivity());
                if (userdata == null || StringUtils.isBlank(userdata.getUserid())) {
                    return;
                }
                InvestigationDetail detail = new InvestigationDetail();
                detail.setStatus(status);
                if (StringUtils.isNotBlank(code)) {
                    detail.setDepartmentCode(code);
                } else {
                    detail.setDepartmentCode(userdata.getOrgCode());
                }
                if (StringUtils.isNotBlank(address)) {
                    detail.setAddress(address);
                }
                StringBuilder params;
                synchronized (FireCheckFragment.this) {
                    requestPage = threadPage;
                    params = createRequestParameter("500005", detail);
                }
                String response = HttpUtil.doPost(Constant.getHTTP_POST_URL(), params);
                handlerCallback(handler, response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
