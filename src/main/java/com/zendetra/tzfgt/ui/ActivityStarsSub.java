/*
 * Renders and submits a five-star assessment form for one rental house. init reads the house from
 * the intent extras and starts StarsItemListThread, and starsItemListHandler builds the item tree
 * with recursion and draws it with setItem. The radio and checkbox listeners write isCheck
 * straight into the same StarsItem objects that mList holds, and picture grids keep their chosen
 * images in fireFormPicturesModelList. handler_submit queues one upload per picture on a
 * single-thread executor, followed by StarsSubThread. Each successful upload appends the returned
 * FileDetail to the matching item's file list, and a failure sets uploadFailed, which
 * StarsSubThread checks before it posts mList.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.FireFormPicturesModel;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.ModelFile;
import com.zendetra.tzfgt.entity.StarsCheckResult;
import com.zendetra.tzfgt.entity.StarsItem;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.request.RequestBase;
import com.zendetra.tzfgt.enums.StarsItemTypeEnums;
import com.zendetra.tzfgt.enums.YesNoEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.tools.ReadImgToBinary;
import com.zendetra.tzfgt.ui.adapter.FireFormPicturesAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.FlowGridView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 五星评定
 */
public class ActivityStarsSub extends BaseActivity {
    /**
     * Held so the inner runnables, listeners and handlers can use the activity as a Context.
     */
    ActivityStarsSub mContext = this;
    /**
     * Required for submit; when it is blank, handler_submit only shows a toast and sends nothing.
     */
    private String houseId;
    private String address;
    private String houseOwner;
    private String mobile;

    private TextView tv_name;
    private TextView tv_mobile;
    private TextView tv_address;
    /**
     * Container that each root item's views are added to once the item list arrives.
     */
    private LinearLayout ll_item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_stars_sub);
        BaseApplication.getInstance().addActivity(this);

        tv_name = findViewById(R.id.tv_name);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_address = findViewById(R.id.tv_address);
        ll_item = findViewById(R.id.ll_item);
        initTitle("五星评定");
        init();
    }

    private void init() {
        // Starts location; StarsSubThread later adds longitude and latitude only if mLatLng has
        // been set by then.
        baiduInit();//百度定位
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            houseId = extras.getString("houseId");
            address = extras.getString("address");
            houseOwner = extras.getString("houseOwner");
            mobile = extras.getString("mobile");
            if (StringUtils.isNotBlank(address)) {
                tv_address.setText(address);
            }
            if (StringUtils.isNotBlank(houseOwner)) {
                tv_name.setText(houseOwner);
            }
            if (StringUtils.isNotBlank(mobile)) {
                tv_mobile.setText(mobile);
            }
        }
        // The list is fetched even when no extras were passed, so the form can render while
        // houseId is still null.
        new Thread(new StarsItemListThread()).start();//获取列表
    }

    /**
     * Runs on the main thread for the submit result: what 200 closes the screen and 300 shows the
     * returned msg. Either way the loading dialog shown in handler_submit is dismissed first.
     */
    Handler starsSubHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    finish();
                    break;
                case 300:
                    toast(data.getString("msg"));
                    break;
            }
        }
    };

    /**
     * Click handler for the submit button. It rebuilds the upload list from every picture grid,
     * then runs the uploads and the final form post in order on one background thread.
     */
    public void handler_submit(View v) {
        if (StringUtils.isBlank(houseId)) {
            toast("请选择出租房");
            return;
        }
        // Cleared so a repeated tap does not upload the files from the previous attempt a second
        // time.
        modelFileList.clear();
        uploadFailed = false;
        // Files attached on an earlier tap are dropped, since every picture is uploaded again.
        for (StarsItem starsItem : mList) {
            if (starsItem.getFileList() != null) {
                starsItem.getFileList().clear();
            }
        }
        // Each picture is read from its URL into a Bitmap and written to a new .jpg under the SD
        // card base path. The file is tagged with the grid's item id so its upload result can be
        // attached to that item.
        if (ObjectUtil.isNotEmpty(fireFormPicturesModelList)) {
            for (FireFormPicturesModel fireFormPicturesModel : fireFormPicturesModelList) {
                List<FileDetail> adapterList = fireFormPicturesModel.getAdapterList();
                if (ObjectUtil.isNotEmpty(adapterList)) {
                    for (FileDetail fileDetail : adapterList) {
                        ModelFile modelFile = new ModelFile();
                        try {
                            Bitmap bitmap = ReadImgToBinary.getBitmapFromUrl(fileDetail.getUrl());
                            String filePath = Constant.SDCARD_BASE_PATH + System.currentTimeMillis() + ".jpg";
                            File file = bitmapToFile(bitmap, filePath);
                            modelFile.setMmFile(file);
                            modelFile.setId(fireFormPicturesModel.getId());
                            modelFileList.add(modelFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        LoadDialog.show(mContext);
        // A single thread runs the tasks one at a time in queue order, so every upload has
        // finished and set uploadFailed before StarsSubThread reads it.
        pool = Executors.newSingleThreadExecutor();
        for (ModelFile modelFile : modelFileList) {
            if (modelFile.getMmFile() != null) {
                UploadImageThread thread = new UploadImageThread();
                thread.mFile = modelFile.getMmFile();
                thread.exampleId = modelFile.getId();
                pool.execute(thread);
            }
        }
        // Queued last. A failed upload makes it report a failure instead of sending the form.
        pool.execute(new StarsSubThread());
        // Accepts no new tasks but lets the queued uploads and the form post run to the end.
        pool.shutdown();
    }

    private ExecutorService pool;
    /**
     * Volatile because it is reset on the main thread in handler_submit and written and read on
     * the executor thread.
     */
    private volatile boolean uploadFailed;

    /**
     * Final submit task. It sends mList, which now carries both the check states and the uploaded
     * files, as request 001002, and passes the server reply to starsSubHandler.
     */
    class StarsSubThread implements Runnable {
        @Override
        public void run() {
            try {
                if (uploadFailed) {
                    sendFailMessage(starsSubHandler, "图片上传失败");
                    return;
                }
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                // Without a logged-in user the task returns without posting any message to
                // starsSubHandler.
                if (userdata == null || StringUtils.isBlank(userdata.getUserid())) {
                    return;
                }
                //参数
                StarsCheckResult starsCheckResult = new StarsCheckResult();
                starsCheckResult.setSiList(mList);
                // Coordinates are sent as decimal strings, built by string concatenation of the
                // doubles.
                if (mLatLng != null) {
                    starsCheckResult.setLng(mLatLng.longitude + "");
                    starsCheckResult.setLat(mLatLng.latitude + "");
                }
                starsCheckResult.setAddUser(userdata.getUserid());
                starsCheckResult.setAddOrgId(userdata.getOrgId());
                starsCheckResult.setHouseId(houseId);
                StringBuilder builder = createRequestParameter("001002", starsCheckResult);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), builder);
                //返回值处理
                handlerCallback(starsSubHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Filled on each submit with one entry per readable picture, each pairing the file with the id
     * of its checkbox item.
     */
    private List<ModelFile> modelFileList = new ArrayList<>();//图片文件上传的实体档

    /**
     * Uploads one file as request 0000006 and attaches the server's FileDetail to the item whose
     * id equals exampleId.
     */
    class UploadImageThread implements Runnable {
        public File mFile;
        public String url;
        /**
         * Id of the checkbox item whose grid the picture came from.
         */
        public String exampleId;

        @Override
        public void run() {
            try {
                //创建map
                RequestBase requestPara = new RequestBase();
                Map<String, String> map = createRequestMap("0000006", requestPara);
                //上传文件
                String result = HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), map, mFile);
                // The reply must be JSON that has both a result and a status field; if either is
                // missing, the catch below marks the upload as failed.
                JSONObject josnObject = new JSONObject(result);
                String template = josnObject.getString("result");
                // Only a "status" of "200" attaches the file. Any other result or error fails the
                // submit.
                if ("200".equals(josnObject.getString("status"))) {
                    FileDetail m = (FileDetail) stringToJsonObject(template, new TypeToken<FileDetail>() {
                    }.getType());
                    // The detail is added to every item in mList whose id matches, and getFileList
                    // must not return null for those items.
                    if (m != null) {
                        for (StarsItem starsItem : mList) {
                            if (starsItem.getId().equals(exampleId)) {
                                starsItem.getFileList().add(m);
                            }
                        }
                    }
                } else {
                    uploadFailed = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                uploadFailed = true;
            }
        }
    }

    /**
     * Loads the full flat list of assessment items as request 001001 with an empty HouseDetail,
     * and passes the reply to starsItemListHandler.
     */
    class StarsItemListThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata == null || StringUtils.isBlank(userdata.getUserid())) {
                    return;
                }
                //参数
                HouseDetail houseDetail = new HouseDetail();
                StringBuilder builder = createRequestParameter("001001", houseDetail);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), builder);
                //返回值处理
                handlerCallback(starsItemListHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Flat list of every item from the server. The tree built by recursion uses these same
     * objects, so choices made in the views show up here when it is submitted.
     */
    private List<StarsItem> mList = new ArrayList<>();
    /**
     * On 200, it parses the result into a flat list, keeps it in mList, and draws one block per
     * root item (pid "0"). On 300, it shows the message.
     */
    Handler starsItemListHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 200:
                    String t = data.getString("result");
                    List<StarsItem> list = (List<StarsItem>) stringToJsonObject(t, new TypeToken<List<StarsItem>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(list)) {
                        mList.addAll(list);
                        List<StarsItem> starsItems = recursion(list, "0");
                        if (ObjectUtil.isNotEmpty(starsItems)) {
                            for (StarsItem starsItem : starsItems) {
                                setItem(ll_item, starsItem);
                            }
                        }
                    }
                    break;
                case 300:
                    t = data.getString("msg");
                    toast(t);
                    break;
            }
        }
    };

    /**
     * Returns the items whose pid equals the given id and fills each one's child list by calling
     * itself with that item's id. For example, A(id 1, pid 0), B(id 2, pid 1) and C(id 3, pid 1)
     * with pid "0" give [A], and A's children become [B, C]. Each call scans the whole list, and
     * getChildList must not be null.
     */
    private List<StarsItem> recursion(List<StarsItem> data, String pid) {//递归调用
        List<StarsItem> itemList = new ArrayList<>();
        for (StarsItem item : data) {
            String tempPid = item.getPid();
            String tempKey = item.getId();
            if (pid.equals(tempPid)) {  //属于当前父节点的子节点
                itemList.add(item);
                List<StarsItem> nextItem = recursion(data, tempKey); //找此节点的子节点
                // Appends rather than replaces, so building the tree twice from the same objects
                // would repeat the children.
                item.getChildList().addAll(nextItem);
            }
        }
        return itemList;
    }

    /**
     * One entry per checkbox item that has a picture grid; the picture callbacks and submit look
     * entries up by id.
     */
    List<FireFormPicturesModel> fireFormPicturesModelList = new ArrayList<>();

    /**
     * Draws one item that has children into the given layout; items without children draw nothing
     * here. A root item (pid "0") gets the inflated heading layout and an inner item gets a plain
     * text title. The input kind comes from the first child's cinputType: RADIO makes one radio
     * group, CHECKBOX or SELECT makes checkboxes or sub radio groups, and any other kind recurses
     * into each child.
     */
    private void setItem(LinearLayout linearLayout, StarsItem starsItem) {
        if (ObjectUtil.isNotEmpty(starsItem.getChildList())) {
            LinearLayout child_item = new LinearLayout(mContext);

            if ("0".equals(starsItem.getPid())) {
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params1.setMargins(25, 15, 25, 15);
                child_item.setLayoutParams(params1);
                child_item.setOrientation(LinearLayout.VERTICAL);

                LinearLayout tempItem = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_quality_sub_top, null);
                TextView tv_content = tempItem.findViewById(R.id.tv_content);
                tv_content.setText(starsItem.getContent());
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.setMargins(25, 15, 25, 15);
                // These params replace params1 on child_item, so the 25/15 margins here are the
                // ones that take effect.
                child_item.setLayoutParams(params2);
                child_item.addView(tempItem);
            } else {
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params1.setMargins(0, 15, 0, 15);
                child_item.setLayoutParams(params1);
                child_item.setOrientation(LinearLayout.VERTICAL);

                TextView textView = new TextView(mContext);
                textView.setText(starsItem.getContent());
                textView.setTextSize(16);
                textView.setTextColor(getResources().getColor(R.color.quality_content));
                child_item.addView(textView);
            }

            // Only the first child decides the input kind, so all siblings are drawn as that kind.
            StarsItem next = starsItem.getChildList().get(0);
            StarsItemTypeEnums typeEnums = StarsItemTypeEnums.getByKey(next.getCinputType());

            LinearLayout nextLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 15, 0, 15);
            nextLayout.setLayoutParams(params);
            nextLayout.setOrientation(LinearLayout.VERTICAL);
            nextLayout.setPadding(20, 20, 20, 20);
            nextLayout.setBackground(getResources().getDrawable(R.drawable.bg_5dp_f2f2f2));//背景颜色
            if (typeEnums == StarsItemTypeEnums.RADIO) {
                RadioGroup radioGroup = new RadioGroup(mContext);
                // Buttons are added in child order, so a button's index in the group equals the
                // child's index in getChildList.
                for (int i = 0; i < starsItem.getChildList().size(); i++) {
                    StarsItem tempStarsItem = starsItem.getChildList().get(i);
                    RadioButton btn = new RadioButton(mContext);
                    btn.setText(tempStarsItem.getContent());
                    btn.setTextColor(mContext.getResources().getColor(R.color.black));
                    btn.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.bg_radiobutton));
                    radioGroup.addView(btn);
                }
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        //选中的radio索引
                        int index = group.indexOfChild((group.findViewById(checkedId)));
                        //遍历所有的checkbox和选中的比较，改变选中状态
                        for (int i = 0, size = starsItem.getChildList().size(); i < size; i++) {
                            // For example, when the third button is checked the index is 2, so
                            // child 2 gets YES and every other child gets NO.
                            if (i == index) {
                                //选中
                                starsItem.getChildList().get(i).setIsCheck(YesNoEnums.YES.getKey());
                            } else {
                                //未选中
                                starsItem.getChildList().get(i).setIsCheck(YesNoEnums.NO.getKey());
                            }
                        }
                    }
                });
                nextLayout.addView(radioGroup);
                child_item.addView(nextLayout);
            } else if (typeEnums == StarsItemTypeEnums.CHECKBOX || typeEnums == StarsItemTypeEnums.SELECT) {
                for (StarsItem model : starsItem.getChildList()) {
                    if (StarsItemTypeEnums.getByKey(model.getCinputType()) == StarsItemTypeEnums.CHECKBOX) {
                        LinearLayout checkboxLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_stars_inspection_cbox, null);
                        AppCompatCheckBox cb = checkboxLayout.findViewById(R.id.cbox);
                        FlowGridView mFlowGridView = checkboxLayout.findViewById(R.id.mFlowGridView);
                        FireFormPicturesModel fireFormPicturesModel = new FireFormPicturesModel();
                        fireFormPicturesModel.setId(model.getId());
                        // Registers the grid in fireFormPicturesModelList under the child's id,
                        // which ties later pictures and uploads to this checkbox.
                        setFlowGridView(mFlowGridView, fireFormPicturesModel);

                        mFlowGridView.setVisibility(View.GONE);//先隐藏
                        TextView tv_name = checkboxLayout.findViewById(R.id.tv_name);
                        tv_name.setText(model.getContent());
                        // Tapping the label toggles the box. The setChecked call also fires the
                        // listener below, which sets the same state again.
                        tv_name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (cb.isChecked()) {
                                    model.setIsCheck(YesNoEnums.NO.getKey());
                                    cb.setChecked(false);
                                    mFlowGridView.setVisibility(View.GONE);
                                } else {
                                    model.setIsCheck(YesNoEnums.YES.getKey());
                                    cb.setChecked(true);
                                    mFlowGridView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        // Called before the listener is attached, so the initial false state fires
                        // no callback and leaves the item's isCheck untouched.
                        cb.setChecked(false);
                        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    model.setIsCheck(YesNoEnums.YES.getKey());
                                    mFlowGridView.setVisibility(View.VISIBLE);
                                } else {
                                    model.setIsCheck(YesNoEnums.NO.getKey());
                                    mFlowGridView.setVisibility(View.GONE);
                                }
                            }
                        });
                        nextLayout.addView(checkboxLayout);
                    } else {
                        // A non-checkbox child without children of its own is not drawn.
                        if (ObjectUtil.isNotEmpty(model.getChildList())) {
                            TextView textView = new TextView(mContext);
                            textView.setText(model.getContent());
                            textView.setTextColor(mContext.getResources().getColor(R.color.black));
                            RadioGroup rg = new RadioGroup(mContext);
                            rg.setPadding(40, 0, 0, 0);
                            // The same index-to-child mapping as the top-level radio group,
                            // applied one level deeper.
                            for (int i = 0; i < model.getChildList().size(); i++) {
                                StarsItem tempStarsItem = model.getChildList().get(i);
                                RadioButton btn = new RadioButton(mContext);
                                btn.setText(tempStarsItem.getContent());
                                btn.setTextColor(mContext.getResources().getColor(R.color.black));
                                btn.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.bg_radiobutton));
                                rg.addView(btn);
                            }
                            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    //选中的radio索引
                                    int index = group.indexOfChild((group.findViewById(checkedId)));
                                    //遍历所有的checkbox和选中的比较，改变选中状态
                                    for (int i = 0, size = model.getChildList().size(); i < size; i++) {
                                        if (i == index) {
                                            //选中
                                            model.getChildList().get(i).setIsCheck(YesNoEnums.YES.getKey());
                                        } else {
                                            //未选中
                                            model.getChildList().get(i).setIsCheck(YesNoEnums.NO.getKey());
                                        }
                                    }
                                }
                            });
                            nextLayout.addView(textView);
                            nextLayout.addView(rg);
                        }
                    }
                }
                child_item.addView(nextLayout);
            } else {
                for (StarsItem model : starsItem.getChildList()) {
                    setItem(child_item, model);
                }
            }
            // Nested calls add each child block into its parent's child_item, so the view tree
            // follows the item tree.
            linearLayout.addView(child_item);
        }
    }

    /**
     * 选择图片回调方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both cases add pictures to the grid whose model id equals tag, which the grid's add tap
        // set just before opening the picker.
        switch (requestCode) {
            case 4:
                try {
                    // Code 4 takes one picture at the current path and adds it as a single
                    // FileDetail.
                    if (resultCode == Activity.RESULT_OK) {
                        if (ObjectUtil.isNotEmpty(fireFormPicturesModelList)) {
                            for (FireFormPicturesModel fireFormPicturesModel : fireFormPicturesModelList) {
                                if (tag.equals(fireFormPicturesModel.getId())) {
                                    FileDetail fileDetail = new FileDetail();
                                    fileDetail.setUrl(path);
                                    fireFormPicturesModel.getAdapterList().add(fileDetail);
                                    fireFormPicturesModel.getFireFormPicturesAdapter().notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 71:
                try {
                    //读取相册缩放图片
                    if (resultCode == 71) {
                        // Code 71 also requires resultCode 71 and adds the whole serializable list
                        // from the "list" extra.
                        if (ObjectUtil.isNotEmpty(fireFormPicturesModelList)) {
                            for (FireFormPicturesModel fireFormPicturesModel : fireFormPicturesModelList) {
                                if (tag.equals(fireFormPicturesModel.getId())) {
                                    //取得用户选择的照片们
                                    if (data != null && data.getExtras() != null) {
                                        List<FileDetail> list = (List<FileDetail>) data.getExtras().getSerializable("list");
                                        fireFormPicturesModel.getAdapterList().addAll(list);
                                        fireFormPicturesModel.getFireFormPicturesAdapter().notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Id of the grid that last opened the picture picker; the picker result is routed to it.
     */
    private String tag = "";

    /**
     * Binds a new empty picture list and adapter to the grid and stores both in the model. Because
     * the model holds the same list object that the adapter shows, additions made in
     * onActivityResult appear in the grid after notifyDataSetChanged.
     */
    private void setFlowGridView(FlowGridView mFlowGridView, FireFormPicturesModel fireFormPicturesModel) {
        List<FileDetail> list = new ArrayList<>();
        FireFormPicturesAdapter mAdapter = new FireFormPicturesAdapter(mContext, list);
        mFlowGridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        fireFormPicturesModel.setAdapterList(list);
        fireFormPicturesModel.setFireFormPicturesAdapter(mAdapter);
        fireFormPicturesModelList.add(fireFormPicturesModel);

        mFlowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int index, long arg3) {
                // A tap at position list.size(), one past the last picture, opens the picker, and
                // any other position opens the picture at that index.
                if (index == list.size()) {
                    tag = fireFormPicturesModel.getId();
                    // The number of pictures still allowed out of 9; for example, with 3 pictures
                    // the tap is at index 3, so 6 more may be chosen.
                    int flag = 9 - index;
                    showPopwindow(mContext, mFlowGridView, flag);
                } else {
                    List<String> strs = new ArrayList<>();
                    if (index >= 0 && index < list.size()) {
                        FileDetail fileDetail = list.get(index);
                        if (StringUtils.isNotBlank(fileDetail.getUrl())) {
                            // Only the tapped picture is passed; grid pictures are local files,
                            // so the path is passed as it is.
                            strs.add(fileDetail.getUrl());
                        }
                    }
                    if (ObjectUtil.isNotEmpty(strs)) {
                        Bundle data = new Bundle();
                        data.putSerializable("data", (Serializable) strs);
                        data.putBoolean("IS_LOCAL_PIC", true);
                        ChangeActivityFunc.enter_activity_slide(mContext, ActivityPictureBrowse.class, data);
                    }
                }
            }
        });
    }
}
