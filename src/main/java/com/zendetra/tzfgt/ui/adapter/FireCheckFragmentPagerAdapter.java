/*
 * Creates one FireCheckFragment page per entry of statusArray. Each entry is a status key looked
 * up in FireFightInspectionStatusEnums, and the page receives the status, address and code in its
 * arguments. The address can be changed after construction through setAddress. instantiateItem
 * pushes the current address into the fragment even when FragmentPagerAdapter returns an already
 * existing instance, and POSITION_NONE makes notifyDataSetChanged reinstantiate every page.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zendetra.tzfgt.enums.FireFightInspectionStatusEnums;
import com.zendetra.tzfgt.ui.fragment.FireCheckFragment;

/***
 * 自定adapter
 */
public class FireCheckFragmentPagerAdapter extends FragmentPagerAdapter {

    private String[] statusArray;
    /**
     * Null until setAddress is called; pages created before that get a null address argument.
     */
    private String address;
    private String code;

    public FireCheckFragmentPagerAdapter(FragmentManager fm, String[] statusArray, String code) {
        super(fm);
        this.statusArray = statusArray;
        this.code = code;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public Fragment getItem(int position) {
        if (statusArray != null && statusArray.length > 0) {
            // The position indexes statusArray directly, so page order follows the array order.
            FireFightInspectionStatusEnums enums = FireFightInspectionStatusEnums.getByKey(statusArray[position]);

            if (enums != null) {
                FireCheckFragment fragment = new FireCheckFragment();
                Bundle bundle = new Bundle();
                bundle.putString("status", enums.getKey());
                bundle.putString("address", address);
                bundle.putString("code", code);
                fragment.setArguments(bundle);
                return fragment;
            }
        }

        return null;
    }

    @Override
    public int getCount() {
        // The page count comes straight from statusArray, with null meaning no pages.
        return statusArray == null ? 0 : statusArray.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter's instantiateItem reuses a fragment already held by the
        // FragmentManager and calls getItem only when none exists. The reused fragment's Bundle
        // may hold an older address, so setAddress refreshes it.
        FireCheckFragment fragment = (FireCheckFragment) super.instantiateItem(container, position);
        fragment.setAddress(address);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting POSITION_NONE for every object makes the ViewPager treat all pages as changed
        // on notifyDataSetChanged, so instantiateItem runs again and applies the latest address.
        return POSITION_NONE;
    }
}
