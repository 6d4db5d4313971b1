/*
 * Edits the basic details of a rental room: room number, occupancy, size, price, decoration type,
 * lease type, a grid of in-room facility checkboxes, and a set of photos. The decoration, lease
 * type and facility lists are read from the CommonInfo cache, or fetched from the server on a
 * worker thread when the cache is empty; the matching Handler then refills the list and redraws
 * the related view. On submit, new photos are uploaded one by one on a single-thread executor, and
 * a save task is queued after them. That save task reads the shared fileList and uploadFailed
 * fields, posts the RoomDetail, and returns it to the caller with result code 66. Photo deletion
 * and the two option pickers pass their target through the index and select_mode fields.
 */
package com.zendetra.tzfgt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FGTBaseDataBean;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.request.RequestBase;
import com.zendetra.tzfgt.enums.YesNoEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.tools.ReadImgToBinary;
import com.zendetra.tzfgt.ui.adapter.FormPicturesAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.view.FlowGridView;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 房间基本信息
 */
public class ActivityRoomInfo extends BaseActivity {

    /**
     * Used as the Context inside anonymous listeners and worker runnables, where a bare "this"
     * would refer to the inner object.
     */
    ActivityRoomInfo mContext = this;
    private TextViewLinearLayoutLeft my_decoration, my_leaseType;
    private EditTextLinearLayout my_roomNum, my_roomGalleryFul, my_roomSize, my_price;
    private LinearLayout ll_structure; // 屋内设施整体布局

    /**
     * Each entry's isCheck flag holds that facility's checkbox state, and handler_submit reads it
     * back.
     */
    private List<FGTBaseDataBean> mConfigurationList = new ArrayList<>(); // 屋内设施
    private List<FGTBaseDataBean> mDecorationList = new ArrayList<>(); // 装修信息
    private List<FGTBaseDataBean> mLeaseTypeList = new ArrayList<>(); // 出租类型

    private RoomDetail mRoomDetail;
    private String houseId;
    /**
     * Set to "leaseType" or "decoration" before the shared picker dialog opens. It tells
     * handler_list_item_select which list the tapped position belongs to.
     */
    private String select_mode;
    private ExecutorService pool;
    /**
     * Photos shown in the grid. Entries with an id are already on the server; entries without one
     * are local paths waiting for upload.
     */
    private List<FileDetail> list;  // 图片列表
    private FormPicturesAdapter mGridAdapter; // 图片适配器
    private FlowGridView mFlowGridView;
    /**
     * Written by handler_img_delete and read later by handler_enter and deleteImageHandler. It
     * must stay valid until the server confirms the delete.
     */
    private int index; // 要删除图片的列表位置
    /**
     * Filled by UploadImageThread with the server's FileDetail for each uploaded photo, then sent
     * by RoomInfoSaveThread.
     */
    private List<FileDetail> fileList = new ArrayList<>(); // 要添加的图片列表
    /**
     * Volatile because upload tasks set it on the executor thread, and RoomInfoSaveThread reads it
     * after them.
     */
    private volatile boolean uploadFailed;
    private LayoutInflater mInflater; // 屋内设施

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_info);
        BaseApplication.getInstance().addActivity(this);
        ll_structure = (LinearLayout) findViewById(R.id.ll_structure);
        my_roomNum = (EditTextLinearLayout) findViewById(R.id.my_roomNum);
        my_roomGalleryFul = (EditTextLinearLayout) findViewById(R.id.my_roomGalleryFul);
        my_roomSize = (EditTextLinearLayout) findViewById(R.id.my_roomSize);
        my_price = (EditTextLinearLayout) findViewById(R.id.my_price);
        my_decoration = (TextViewLinearLayoutLeft) findViewById(R.id.my_decoration);
        my_leaseType = (TextViewLinearLayoutLeft) findViewById(R.id.my_leaseType);
        mFlowGridView = (FlowGridView) findViewById(R.id.mFlowGridView);
        // Runs before init so that location setup is done before any data loading starts.
        baiduInit();
        init();
        initCom();
    }

    /**
     * 初始化
     */
    private void init() {
        list = new ArrayList<>();
        // The adapter wraps the same list instance, so every add or remove on list must be
        // followed by notifyDataSetChanged.
        mGridAdapter = new FormPicturesAdapter(mContext, list);
        mFlowGridView.setAdapter(mGridAdapter);
        mGridAdapter.notifyDataSetChanged();

        mFlowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter draws one extra cell after the photos for adding more, so its
                // position equals list.size(). The picker gets the room left out of nine. For
                // example, with 3 photos it may add up to 6.
                if (position == list.size()) {// 添加图片按钮
                    showPopwindow(mContext, mFlowGridView, 9 - position);
                } else {
                    List<String> picList = new ArrayList<>();
                    if (position >= 0 && position < list.size()) {
                        FileDetail vo = list.get(position);
                        if (StringUtils.isNotBlank(vo.getUrl())) {
                            // Server photos, which have an id, store a relative path and need the
                            // file host prefix. Local photos already hold a full path.
                            picList.add(StringUtils.isNotBlank(vo.getId()) ? Constant.getHTTP_FILE_URL() + vo.getUrl(): vo.getUrl());
                        }
                    }
                    if (ObjectUtil.isNotEmpty(picList)) {
                        Bundle param = new Bundle();
                        param.putSerializable("data", (Serializable) picList);
                        param.putBoolean("IS_LOCAL_PIC", true);
                        ChangeActivityFunc.enter_activity_slide(mContext, ActivityPictureBrowse.class, param);
                    }
                }
            }
        });
        // Facilities come from the cache first. If the cache is empty, ConfigurationThread fetches
        // them, and configurationHandler applies the room's saved selections.
        mConfigurationList = CommonInfo.getCommonSortList(mContext, "configuration");
        if (ObjectUtil.isEmpty(mConfigurationList)) {
            new Thread(new ConfigurationThread()).start();
        } else {
            // Draws the grid at once. If the room has saved selections, it is drawn again below
            // after they are applied.
            initConfiguration();
        }
        // The extras carry the screen title, the house the room belongs to, and an existing
        // RoomDetail when an existing room is edited.
        Bundle param = getIntent().getExtras();
        if (param != null) {
            String title = param.getString("title");
            houseId = param.getString("houseId");
            if (StringUtils.isNotBlank(title)) {
                initTitle(title);
            }
            mRoomDetail = (RoomDetail) param.getSerializable("data");
            if (mRoomDetail != null) {
                my_roomNum.setText(mRoomDetail.getRoomNum());
                my_roomGalleryFul.setText(mRoomDetail.getRoomGalleryFul());
                if (mRoomDetail.getPrice() != null) {
                    my_price.setText(mRoomDetail.getPrice() + "");
                }
                if (mRoomDetail.getRoomSize() != null) {
                    my_roomSize.setText(mRoomDetail.getRoomSize() + "");
                }
                if (ObjectUtil.isNotEmpty(mRoomDetail.getFileList())) {
                    list.addAll(mRoomDetail.getFileList());
                    mGridAdapter.notifyDataSetChanged();
                }
                if (StringUtils.isNotBlank(mRoomDetail.getConfigurateOption())) {
                    // The saved value is a comma-separated list of facility ids, as built in
                    // handler_submit. For example, "3,7," splits into "3" and "7" because split
                    // drops trailing empty strings.
                    String[] configurationOption = mRoomDetail.getConfigurateOption().split(",");
                    if (ObjectUtil.isNotEmpty(mConfigurationList) && configurationOption != null && configurationOption.length > 0) {
                        for (FGTBaseDataBean obj : mConfigurationList) {
                            for (int i = 0; i < configurationOption.length; i++) {
                                if (obj.getId().equals(configurationOption[i])) {
                                    obj.setIsCheck(YesNoEnums.YES.getKey());
                                }
                            }
                        }
                        initConfiguration();
                    }
                }
            }
        }
        // A new room starts from an empty RoomDetail, so later code can call its setters without a
        // null check.
        if (mRoomDetail == null) {
            mRoomDetail = new RoomDetail();
        }
    }

    /**
     * Shows the names of the room's saved decoration and lease type codes. When a list is not
     * cached, the fetch is started instead, and its handler sets the text once the data arrives.
     */
    private void initCom() {
        mDecorationList = CommonInfo.getCommonSortList(mContext, "decoration");
        if (ObjectUtil.isEmpty(mDecorationList)) {
            new Thread(new DecorationThread()).start();
        } else if (mRoomDetail != null && StringUtils.isNotBlank(mRoomDetail.getDecoration())) {
            for (FGTBaseDataBean obj : mDecorationList) {
                if (mRoomDetail.getDecoration().equals(obj.getCode())) {
                    my_decoration.setText(obj.getName());
                }
            }
        }
        mLeaseTypeList = CommonInfo.getCommonSortList(mContext, "leaseType");
        if (ObjectUtil.isEmpty(mLeaseTypeList)) {
            new Thread(new LeaseTypeThread()).start();
        } else if (mRoomDetail != null && StringUtils.isNotBlank(mRoomDetail.getLeaseType())) {
            for (FGTBaseDataBean obj : mLeaseTypeList) {
                if (mRoomDetail.getLeaseType().equals(obj.getCode())) {
                    my_leaseType.setText(obj.getName());
                }
            }
        }
    }

    /**
     * 屋内设施
     */
    private void initConfiguration() {
        // Rebuilds the facility grid from scratch, four checkboxes per row. It is called again
        // whenever the list or its checked flags change.
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ll_structure.removeAllViews();
        if (ObjectUtil.isNotEmpty(mConfigurationList)) {
            // Ceiling division gives the row count. For example, 10 facilities give (10+3)/4 = 3
            // rows, or 12 cells.
            int line = (mConfigurationList.size() + 3) / 4;
            for (int i = 0; i < line; i++) {
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                for (int j = 0; j < 4; j++) {
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    final AppCompatCheckBox checkBox = (AppCompatCheckBox) mInflater.inflate(R.layout.configuration_checkbox_item, null);
                    checkBox.setLayoutParams(p);
                    // Maps row i and column j to a list index. Cells past the end of the list stay
                    // INVISIBLE, which keeps the four columns at equal width.
                    int k = i * 4 + j;
                    if (k < mConfigurationList.size()) {
                        final FGTBaseDataBean model = mConfigurationList.get(k);
                        int img_resouce = 0;
                        // The icon is found by using the item's spell value as a drawable resource
                        // name. getIdentifier returns 0 when no such drawable exists, and that
                        // item's cell is then hidden.
                        if (StringUtils.isNotBlank(model.getSpell())) {
                            img_resouce = getResources().getIdentifier(
                                    model.getSpell(), "drawable", getPackageName());
                        }
                        if (img_resouce > 0) {
                            checkBox.setVisibility(View.VISIBLE);
                            checkBox.setButtonDrawable(getResources().getDrawable(img_resouce));
                            checkBox.setText(model.getName());
                            YesNoEnums yesNoEnums = YesNoEnums.getByKey(model.getIsCheck());
                            if (yesNoEnums == YesNoEnums.YES) {
                                checkBox.setChecked(true);
                            } else {
                                checkBox.setChecked(false);
                            }
                            // Writes the checkbox state straight back into the list item, so
                            // handler_submit can read the selection without touching the views.
                            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        model.setIsCheck(YesNoEnums.YES.getKey());
                                    } else {
                                        model.setIsCheck(YesNoEnums.NO.getKey());
                                    }
                                }
                            });
                        } else {
                            checkBox.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        checkBox.setVisibility(View.INVISIBLE);
                    }
                    linearLayout.addView(checkBox);
                }
                ll_structure.addView(linearLayout);
            }
        }
    }

    /**
     * 删除图片
     *
     * @param view
     */
    public void handler_img_delete(View view) {
        // The adapter stores each delete button's grid position in its tag.
        Integer position = (Integer) view.getTag();
        if (position != null && list.size() > position) {
            index = position;
            FileDetail vo = list.get(index);
            // A photo already on the server needs confirmation and a server call. A photo not yet
            // uploaded is simply dropped from the grid.
            if (StringUtils.isNotBlank(vo.getId())) {
                enter_cancel_dialog(mContext, "是否删除该图片");
            } else {
                list.remove(index);
                mGridAdapter.notifyDataSetChanged();
            }
        }
    }

    //dialog删除图片取消
    public void handler_cancel(View v) {
        dialog_enter_cancel.dismiss();
    }

    //dialog删除图片确定
    public void handler_enter(View v) {
        dialog_enter_cancel.dismiss();
        DeleteImageThread deleteRunnable = new DeleteImageThread();
        // Reads the photo at the index saved by handler_img_delete. The grid entry itself is
        // removed only when deleteImageHandler gets a success.
        deleteRunnable.fileDetail = list.get(index);
        LoadDialog.show(mContext, "正在删除...");
        new Thread(deleteRunnable).start();
    }

    /**
     * 选择-出租类型
     *
     * @param view
     */
    public void handler_leaseType(View view) {
        select_mode = "leaseType";
        showCommonSortList(mContext, "请选择出租类型", mLeaseTypeList);
    }

    /**
     * 选择-装修信息
     *
     * @param view
     */
    public void handler_decoration(View view) {
        select_mode = "decoration";
        showCommonSortList(mContext, "请选择装修类型", mDecorationList);
    }

    /**
     * Called by a tapped row in the shared picker dialog. The row's tag is its position in
     * whichever list select_mode names, and the chosen code is stored on mRoomDetail for submit.
     */
    public void handler_list_item_select(View view) {
        if (dialog_show_commonSortList != null) {
            dialog_show_commonSortList.dismiss();
        }
        int position = (Integer) view.getTag();
        if ("leaseType".equals(select_mode)) {
            FGTBaseDataBean obj = mLeaseTypeList.get(position);
            my_leaseType.setText(obj.getName());
            mRoomDetail.setLeaseType(obj.getCode());
        }
        if ("decoration".equals(select_mode)) {
            FGTBaseDataBean obj = mDecorationList.get(position);
            my_decoration.setText(obj.getName());
            mRoomDetail.setDecoration(obj.getCode());
        }
    }

    /**
     * 提交房间信息
     *
     * @param view
     */
    public void handler_submit(View view) {
        // Checks run in a fixed order, and the first failure shows a toast and stops. Room number
        // and occupancy are required. Size and price are stored only when they are made of digits.
        if (StringUtils.isBlank(houseId)) {
            toast("请选择出租房");
            return;
        }
        mRoomDetail.setHouseId(houseId);
        String roomNum = my_roomNum.getText();
        if (StringUtils.isBlank(roomNum)) {
            toast("请填写房间号");
            return;
        }
        mRoomDetail.setRoomNum(roomNum);
        String roomGalleryFul = my_roomGalleryFul.getText();
        if (StringUtils.isBlank(roomGalleryFul)) {
            toast("请填写可住人数");
            return;
        }
        mRoomDetail.setRoomGalleryFul(roomGalleryFul);
        String roomSize = my_roomSize.getText();
        if (StringUtils.isNumeric(roomSize)) {
            mRoomDetail.setRoomSize(ObjectUtil.strToInteger(roomSize));
        }
        String price = my_price.getText();

        if (StringUtils.isNumeric(price)) {
            mRoomDetail.setPrice(ObjectUtil.strToInteger(price));
        }
        // The length check allows up to nine characters, which keeps a digits-only price under the
        // int maximum of 2147483647.
        if (price.length() > 9) {
            toast("价格过大请重新填写价格!");
            return;
        }
        // Joins the checked facility ids with a trailing comma, for example "3,7,". init and
        // configurationHandler parse this same format back.
        String configurateOption = "";
        if (ObjectUtil.isNotEmpty(mConfigurationList)) {
            for (FGTBaseDataBean obj : mConfigurationList) {
                YesNoEnums yesNoEnums = YesNoEnums.getByKey(obj.getIsCheck());
                if (yesNoEnums == YesNoEnums.YES) {
                    configurateOption += obj.getId() + ",";

                }
            }
        }
        mRoomDetail.setConfigurateOption(configurateOption);

        // Clears any result left from an earlier attempt, because fileList and uploadFailed are
        // shared with the upload and save tasks.
        fileList.clear();
        uploadFailed = false;
        LoadDialog.show(mContext);
        // A single-thread executor runs tasks in the order they are queued. All uploads therefore
        // finish before RoomInfoSaveThread runs, and that task sees their results.
        pool = Executors.newSingleThreadExecutor();
        if (ObjectUtil.isNotEmpty(list)) {
            for (FileDetail vo : list) {
                // Only photos without a server id are uploaded. A resized copy is written to a
                // timestamp-named temp file, which the upload task deletes afterwards.
                if (StringUtils.isBlank(vo.getId())) { // 没有Id为新增图片
                    UploadImageThread thread = new UploadImageThread();
                    thread.exampleId = mRoomDetail.getId();
                    try {
                        String filepath = Constant.SDCARD_BASE_PATH + System.currentTimeMillis() + ".jpg";
                        File file = this.bitmapToFile(ReadImgToBinary.revitionImageSize(vo.getUrl()), filepath);
                        thread.mFile = file;
                        thread.filepath = filepath;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    pool.execute(thread);
                }
            }
        }
        pool.execute(new RoomInfoSaveThread());
        // shutdown lets the queued tasks finish but accepts no new ones. A fresh executor is
        // created on every submit.
        pool.shutdown();
    }

    /**
     * 添加图片回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Request code 4 is the camera. The new photo's path is the path field, which is set
            // when the camera was launched.
            if (requestCode == 4) {// 系统相机返回
                if (resultCode == RESULT_OK) {
                    FileDetail vo = new FileDetail();
                    vo.setUrl(path);
                    list.add(vo);
                    mGridAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == 71 && resultCode == 71) {//相册返回
                if (data == null || data.getExtras() == null) {
                    return;
                }
                @SuppressWarnings("unchecked")
                List<FileDetail> fileList = (List<FileDetail>) data.getExtras().getSerializable("list");
                this.list.addAll(fileList);
                mGridAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 出租类型
     */
    class LeaseTypeThread implements Runnable {

        @Override
        public void run() {
            try {
                FGTBaseDataBean vo = new FGTBaseDataBean(); // 请求body
                vo.setType("leaseType");
                // Asks the server for the lease type dictionary with request code "0000001", typed
                // by the body's type field. ConfigurationThread and DecorationThread do the same
                // for their own types.
                StringBuilder parameter = createRequestParameter("0000001", vo);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
                handlerCallback(leaseTypeHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The Handler binds to the thread that creates the activity, so handleMessage runs on the UI
     * thread and can update views. A what of 200 carries the JSON list under "result".
     */
    Handler leaseTypeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (msg.what == 200) {
                @SuppressWarnings("unchecked")
                List<FGTBaseDataBean> list = (List<FGTBaseDataBean>) stringToJsonObject(data.getString("result"), new TypeToken<List<FGTBaseDataBean>>() {
                }.getType());
                if (ObjectUtil.isNotEmpty(list)) {
                    // Refills the existing list instance in place, so later picker taps index into
                    // the server data.
                    mLeaseTypeList.clear();
                    mLeaseTypeList.addAll(list);
                    if (mRoomDetail != null && StringUtils.isNotBlank(mRoomDetail.getLeaseType())) {
                        for (FGTBaseDataBean obj : mLeaseTypeList) {
                            if (mRoomDetail.getLeaseType().equals(obj.getCode())) {
                                my_leaseType.setText(obj.getName());
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * 获取屋内设施
     */
    class ConfigurationThread implements Runnable {

        @Override
        public void run() {
            try {
                FGTBaseDataBean vo = new FGTBaseDataBean(); // 请求body
                vo.setType("configuration");
                StringBuilder parameter = createRequestParameter("0000001", vo);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
                handlerCallback(configurationHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    Handler configurationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            if (msg.what == 200) {
                @SuppressWarnings("unchecked")
                List<FGTBaseDataBean> list = (List<FGTBaseDataBean>) stringToJsonObject(data.getString("result"), new TypeToken<List<FGTBaseDataBean>>() {
                }.getType());
                if (ObjectUtil.isNotEmpty(list)) {
                    mConfigurationList.clear();
                    mConfigurationList.addAll(list);
                    // mRoomDetail is not checked for null here. The message runs on the UI thread
                    // only after onCreate has returned, and init has set the field by then.
                    if (StringUtils.isNotBlank(mRoomDetail.getConfigurateOption())) {
                        String[] configurationOption = mRoomDetail.getConfigurateOption().split(",");
                        if (ObjectUtil.isNotEmpty(mConfigurationList) && configurationOption != null && configurationOption.length > 0) {
                            for (FGTBaseDataBean obj : mConfigurationList) {
                                for (int i = 0; i < configurationOption.length; i++) {
                                    if (obj.getId().equals(configurationOption[i])) {
                                        obj.setIsCheck(YesNoEnums.YES.getKey());
                                    }
                                }
                            }
                        }
                    }
                    // Redraws the grid so the server list and the restored checked flags become
                    // visible.
                    initConfiguration();
                }
            }
        }
    };

    /**
     * 获取装修信息
     */
    class DecorationThread implements Runnable {

        @Override
        public void run() {
            try {
                FGTBaseDataBean vo = new FGTBaseDataBean(); // 请求body
                vo.setType("decoration");
                StringBuilder parameter = createRequestParameter("0000001", vo);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
                handlerCallback(decorationHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as leaseTypeHandler, applied to decoration: it refills the list and shows the name
     * that matches the room's saved code.
     */
    Handler decorationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (msg.what == 200) {
                @SuppressWarnings("unchecked")
                List<FGTBaseDataBean> list = (List<FGTBaseDataBean>) stringToJsonObject(data.getString("result"), new TypeToken<List<FGTBaseDataBean>>() {
                }.getType());
                if (ObjectUtil.isNotEmpty(list)) {
                    mDecorationList.clear();
                    mDecorationList.addAll(list);
                    if (mRoomDetail != null && StringUtils.isNotBlank(mRoomDetail.getDecoration())) {
                        for (FGTBaseDataBean obj : mDecorationList) {
                            if (mRoomDetail.getDecoration().equals(obj.getCode())) {
                                my_decoration.setText(obj.getName());
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * 添加房间信息
     */
    class RoomInfoSaveThread implements Runnable {

        @Override
        public void run() {
            try {
                // This flag holds the combined result of every upload task queued before this one
                // on the executor.
                if (uploadFailed) {
                    sendFailMessage(roomInfoSaveHandler, "图片上传失败");
                    return;
                }
                Userdata mUser = getUserDataForSharedPreferences(mContext);
                if (mUser != null && StringUtils.isNotBlank(mUser.getUserid())) {
                    // A room without an id is new, so it also gets the current user as its
                    // creator. The updater is set on every save.
                    if (StringUtils.isBlank(mRoomDetail.getId())) {
                        mRoomDetail.setAddUser(mUser.getUserid());
                    }
                    mRoomDetail.setUpdateUser(mUser.getUserid());
                } else {
                    // Without a stored user id, nothing is posted and an error is reported to
                    // roomInfoSaveHandler.
                    sendFailMessage(roomInfoSaveHandler, "提交失败");
                    return;
                }
                // Any existing file list is replaced, so the save request carries only photos
                // uploaded in this submit, taken from fileList when it is not empty.
                if (mRoomDetail.getFileList() != null) {
                    mRoomDetail.setFileList(new ArrayList<FileDetail>());
                }
                if (ObjectUtil.isNotEmpty(fileList)) {
                    mRoomDetail.setFileList(fileList);
                }
                // Coordinates are attached only when a location is available.
                if (mLatLng != null) {
                    mRoomDetail.setLat(mLatLng.latitude + "");
                    mRoomDetail.setLng(mLatLng.longitude + "");
                }
                // Saves the room with request code "400106". The reply goes to roomInfoSaveHandler
                // through handlerCallback.
                StringBuilder parameter = createRequestParameter("400106", mRoomDetail);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
                handlerCallback(roomInfoSaveHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
                sendFailMessage(roomInfoSaveHandler, "提交失败");
            }
        }
    }

    /**
     * On 200, it returns the saved RoomDetail to the caller with result code 66 and closes. On
     * 300, it shows the message carried under "msg".
     */
    Handler roomInfoSaveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            if (msg.what == 200) {
                toast("提交成功");
                Bundle param = new Bundle();
                param.putSerializable("data", mRoomDetail);
                Intent intent = new Intent();
                intent.putExtras(param);
                setResult(66, intent);
                finish();
            } else if (msg.what == 300) {
                toast(data.getString("msg"));
            }
        }
    };

    /**
     * 上传图片
     */
    class UploadImageThread implements Runnable {
        /**
         * The room id at submit time, stamped on the uploaded FileDetail to link it to the room.
         */
        public String exampleId;
        public File mFile;
        public String filepath;

        @Override
        public void run() {
            try {
                RequestBase requestBase = new RequestBase();
                // Uploads the temp file with request code "0000003". The reply is JSON with a
                // "status" string and a "result" body holding the stored FileDetail.
                Map<String, String> param = createRequestMap("0000003", requestBase);
                String result = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), param, mFile);
                JSONObject jsonObject = new JSONObject(result);
                String bodyStr = jsonObject.getString("result");
                String status = jsonObject.getString("status");
                // The temp file is removed once the reply has been parsed, whatever the status.
                if (StringUtils.isNotBlank(filepath)) {
                    ReadImgToBinary.deleteImageFile(filepath);
                }
                // The status field is compared as the string "200". Any other value fails the
                // submit.
                if ("200".equals(status)) {
                    FileDetail fileResult = (FileDetail) stringToJsonObject(bodyStr, new TypeToken<FileDetail>() {
                    }.getType());
                    if (fileResult != null) {
                        fileResult.setExampleId(exampleId);
                        // Runs on the executor thread. RoomInfoSaveThread reads this list later on
                        // the same thread.
                        fileList.add(fileResult);
                    }
                } else {
                    uploadFailed = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, such as no reply or JSON that cannot be parsed, also marks the
                // submit as failed, and RoomInfoSaveThread then reports the failure.
                uploadFailed = true;
            }
        }
    }

    /**
     * 删除图片
     */
    class DeleteImageThread implements Runnable {
        public FileDetail fileDetail;

        @Override
        public void run() {
            try {
                // Sends the whole FileDetail with request code "0000004". A thrown error is
                // reported to the handler as the failure text shown to the user.
                StringBuilder parameter = createRequestParameter("0000004", fileDetail);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
                handlerCallback(deleteImageHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
                sendFailMessage(deleteImageHandler, "删除失败");
            }
        }
    }

    Handler deleteImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadDialog.dismiss();
            Bundle data = msg.getData();
            if (msg.what == 200) {
                toast("删除成功");
                // Removes the entry at the index saved in handler_img_delete, so that index must
                // still point at the deleted photo.
                list.remove(index);
                mGridAdapter.notifyDataSetChanged();
            } else if (msg.what == 300) {
                toast(data.getString("msg"));
            }
        }
    };
}
