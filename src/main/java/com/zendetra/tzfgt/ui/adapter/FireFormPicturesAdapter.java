/*
 * Backs a picture grid of up to nine slots plus an add button. The count is the list size plus one
 * while fewer than 9 pictures exist, and 9 once there are 9 or more. Positions past the end of the
 * list draw the add icon with no delete button. Pictures with a non-blank id load from the server
 * URL through ImageLoader; the others treat url as a local path decoded by
 * ReadImgToBinary.revitionImageSize. Tapping delete removes the picture from the caller's list and
 * refreshes the grid.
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

public class FireFormPicturesAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<FileDetail> mList;
    private ImageLoader mImageLoader;
    private ViewHolder mViewHolder;
    private Context mContext;

    public FireFormPicturesAdapter(Context context, List<FileDetail> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mList = list;
        this.mContext = context;
        // One ImageLoader per adapter, shared by all cells for server images.
        mImageLoader = new ImageLoader(mContext);
    }

    @Override
    public int getCount() {
        // When ObjectUtil.isEmpty reports the list empty, the grid still shows one cell: the add
        // button at position 0.
        if (ObjectUtil.isEmpty(mList)) {  //如果为空返回1个item
            return 1;
        } else { //不为空分两种情况，1总数小于9，显示图片+加图片按钮;2总数等于9，只显示图片。
            // For example, 3 pictures give 4 cells (positions 0 to 2 are images, 3 is the add
            // button). 8 pictures give 9 cells, and 9 pictures give 9 cells with no add button.
            return (mList.size() < 9) ? (mList.size() + 1) : 9;
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_picture_delete, null);
            mViewHolder = new ViewHolder();
            mViewHolder.showView = (ImageView) convertView.findViewById(R.id.iv_item_pic_show);
            mViewHolder.deleteView = (ImageView) convertView.findViewById(R.id.iv_item_pic_del);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Any position at or past the list size is the trailing add cell, and its delete icon is
        // hidden because there is nothing to remove.
        if (position >= mList.size()) { //不满足条件加载加载按钮逻辑
            mViewHolder.showView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_addpic_unfocused));
            mViewHolder.deleteView.setVisibility(View.GONE);
        } else { //满足就加载我们的图片逻辑

            FileDetail item = mList.get(position);
            // A non-blank id marks a picture already stored on the server, fetched from
            // Constant.getHTTP_FILE_URL() plus its url. mContext must be an Activity here because
            // it is cast.
            if (StringUtils.isNotBlank(item.getId())) {
                mImageLoader.DisplayImage(Constant.getHTTP_FILE_URL() + item.getUrl(), mViewHolder.showView, (Activity) mContext, true, true);
            }else{
                // Pictures without an id are decoded from the local path; an IOException is only
                // printed and is not passed on.
                try {
                    mViewHolder.showView.setImageBitmap(ReadImgToBinary.revitionImageSize(item.getUrl()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            mViewHolder.deleteView.setVisibility(View.VISIBLE);
            // Stores the position on the delete icon so it can be read back from the view.
            mViewHolder.deleteView.setTag(position);

            // A new listener is set on each bind and captures this bind's final position. Removing
            // from mList changes the list the caller passed in, and notifyDataSetChanged
            // recomputes getCount; deleting one of 9 pictures leaves 8, so position 8 becomes the
            // add cell again.
            mViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mList.remove(position);
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    /**
     * ImageView的ViewHolder
     *
     */
    public static class ViewHolder {
        private ImageView showView;
        private ImageView deleteView;
    }
}
