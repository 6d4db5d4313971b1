/*
 * Caches the lists of a BaseDataBean in static fields and persists them as JSON in four parts. The
 * org records are rebuilt into a tree from their id/pid links. The LGT sort items are split into
 * one stored entry per type, and the FGT sort items are handed to CommonInfo per type. The
 * domicile-place list is stored whole. saveBaseDataToSP must run first, since the private helpers
 * read the static fields it sets. A null list skips only its own part.
 */
package com.zendetra.tzfgt.utils;

import android.app.Activity;

import com.google.gson.Gson;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.entity.BaseDataBean;
import com.zendetra.tzfgt.entity.FGTBaseDataBean;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.LGTBaseDataBean;
import com.zendetra.tzfgt.entity.LGTDomicilePlaceBean;

import java.util.ArrayList;
import java.util.List;

public class BaseDataUtils {
    /**
     * Set on each saveBaseDataToSP call and read by the private helpers it calls.
     */
    private static List<FGTOrgDataBean> fgtOrgList;
    private static List<LGTBaseDataBean> lgtBaseDataList;
    private static List<FGTBaseDataBean> fgtBaseDataList;
    private static List<LGTDomicilePlaceBean> lgtDomicilePlaceList;
    private static List<String> lgtBaseDataTypeList, fgtBaseDataTypeList;

    /**
     * 此方法主要是更新单位等数据
     *
     * @param baseDataBean
     */
    public static void saveBaseDataToSP(Activity mActivity, BaseDataBean baseDataBean) {
        fgtOrgList = baseDataBean.getOrgList();
        lgtBaseDataList = baseDataBean.getLgtCommonSortList();
        fgtBaseDataList = baseDataBean.getCommonSortList();
        lgtDomicilePlaceList = baseDataBean.getLgtDomicileplaceList();
        // Fresh type lists on each call mean types from an earlier call are neither re-saved nor
        // duplicated.
        lgtBaseDataTypeList = new ArrayList<>();
        fgtBaseDataTypeList = new ArrayList<>();
        //单位
        saveOrgData(mActivity);
        //基础数据-来广通、返广通
        saveLGTBaseData(mActivity);
        saveFGTBaseData(mActivity);
        //基础数据-来广通户口所在地信息
        saveLGTDomicilePlaceData(mActivity);
    }

    //保存户口所在地
    private static void saveLGTDomicilePlaceData(Activity mActivity) {
        if (lgtDomicilePlaceList == null) {
            return;
        }
        String jsonValues = new Gson().toJson(lgtDomicilePlaceList);
        // Uses the same first argument, lgt_item_type_data, that saveLGTBaseData uses for its
        // per-type entries, with hksx as the key.
        SharedPreferenceUtils.saveString(mActivity, "lgt_item_type_data", "hksx", jsonValues);
    }

    //获得单位树并存进SP
    private static void saveOrgData(Activity mActivity) {
        if (fgtOrgList == null) {
            return;
        }
        // Roots are orgs whose pid is "0".
        List<FGTOrgDataBean> orgList = recursion("0");
        // When no org has pid "0", CommonInfo is not called at all.
        if (ObjectUtil.isNotEmpty(orgList)) {
            String jsonValues = new Gson().toJson(orgList);
            CommonInfo.updateAreaListInfo(mActivity, jsonValues);
        }
    }

    //递归获取单位
    private static List<FGTOrgDataBean> recursion(String pId) {
        List<FGTOrgDataBean> finalList = new ArrayList<>();
        for (FGTOrgDataBean org : fgtOrgList) {
            String parentid = org.getPid();
            String id = org.getId();
            if (pId.equals(parentid)) {
                finalList.add(org);
                List<FGTOrgDataBean> orgBeans = recursion(id);
                org.getList().addAll(orgBeans);
            }
        }
        return finalList;
    }


    //获得来广通基础数据并存进SP
    private static void saveLGTBaseData(Activity mActivity) {
        //查询来广通基础类型
        if (lgtBaseDataList == null) {
            return;
        }
        // Collects distinct types in first-seen order; contains() is a linear scan.
        for (LGTBaseDataBean baseData : lgtBaseDataList) {
            String typeStr = baseData.getType();
            if (lgtBaseDataTypeList.contains(typeStr)) {
                continue;
            }
            lgtBaseDataTypeList.add(typeStr);
        }
        //根据每一个基础类型去查询基础数据
        for (String type : lgtBaseDataTypeList) {
            //获得基础数据集合
            List<LGTBaseDataBean> baseDataList = getLGTBaseDataByType(type);
            String jsonValues = new Gson().toJson(baseDataList);
            // Stores one JSON array per type, keyed by the type string.
            SharedPreferenceUtils.saveString(mActivity, "lgt_item_type_data", type, jsonValues);
        }
    }

    /**
     * Filters in list order; a bean with a null type throws here.
     */
    private static List<LGTBaseDataBean> getLGTBaseDataByType(String typeStr) {
        List<LGTBaseDataBean> baseDataBeans = new ArrayList<>();
        for (LGTBaseDataBean data : lgtBaseDataList) {
            if (data.getType().equals(typeStr)) {
                baseDataBeans.add(data);
            }
        }
        return baseDataBeans;
    }

    //获得返广通基础数据并存进SP
    private static void saveFGTBaseData(Activity mActivity) {
        //查询返广通基础类型
        if (fgtBaseDataList == null) {
            return;
        }
        for (FGTBaseDataBean baseData : fgtBaseDataList) {
            String typeStr = baseData.getType();
            if (fgtBaseDataTypeList.contains(typeStr)) {
                continue;
            }
            fgtBaseDataTypeList.add(typeStr);
        }
        //根据每一个基础类型去查询基础数据
        for (String type : fgtBaseDataTypeList) {
            //获得基础数据集合
            List<FGTBaseDataBean> baseDataList = getFGTBaseDataByType(type);
            //保存基础数据
            String jsonValues = new Gson().toJson(baseDataList);
            // CommonInfo.updateCommonSortInfo is called once per distinct type, each time with
            // only that type's beans.
            CommonInfo.updateCommonSortInfo(mActivity, jsonValues);
        }
    }

    private static List<FGTBaseDataBean> getFGTBaseDataByType(String typeStr) {
        List<FGTBaseDataBean> baseDataBeans = new ArrayList<>();
        for (FGTBaseDataBean data : fgtBaseDataList) {
            if (data.getType().equals(typeStr)) {
                baseDataBeans.add(data);
            }
        }
        return baseDataBeans;
    }


}
