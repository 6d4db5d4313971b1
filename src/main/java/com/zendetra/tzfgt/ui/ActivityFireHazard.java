/*
 * Shows hazard rectification records as swipeable tabs, one per status key in statusArray, with a
 * keyword box that filters the pages by address. onCreate sizes the header, reads the intent
 * extras and then runs init. init wires the search box, links the tab radio group and the
 * ViewPager in both directions, builds the tabs and attaches the pager adapter. Each tab's id
 * equals its index, so a checked id, a page position and mCheckedId all use the same number. A
 * separate handler opens the inspection record list for the organisation code in the stored user
 * data.
 */
package com.zendetra.tzfgt.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.FireFightInspectionStatusEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.ui.adapter.FireCheckFragmentPagerAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;

public class ActivityFireHazard extends BaseActivity {

    private RadioGroup rg_nav_content;
    private ViewPager mViewPager;
    private HorizontalScrollView mHsv;
    private FireCheckFragmentPagerAdapter mAdapter;
    /**
     * Index of the selected tab; it doubles as the radio button id because initNavigationHSV sets
     * each id to its index.
     */
    private int mCheckedId;
    /**
     * Width of each tab in pixels, half the screen width, so the two tabs together span the
     * screen.
     */
    private int indicatorWidth;
    private LayoutInflater mInflater;
    /**
     * Intent extra keys: TYPE holds the page index to open first, TITLE an optional title and CODE
     * a value handed to the pager adapter.
     */
    public static final String TYPE = "TYPE";
    public static final String TITLE = "TITLE";
    public static final String CODE = "code";
    private int currentPage;
    private String title;
    private String code;

    /**
     * Left edge in pixels of the last checked tab, used as the start point of the indicator slide.
     */
    private int currentIndicatorLeft = 0;

    private EditText ed_keyword;

    /**
     * Status keys in tab order; each gets one tab and one pager page.
     */
    private String[] statusArray = {"2", "3"};

    ActivityFireHazard mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_hazard);
        BaseApplication.getInstance().addActivity(this);
        rg_nav_content = (RadioGroup) this.findViewById(R.id.rg_nav_content);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        mHsv = (HorizontalScrollView) findViewById(R.id.mHsv);
        ed_keyword = (EditText) findViewById(R.id.et_keyword);
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams lp = rl_top.getLayoutParams();
        // Keeps the header at a 1920:524 aspect ratio; on a 1080-pixel-wide display the height is
        // 1080 * 524 / 1920 = 294 after integer division.
        lp.height = (width * 524) / 1920;
        rl_top.setLayoutParams(lp);

        // Default title, replaced in getIntentData when a non-blank TITLE extra was passed.
        initTitle("隐患整改");
        getIntentData();
        // init uses currentPage and code, so the intent must be read before it runs.
        init();
    }

    private void getIntentData() {
        // A missing TYPE extra opens the first tab, index 0.
        currentPage = this.getIntent().getIntExtra(TYPE, 0);
        title = this.getIntent().getStringExtra(TITLE);
        code = this.getIntent().getStringExtra(CODE);
        if (StringUtils.isNotBlank(title)) {
            initTitle(title);
        }
    }

    /**
     * Click handler for the search control; it does the same as the keyboard's search key and does
     * nothing while the adapter is not built.
     */
    public void onSearchEvent(View view) {
        String address = ed_keyword.getText().toString();
        if (mAdapter != null) {
            mAdapter.setAddress(address);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void init() {

        ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 按下回车搜索按钮要做的事情
                    String address = ed_keyword.getText().toString();
                    if (mAdapter != null) {
                        mAdapter.setAddress(address);
                        mAdapter.notifyDataSetChanged();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        indicatorWidth = metric.widthPixels / 2;
        mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Ignores a page position that has no matching tab.
                if (null != rg_nav_content && rg_nav_content.getChildCount() > position) {
                    mCheckedId = position;
                    // Clicking the button checks it, which runs the checked-change listener below
                    // and updates currentIndicatorLeft.
                    rg_nav_content.getChildAt(position).performClick();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is used as a child index, which works only because each button's id
                // equals its position.
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    TranslateAnimation animation = new TranslateAnimation(
                            currentIndicatorLeft,
                            rg_nav_content.getChildAt(checkedId).getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    mViewPager.setCurrentItem(checkedId);
                    currentIndicatorLeft = rg_nav_content.getChildAt(checkedId).getLeft();
                }
            }
        });
        // The tabs must exist before rg_nav_content.check below, which selects by the ids assigned
        // there.
        initNavigationHSV();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack();
        if (fragmentManager.getFragments() != null && fragmentManager.getFragments().size() > 0) {
            fragmentManager.getFragments().clear();
        }
        // The adapter gets the same status keys as the tabs, so page i matches tab i.
        mAdapter = new FireCheckFragmentPagerAdapter(fragmentManager, statusArray, code);
        if (null != mViewPager) {
            mViewPager.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            // Opens the page given by the TYPE extra and checks its tab; with TYPE 1 the second
            // tab and page are shown.
            mCheckedId = currentPage;
            rg_nav_content.check(mCheckedId);
            mViewPager.setCurrentItem(currentPage);
        }
    }

    private void initNavigationHSV() {
        rg_nav_content.removeAllViews();
        mViewPager.removeAllViews();
        RadioButton rb;
        for (int i = 0; i < statusArray.length; i++) {
            rb = (RadioButton) mInflater.inflate(
                    R.layout.nav_radiogroup_item, null);
            // The id equals the loop index, so the two tabs get ids 0 and 1.
            rb.setId(i);
            FireFightInspectionStatusEnums enums = FireFightInspectionStatusEnums.getByKey(statusArray[i]);
            if (null != enums) {
                rb.setText(enums.getValue());
            } else {
                rb.setText("");
            }
            // -1 is MATCH_PARENT, so each tab fills the group's height.
            rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, -1));
            rg_nav_content.addView(rb);
        }
    }

    /**
     * Opens the record list with status "4" and the org code as departmentCode; nothing happens
     * when no user data or a blank org code is stored.
     */
    public void handler_record(View view) {
        Userdata userData = getUserDataForSharedPreferences(mContext);
        if (null != userData && StringUtils.isNotBlank(userData.getOrgCode())) {
            Bundle bundle = new Bundle();
            bundle.putString("status", "4");
            bundle.putString("departmentCode", userData.getOrgCode());
            ChangeActivityFunc.enter_activity_slide(mContext, ActivityFireInspectionRecordList.class, bundle);
        }
    }
}
