/*
 * Displays FileDetail pictures on item_picture_delete rows, with the delete icon hidden. An item
 * with a server id is loaded through ImageLoader from the file URL base plus its thumbnail path,
 * or its full URL when the thumbnail path is blank. An item without an id is decoded from a local
 * path by ReadImgToBinary. Rows are recycled through a ViewHolder kept in the tag.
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

public class PicturesAdapter extends BaseAdapter {
    private Context mContext;
	private List<FileDetail> mList;
	private ViewHolder mViewHolder;
    private LayoutInflater mInflater;
    /**
     * Created once per adapter from the given context and shared by all rows.
     */
    private ImageLoader mImageLoader;
	
	public PicturesAdapter(Context context, List<FileDetail> list) {
	    mInflater = LayoutInflater.from(context);
		mList = list;
        mContext = context;
        mImageLoader = new ImageLoader(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
		    view = mInflater.inflate(R.layout.item_picture_delete, null);
		    mViewHolder = new ViewHolder();
		    mViewHolder.showView = (ImageView)view.findViewById(R.id.iv_item_pic_show);
            mViewHolder.deleteView = (ImageView)view.findViewById(R.id.iv_item_pic_del);
            view.setTag(mViewHolder);
        }else {
            mViewHolder = (ViewHolder) view.getTag();
        }
		final FileDetail item = mList.get(position);
        // A non-blank id marks a file that is already on the server.
        if (StringUtils.isNotBlank(item.getId())){//服务器端文件
            // The thumbnail path is preferred and a blank one falls back to the full URL; either
            // is appended to the base from Constant.getHTTP_FILE_URL().
            String url = StringUtils.isNotBlank(item.getThumbnailPath()) ? item.getThumbnailPath() : item.getUrl();
            // The context is cast to Activity here, so the adapter must be built with an Activity
            // whenever any item has an id.
            mImageLoader.DisplayImage(Constant.getHTTP_FILE_URL() + url, mViewHolder.showView, (Activity) mContext, true, true);
        }else {
            // For a local file, url holds a device path; an IOException while reading it is
            // printed, and the row gets no new bitmap.
            try {
                mViewHolder.showView.setImageBitmap(ReadImgToBinary.revitionImageSize(item.getUrl()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The delete icon is hidden on every row.
        mViewHolder.deleteView.setVisibility(View.GONE);
		return view;
	}

    public static class ViewHolder{
        private ImageView showView;
        private ImageView deleteView;
    }
}
