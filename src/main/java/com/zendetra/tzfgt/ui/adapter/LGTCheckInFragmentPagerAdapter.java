/*
 * Feeds a fixed list of fragments to a view pager, one page per list entry, in list order.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zendetra.tzfgt.ui.fragment.LGTBaseFragment;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.List;

public class LGTCheckInFragmentPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager fm;
    private List<LGTBaseFragment> mList;

    public LGTCheckInFragmentPagerAdapter(FragmentManager fm, List<LGTBaseFragment> mList) {
        super(fm);
        this.fm = fm;
        this.mList = mList;
    }

    public List<LGTBaseFragment> getmList() {
        return mList;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages, but getItem still indexes the list directly.
        return ObjectUtil.isNotEmpty(mList) ? mList.size() : 0;
    }
}
