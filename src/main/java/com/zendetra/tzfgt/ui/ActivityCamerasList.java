/*
 * Shows a tree of organizations and lets the user drill down from an organization to a camera's
 * video. On creation, a worker thread posts request "004001" with the user's org code, and
 * orgHandler loads the returned organizations into the tree adapter. Tapping a leaf node posts
 * "004002" for that node's org code, and detailHandler fills and shows the CamearsListMenu with
 * the returned cameras. Picking a camera posts "004003" with its device code, and streamHandler
 * opens ActivityCameraVideo with the returned string. Each request shows LoadDialog before its
 * thread starts, and the matching handler dismisses it when a message arrives.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.OrganizeCameras;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.view.CamearsListMenu;
import com.zendetra.tzfgt.view.TreeView.Bean.Node;
import com.zendetra.tzfgt.view.TreeView.Bean.SimpleTreeAdapter;
import com.zendetra.tzfgt.view.TreeView.Bean.TreeListViewAdapter;
import com.zendetra.tzfgt.view.TreeView.CamerasBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 监控列表
 */

public class ActivityCamerasList extends BaseActivity {

    private ListView mTree;
    private TreeListViewAdapter mAdapter;
    /**
     * mDatas starts empty, so the tree is built with no nodes; orgHandler later replaces its
     * content through setDatas.
     */
    private List<CamerasBean> mDatas = new ArrayList<CamerasBean>();
    /**
     * Holds the cameras from the last leaf tapped; the menu's click positions are looked up in
     * this list.
     */
    private List<OrganizeCameras> resCamera = new ArrayList<OrganizeCameras>();
    private List<CamerasBean> organizes = new ArrayList<CamerasBean>();
    private CamearsListMenu camearsListMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cameras_list);
        BaseApplication.getInstance().addActivity(this); // 添加Activity到堆栈
        initTitle("监控列表");
        initDatas();
        // Created before any request starts, so it already exists when detailHandler calls setData
        // and show on it.
        camearsListMenu = new CamearsListMenu(this,onItemClickListener);

        mTree = (ListView) findViewById(R.id.camera_list);
        try {
            mAdapter = new SimpleTreeAdapter<CamerasBean>(mTree, this, mDatas, 0);
            mTree.setAdapter(mAdapter);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                // Only leaf nodes start a camera lookup; tapping a non-leaf node starts no request
                // here.
                if (node.isLeaf()) {
                    LoadDialog.show(ActivityCamerasList.this);
                    CameraListThread cameraListThread = new CameraListThread();
                    // The field is set before the thread starts, so the worker thread reads a
                    // value that is already fixed.
                    cameraListThread.orgCode = node.getOrgCode();
                    new Thread(cameraListThread).start();
                }
            }
        });
    }


    private void initDatas() {
        LoadDialog.show(this);
        OrgListThread orgListThread = new OrgListThread();
        // If the saved user's org code is null, the fixed default code is sent instead; an empty
        // string is sent as it is.
        orgListThread.orgCode = getUserDataForSharedPreferences(this).getOrgCode()!=null?getUserDataForSharedPreferences(this).getOrgCode():"331003";//若获取orgCode为空，则使用默认机构代码
        new Thread(orgListThread).start();
    }

    /**
     * Created with the activity on the UI thread, so handleMessage runs there and may touch views;
     * what 200 carries the body under "result", and what 300 carries text under "msg".
     */
    Handler orgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Dismissed before the switch, so the loading dialog closes for success, failure and
            // any other code.
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String result = bundle.getString("result");
                    organizes = stringToJsonObject(result, new TypeToken<List<CamerasBean>>() {
                    }.getType());
                    // A null or empty organization list leaves the tree as it was.
                    if (organizes != null && organizes.size() > 0) {
                        try {
                            mAdapter.setDatas(organizes);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 300:
                    String errormsg = bundle.getString("msg");
                    toast(errormsg);
                    break;
            }
        }
    };

    class OrgListThread implements Runnable {
        public String orgCode;

        @Override
        public void run() {
            try {
                CamerasBean model = new CamerasBean();
                model.setOrgCode(orgCode);
                StringBuilder params = createRequestParameter("004001", model);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), params);
                handlerCallback(orgHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
                // On any exception the same callback is still reached, with a null result in place
                // of a response body.
                handlerCallback(orgHandler, null);
            }
        }
    }

    Handler detailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String result = bundle.getString("result");
                    resCamera = stringToJsonObject(result, new TypeToken<List<OrganizeCameras>>() {
                    }.getType());
                    // The menu is updated and shown only when at least one camera comes back;
                    // otherwise the tap just ends with the loading dialog closed.
                    if (resCamera != null && resCamera.size() > 0) {
                        camearsListMenu.setData(resCamera);
                        camearsListMenu.show();
                    }
                    break;
                case 300:
                    String errormsg = bundle.getString("msg");
                    toast(errormsg);
                    break;
            }
        }
    };

    class CameraListThread implements Runnable {
        public String orgCode;

        @Override
        public void run() {
            try {
                CamerasBean model = new CamerasBean();
                model.setOrgCode(orgCode);
                StringBuilder params = createRequestParameter("004002", model);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), params);
                handlerCallback(detailHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
                handlerCallback(detailHandler, null);
            }
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            LoadDialog.show(ActivityCamerasList.this);
            CameraStreamThread cameraStreamThread = new CameraStreamThread();
            // position indexes resCamera, which matches the menu's rows while no newer detail
            // response has replaced it. The field named orgCode carries the camera's device code
            // here, and it is sent to "004003" as the model's org code.
            cameraStreamThread.orgCode = resCamera.get(position).getDeviceCode();
            new Thread(cameraStreamThread).start();
        }
    };

    public class CameraStreamThread implements Runnable {
        public String orgCode;

        @Override
        public void run() {
            try {
                CamerasBean model = new CamerasBean();
                model.setOrgCode(orgCode);
                StringBuilder params = createRequestParameter("004003", model);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), params);
                handlerCallback(streamHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
                handlerCallback(streamHandler, null);
            }
        }
    }

    Handler streamHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String result = bundle.getString("result");
                    // A null or empty result opens nothing; otherwise the whole response string is
                    // passed as the "url" extra.
                    if (result != null && !result.isEmpty()) {
                        startActivity(new Intent(ActivityCamerasList.this, ActivityCameraVideo.class).putExtra("url", result));
                    }
                    break;
                case 300:
                    String errormsg = bundle.getString("msg");
                    toast(errormsg);
                    break;
            }
        }
    };


}
