/*
 * Lets the user pick images from the device in a grid and returns the picks to the caller. init
 * reads the allowed count and builds ImageGridViewAdapter over mList and a bitmap cache the
 * activity shares with it. It also loads the image list on a background thread, which hands it to
 * mHandler on the main thread. While the grid scrolls, cached bitmaps for rows outside the visible
 * range are recycled, and onDestroy recycles the rest. handler_select collects the adapter's
 * selection map and finishes with result code 71 and a "list" extra.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.ui.adapter.ImageGridViewAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.helper.AlbumHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ActivityAlbumSelect extends BaseActivity implements AbsListView.OnScrollListener {
    ActivityAlbumSelect mContext = this;
    /**
     * Backs the grid adapter; filled only on the main thread by mHandler, and indexed by grid
     * position when bitmaps are recycled.
     */
    private List<FileDetail> mList = new ArrayList<FileDetail>();
    private GridView gridView;
    private ImageGridViewAdapter myGridViewAdapter;
    /**
     * Keyed by image URL; the same map is given to the adapter, so removals here also affect what
     * the adapter sees.
     */
    public Map<String, Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>();
    private int maxTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_select);
        BaseApplication.getInstance().addActivity(this);

        gridView = (GridView) findViewById(R.id.gridview);
        init();
    }

    private void init() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // If extras exist but lack "maxTotal", getInt gives 0; the default of 9 applies only
            // when there are no extras at all.
            maxTotal = extras.getInt("maxTotal");
        } else {
            maxTotal = 9;
        }

        myGridViewAdapter = new ImageGridViewAdapter(mContext, mList, gridviewBitmapCaches, maxTotal);
        myGridViewAdapter.setTextcallback(new ImageGridViewAdapter.TextCallback() {
            @Override
            public void onListen(int count) {
                // Called by the adapter with the current count; the toast fires once the count
                // reaches or passes the limit, e.g. 9 of 9.
                if (count >= maxTotal) {
                    toast("最多选择" + maxTotal + "张");
                }
            }
        });
        gridView.setAdapter(myGridViewAdapter);
        gridView.setOnScrollListener(this);
        // The image list is built off the main thread; the result is passed back by message, so
        // mList and the adapter are only changed on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<FileDetail> list = AlbumHelper.buildImageList(mContext);
                Message message = new Message();
                Bundle bundle = new Bundle();
                if (ObjectUtil.isNotEmpty(list)) {
                    // With no images the bundle gets no "data" entry, so the handler reads null.
                    bundle.putSerializable("data", (Serializable) list);
                }

                message.setData(bundle);
                mHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Set up with the field declarations, so it already exists when init starts the thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle != null) {
                List<FileDetail> list = (List<FileDetail>) bundle.getSerializable("data");
                if (ObjectUtil.isNotEmpty(list)) {
                    // Replaces the grid's contents rather than appending to them.
                    mList.clear();
                    mList.addAll(list);
                    myGridViewAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Frees cached bitmaps for positions from fromPosition up to but not including toPosition,
     * skipping positions with nothing cached; positions index mList, so they must lie within its
     * size.
     */
    private void recycleBitmapCaches(int fromPosition, int toPosition) {
        Bitmap delBitmap = null;
        for (int del = fromPosition; del < toPosition; del++) {
            delBitmap = gridviewBitmapCaches.get(mList.get(del).getUrl());
            if (delBitmap != null) {
                // 从缓存中清除
                gridviewBitmapCaches.remove(mList.get(del).getUrl());
                // 释放Bitmap所占用的空间
                delBitmap.recycle();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 滑动时清除不需要的Bitmap对象
        recycleBitmapCaches(0, firstVisibleItem);
        // Example: first 10, visible 6, total 40 recycles positions 0 to 9 and 16 to 39, keeping
        // 10 to 15.
        recycleBitmapCaches(firstVisibleItem + visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    protected void onDestroy() {
        // The adapter's task is stopped before the shared cache is recycled and cleared.
        myGridViewAdapter.stopTask();
        // 释放资源
        if (gridviewBitmapCaches != null) {
            for (Map.Entry<String, Bitmap> entry : gridviewBitmapCaches.entrySet()) {
                Bitmap delBitmap = entry.getValue();
                if (delBitmap != null) {
                    delBitmap.recycle();
                }
            }
            gridviewBitmapCaches.clear();
            gridviewBitmapCaches = null;
        }
        super.onDestroy();
    }

    public void handler_select(View v) {
        // 通过遍历Map的方法获取其中的键值列表
        Map<String, FileDetail> selectMap = myGridViewAdapter.getMap();
        // The cast requires getMap to return a TreeMap; its entries then come out in ascending key
        // order.
        TreeMap<String, FileDetail> treeMap = (TreeMap<String, FileDetail>) selectMap;
        // If the map is null, nothing is returned and the screen stays open.
        if (treeMap != null) {
            List<FileDetail> list = new ArrayList<FileDetail>();
            for (Map.Entry<String, FileDetail> entry : treeMap.entrySet()) {
                FileDetail detail = entry.getValue();
                // Null values are dropped, so the result holds only actual selections.
                if (detail != null) {
                    list.add(detail);
                }
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("list", (Serializable) list);
            intent.putExtras(bundle);
            // The caller receives the picks under "list" in the result extras, with result code
            // 71.
            setResult(71, intent);
            finish();
        }
    }

}
