package com.zendetra.tzfgt.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.entity.FGTBaseDataBean;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Data kept on the device between runs in the "common_info" preferences: the last log-in name,
 * the common code table (FGTBaseDataBean entries of every type) and the organisation tree.
 */
public class CommonInfo {

    private static final String PREFS_FILE = "common_info";
    private static final String KEY_LOGIN_USER_NAME = "loginUserName";
    private static final String KEY_COMMON_SORT = "commonSort";
    private static final String KEY_AREA_LIST = "areaList";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * The user name of the last log-in, or "" when there was none.
     */
    public static String getLoginUserName(Context context) {
        return getPreferences(context).getString(KEY_LOGIN_USER_NAME, "");
    }

    public static void setLoginUserName(Context context, String userName) {
        getPreferences(context).edit().putString(KEY_LOGIN_USER_NAME, userName).commit();
    }

    /**
     * Stores code table entries from a JSON list. The entries replace the stored entries of the
     * same types; entries of other types stay. Text that is not such a list changes nothing.
     */
    public static void updateCommonSortInfo(Context context, String json) {
        List<FGTBaseDataBean> update = parseList(json, new TypeToken<List<FGTBaseDataBean>>() {
        }.getType());
        if (update == null) {
            return;
        }
        Set<String> types = new HashSet<>();
        for (FGTBaseDataBean bean : update) {
            types.add(bean.getType());
        }
        List<FGTBaseDataBean> merged = new ArrayList<>();
        for (FGTBaseDataBean bean : getCommonSortList(context, null)) {
            if (!types.contains(bean.getType())) {
                merged.add(bean);
            }
        }
        merged.addAll(update);
        getPreferences(context).edit().putString(KEY_COMMON_SORT, new Gson().toJson(merged)).commit();
    }

    /**
     * The stored code table entries of the type (all entries when the type is blank), in stored
     * order; an empty list when there are none.
     */
    public static List<FGTBaseDataBean> getCommonSortList(Context context, String type) {
        List<FGTBaseDataBean> result = new ArrayList<>();
        List<FGTBaseDataBean> all = parseList(getPreferences(context).getString(KEY_COMMON_SORT, null),
                new TypeToken<List<FGTBaseDataBean>>() {
                }.getType());
        if (all == null) {
            return result;
        }
        for (FGTBaseDataBean bean : all) {
            if (StringUtils.isBlank(type) || type.equals(bean.getType())) {
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * Stores the organisation tree (a JSON list of FGTOrgDataBean roots with their children).
     */
    public static void updateAreaListInfo(Context context, String json) {
        getPreferences(context).edit().putString(KEY_AREA_LIST, json).commit();
    }

    /**
     * The stored organisation tree, or null when none is stored.
     */
    public static List<FGTOrgDataBean> getOrgList(Context context) {
        return parseList(getPreferences(context).getString(KEY_AREA_LIST, null),
                new TypeToken<List<FGTOrgDataBean>>() {
                }.getType());
    }

    /**
     * Forgets the stored code table and organisation tree; they are fetched again when needed.
     * The log-in name stays.
     */
    public static void clean(Context context) {
        getPreferences(context).edit().remove(KEY_COMMON_SORT).remove(KEY_AREA_LIST).commit();
    }

    private static <T> List<T> parseList(String json, java.lang.reflect.Type type) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
