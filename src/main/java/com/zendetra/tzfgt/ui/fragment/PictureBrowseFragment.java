/*
 * Shows one picture from the url argument. onCreateView inflates the layout, creates an
 * ImageLoader and finds the image view before init picks a loader by address type.
 */
package com.zendetra.tzfgt.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.apache.commons.lang3.StringUtils;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.utils.BitmapUtils;

public class PictureBrowseFragment extends Fragment {

    private ImageView mImageView;

    private ImageLoader mImageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_picture_browse, container, false);
        mImageLoader = new ImageLoader(getActivity());
        mImageView = (ImageView) view.findViewById(R.id.iv_image);
        init();
        return view;
    }

    private void init() {
        // The fragment must be created with arguments. A blank url leaves the image empty.
        String url = getArguments().getString("url");
        if(StringUtils.isNotBlank(url)) {
            if(url.indexOf("http://") >= 0 || url.indexOf("https://") >= 0) {
                mImageLoader.DisplayImage(url, mImageView, getActivity(), true, true);
            } else {
                // not a web address: load it as a local file
                try {
                    mImageView.setImageBitmap(BitmapUtils.amendRotatePhoto(url,getActivity()));
                }catch (Exception e){
                    // On failure the stack trace is printed and the image stays empty.
                    e.printStackTrace();
                }
            }
        }
    }

}
