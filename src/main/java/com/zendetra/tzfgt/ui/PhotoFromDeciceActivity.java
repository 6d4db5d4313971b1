/*
 * Lets the user pick a face photo from a device for the employee given in the "eId" extra, then
 * crop it. Photos for a start/end day range are fetched page by page into a grid, and tapping one
 * opens ImageCropActivity with that photo's URI. Pull-to-refresh resets the inherited page counter
 * to 1 and load-more increments it; both call queryDevicePhoto, whose handler uses that counter to
 * either replace or append the adapter data. Picked days are stored as "yyyy-MM-dd" strings in the
 * tags of the two time views and sent back as request parameters. An OK crop result is passed
 * straight back to this screen's caller.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.qqtheme.framework.picker.DatePicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.PhotoItem;
import com.zendetra.tzfgt.utils.DialogUtil;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoFromDeciceActivity extends BaseActivity {
    /**
     * curClickView records which time view opened the shared picker, so the single date listener
     * knows whose tag and text to write.
     */
    TextViewLinearLayoutLeft curClickView, mStartTime, mEndTime;


    /**
     * Created lazily on the first time tap and then reused; its one listener reads curClickView,
     * so later taps on either view still update the right one.
     */
    DatePicker datePicker;
    SmartRefreshLayout mSmartRefreshLayout;
    RecyclerView mRecyclerView;

    PhotoAdapter mAdapter;
    /**
     * Parses the tag strings for comparison; the pattern must match the year-dash-month-dash-day
     * string built in onDatePicked.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 7 pairs with the crop launch in the item click listener. Only an OK result
        // with a non-null Intent ends this screen, and that Intent is forwarded with RESULT_OK
        // (-1).
        if (resultCode == Activity.RESULT_OK && requestCode == 7) {
            if (data != null) {
                setResult(-1, data);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_from_kq_device);
        initView();
    }

    protected void initView() {
        initTitle("从人脸设备选择");
        mStartTime = findViewById(R.id.tll_start_time);
        mEndTime = findViewById(R.id.tll_end_time);

        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartrefreshlayout);
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mSmartRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Refresh and load-more share queryDevicePhoto. Its handler relies on page to pick between
        // finishRefresh and finishLoadmore and between setNewData and addData.
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page++;
                queryDevicePhoto();
            }


            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                queryDevicePhoto();
            }
        });

        mRecyclerView = findViewById(R.id.recyclerview);
        // Lays out photos in three columns.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new PhotoAdapter();
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                PhotoItem photoItem = (PhotoItem) baseQuickAdapter.getItem(i);
                if (view.getId() == R.id.itemview) {
                    // A null or empty URI leaves nothing to crop, so a toast is shown instead of
                    // starting the crop screen.
                    if (!TextUtils.isEmpty(photoItem.getPicUri())) {
                        Intent imageCrop = new Intent(PhotoFromDeciceActivity.this,ImageCropActivity.class);
                        imageCrop.putExtra("path",photoItem.getPicUri());
                        startActivityForResult(imageCrop,7);
                    } else {
                        toast("图片地址错误");
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // autoRefresh fires onRefresh, so the first query runs with page 1 and with both date tags
        // still null, since nothing has been picked yet.
        mSmartRefreshLayout.autoRefresh();
    }

    /**
     * Handles a tap from either time view. The cast assumes the view is a
     * TextViewLinearLayoutLeft.
     */
    public void onTimeEvent(View view) {
        curClickView = (TextViewLinearLayoutLeft) view;
        if (datePicker == null) {
            datePicker = DialogUtil.createDateDialog(this, 0, 0, 0, 0);
            datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                @Override
                public void onDatePicked(String year, String month, String day) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(year).append("-").append(month).append("-").append(day);
                    // Each case compares the new day with the other view's stored tag in
                    // milliseconds. For example, choosing a start day later than the stored end
                    // day makes e_long smaller, so a toast is shown and the return leaves the tag
                    // and text unchanged. If a tag fails to parse, only the stack trace is printed
                    // and the pick is accepted.
                    switch (curClickView.getId()) {
                        case R.id.tll_start_time:
                            if (mEndTime.getTag() != null) {
                                try {
                                    long ssmartrefreshlayout = sdf.parse(sb.toString()).getTime();
                                    long e_long = sdf.parse((String) mEndTime.getTag()).getTime();
                                    if (e_long < ssmartrefreshlayout) {
                                        toast("开始时间不能小于结束时间");
                                        return;
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case R.id.tll_end_time:
                            if (mStartTime.getTag() != null) {
                                try {
                                    long ssmartrefreshlayout = sdf.parse(sb.toString()).getTime();
                                    long e_long = sdf.parse((String) mStartTime.getTag()).getTime();
                                    if (ssmartrefreshlayout < e_long) {
                                        toast("开始时间不能小于结束时间");
                                        return;
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;

                    }
                    // The tag holds the value later read by queryDevicePhoto, and the text shows
                    // it to the user.
                    curClickView.setTag(sb.toString());
                    curClickView.setText(sb.toString());
                    // The list reloads only once both ends are set; picking just one day leaves
                    // the current list as it is.
                    if (mStartTime.getTag() != null && mEndTime.getTag() != null) {
                        
                        mSmartRefreshLayout.autoRefresh();
                    }
                }
            });
        }
        datePicker.show();
    }


    public void queryDevicePhoto() {
        Map<String, String> postData = new HashMap<String, String>();
        // These tags are null until the matching day has been picked.
        postData.put("startDate", (String) mStartTime.getTag());
        postData.put("endDate", (String) mEndTime.getTag());
        postData.put("eId", getIntent().getStringExtra("eId"));
        startNetworkRequest("016107", postData, new Handler() {
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // The matching indicator is finished before the switch, so it stops for every
                // message code, including ones the switch ignores.
                if (page == 1) {
                    mSmartRefreshLayout.finishRefresh();
                } else {
                    mSmartRefreshLayout.finishLoadmore();
                }
                Bundle data = message.getData();
                String msg = data.getString("msg");
                switch (message.what) {
                    case 200:
                        String result = data.getString("result");
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A response without "data" leaves both the list and the load-more
                            // state untouched.
                            if (jsonObject.has("data")) {
                                //解析属性
                                String cdata = jsonObject.getString("data");
                                //解析列表
                                Type type = new TypeToken<List<PhotoItem>>() {
                                }.getType();
                                List<PhotoItem> list = (List<PhotoItem>) stringToJsonObject(cdata, type);
                                if (page == 1) {
                                    mAdapter.setNewData(list);
                                } else {
                                    mAdapter.addData(list);
                                }
                                // Load-more is toggled only when all three paging keys are
                                // present. For example, page 3 with pageCount 3 disables it, while
                                // page 2 of 3 enables it. Without those keys, the previous setting
                                // stays.
                                if (jsonObject.has("recordCount") && jsonObject.has("pageSize") && jsonObject.has("pageCount")) {
                                    int pageCount = jsonObject.getInt("pageCount");
                                    if (page >= pageCount) {
                                        mSmartRefreshLayout.setEnableLoadmore(false);
                                    } else {
                                        mSmartRefreshLayout.setEnableLoadmore(true);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        toast(msg);
                        // Undoes the load-more increment so the next pull asks for the same page
                        // again; page 1 is never lowered.
                        if (page > 1) page--;
                        break;
                }
            }
        });

    }

    /**
     * Binds PhotoItem entries to item_photo cells for the grid.
     */
    public static class PhotoAdapter extends BaseQuickAdapter<PhotoItem, BaseViewHolder> {
        ImageLoader imageLoader;

        public PhotoAdapter() {
            super(R.layout.item_photo);
        }

        @Override
        protected void convert(BaseViewHolder helper, PhotoItem item) {
            // Registers the itemview child so taps reach the activity's OnItemChildClickListener.
            helper.addOnClickListener(R.id.itemview);
            ImageView img = helper.getView(R.id.image);
            // When the image view's tag differs from the item URI, the image is loaded through an
            // ImageLoader created once per adapter from mContext, which must be an Activity for
            // the cast. Otherwise the default person photo is set.
            if (!TextUtils.equals((String) img.getTag(), item.getPicUri())) {
                if (imageLoader == null) imageLoader = new ImageLoader(mContext);
                imageLoader.DisplayImage(
                        item.getPicUri(),
                        img,
                        (Activity) mContext,
                        true,
                        true);
            } else {
                helper.setImageResource(R.id.image, R.drawable.default_person_photo);
            }
        }

    }
}
