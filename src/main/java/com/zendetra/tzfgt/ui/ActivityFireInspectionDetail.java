/*
 * Shows one finished fire inspection as read-only text and photo rows. The activity is opened with
 * an inspection id, a house id and an address. init starts two background runnables that post
 * request codes "500102" and "400201". Each passes the response to its own Handler on the main
 * thread. The detail Handler nests the flat point list into a tree with recursion, groups the
 * photo rows with recursionFfhp, splits the roots into veto and scored items, and inflates them
 * with setItem or setItem2. The house Handler fills only the owner name and mobile.
 */
package com.zendetra.tzfgt.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zendetra.tzfgt.enums.FirePointOptionVersionEnums;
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

public class ActivityFireInspectionDetail extends BaseActivity {
    /**
     * Self reference, so the inner runnables and click listeners can pass the activity as a
     * Context without writing the qualified outer this.
     */
    ActivityFireInspectionDetail mContext = this;
    private TextView tv_address, tv_name, tv_mobile;
    private LinearLayout ll_item_veto, ll_item_point;
    /**
     * Inspection id taken from the launch extras; DetailThread gets its own copy in its id field.
     */
    private String id;
    /**
     * Version key from the inspection detail response; setPointItem reads it to choose between
     * setItem2 and the grouped layout, so it must be set before rendering.
     */
    private String version;
    /**
     * Flat list of every check point in the response; the nesting below links these same objects
     * together instead of copying them.
     */
    private List<FireFightPoint> ffpList = new ArrayList<>();
    private List<FireFightPoint> vetoList = new ArrayList<>();//一票否决项目
    private List<FireFightPoint> pointList = new ArrayList<>();//消防检查项目

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be looked up before init runs, because init may write the address
        // straight into tv_address.
        setContentView(R.layout.activity_personal_fire_detail);
        BaseApplication.getInstance().addActivity(this);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        ll_item_veto = (LinearLayout) findViewById(R.id.ll_item_veto);
        ll_item_point = (LinearLayout) findViewById(R.id.ll_item_point);

        // The title is set before init, so it is already in place when a background request
        // finishes.
        initTitle("消防检查详情");
        init();

    }

    /**
     * 读取传入参数并加载数据
     */
    private void init() {
        // Without extras nothing is requested and every text view keeps its layout default.
        Bundle fromBundle = this.getIntent().getExtras();
        if (null != fromBundle) {
            id = fromBundle.getString("id");
            // A blank id skips the detail request, so both item sections stay empty; the house
            // request below still runs on its own.
            if (StringUtils.isNotBlank(id)) {
                DetailThread detailThread = new DetailThread();
                detailThread.id = id;
                new Thread(detailThread).start();
            }
            String houseId = fromBundle.getString("houseId");
            String address = fromBundle.getString("address");
            // The address is shown straight from the extras, with no request; only the owner name
            // and mobile come from the server.
            if (StringUtils.isNotBlank(address)) {
                tv_address.setText(address);
            }

            // The two requests run on separate threads with no set order, so the header and the
            // item lists may fill in either order.
            if (StringUtils.isNotBlank(houseId)) {
                HouseDetailThread houseDetailThread = new HouseDetailThread();
                houseDetailThread.id = houseId;
                new Thread(houseDetailThread).start();
            }
        }
    }


    /**
     * Built on the main thread while the activity is constructed, so handleMessage runs on the UI
     * thread and may touch views. Only code 200 is handled; any other code, including a failure,
     * leaves the name and mobile blank.
     */
    Handler houseDetailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            int what = msg.what;
            switch (what) {
                case 200:
                    // The "result" entry in the message data is parsed into a HouseDetail; a null
                    // parse result skips the update.
                    HouseDetail hd = (HouseDetail) stringToJsonObject(data.getString("result"), new TypeToken<HouseDetail>() {
                    }.getType());
                    if (null != hd) {
                        tv_name.setText(hd.getHouseOwner());
                        tv_mobile.setText(hd.getMobile());
                    }
                    break;
            }
        }
    };

    class HouseDetailThread implements Runnable {
        public String id;

        @Override
        public void run() {
            try {
                // The request goes out only when a stored user with a non-blank user id exists;
                // otherwise no message is posted and the header stays as laid out.
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (null != userdata) {
                    if (StringUtils.isNotBlank(userdata.getUserid())) {
                        HouseDetail body = new HouseDetail();
                        body.setId(id);
                        // "400201" is the request code; the body carries only the house id.
                        StringBuilder reqBuider = createRequestParameter("400201", body);
                        String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), reqBuider);
                        handlerCallback(houseDetailHandler, result);
                    }
                }
            } catch (Exception e) {
                // An exception is printed and swallowed, so nothing reaches the handler and the
                // screen shows no error.
                e.printStackTrace();
            }
        }
    }


    /**
     * Code 200 builds and renders the item tree; code 300 shows the server's "msg" text as a
     * toast.
     */
    Handler detailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            int what = msg.what;
            switch (what) {
                case 200:
                    InvestigationDetail hd = (InvestigationDetail) stringToJsonObject(data.getString("result"), new TypeToken<InvestigationDetail>() {
                    }.getType());
                    if (null != hd) {
                        // The version is stored before setPointItem runs below, because that
                        // method picks its layout from it.
                        version = hd.getVersion();
                        // Without points nothing is rendered, even when photo rows are present.
                        if (ObjectUtil.isNotEmpty(hd.getFfpList())) {
                            ffpList.clear();
                            ffpList.addAll(hd.getFfpList());

                            // Photo rows are first grouped by their own id into one entry each.
                            // Every entry is then attached to the point whose id equals its
                            // fire-fight point id, so one point can hold several entries. This
                            // compares every point with every entry.
                            List<FireFightHousePoint> ffhpList = hd.getFfhpList();
                            if (ObjectUtil.isNotEmpty(ffhpList)) {
                                List<FireFightHousePoint> newffhpList = recursionFfhp(ffhpList);
                                for (FireFightPoint pd : ffpList) {
                                    for (FireFightHousePoint ffhp : newffhpList) {
                                        if (pd.getId().equals(ffhp.getFireFightPointId())) {
                                            pd.getFfhpList().add(ffhp);
                                        }
                                    }
                                }
                            }

                            // Nesting starts at points whose pid is "0"; only these roots go into
                            // the veto and point lists.
                            List<FireFightPoint> rList = recursion(ffpList, "0");
                            if (ObjectUtil.isNotEmpty(rList)) {
                                for (FireFightPoint f : rList) {
                                    // Type "0" roots are veto items and type "1" roots are scored
                                    // items; roots of any other type are built but never shown.
                                    if ("0".equals(f.getType())) {
                                        vetoList.add(f);
                                    }
                                    if ("1".equals(f.getType())) {
                                        pointList.add(f);
                                    }
                                }
                                if (ObjectUtil.isNotEmpty(vetoList)) {
                                    setVetoItem();
                                }
                                if (ObjectUtil.isNotEmpty(pointList)) {
                                    setPointItem();
                                }
                            }
                        }
                    }
                    break;
                case 300:
                    String msg200 = data.getString("msg");
                    toast(msg200);
                    break;
            }
        }
    };

    /**
     * 初始化详情
     */
    class DetailThread implements Runnable {
        public String id;

        public void run() {
            try {
                // The same user check as the house request applies: no stored user or a blank user
                // id means no request and no message.
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (null != userdata) {
                    if (StringUtils.isNotBlank(userdata.getUserid())) {
                        InvestigationDetail body = new InvestigationDetail();
                        body.setId(id);
                        // "500102" is the request code; the body carries only the inspection id.
                        StringBuilder reqBuider = createRequestParameter("500102", body);
                        String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), reqBuider);
                        handlerCallback(detailHandler, result);
                    }
                }
            } catch (Exception e) {
                // Failures are only printed; the activity stays on screen with empty item
                // sections.
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理二级菜单图片数据
     */
    private List<FireFightHousePoint> recursionFfhp(List<FireFightHousePoint> pointList) {
        // Rows are grouped by their own id; the TreeMap returns the groups in ascending string
        // order of that id.
        TreeMap<String, List<FireFightHousePoint>> map = new TreeMap<>();
        for (FireFightHousePoint ffhp : pointList) {
            String ffpId = ffhp.getId();
            List<FireFightHousePoint> list = map.get(ffpId);
            // A null result from map.get means the id is new, so a fresh list is started.
            if (ObjectUtil.isEmpty(list)) {
                list = new ArrayList<>();
            }
            list.add(ffhp);
            map.put(ffpId, list);
        }

        List<FireFightHousePoint> list = new ArrayList<>();
        for (Map.Entry<String, List<FireFightHousePoint>> entry : map.entrySet()) {
            FireFightHousePoint ffhp = new FireFightHousePoint();
            // Rows in a group are folded into one new entry. Each row with a non-blank url adds
            // one FileDetail, and the plain fields are overwritten on every pass, so the last
            // row's values win. Example: three rows with id "a", two of them with urls, give one
            // entry with two files and the remark of the third row.
            if (ObjectUtil.isNotEmpty(entry.getValue())) {
                for (FireFightHousePoint fp : entry.getValue()) {
                    if (StringUtils.isNotBlank(fp.getUrl())) {
                        FileDetail file = new FileDetail();
                        // The file id is the current clock time in milliseconds.
                        file.setId(System.currentTimeMillis() + "");
                        file.setUrl(fp.getUrl());
                        file.setThumbnailPath(fp.getThumbNailPath());
                        ffhp.getFileList().add(file);
                    }
                    ffhp.setIsCheck(fp.getIsCheck());
                    ffhp.setIsFirstCheck(fp.getIsFirstCheck());
                    ffhp.setId(fp.getId());
                    ffhp.setFireFightPointId(fp.getFireFightPointId());
                    ffhp.setRemark(fp.getRemark());
                }
            }
            list.add(ffhp);
        }
        return list;
    }

    /**
     * 递归构建检查项树
     */
    private List<FireFightPoint> recursion(List<FireFightPoint> list, String pid) {
        // Returns the items whose pid equals the given pid. Each match is first given its own
        // children by a further call with the item's id. Example: A(id 1, pid "0") and B(id 2, pid
        // 1) with pid "0" return [A], and A's child list gains B. Every call scans the whole list.
        // The pid links must not form a loop, or the calls never end.
        List<FireFightPoint> rs = new ArrayList<FireFightPoint>();
        for (FireFightPoint fm : list) {
            String fmpid = fm.getPid();
            String fmid = fm.getId();
            if (pid.equals(fmpid)) {
                rs.add(fm);
                List<FireFightPoint> childList = recursion(list, fmid);
                // Children are appended to the child list the point already holds, not swapped in.
                fm.getChildList().addAll(childList);
            }
        }
        return rs;
    }

    /**
     * Each veto root gets one row and its photo entries; setItem does not walk child lists, so
     * nested veto items are not shown.
     */
    private void setVetoItem() {
        if (ObjectUtil.isNotEmpty(vetoList)) {
            for (final FireFightPoint ffp : vetoList) {
                setItem(ffp, ll_item_veto);
            }
        }
    }

    private void setPointItem() {
        if (ObjectUtil.isNotEmpty(pointList)) {
            // For versions _02 and _03, each scored root is shown as a flat row by setItem2,
            // without a score or children. Any other key, including one getByKey cannot match,
            // uses the grouped layout below.
            FirePointOptionVersionEnums version = FirePointOptionVersionEnums.getByKey(this.version);
            if (version == FirePointOptionVersionEnums._02 || version == FirePointOptionVersionEnums._03) {
                for (final FireFightPoint ffp : pointList) {
                    setItem2(ffp, ll_item_point);
                }
            } else {
                for (final FireFightPoint ffp : pointList) {
                    // The grouped layout shows each root as a coloured header and its direct
                    // children as rows through setItem. Deeper levels are not drawn.
                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_fire_inspection_point, null);

                    TextView tv_name = (TextView) linearLayout.findViewById(R.id.tv_point_name);
                    tv_name.setTextColor(getResources().getColor(R.color.button_color));
                    tv_name.setText(ffp.getContent());

                    if (!ObjectUtil.isEmpty(ffp.getChildList())) {
                        for (FireFightPoint fp : ffp.getChildList()) {
                            setItem(fp, linearLayout);
                        }
                    }
                    ll_item_point.addView(linearLayout);
                }
            }
        }
    }

    private void setItem(FireFightPoint ffp, LinearLayout ll_remark) {
        final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_fire_inspection_tv, null);
        TextView tv_name = (TextView) linearLayout.findViewById(R.id.tv_name);
        LinearLayout ll = (LinearLayout) linearLayout.findViewById(R.id.ll_remark);
        String content = ffp.getContent();
        // Only type "1" items show their score in full-width brackets. Example: content "Exits
        // clear" with point 5 gives "Exits clear（5分）".
        if ("1".equals(ffp.getType())) {
            content += "（" + ffp.getPoint() + "分）";
        }
        // An isCheck of "1" marks the item as failed: a failed suffix is added and the text turns
        // red.
        if ("1".equals(ffp.getIsCheck())) {
            content += " （未通过）";
            tv_name.setTextColor(getResources().getColor(R.color.red));
        }
        tv_name.setText(content);


        // Each attached photo entry adds a sub-row inside the item's ll_remark container, with its
        // remark and a picture grid.
        if (ObjectUtil.isNotEmpty(ffp.getFfhpList())) {
            for (final FireFightHousePoint ffhp : ffp.getFfhpList()) {
                LinearLayout linearLayout2 = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_fire_inspection_detail_tv, null);
                // Views inflated with a null parent lose the layout params from their XML, so full
                // width and a top margin of 10 pixels are set by hand.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 10, 0, 0);

                linearLayout2.setLayoutParams(layoutParams);
                ll.addView(linearLayout2);
                final List<FileDetail> files = ffhp.getFileList();
                FlowGridView myGridView = (FlowGridView) linearLayout2.findViewById(R.id.mFlowGridView);

                TextView tv_remark = (TextView) linearLayout2.findViewById(R.id.tv_remark);
                // A blank remark hides the text view, so an entry with only photos takes no extra
                // space.
                if (StringUtils.isNotBlank(ffhp.getRemark())) {
                    tv_remark.setText(ffhp.getRemark());
                } else {
                    tv_remark.setVisibility(View.GONE);
                }

                if (ObjectUtil.isNotEmpty(files)) {
                    myGridView.setVisibility(View.VISIBLE);
                    GridPicturesAdapter itemGridAdapter = new GridPicturesAdapter(mContext, files);
                    myGridView.setAdapter(itemGridAdapter);
                    itemGridAdapter.notifyDataSetChanged();
                    myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // A tap on position files.size() does nothing; the grid may show a
                            // cell past the last file. Any tap opens the browser with just that
                            // one picture. Example: three files, tap on position 1, gives a list
                            // holding the file base URL plus the second file's url.
                            if (position != files.size()) {
                                List<String> picList = new ArrayList<>();
                                // A position out of range, or a file with a blank url, leaves
                                // picList empty, so no browser opens.
                                if (position >= 0 && position < files.size()) {
                                    FileDetail fd = files.get(position);
                                    if (StringUtils.isNotBlank(fd.getUrl())) {
                                        picList.add(Constant.getHTTP_FILE_URL() + fd.getUrl());
                                    }
                                }

                                if (ObjectUtil.isNotEmpty(picList)) {
                                    Bundle bundle = new Bundle();
                                    // The ArrayList is passed as Serializable under "data", and
                                    // "IS_LOCAL_PIC" is set to true for the picture browser.
                                    bundle.putSerializable("data", (Serializable) picList);
                                    bundle.putBoolean("IS_LOCAL_PIC", true);
                                    ChangeActivityFunc.enter_activity_slide(mContext, ActivityPictureBrowse.class, bundle);
                                }
                            }
                        }
                    });
                } else {
                    // An entry without files hides the grid, so only its remark shows.
                    myGridView.setVisibility(View.GONE);
                }
            }
        }
        // The item is added to its container only after all its photo sub-rows are built.
        ll_remark.addView(linearLayout);
    }

    /**
     * Same as setItem, but the score suffix is never added, whatever the item type.
     */
    private void setItem2(FireFightPoint ffp, LinearLayout ll_remark) {
        final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_fire_inspection_tv, null);
        TextView tv_name = (TextView) linearLayout.findViewById(R.id.tv_name);
        LinearLayout ll = (LinearLayout) linearLayout.findViewById(R.id.ll_remark);
        String content = ffp.getContent();
        // A failed check turns the text red and adds the failed suffix, as in setItem.
        if ("1".equals(ffp.getIsCheck())) {
            content += " （未通过）";
            tv_name.setTextColor(getResources().getColor(R.color.red));
        }
        tv_name.setText(content);

        if (ObjectUtil.isNotEmpty(ffp.getFfhpList())) {
            for (final FireFightHousePoint ffhp : ffp.getFfhpList()) {
                LinearLayout linearLayout2 = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_fire_inspection_detail_tv, null);
                // Params are set by hand because the inflate call has no parent, with the same
                // full width and top margin of 10 pixels as in setItem.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 10, 0, 0);

                linearLayout2.setLayoutParams(layoutParams);
                ll.addView(linearLayout2);
                final List<FileDetail> files = ffhp.getFileList();
                FlowGridView myGridView = (FlowGridView) linearLayout2.findViewById(R.id.mFlowGridView);

                TextView tv_remark = (TextView) linearLayout2.findViewById(R.id.tv_remark);
                // A blank remark hides its text view rather than leaving an empty line.
                if (StringUtils.isNotBlank(ffhp.getRemark())) {
                    tv_remark.setText(ffhp.getRemark());
                } else {
                    tv_remark.setVisibility(View.GONE);
                }

                if (ObjectUtil.isNotEmpty(files)) {
                    myGridView.setVisibility(View.VISIBLE);
                    GridPicturesAdapter itemGridAdapter = new GridPicturesAdapter(mContext, files);
                    myGridView.setAdapter(itemGridAdapter);
                    itemGridAdapter.notifyDataSetChanged();
                    myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // The tap rules match setItem: the position equal to files.size() is
                            // ignored, and one tap opens one picture.
                            if (position != files.size()) {
                                List<String> picList = new ArrayList<>();
                                if (position >= 0 && position < files.size()) {
                                    FileDetail fd = files.get(position);
                                    if (StringUtils.isNotBlank(fd.getUrl())) {
                                        picList.add(Constant.getHTTP_FILE_URL() + fd.getUrl());
                                    }
                                }

                                if (ObjectUtil.isNotEmpty(picList)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("data", (Serializable) picList);
                                    bundle.putBoolean("IS_LOCAL_PIC", true);
                                    ChangeActivityFunc.enter_activity_slide(mContext, ActivityPictureBrowse.class, bundle);
                                }
                            }
                        }
                    });
                } else {
                    // The grid is hidden when the entry has no files.
                    myGridView.setVisibility(View.GONE);
                }
            }
        }
        // The finished row goes into the container given by the caller, which is ll_item_point for
        // versions _02 and _03.
        ll_remark.addView(linearLayout);
    }


}
