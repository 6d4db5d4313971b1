/*
 * Shows a read-only grid of FileDetail pictures, one cell per entry, with no add tile. Uploaded
 * pictures load from the file server, using the thumbnail path when present, and local pictures
 * are read from disk and scaled. The delete icon is hidden in every cell, but it still carries its
 * position tag. Rows are recycled through a ViewHolder kept as the view's tag.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import org.apache.commons.lang3.StringUtils;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.tools.ReadImgToBinary;

import java.io.IOException;
import java.util.List;

/**
 * 编辑页照片列表
 */
public class GridPicturesAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<FileDetail> mList;
    private ViewHolder mViewHolder;

    public static class ViewHolder {
        private ImageView showView;
        private ImageView deleteView;
    }

    private Context mContext;
    private ImageLoader mImageLoader;

    public GridPicturesAdapter(Context context, List<FileDetail> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
        mContext = context;
        // The constructor's context is later cast to Activity in getView, so it must be an
        // Activity.
        mImageLoader = new ImageLoader(mContext);
    }

    @Override
    public int getCount() {
        // A null list gives no cells, so getView never touches the null list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        if (view == null) {
            view = mInflater.inflate(R.layout.item_picture_delete, null);
            mViewHolder = new ViewHolder();
            mViewHolder.showView = (ImageView) view.findViewById(R.id.iv_item_pic_show);
            mViewHolder.deleteView = (ImageView) view.findViewById(R.id.iv_item_pic_del);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        // Every position maps to a list entry, because getCount adds no extra tile.
        FileDetail fileDetail = mList.get(position);
        String filePath;
        //已上传的图片从服务器加载，否则读取本地图片并缩放显示
        if (StringUtils.isNotBlank(fileDetail.getId())) {
            if (StringUtils.isNotBlank(fileDetail.getThumbnailPath())) {
                filePath = fileDetail.getThumbnailPath();
            } else {
                filePath = fileDetail.getUrl();
            }
            // Same call as in FormPicturesAdapter, except that the last argument is false here
            // instead of true.
            mImageLoader.DisplayImage(Constant.getHTTP_FILE_URL() + filePath, mViewHolder.showView, (Activity) mContext, true, false);
        } else {
            try {
                mViewHolder.showView.setImageBitmap(ReadImgToBinary.revitionImageSize(fileDetail.getUrl()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The delete icon stays hidden in this grid, but it still gets its position tag.
        mViewHolder.deleteView.setVisibility(View.GONE);
        mViewHolder.deleteView.setTag(position);
        return view;
    }
}
