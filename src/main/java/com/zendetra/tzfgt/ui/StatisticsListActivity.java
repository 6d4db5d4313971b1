/*
 * Shows the statistics menu and opens the screen for each entry. initView reads the stored user
 * data once and shows or hides rows by org-code prefix and by user type. Most handlers start
 * StatisticsActivity with a string TYPE code. Others start HouseCountActivity, PhoneBookActivity
 * or StatisticsFireTroubleActivity, some through ChangeActivityFunc with a Bundle. The
 * rectification entry first shows a dialog, and the option picked there starts the screen with its
 * date type.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.ui.application.BaseApplication;

public class StatisticsListActivity extends BaseActivity {
    private Activity mContext;
    private Userdata userData;
    /**
     * Set by onFireDangersRectificationEvent and dismissed by onSelectDateTypeEvent, so the dialog
     * must be shown before an option in it can be picked.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_list);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        initTitle("统计");
        initView();
    }

    private void initView() {
        // userData is kept in a field because onWorkCountEvent later reads its org id and name.
        userData = getUserDataForSharedPreferences(mContext);
        if (userData != null) {
            String orgCode = userData.getOrgCode();
            // The two fire rows are exclusive: org codes with this prefix see rl_wl_fire, all
            // others see rl_fire.
            if (orgCode.startsWith("331081")) {
                findViewById(R.id.rl_fire).setVisibility(View.GONE);
                findViewById(R.id.rl_wl_fire).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.rl_fire).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_wl_fire).setVisibility(View.GONE);
            }
            // The five-star row is shown only for org codes with this prefix.
            if (orgCode.startsWith("331021")) {
                findViewById(R.id.rl_five_start).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.rl_five_start).setVisibility(View.GONE);
            }
            SystemUserInfoEnums userType = SystemUserInfoEnums.getByKey(userData.getUserType());
            // The work-count row is hidden for these three user types and shown for every other
            // value getByKey returns.
            if (userType == SystemUserInfoEnums.GRIDER || userType == SystemUserInfoEnums.FIREFIGHTER || userType == SystemUserInfoEnums.FIREFIGHTERANDGRIDER) {
                findViewById(R.id.rl_word_count).setVisibility(View.GONE);
            } else {
                findViewById(R.id.rl_word_count).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each handler takes the tapped View, the signature layout onClick attributes use, and passes
     * a fixed TYPE string to the screen it opens.
     */
    public void onDeclareMyselfEvent(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, StatisticsActivity.class);
        intent.putExtra("TYPE", "103");
        startActivity(intent);
    }

    public void onWorkFireEvent(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, StatisticsActivity.class);
        intent.putExtra("TYPE", "101");
        startActivity(intent);
    }

    public void onWorkWLFireEvent(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, StatisticsActivity.class);
        intent.putExtra("TYPE", "102");
        startActivity(intent);
    }

    public void onDeleteHouseEvent(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, StatisticsActivity.class);
        intent.putExtra("TYPE", "104");
        startActivity(intent);
    }

    public void onFiveStarEvent(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, StatisticsActivity.class);
        intent.putExtra("TYPE", "105");
        startActivity(intent);
    }

    /**
     * HouseCountActivity gets TYPE here through Intent extras, while onRenterCheckInEvent and the
     * people-count handlers pass it in a Bundle through ChangeActivityFunc.
     */
    public void onHouseCountEvent(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, HouseCountActivity.class);
        intent.putExtra("TYPE", "3");
        startActivity(intent);
    }

    public void onFireCheckingEvent(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, StatisticsActivity.class);
        intent.putExtra("TYPE", "106");
        startActivity(intent);
    }

    public void onHouseChangeColorEvent(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, StatisticsActivity.class);
        intent.putExtra("TYPE", "107");
        startActivity(intent);
    }

    /**
     * Shows the date-type choices in a cancelable dialog; the choice itself is handled by
     * onSelectDateTypeEvent.
     */
    public void onFireDangersRectificationEvent(View v) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.dialog_show_date_type, null);
        dialog = new Dialog(mContext, R.style.AlertDialog);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Closes the dialog and forwards the tapped view's tag as DATE_TYPE; the cast requires the tag
     * to be a String, and a null tag is passed on as null.
     */
    public void onSelectDateTypeEvent(View v) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(mContext, StatisticsActivity.class);
        intent.putExtra("TYPE", "108");
        intent.putExtra("DATE_TYPE", (String) v.getTag());
        startActivity(intent);
    }

    public void onQRCodeStatisticsEvent(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, HouseCountActivity.class);
        intent.putExtra("TYPE", "8");
        startActivity(intent);
    }

    /**
     * Opens PhoneBookActivity for the user's own organisation with IS_WORK_COUNT set, using the
     * org id and name loaded in initView.
     */
    public void onWorkCountEvent(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("id", userData.getOrgId());
        bundle.putString("orgName", userData.getOrgName());
        bundle.putBoolean("IS_WORK_COUNT", true);
        ChangeActivityFunc.enter_activity_slide(mContext, PhoneBookActivity.class, bundle);
    }

    /**
     * Opens the fire-hazard table screen with no extras; that screen takes its org code from the
     * stored user data.
     */
    public void onFireNo60Event(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, StatisticsFireTroubleActivity.class);
        startActivity(intent);
    }

    public void onRenterCheckInEvent(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("TYPE", "1");
        ChangeActivityFunc.enter_activity_slide(mContext, HouseCountActivity.class, bundle);
    }

    public void onAppUserEvent(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, StatisticsActivity.class);
        intent.putExtra("TYPE", "250");
        startActivity(intent);
    }

    /**
     * The threshold 10 is sent as the string "10" under LGT_CHECK_IN_NUM next to its own TYPE;
     * on30PeopleEvent does the same with 30.
     */
    public void on10PeopleEvent(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("TYPE", "36");
        bundle.putString("LGT_CHECK_IN_NUM", "10");
        ChangeActivityFunc.enter_activity_slide(mContext, HouseCountActivity.class, bundle);
    }

    public void on30PeopleEvent(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("TYPE", "37");
        bundle.putString("LGT_CHECK_IN_NUM", "30");
        ChangeActivityFunc.enter_activity_slide(mContext, HouseCountActivity.class, bundle);
    }

    public void onInformationCompletionEvent(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, StatisticsActivity.class);
        intent.putExtra("TYPE", "290");
        startActivity(intent);
    }

    public void onQRCodeCoverEvent(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, StatisticsActivity.class);
        intent.putExtra("TYPE", "300");
        startActivity(intent);
    }
}
