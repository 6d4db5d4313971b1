/*
 * Full-screen pager for browsing pictures. The "data" extra supplies picture paths or URLs,
 * CURRENT picks the page shown first, and IS_LOCAL_PIC says whether the entries are local.
 * PictureBrowseAdapter turns each entry into a PictureBrowseFragment whose "url" argument is
 * resolved against the file server when needed.
 */
package com.zendetra.tzfgt.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.ui.fragment.PictureBrowseFragment;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览
 * 
 * 
 */
public class ActivityPictureBrowse extends BaseActivity {

	public static final String IS_LOCAL_PIC = "IS_LOCAL_PIC";
	public static final String CURRENT = "CURRENT";
	private ViewPager mViewPager;
	/**
	 * Read in init() before the adapter is created; getItem checks it to decide whether entries
	 * get the server file prefix.
	 */
	private boolean isLocalPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_browse);
		BaseApplication.getInstance().addActivity(this);

		mViewPager = (ViewPager) findViewById(R.id.image_pager);
		init();

	}

	private void init() {
		Bundle bundle = this.getIntent().getExtras();
		List<String> picData = (List<String>) bundle.getSerializable("data");
		int current = bundle.getInt(CURRENT, 0);
		isLocalPic = bundle.getBoolean(IS_LOCAL_PIC, false);
		// With no pictures no adapter is set, so the pager stays empty.
		if (ObjectUtil.isNotEmpty(picData)) {
			PictureBrowseAdapter mPictureBrowseAdapter = new PictureBrowseAdapter(getSupportFragmentManager(), picData);
			mViewPager.setAdapter(mPictureBrowseAdapter);
			mViewPager.setCurrentItem(current);
		}
	}

	public void onCloseEvent(View v) {
		this.finish();
	}

	class PictureBrowseAdapter extends FragmentStatePagerAdapter {
		public ArrayList<String> list;

		public PictureBrowseAdapter(FragmentManager fm, List<String> data) {
			super(fm);
			// Copies the entries into its own list, so later changes to the caller's list do not
			// alter the pages.
			list = new ArrayList<String>();
			list.addAll(data);
		}

		@Override
		public int getCount() {
			if (list == null) {
				return 0;
			} else {
				return list.size();
			}
		}

		@Override
		public Fragment getItem(int index) {
			String item = list.get(index);
			PictureBrowseFragment mPictureBrowseFragment = new PictureBrowseFragment();
			Bundle bundle = new Bundle();
			// Local entries pass through unchanged. Remote entries containing "http" are used as
			// they are, and any other remote entry gets the file server prefix, so "img/a.jpg"
			// becomes getHTTP_FILE_URL() + "img/a.jpg".
			if (isLocalPic) {
				bundle.putString("url", item);
			} else {
				if (item.contains("http")) {
					bundle.putString("url", item);
				} else {
					String url = Constant.getHTTP_FILE_URL() + item;
					bundle.putString("url", url);
				}
			}
			mPictureBrowseFragment.setArguments(bundle);
			return mPictureBrowseFragment;
		}
	}
}
