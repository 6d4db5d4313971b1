package com.zendetra.tzfgt.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.ui.fragment.PictureBrowseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per stored picture of a house or room, each a PictureBrowseFragment loading the
 * picture from the file server.
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private List<FileDetail> fileList = new ArrayList<FileDetail>();

    /**
     * The files are copied, so later changes to the caller's list do not reach the pager.
     */
    public ImagePagerAdapter(FragmentManager fm, List<FileDetail> fileList) {
        super(fm);
        if (fileList != null) {
            this.fileList.addAll(fileList);
        }
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    /**
     * A url holding "http" is used as it is; any other is a path relative to the file server
     * address.
     */
    @Override
    public Fragment getItem(int position) {
        String url = fileList.get(position).getUrl();
        if (url != null && !url.contains("http")) {
            url = Constant.getHTTP_FILE_URL() + url;
        }
        PictureBrowseFragment fragment = new PictureBrowseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }
}
