/*
 * Shows the pictures attached to a form in a grid of at most nine cells, with a trailing "add"
 * tile while fewer than nine are present. Pictures that already have a server id load from the
 * file server, preferring the thumbnail path; other pictures are read from a local path and
 * scaled. Each picture cell shows a delete icon tagged with its position, while the add tile hides
 * it. Rows are recycled through a ViewHolder kept as the view's tag.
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
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.io.IOException;
import java.util.List;

/**
 * 表单已上传过的图片列表
 */
public class FormPicturesAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<FileDetail> mList;
    private ViewHolder mViewHolder;

    /**
     * Holds the picture view and the delete icon of one grid cell.
     */
    public static class ViewHolder {
        private ImageView showView;
        private ImageView deleteView;
    }

    private Context mContext;
    private ImageLoader mImageLoader;

    public FormPicturesAdapter(Context context, List<FileDetail> list) {
        mInflater = LayoutInflater.from(context);
        this.mList = list;
        this.mContext = context;
        // The loader uses the constructor's context, and getView later casts that same context to
        // Activity, so it must be an Activity.
        mImageLoader = new ImageLoader(mContext);
    }

    @Override
    public int getCount() {
        // An empty or null list gives 1 cell, just the add tile. Below nine pictures the count is
        // size + 1, for example 4 pictures give 5 cells with the add tile last. From nine pictures
        // on the count is fixed at 9, with no add tile and no cell for any picture past the ninth.
        if (ObjectUtil.isEmpty(mList)) {
            return 1;
        } else if (mList.size() < 9) {
            return mList.size() + 1;
        } else {
            return 9;
        }
    }

    @Override
    public Object getItem(int postion) {
        // Only valid for positions below the list size; the add tile's position has no item behind
        // it.
        return mList == null ? null : mList.get(postion);
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public View getView(int postion, View view, ViewGroup arg2) {
        if (view == null) {
            view = mInflater.inflate(R.layout.item_picture_delete, null);
            mViewHolder = new ViewHolder();
            mViewHolder.showView = (ImageView) view.findViewById(R.id.iv_item_pic_show);
            mViewHolder.deleteView = (ImageView) view.findViewById(R.id.iv_item_pic_del);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        String filePath;
        // A position past the end of the list is the add tile, so it shows the add icon and hides
        // the delete icon.
        if (mList == null || postion >= mList.size()) {
            mViewHolder.showView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_addpic_unfocused));
            mViewHolder.deleteView.setVisibility(View.GONE);
        } else {
            FileDetail fileDetail = mList.get(postion);
            //已上传的图片从服务器加载，否则读取本地图片并缩放显示
            if (StringUtils.isNotBlank(fileDetail.getId())) {
                if (StringUtils.isNotBlank(fileDetail.getThumbnailPath())) {
                    filePath = fileDetail.getThumbnailPath();
                } else {
                    filePath = fileDetail.getUrl();
                }
                mImageLoader.DisplayImage(Constant.getHTTP_FILE_URL() + filePath, mViewHolder.showView, (Activity) mContext, true, true);
            } else {
                try {
                    // The url is treated as a local file path here; if reading throws IOException,
                    // the stack trace is printed and the view is left as it was.
                    mViewHolder.showView.setImageBitmap(ReadImgToBinary.revitionImageSize(fileDetail.getUrl()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mViewHolder.deleteView.setVisibility(View.VISIBLE);
            // The position tag lets a click handler on the delete icon tell which picture was
            // picked.
            mViewHolder.deleteView.setTag(postion);
        }
        return view;
    }
}
