package com.zendetra.tzfgt.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendetra.tzfgt.entity.Userdata;

import org.apache.commons.lang3.StringUtils;

/**
 * The logged-in user, kept in the "user" preferences, and whether someone is logged in.
 */
public class User {

    /** The user's preferences and their editor, set by init_SharedPreferences. */
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;

    /**
     * Whether a user is logged in; BaseActivity.initSharedPreferences sets it from the stored
     * user, and logging out clears it.
     */
    public static boolean isLogin = false;

    /**
     * Keeps one editor per preferences: request threads call this while the main thread may be
     * writing through the editor, and a fresh one would drop those writes.
     */
    public static synchronized void init_SharedPreferences(Context context) {
        SharedPreferences current = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        if (current != preferences || editor == null) {
            preferences = current;
            editor = current.edit();
        }
    }

    /**
     * The stored user as a new object; a key never stored (or cleared at log-out) reads as "".
     */
    public static Userdata getUserDataForSharedPreferences(Context context) {
        init_SharedPreferences(context);
        Userdata userData = new Userdata();
        userData.setId(preferences.getString("id", ""));
        userData.setCode(preferences.getString("code", ""));
        userData.setDuty(preferences.getString("duty", ""));
        userData.setManageorgs(preferences.getString("manageOrgs", ""));
        userData.setMobile(preferences.getString("mobile", ""));
        userData.setName(preferences.getString("name", ""));
        userData.setOrgName(preferences.getString("orgName", ""));
        userData.setUserType(preferences.getString("userType", ""));
        userData.setOrgId(preferences.getString("orgid", ""));
        userData.setSex(preferences.getString("sex", ""));
        userData.setUserid(preferences.getString("userid", ""));
        userData.setUserinfoid(preferences.getString("userinfoid", ""));
        userData.setOrgCode(preferences.getString("orgCode", ""));
        userData.setDepartmentName(preferences.getString("departmentName", ""));
        userData.setIsOnlyScan(preferences.getString("isOnlyScan", ""));
        userData.setDeviceId(preferences.getString("deviceId", ""));
        userData.setDeviceToken(preferences.getString("deviceToken", ""));
        userData.setUserGuid(preferences.getString("userGuid", ""));
        userData.setHaveMobile(preferences.getString("haveMobile", ""));
        return userData;
    }

    /**
     * The stored user, or null when nobody is logged in (no user id stored).
     */
    public static Userdata getUserdate(Context context) {
        Userdata userData = getUserDataForSharedPreferences(context);
        if (StringUtils.isBlank(userData.getUserid())) {
            return null;
        }
        return userData;
    }
}
