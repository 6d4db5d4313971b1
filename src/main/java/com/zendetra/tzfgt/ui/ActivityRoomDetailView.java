/*
 * Shows one room's details and lets the user manage who lives in it. The room arrives as a
 * serialized RoomDetail in the launching intent. Background Runnables post requests built by
 * createRequestParameter and hand the responses to Handler fields, which treat what 200 as success
 * and 300 as an error carrying "msg", then update the views. Lookup lists for decoration, lease
 * type and configuration are used when already available and fetched otherwise, and their names
 * are matched against the room's codes. Photos fill a ViewPager kept in step with a RadioGroup of
 * dots, and the resident list supports search, check-in, check-out and room deletion.
 */
package com.zendetra.tzfgt.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FGTBaseDataBean;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.RoomRentMsg;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.FileTypeEnums;
import com.zendetra.tzfgt.enums.YesNoEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.ImagePagerAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.DateUtil;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 房间基本信息
 */
public class ActivityRoomDetailView extends BaseActivity {

    /**
     * Outer-instance reference that the anonymous listeners and inner Runnables use wherever a
     * Context or this activity is needed.
     */
    ActivityRoomDetailView mContext = this;
    /**
     * 房间信息
     */
    private RoomDetail mRoomDetail;

    /**
     * 装修信息
     */
    private List<FGTBaseDataBean> mDecorationList = new ArrayList<>();
    /**
     * 租赁方式信息
     */
    private List<FGTBaseDataBean> mLeaseTypeList = new ArrayList<>();
    /**
     * 配置项信息
     */
    private List<FGTBaseDataBean> mConfigurationList = new ArrayList<>();

    /**********
     * 房间照片
     **********/
    private LayoutInflater mInflater;
    /**
     * Pager showing the room photos; its page index is kept equal to the id of the checked dot in
     * rg_nav_content.
     */
    private ViewPager mViewPager;
    private RadioGroup rg_nav_content;
    /**
     * Index of the photo dot last selected by paging; fileListHandler re-checks it after a reload
     * so the selection survives a refresh.
     */
    private int mCheckedId;// RadioButton被选中的ID
    /**
     * Left edge in pixels of the dot last checked, updated on every change in the RadioGroup
     * listener.
     */
    private int currentIndicatorLeft = 0;

    /**********
     * 空间结构
     **********/
    private LinearLayout ll_structure;

    /**********
     * 房间信息
     **********/
    private TextView tv_roomnum;    //房间号
    private TextView tv_roomsize;   //面积
    private TextView tv_roomgalleryful; //居住人数
    private TextView tv_decoration; //装修
    private TextView tv_leasetype;//租赁方式
    private TextView tv_price;//租金

    /**********
     * 房间入住信息
     **********/
    private LinearLayout ll_roomrent;
    /**
     * Search box for the resident list; pressing the IME search action restarts the query, and
     * RoomRentListThread sends a non-blank value as the name filter.
     */
    private EditText et_keyword;//关键词
    /**
     * 入住信息
     */
    private List<RoomRentMsg> mList = new ArrayList<>();

    /**
     * 需要处理的列表索引
     */
    private int tag = 0;

    /**
     * 装修
     */
    Handler decorationHandler = new Handler() {
        // Fills mDecorationList from the fetched JSON and shows the name of the entry whose code
        // equals the room's decoration code; an empty or unparsable result leaves the list and
        // text as they were.
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (msg.what == 200) {
                List<FGTBaseDataBean> result = (List<FGTBaseDataBean>) stringToJsonObject(data.getString("result"), new TypeToken<List<FGTBaseDataBean>>() {
                }.getType());
                if (ObjectUtil.isNotEmpty(result)) {
                    mDecorationList.clear();
                    mDecorationList.addAll(result);

                    // If several entries share the room's code, the last match wins, because the
                    // loop does not stop at the first.
                    if (mRoomDetail != null && StringUtils.isNotBlank(mRoomDetail.getDecoration())) {
                        for (FGTBaseDataBean entity : mDecorationList) {
                            if (mRoomDetail.getDecoration().equals(entity.getCode())) {
                                tv_decoration.setText(entity.getName());
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * 配置项
     */
    Handler configurationHandler = new Handler() {
        // Runs after ConfigurationThread; it closes the loading dialog even on failure, then marks
        // the room's selected options and redraws the grid through initConfiguration.
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // Dismissed before the status check so a failed lookup does not leave the loading
            // dialog on screen.
            LoadDialog.dismiss();
            if (msg.what == 200) {
                List<FGTBaseDataBean> result = (List<FGTBaseDataBean>) stringToJsonObject(data.getString("result"), new TypeToken<List<FGTBaseDataBean>>() {
                }.getType());
                if (ObjectUtil.isNotEmpty(result)) {
                    mConfigurationList.clear();
                    mConfigurationList.addAll(result);

                    // No null check is needed here, because init replaces a null mRoomDetail with
                    // an empty RoomDetail before any posted message can run.
                    if (StringUtils.isNotBlank(mRoomDetail.getConfigurateOption())) {
                        // Configuration options are stored as comma-separated ids, and they are
                        // matched against getId, not getCode. For example, "3,7" marks the entries
                        // whose ids are "3" and "7" as YES.
                        String[] ss = mRoomDetail.getConfigurateOption().split(",");
                        if (ObjectUtil.isNotEmpty(mConfigurationList) && ss != null && ss.length > 0) {
                            for (FGTBaseDataBean p : mConfigurationList) {
                                for (int i = 0; i < ss.length; i++) {
                                    if (p.getId().equals(ss[i])) {
                                        p.setIsCheck(YesNoEnums.YES.getKey());
                                    }
                                }
                            }
                        }
                    }
                    // Drawn only after the flags are set, so the checkboxes are created with their
                    // final checked state.
                    initConfiguration();
                }
            }
        }
    };

    /**
     * 租赁方式
     */
    Handler leaseTypeHandler = new Handler() {
        // Same flow as decorationHandler, for lease types: it stores the fetched list and shows
        // the name whose code equals the room's lease type.
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (msg.what == 200) {
                List<FGTBaseDataBean> result = (List<FGTBaseDataBean>) stringToJsonObject(data.getString("result"), new TypeToken<List<FGTBaseDataBean>>() {
                }.getType());
                if (ObjectUtil.isNotEmpty(result)) {
                    mLeaseTypeList.clear();
                    mLeaseTypeList.addAll(result);

                    if (mRoomDetail != null && StringUtils.isNotBlank(mRoomDetail.getLeaseType())) {
                        for (FGTBaseDataBean entity : mLeaseTypeList) {
                            if (mRoomDetail.getLeaseType().equals(entity.getCode())) {
                                tv_leasetype.setText(entity.getName());
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * 获取房间照片
     */
    Handler fileListHandler = new Handler() {
        // Stores the room's photos on mRoomDetail and rebuilds both the pager and its dot row from
        // them; a response with no files leaves the existing photos untouched.
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (msg.what == 200) {
                List<FileDetail> result = (List<FileDetail>) stringToJsonObject(data.getString("result"), new TypeToken<List<FileDetail>>() {
                }.getType());
                if (ObjectUtil.isNotEmpty(result)) {
                    mRoomDetail.setFileList(result);
                    if (ObjectUtil.isNotEmpty(mRoomDetail.getFileList())) {
                        rg_nav_content.removeAllViews();
                        // Old dots and pages are cleared first, so repeated loads, for example
                        // after editing the room, do not stack a second set.
                        mViewPager.removeAllViews();
                        for (int i = 0; i < mRoomDetail.getFileList().size(); i++) {
                            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.image_radiogroup_item, null);
                            // Each dot's view id is its photo index, and the RadioGroup listener
                            // relies on this when it uses checkedId as a pager position.
                            rb.setId(i);
                            int rb_width = getResources().getDimensionPixelSize(R.dimen.radiogroup_width);
                            int rb_height = getResources().getDimensionPixelSize(R.dimen.radiogroup_height);
                            rb.setLayoutParams(new ViewGroup.LayoutParams(rb_width, rb_height));
                            rg_nav_content.addView(rb);
                        }
                        // A fresh adapter is created for each load, so the pager always reflects
                        // the current file list.
                        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), mRoomDetail.getFileList());
                        mViewPager.setAdapter(imagePagerAdapter);
                        // Re-checks the previously selected dot, which also moves the pager there
                        // through the checked-change listener; on first load mCheckedId is 0, the
                        // first photo.
                        rg_nav_content.check(mCheckedId);
                    }
                }
            }
        }
    };

    /**
     * Chooses what handler_enter does after the shared confirm dialog: "register" checks out the
     * resident at tag, "delete" removes the room, and any other value does nothing.
     */
    private String mode = "";

    /**
     * 入住
     */
    Handler checkinHandler = new Handler() {
        // Result of a manual check-in: on success it clears the name and mobile fields and closes
        // the check-in dialog, and on 300 it shows the server message while the dialog stays open
        // for correction.
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    my_mobile.setText("");
                    my_name.setText("");
                    dialog_show_checkin.dismiss();
                    toast("处理成功");
                    break;
                case 300:
                    String msgText = data.getString("msg");
                    toast(msgText);
                    break;
            }
        }
    };

    /**
     * 房间入住信息
     */
    Handler roomRentListHandler = new Handler() {
        // Appends the fetched residents to mList and rebuilds every row from the whole list.
        // Callers that need a fresh list clear mList and the rows first, as the search action
        // does.
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200: {
                    List<RoomRentMsg> result = (List<RoomRentMsg>) stringToJsonObject(data.getString("result"), new TypeToken<List<RoomRentMsg>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(result)) {
                        // Rows are rebuilt from mList rather than from result alone, so the row
                        // order always equals the list order that the row tags index into.
                        mList.addAll(result);
                        if (ObjectUtil.isNotEmpty(mList)) {
                            ll_roomrent.setVisibility(View.VISIBLE);
                            // Removing the old rows first keeps rows and mList entries one-to-one.
                            ll_roomrent.removeAllViews();
                            for (int i = 0; i < mList.size(); i++) {
                                RoomRentMsg model = mList.get(i);

                                RelativeLayout rl = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.item_roomrent_list, null);
                                TextView tv_mobile = (TextView) rl.findViewById(R.id.tv_mobile);
                                TextView tv_name = (TextView) rl.findViewById(R.id.tv_name);
                                Button bt_register = (Button) rl.findViewById(R.id.bt_register);
                                TextView tv_time = (TextView) rl.findViewById(R.id.tv_time);

                                // The row index is stored as the tag of the check-out button, and
                                // handler_register reads it back to find the matching mList entry.
                                bt_register.setTag(i);
                                // Check-in dates come as "yyyy-MM-dd HH:mm:ss" and are shown with
                                // the date part only. For example, "2020-05-01 00:00:00" is shown
                                // as "2020-05-01".
                                tv_time.setText(DateUtil.stringToStr(model.getCheckinDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                                tv_name.setText(model.getName());
                                tv_mobile.setText(model.getMobile());
                                tv_mobile.setTag(i);
                                ll_roomrent.addView(rl);
                            }
                        }
                    }
                    break;
                }
                case 300: {
                    String msgText = data.getString("msg");
                    toast(msgText);
                    break;
                }
            }
        }
    };

    /**
     * 处理离开
     */
    Handler checkoutHandler = new Handler() {
        // On successful check-out it drops the row at tag and its mList entry together, then
        // renumbers the later rows so each tag still equals its position.
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200: {
                    toast("处理成功");
                    // View and list removal must happen together; if only one were removed, every
                    // later tag would point at the wrong resident.
                    ll_roomrent.removeViewAt(tag);
                    mList.remove(tag);
                    // Example: with rows 0, 1 and 2, checking out row 1 moves the old row 2 to
                    // position 1, and this loop sets its button and mobile tags to 1.
                    for (int i = tag; i < ll_roomrent.getChildCount(); i++) {
                        ll_roomrent.getChildAt(i).findViewById(R.id.bt_register).setTag(i);
                        ll_roomrent.getChildAt(i).findViewById(R.id.tv_mobile).setTag(i);
                    }
                    break;
                }
                case 300: {
                    String msgText = data.getString("msg");
                    toast(msgText);
                    break;
                }
            }
        }
    };

    /**
     * 删除房间
     */
    Handler roomDeleteHandler = new Handler() {
        // On successful deletion it returns result code 70 to the caller and closes this screen;
        // on 300 it shows the server message and stays open.
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    toast("删除成功");
                    setResult(70);
                    finish();
                    break;
                case 300:
                    toast(data.getString("msg"));
                    break;
            }
        }
    };

    /**
     * Binds the views first and then starts the loaders; initImage must run before init because
     * init can start the photo load, whose handler uses mInflater and the pager listeners set up
     * there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_detail_view);
        BaseApplication.getInstance().addActivity(this);

        /**********
         * 初始化控件
         **********/
        ll_structure = (LinearLayout) findViewById(R.id.ll_structure);

        mViewPager = (ViewPager) findViewById(R.id.image_pager);
        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);

        tv_roomnum = (TextView) findViewById(R.id.tv_roomnum);
        tv_roomsize = (TextView) findViewById(R.id.tv_roomsize);
        tv_roomgalleryful = (TextView) findViewById(R.id.tv_roomgalleryful);
        tv_decoration = (TextView) findViewById(R.id.tv_decoration);
        tv_leasetype = (TextView) findViewById(R.id.tv_leasetype);
        tv_price = (TextView) findViewById(R.id.tv_price);

        ll_roomrent = (LinearLayout) findViewById(R.id.ll_roomrent);
        et_keyword = (EditText) findViewById(R.id.et_keyword);

        initTitle("房间详情");
        initImage();
        init();
        // Runs last because RoomRentListThread reads mRoomDetail.getId(), and init makes sure
        // mRoomDetail is not null.
        initCheckin();
    }

    /*********
     * 登记
     ********/
    public void handler_register(View view) {
        // The tag is the row index set in roomRentListHandler; the range check guards against a
        // tag that no longer matches mList.
        tag = (int) view.getTag();
        // Only a valid index arms the confirm dialog, so handler_enter can later use
        // mList.get(tag) without a range check.
        if (tag >= 0 && tag < mList.size()) {
            mode = "register";
            enter_cancel_dialog(mContext, "是否登记该用户离开");
        }
    }

    public void handler_cancel(View view) {
        dialog_enter_cancel.dismiss();
    }

    /**
     * Confirm button of the shared dialog; it acts on mode and tag as set by handler_register or
     * handler_delete just before the dialog was opened.
     */
    public void handler_enter(View view) {
        dialog_enter_cancel.dismiss();
        /**
         * 登记
         */
        if (mode.equals("register")) {
            // The resident object is picked on the UI thread before the thread starts, so the
            // request uses the entry that was chosen when the user confirmed.
            CheckoutThread checkoutThread = new CheckoutThread();
            checkoutThread.model = mList.get(tag);
            LoadDialog.show(mContext, "正在登记离开...");
            new Thread(checkoutThread).start();
        }
        /**
         * 删除
         */
        if (mode.equals("delete")) {
            // The room id comes from the shown room; handler_delete only sets mode to "delete"
            // when that id is not blank.
            LoadDialog.show(mContext, "正在删除...");
            DeleteRoomThread deleteRoomThread = new DeleteRoomThread();
            deleteRoomThread.roomId = mRoomDetail.getId();
            new Thread(deleteRoomThread).start();
        }
    }

    /**
     * Sets up the search box and starts the first, unfiltered load of the resident list.
     */
    private void initCheckin() {
        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A new search resets the paging fields and clears both the list and its rows,
                    // because roomRentListHandler only appends.
                    maxPage = false;
                    page = 1;
                    mList.clear();
                    ll_roomrent.removeAllViews();
                    LoadDialog.show(mContext);
                    RoomRentListThread roomRentListThread = new RoomRentListThread();
                    new Thread(roomRentListThread).start();
                    return true;
                }
                return false;
            }
        });

        // The first load shows no loading dialog, unlike a search.
        RoomRentListThread roomRentListThread = new RoomRentListThread();
        new Thread(roomRentListThread).start();
    }

    /**
     * 房间照片
     */
    private void initImage() {
        // mInflater is needed by fileListHandler to build the photo dots, so it must be set before
        // any photo response arrives.
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Paging by swipe clicks the matching dot, which checks it; the RadioGroup listener then
        // calls setCurrentItem with the page that is already current, so the two listeners do not
        // loop.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The count check skips pages that have no dot yet, for example while the dots are
                // being rebuilt.
                if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
                    mCheckedId = position;
                    rg_nav_content.getChildAt(position).performClick();
                }
            }
        });

        // Checking a dot moves the pager to the photo with that index, since dot ids equal photo
        // indices.
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Guards against ids that are not a child position, for example the -1 that a
                // RadioGroup reports when its check is cleared.
                if (rg_nav_content.getChildAt(checkedId) == null)
                    return;
                TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, rg_nav_content.getChildAt(checkedId).getLeft(), 0f, 0f);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(100);
                animation.setFillAfter(true);
                mViewPager.setCurrentItem(checkedId);
                currentIndicatorLeft = rg_nav_content.getChildAt(checkedId).getLeft();
            }
        });
    }

    /**
     * Lays the configuration options out in rows of four disabled checkboxes whose icon is a
     * drawable named by each entry's spell. It rebuilds the whole grid on each call, so it can be
     * run again after check flags change.
     */
    private void initConfiguration() {
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ll_structure.removeAllViews();
        if (ObjectUtil.isNotEmpty(mConfigurationList)) {
            // 每行4个配置项
            for (int i = 0; i < (mConfigurationList.size() + 3) / 4; i++) {
                // Row i covers items i*4 to i*4+3. The loop runs (size + 3) / 4 times, rounding
                // up; for example, 10 items give 3 rows, starting at indices 0, 4 and 8.
                int index = i * 4;
                LinearLayout linearLayout = new LinearLayout(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                for (int j = 0; j < 4; j++) {
                    // Weight 1 on every cell splits each row into four equal columns.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    AppCompatCheckBox checkBox = (AppCompatCheckBox) mInflater.inflate(R.layout.configuration_checkbox_item, null);
                    checkBox.setLayoutParams(lp);
                    // Stays 0 when the entry has no spell, which the id <= 0 test below treats as
                    // "no icon".
                    int id = 0;
                    if (index + j < mConfigurationList.size()) {
                        FGTBaseDataBean bean = mConfigurationList.get(index + j);
                        if (StringUtils.isNotBlank(bean.getSpell())) {
                            // getIdentifier looks up a drawable whose resource name equals spell,
                            // and it returns 0 when none exists.
                            id = getResources().getIdentifier(bean.getSpell(), "drawable", getPackageName());
                        }
                        // Options without a drawable are kept in place but made invisible, so the
                        // remaining cells keep their columns.
                        if (id <= 0) {
                            checkBox.setVisibility(View.INVISIBLE);
                        } else {
                            checkBox.setClickable(false);
                            checkBox.setEnabled(false);
                            checkBox.setVisibility(View.VISIBLE);
                            checkBox.setButtonDrawable(getResources().getDrawable(id));
                            checkBox.setText(bean.getName());
                            // The checked state is set before the listener is attached, so this
                            // initial setChecked does not write back to the bean.
                            if (YesNoEnums.getByKey(bean.getIsCheck()) == YesNoEnums.YES) {
                                checkBox.setChecked(true);
                            } else {
                                checkBox.setChecked(false);
                            }
                            // The listener copies the check state into the same bean; with the box
                            // disabled and not clickable, the user cannot toggle it here.
                            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        bean.setIsCheck(YesNoEnums.YES.getKey());
                                    } else {
                                        bean.setIsCheck(YesNoEnums.NO.getKey());
                                    }
                                }
                            });
                        }
                    } else {
                        // Padding cells past the end of the list, for example cells 10 and 11 in a
                        // 10-item list, are still added as invisible boxes so the last row keeps
                        // four equal columns.
                        checkBox.setVisibility(View.INVISIBLE);
                    }
                    linearLayout.addView(checkBox);
                }
                ll_structure.addView(linearLayout);
            }
        }
    }

    /**
     * Id of the house the room belongs to, read from the launching intent and passed on to the
     * edit screen.
     */
    private String houseId;

    /**
     * 初始化页面
     */
    private void init() {
        // Reads the room and houseId from the intent, fills the text fields, and for each lookup
        // list uses the available data or starts a fetch whose handler later fills in the names.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            //所属房屋id
            houseId = bundle.getString("houseId");
            // Without a "data" extra, mRoomDetail stays null until the end of this method, which
            // replaces it with an empty RoomDetail.
            mRoomDetail = (RoomDetail) bundle.getSerializable("data");
            if (mRoomDetail != null) {
                //获取房间照片
                if (StringUtils.isNotBlank(mRoomDetail.getId())) {
                    // Photos are requested only when the room has an id, because FileListThread
                    // queries by that id.
                    FileListThread fileListThread = new FileListThread();
                    new Thread(fileListThread).start();
                }

                // Units are appended as plain text. For example, room number 301, size 25 and
                // price 800 show as "301房间", "25平米" and "800元".
                tv_roomnum.setText(mRoomDetail.getRoomNum() + "房间");//房间号
                //面积
                if (mRoomDetail.getRoomSize() != null) {
                    tv_roomsize.setText(mRoomDetail.getRoomSize() + "平米");
                }
                //居住人数
                if (StringUtils.isNotBlank(mRoomDetail.getRoomGalleryFul())) {
                    tv_roomgalleryful.setText(mRoomDetail.getRoomGalleryFul() + "人");
                }
                //租金
                if (mRoomDetail.getPrice() != null) {
                    tv_price.setText(mRoomDetail.getPrice() + "元");
                }
            }
        }
        //装修
        mDecorationList = CommonInfo.getCommonSortList(mContext, "decoration");
        // The network fetch runs only when the list is empty; otherwise the name is resolved right
        // away from the list.
        if (ObjectUtil.isEmpty(mDecorationList)) {
            DecorationThread decorationThread = new DecorationThread();
            new Thread(decorationThread).start();
        } else {
            if (mRoomDetail != null && StringUtils.isNotBlank(mRoomDetail.getDecoration())) {
                for (FGTBaseDataBean entity : mDecorationList) {
                    if (mRoomDetail.getDecoration().equals(entity.getCode())) {
                        tv_decoration.setText(entity.getName());
                    }
                }
            }
        }
        //租赁方式
        mLeaseTypeList = CommonInfo.getCommonSortList(mContext, "leaseType");
        if (ObjectUtil.isEmpty(mLeaseTypeList)) {
            LeaseTypeThread leaseTypeThread = new LeaseTypeThread();
            new Thread(leaseTypeThread).start();
        } else {
            if (mRoomDetail != null && StringUtils.isNotBlank(mRoomDetail.getLeaseType())) {
                for (FGTBaseDataBean entity : mLeaseTypeList) {
                    if (mRoomDetail.getLeaseType().equals(entity.getCode())) {
                        tv_leasetype.setText(entity.getName());
                    }
                }
            }
        }
        //配置项
        mConfigurationList = CommonInfo.getCommonSortList(mContext, "configuration");
        if (ObjectUtil.isEmpty(mConfigurationList)) {
            ConfigurationThread configurationThread = new ConfigurationThread();
            new Thread(configurationThread).start();
        } else {
            // Drawn once with the stored flags, then drawn again below after the room's own
            // options are marked.
            initConfiguration();
            if (mRoomDetail != null && StringUtils.isNotBlank(mRoomDetail.getConfigurateOption())) {
                String[] ss = mRoomDetail.getConfigurateOption().split(",");
                if (ObjectUtil.isNotEmpty(mConfigurationList) && ss != null && ss.length > 0) {
                    for (FGTBaseDataBean p : mConfigurationList) {
                        for (int i = 0; i < ss.length; i++) {
                            if (p.getId().equals(ss[i])) {
                                p.setIsCheck(YesNoEnums.YES.getKey());
                            }
                        }
                    }
                    // The second call redraws the grid so the room's options appear checked.
                    initConfiguration();
                }
            }
        }
        // Later code such as handler_roomchange and the worker threads calls methods on
        // mRoomDetail, so it must not be null from here on.
        if (mRoomDetail == null) {
            mRoomDetail = new RoomDetail();
        }
    }

    /**
     * 删除
     */
    public void handler_delete(View view) {
        // Deletion needs a saved room id; without one the confirm dialog is never shown.
        if (mRoomDetail != null && StringUtils.isNotBlank(mRoomDetail.getId())) {
            mode = "delete";
            enter_cancel_dialog(mContext, "是否删除当前房间");
        }
    }

    /**
     * 修改
     */
    public void handler_roomchange(View view) {
        // Opens the edit screen with the current room, a title and houseId; onActivityResult uses
        // request code 66 to pick up the edited room.
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", mRoomDetail);
        bundle.putString("title", "房间信息修改");
        bundle.putString("houseId", houseId);
        Intent intent = new Intent(mContext, ActivityRoomInfo.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 66);
    }

    /**
     * 新增入住登记信息
     */
    public void handler_checkin(View view) {
        // Opens a new check-in dialog each time; submitting goes through handler_checkin_submit.
        showCheckin();
    }

    /**
     * 手工登记
     */
    protected Dialog dialog_show_checkin;
    protected LinearLayout rl_show_checkin;
    private EditTextLinearLayout my_name;
    private EditTextLinearLayout my_mobile;
    private EditTextLinearLayout my_peoplenum;
    private TextViewLinearLayoutLeft my_checkindate;

    /**
     * Inflates a fresh form and replaces the my_* field references, so handler_checkin_submit and
     * checkinHandler always work with the dialog that was shown last.
     */
    protected void showCheckin() {
        rl_show_checkin = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_checkin, null);
        my_name = (EditTextLinearLayout) rl_show_checkin.findViewById(R.id.my_name);
        my_mobile = (EditTextLinearLayout) rl_show_checkin.findViewById(R.id.my_mobile);
        my_peoplenum = (EditTextLinearLayout) rl_show_checkin.findViewById(R.id.my_peoplenum);
        my_checkindate = (TextViewLinearLayoutLeft) rl_show_checkin.findViewById(R.id.my_checkindate);
        // The check-in date defaults to today and the number of people to "1", so a quick check-in
        // only needs a name and a mobile number.
        String currentDate = DateUtil.dateToString(new Date(), "yyyy-MM-dd");
        my_checkindate.setText(currentDate);

        my_peoplenum.setText("1");

        dialog_show_checkin = new Dialog(mContext, R.style.AlertDialog);
        dialog_show_checkin.setContentView(rl_show_checkin);
        dialog_show_checkin.show();
    }

    /**
     * Built on the UI thread by handler_checkin_submit and read by CheckinThread, which adds the
     * organisation id before sending.
     */
    private RoomRentMsg mRoomRentMsg;

    public void handler_checkin_submit(View view) {
        // Checks the form in order and stops at the first missing or invalid field with a toast;
        // only a complete form starts CheckinThread.
        mRoomRentMsg = new RoomRentMsg();
        mRoomRentMsg.setRoomId(mRoomDetail.getId());
        mRoomRentMsg.setRoomNum(mRoomDetail.getRoomNum());

        String checkDate = my_checkindate.getText();
        if (StringUtils.isBlank(checkDate)) {
            checkDate = DateUtil.dateToString(new Date(), "yyyy-MM-dd");
        }
        // The server takes a date-time, so midnight is appended. For example, "2020-05-01" becomes
        // "2020-05-01 00:00:00".
        checkDate += " 00:00:00";
        mRoomRentMsg.setCheckinDate(checkDate);

        String peopleNum = my_peoplenum.getText();
        if (StringUtils.isBlank(peopleNum)) {
            toast("请填写入住人数");
            return;
        }
        mRoomRentMsg.setPeopleNum(peopleNum);

        String name = my_name.getText();
        if (StringUtils.isBlank(name)) {
            toast("请填写入住人姓名");
            return;
        }
        mRoomRentMsg.setName(name);

        String mobile = my_mobile.getText();
        if (StringUtils.isBlank(mobile)) {
            toast("请填写入住人联系电话");
            return;
        }
        // Mobile numbers longer than 13 characters are rejected; the length is checked but the
        // characters are not.
        if (mobile.length() > 13) {
            toast("入住人联系电话过长");
            return;
        }
        mRoomRentMsg.setMobile(mobile);
        CheckinThread checkinThread = new CheckinThread();
        new Thread(checkinThread).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch tests resultCode, and the inner test also requires request code 66, so only a
        // room returned by the edit screen started in handler_roomchange is applied.
        switch (resultCode) {
            case 66:
                // The returned room replaces mRoomDetail, and the photos and texts are refreshed
                // from it the same way init does.
                if (requestCode == 66 && data != null && data.getExtras() != null) {
                    RoomDetail entity = (RoomDetail) data.getExtras().getSerializable("data");
                    if (entity != null) {
                        mRoomDetail = entity;

                        //获取房间照片
                        if (StringUtils.isNotBlank(mRoomDetail.getId())) {
                            FileListThread fileListThread = new FileListThread();
                            new Thread(fileListThread).start();
                        }

                        tv_roomnum.setText(mRoomDetail.getRoomNum() + "房间");//房间号
                        //面积
                        if (mRoomDetail.getRoomSize() != null) {
                            tv_roomsize.setText(mRoomDetail.getRoomSize() + "平米");
                        }
                        //居住人数
                        if (StringUtils.isNotBlank(mRoomDetail.getRoomGalleryFul())) {
                            tv_roomgalleryful.setText(mRoomDetail.getRoomGalleryFul() + "人");
                        }
                        //租金
                        if (mRoomDetail.getPrice() != null) {
                            tv_price.setText(mRoomDetail.getPrice() + "元");
                        }

                        // Names are resolved from the lists already loaded, so nothing changes if
                        // a list is still empty because its fetch has not finished.
                        if (mRoomDetail != null && StringUtils.isNotBlank(mRoomDetail.getDecoration())) {
                            for (FGTBaseDataBean p : mDecorationList) {
                                if (mRoomDetail.getDecoration().equals(p.getCode())) {
                                    tv_decoration.setText(p.getName());
                                }
                            }
                        }
                        if (mRoomDetail != null && StringUtils.isNotBlank(mRoomDetail.getLeaseType())) {
                            for (FGTBaseDataBean p : mLeaseTypeList) {
                                if (mRoomDetail.getLeaseType().equals(p.getCode())) {
                                    tv_leasetype.setText(p.getName());
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * This sends the room id and the updating user. Like the other requests, it is skipped without
     * a message when there is no logged-in user id, and an exception reaches the handler as a
     * 300 network error.
     */
    class DeleteRoomThread implements Runnable {
        public String roomId;

        @Override
        public void run() {
            try {
                // The user id and, when a location is available, its coordinates are added to the
                // delete request.
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    RoomDetail model = new RoomDetail();
                    model.setId(roomId);
                    model.setUpdateUser(userdata.getUserid());
                    if (mLatLng != null) {
                        model.setLat(mLatLng.latitude + "");
                        model.setLng(mLatLng.longitude + "");
                    }
                    // Request code "400107" is used for room deletion.
                    StringBuilder json = createRequestParameter("400107", model);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), json);
                    handlerCallback(roomDeleteHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendFailMessage(roomDeleteHandler, "网络异常，请稍后重试");
            }
        }
    }

    /**
     * Sends the chosen resident as request "600003" and passes the reply to checkoutHandler, which
     * removes the row at tag on success; it is skipped when there is no logged-in user id.
     */
    class CheckoutThread implements Runnable {
        public RoomRentMsg model;

        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    // The RoomRentMsg is sent as received from the list, without change.
                    StringBuilder json = createRequestParameter("600003", model);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), json);
                    handlerCallback(checkoutHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendFailMessage(checkoutHandler, "网络异常，请稍后重试");
            }
        }
    }

    /**
     * 房间入住人员列表
     */
    class RoomRentListThread implements Runnable {

        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    // Reads the current room id at run time, so a list load after the room was
                    // edited uses the new room.
                    RoomRentMsg model = new RoomRentMsg();
                    model.setRoomId(mRoomDetail.getId());
                    // A blank keyword lists every resident; otherwise it is sent as the name filter.
                    String keyword = et_keyword.getText().toString();
                    if (StringUtils.isNotBlank(keyword)) {
                        model.setName(keyword);
                    }
                    // Request "600302"; the reply goes to roomRentListHandler, which appends to
                    // mList. On an exception the loading dialog shown by a search is not dismissed
                    // here.
                    StringBuilder json = createRequestParameter("600302", model);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), json);
                    handlerCallback(roomRentListHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 手工登记
     */
    class CheckinThread implements Runnable {
        /**
         * Sends the form built by handler_checkin_submit as request "600002", adding the logged-in
         * user's organisation id first; it is skipped without a message when there is no user id.
         */
        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    // Written on this worker thread into the shared mRoomRentMsg, so a new submit
                    // started before this one finishes would replace the object being sent.
                    mRoomRentMsg.setAddOrgId(userdata.getOrgId());
                    StringBuilder json = createRequestParameter("600002", mRoomRentMsg);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), json);
                    handlerCallback(checkinHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取房间照片
     */
    class FileListThread implements Runnable {
        /**
         * Asks for the room's photo files by room id and file type as request "900004". Unlike the
         * user-based requests, it does not check the login state.
         */
        @Override
        public void run() {
            try {
                FileDetail model = new FileDetail();
                // Photos are linked to the room through its id as exampleId, with the room-file
                // type from FileTypeEnums.
                model.setExampleId(mRoomDetail.getId());
                model.setType(FileTypeEnums.ROOMFILE.getKey());
                StringBuilder json = createRequestParameter("900004", model);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), json);
                handlerCallback(fileListHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 租赁方式
     */
    class LeaseTypeThread implements Runnable {
        /**
         * Fetches the lease-type lookup list through the shared request "0000001", where the type
         * string selects the list; the result goes to leaseTypeHandler.
         */
        @Override
        public void run() {
            try {
                FGTBaseDataBean model = new FGTBaseDataBean();
                model.setType("leaseType");
                StringBuilder json = createRequestParameter("0000001", model);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), json);
                handlerCallback(leaseTypeHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 配置项
     */
    class ConfigurationThread implements Runnable {
        /**
         * Same shared lookup request as LeaseTypeThread, with type "configuration";
         * configurationHandler then marks the room's options and draws the grid.
         */
        @Override
        public void run() {
            try {
                FGTBaseDataBean model = new FGTBaseDataBean();
                model.setType("configuration");
                StringBuilder json = createRequestParameter("0000001", model);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), json);
                handlerCallback(configurationHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 装修
     */
    class DecorationThread implements Runnable {
        /**
         * Same shared lookup request, with type "decoration"; decorationHandler resolves the
         * room's decoration code to its name.
         */
        @Override
        public void run() {
            try {
                FGTBaseDataBean model = new FGTBaseDataBean();
                model.setType("decoration");
                StringBuilder json = createRequestParameter("0000001", model);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), json);
                handlerCallback(decorationHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
