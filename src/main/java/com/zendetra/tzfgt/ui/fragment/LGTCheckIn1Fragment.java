/*
 * Shows and collects the first page of a check-in form: identity number, name, alias, birthday,
 * sex, nation, household registration and its address, phone and current address. Callers push
 * data in through the setters, from a saved record, a scanned card or a JKMInfo, and read it back
 * through the getters. Most setters do nothing until initView has run and set viewPrepare.
 * Birthday and sex are derived from the identity number through IdCardValidator, and for those
 * fields the getters return the view tag, not the displayed text. Coded fields are resolved
 * against dictionary lists cached in SharedPreferences and fetched over RequestThread on a cache
 * miss, and each matched entry is also put into the caller's typeMap.
 */
package com.zendetra.tzfgt.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.GSONBean;
import com.zendetra.tzfgt.entity.JKMInfo;
import com.zendetra.tzfgt.entity.LGTBaseDataBean;
import com.zendetra.tzfgt.entity.LGTCheckInBean;
import com.zendetra.tzfgt.entity.LGTDomicilePlaceBean;
import com.zendetra.tzfgt.entity.SidContent;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.utils.IdCardValidator;
import com.zendetra.tzfgt.utils.SharedPreferenceUtils;
import com.zendetra.tzfgt.utils.TextUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class LGTCheckIn1Fragment extends LGTBaseFragment {

    private EditText nameView, aliasView, accountAddressView, phoneView;
    /**
     * Tags on idCardView, birthdayView and sexView hold the values the getters return; their text
     * is only the display form.
     */
    private TextView idCardView, birthdayView, sexView, nationView, accountView, currentAddressView, numView;

    private View stayNumView;

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated again on every call, so the references found in initView always point at the
        // newest layout.
        view = inflater.inflate(R.layout.fragment_lgt_check_in_1, container, false);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the root inflated in onCreateView from its container if it still has one.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    private void initView() {
        stayNumView = view.findViewById(R.id.ll_stay_num);
        numView = (TextView) view.findViewById(R.id.tv_num);
        idCardView = (TextView) view.findViewById(R.id.et_registrar_id_card);
        nameView = (EditText) view.findViewById(R.id.et_registrar_name);
        aliasView = (EditText) view.findViewById(R.id.et_registrar_alias);
        birthdayView = (TextView) view.findViewById(R.id.tv_registrar_birthday);
        sexView = (TextView) view.findViewById(R.id.tv_registrar_sex);
        nationView = (TextView) view.findViewById(R.id.tv_registrar_nation);
        accountView = (TextView) view.findViewById(R.id.tv_registrar_account);
        accountAddressView = (EditText) view.findViewById(R.id.et_registrar_account_address);
        phoneView = (EditText) view.findViewById(R.id.et_registrar_phone);
        currentAddressView = (TextView) view.findViewById(R.id.tv_registrar_current_address);
        // Set last, once every view reference is found; the guarded setters return early before
        // this point.
        viewPrepare = true;
    }

    public void setRelationViewVisibility(int relatinoShip) {
    }

    public void setAddress(String address) {
        if (!viewPrepare) {
            return;
        }
        currentAddressView.setText(address);
    }

    public void setIdCard(String idCard) {
        if (!viewPrepare) {
            return;
        }
        // The text shows the number, and the tag is what getIdCard returns.
        idCardView.setText(idCard);
        idCardView.setTag(idCard);
        if (StringUtils.isNotBlank(idCard)) {
            IdCardValidator idCardValidator = new IdCardValidator();
            String birthday = idCardValidator.geBirthday(idCard);
            if (StringUtils.isNotBlank(birthday)) {
                // The tag adds a midnight time to the derived birthday, and getBirthDay returns
                // that tagged form; the text stays date only.
                birthdayView.setTag(birthday + " 00:00:00");
                birthdayView.setText(birthday);
            }
            String sex = idCardValidator.geSex(idCard);
            // Only the codes "1" and "2" are shown; any other result leaves the earlier sex
            // untouched.
            if (StringUtils.isNotBlank(sex) && ("1".equals(sex) || "2".equals(sex))) {
                // 1男 2女
                sexView.setTag(sex);
                sexView.setText("1".equals(sex) ? "男" : "女");
            }
        }
    }

    public void setAccountView(String idCard, Map<String, Object> typeMap) {
        if (!viewPrepare) {
            return;
        }
        if (StringUtils.isNotBlank(idCard)) {
            // Expects at least six characters: the first six, e.g. "123456" from "123456789...",
            // are the code matched against the hksx list, and a shorter non-blank value makes
            // substring throw.
            String code = idCard.substring(0, 6);
            setAccountViewTag(accountView, "hksx", code, typeMap);
        }
    }

    //上一页，下一页呈现本页数据
    public void setCheckInDataAndShow(LGTCheckInBean registrarBean, Map<String, Object> typeMap) {
        if (!viewPrepare) {
            return;
        }
        // Everything runs inside one try, so an exception at any step skips the remaining fields
        // and is only printed.
        try {
            if (StringUtils.isNotBlank(registrarBean.getZzzh())) {
                // The row holding the stay number is shown only when the record has one.
                stayNumView.setVisibility(View.VISIBLE);
                numView.setText(registrarBean.getZzzh());
            } else {
                stayNumView.setVisibility(View.GONE);
            }
            IdCardValidator idCardValidator = new IdCardValidator();
            // A blank or failing number only gets a toast and leaves the identity, birthday and
            // sex views as they were; the remaining fields are still filled.
            if (StringUtils.isBlank(registrarBean.getSfzh()) || !idCardValidator.isValidatedAllIdcard(registrarBean.getSfzh())) {
                Toast.makeText(getContext(), "该用户身份证有误！", Toast.LENGTH_LONG).show();
            } else {
                if (view != null) {
                    idCardView.setText(registrarBean.getSfzh());
                    idCardView.setTag(registrarBean.getSfzh());
                    String birthday = idCardValidator.geBirthday(registrarBean.getSfzh());
                    if (StringUtils.isNotBlank(birthday)) {
                        birthdayView.setTag(birthday + " 00:00:00");
                        birthdayView.setText(birthday);
                        // Writes the derived birthday back into the record, so the bean and the
                        // view agree after display.
                        registrarBean.setCsrq(birthday);
                    }
                    String sex = idCardValidator.geSex(registrarBean.getSfzh());
                    if (StringUtils.isNotBlank(sex) && ("1".equals(sex) || "2".equals(sex))) {
                        // 1男 2女
                        sexView.setTag(sex);
                        sexView.setText("1".equals(sex) ? "男" : "女");
                        // Same for sex: the bean gets the code that the view now shows.
                        registrarBean.setXb(sex);
                    }
                }
            }
            nameView.setText(registrarBean.getXm());
            aliasView.setText(registrarBean.getBm());
            setViewTag(nationView, "mz", registrarBean.getMz(), typeMap);
            // The household field is matched by exact code through setAccountViewTag, while nation
            // above goes through the inherited setViewTag.
            setAccountViewTag(accountView, "hksx", registrarBean.getHksx(), typeMap);
            accountAddressView.setText(registrarBean.getHkxz());
            phoneView.setText(registrarBean.getLxdh());
            currentAddressView.setText(registrarBean.getZzdz());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIsEnable(boolean enable) {
        if (!viewPrepare) {
            return;
        }
        try {
            // Text inputs and the identity and current address views are disabled with setEnabled;
            // birthday, sex, nation and account only lose clickability.
            idCardView.setEnabled(enable);
            nameView.setEnabled(enable);
            aliasView.setEnabled(enable);
            birthdayView.setClickable(enable);
            sexView.setClickable(enable);
            nationView.setClickable(enable);
            accountView.setClickable(enable);
            accountAddressView.setEnabled(enable);
            phoneView.setEnabled(enable);
            currentAddressView.setEnabled(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setName(String name) {
        if (!viewPrepare) {
            return;
        }
        nameView.setText(name);
    }

    /**
     * Writes the same view as setPhoneNum.
     */
    public void setMobile(String name) {
        if (!viewPrepare) {
            return;
        }
        phoneView.setText(name);
    }

    public void setPhoneNum(String phoneNum) {
        if (!viewPrepare) {
            return;
        }
        phoneView.setText(phoneNum);
    }

    public void setSex(boolean sex) {
        if (!viewPrepare) {
            return;
        }
        // true maps to text "男" and tag "1", false to "女" and tag "2".
        sexView.setText(sex ? "男" : "女");
        sexView.setTag(sex ? "1" : "2");
    }

    public void setIsLegal(String relationship) {
    }

    public void fillScanData(SidContent cardBean, Map<String, Object> typeMap) {
        if (!viewPrepare) {
            return;
        }
        // Keeps an identity number that is already on screen; the scan only fills an empty field.
        if (StringUtils.isBlank(idCardView.getText().toString())) {
            idCardView.setText(cardBean.getZjhm());//用户身份证号
            idCardView.setTag(cardBean.getZjhm());//用户身份证号
        }
        // Nation is matched by name containment, not by code, through setNationalViewTag.
        setNationalViewTag(nationView, "mz", cardBean.getMz(), typeMap);//用户民族

        // Stays empty when the scan has no number, and an empty code then selects only a list
        // entry whose code is also empty.
        String accountCode = "";
        if (StringUtils.isNotBlank(cardBean.getZjhm())) {
            accountCode = cardBean.getZjhm().substring(0, 6);
        }
        setAccountViewTag(accountView, "hksx", accountCode, typeMap);//用户户籍

        // Any value other than exactly "男", null included, is shown as "女" with tag "2".
        sexView.setText("男".equals(cardBean.getXb()) ? "男" : "女");
        sexView.setTag("男".equals(cardBean.getXb()) ? "1" : "2");
        nameView.setText(cardBean.getXm());//用户姓名
        accountAddressView.setText(cardBean.getZz());//用户户籍地址
    }

    /**
     * 设置户籍的地址
     *
     * @param currentView 当前视图
     * @param type        类别  如：mz民族！hksx户籍！zzsy居住事由！zzcs房屋类型
     * @param code        字典项code
     */
    private void setAccountViewTag(final TextView currentView, final String type, final String code, final Map<String, Object> typeMap) {
        // Dictionary text is cached per type in the "lgt_item_type_data" store; a blank value
        // counts as a cache miss.
        String localData = SharedPreferenceUtils.getString(getActivity(), "lgt_item_type_data", type, "");
        if (StringUtils.isBlank(localData)) {
            GSONBean gsonBean = new GSONBean();
            // The Handler is created on the calling thread, so replies are handled on that
            // thread's looper while the request itself runs on the new Thread below.
            RequestThread requestThread = new RequestThread("007003", gsonBean, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle responseBundle = msg.getData();
                    switch (msg.what) {
                        case 200:
                            // The fragment may be detached before the reply arrives; without an
                            // activity there is nothing to save with or show in.
                            if (getActivity() == null) {
                                break;
                            }
                            String responseString = responseBundle.getString("result");
                            // The raw reply is cached before parsing, so later calls for this type
                            // skip the network.
                            SharedPreferenceUtils.saveString(getActivity(), "lgt_item_type_data", type, responseString);
                            Type listType = new TypeToken<List<LGTDomicilePlaceBean>>() {
                            }.getType();
                            List<LGTDomicilePlaceBean> dataList = (List<LGTDomicilePlaceBean>) stringToJsonObject(responseString, listType);
                            if (dataList == null) {
                                return;
                            }
                            // Exact code match; when several entries match, each overwrites the
                            // last, so the final one stays in the view and in typeMap.
                            for (LGTDomicilePlaceBean bean : dataList) {
                                if (bean.getCode().equals(code)) {
                                    typeMap.put(type, bean);
                                    currentView.setText(bean.getName());
                                }
                            }
                            break;
                        case 300:
                            // On error the loading dialog is closed and the server message is
                            // toasted; the view keeps its old text.
                            LoadDialog.dismiss();
                            String error = responseBundle.getString("msg");
                            if (getContext() != null) {
                                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
            });
            new Thread(requestThread).start();
        } else {
            // On a cache hit the same parsing and matching as for the 200 reply run at once on the
            // calling thread.
            Type listType = new TypeToken<List<LGTDomicilePlaceBean>>() {
            }.getType();
            List<LGTDomicilePlaceBean> dataList = (List<LGTDomicilePlaceBean>) stringToJsonObject(localData, listType);
            if (dataList == null) {
                return;
            }
            for (LGTDomicilePlaceBean bean : dataList) {
                if (bean.getCode().equals(code)) {
                    typeMap.put(type, bean);
                    currentView.setText(bean.getName());
                }
            }
        }
    }

    /**
     * 设置民族等基础数据Tag
     */
    public void setNationalViewTag(final TextView currentView, final String type, final String code, final Map<String, Object> typeMap) {
        // Same cache store and flow as setAccountViewTag, but the request carries the type and
        // entries are LGTBaseDataBean.
        String localData = SharedPreferenceUtils.getString(getActivity(), "lgt_item_type_data", type, "");
        if (StringUtils.isBlank(localData)) {
            GSONBean gsonBean = new GSONBean();
            gsonBean.setType(type);
            RequestThread requestThread = new RequestThread("007001", gsonBean, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle responseBundle = msg.getData();
                    switch (msg.what) {
                        case 200:
                            if (getActivity() == null) {
                                break;
                            }
                            String responseString = responseBundle.getString("result");
                            SharedPreferenceUtils.saveString(getActivity(), "lgt_item_type_data", type, responseString);
                            Type listType = new TypeToken<List<LGTBaseDataBean>>() {
                            }.getType();
                            List<LGTBaseDataBean> dataList = (List<LGTBaseDataBean>) stringToJsonObject(responseString, listType);
                            if (dataList == null) {
                                return;
                            }
                            for (LGTBaseDataBean bean : dataList) {
                                // Matches when the entry name contains code, e.g. code "A" selects
                                // a name "AB"; a null code selects nothing, and the last match
                                // wins.
                                if (code != null && StringUtils.isNotBlank(bean.getName()) && bean.getName().contains(code)) {
                                    typeMap.put(type, bean);
                                    currentView.setText(bean.getName());
                                }
                            }
                            break;
                        case 300:
                            LoadDialog.dismiss();
                            String error = responseBundle.getString("msg");
                            if (getContext() != null) {
                                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
            });
            new Thread(requestThread).start();
        } else {
            Type listType = new TypeToken<List<LGTBaseDataBean>>() {
            }.getType();
            List<LGTBaseDataBean> dataList = (List<LGTBaseDataBean>) stringToJsonObject(localData, listType);
            if (dataList == null) {
                return;
            }
            for (LGTBaseDataBean bean : dataList) {
                if (code != null && StringUtils.isNotBlank(bean.getName()) && bean.getName().contains(code)) {
                    typeMap.put(type, bean);
                    currentView.setText(bean.getName());
                }
            }
        }
    }

    public String getIdCard() {
        // Returns the tag, not the text, so a number typed into the view without a setter call is
        // not seen; null before any setter has run.
        return idCardView != null && idCardView.getTag() != null ? idCardView.getTag().toString() : null;
    }

    public String getName() {
        return nameView.getText().toString();
    }

    public String getAlias() {
        return aliasView.getText().toString();
    }

    public String getBirthDay() {
        // Returns the tag with the midnight time appended, or null when no birthday was derived.
        return birthdayView != null && birthdayView.getTag() != null ? birthdayView.getTag().toString() : null;
    }

    public String getSex() {
        // Returns the code "1" or "2" from the tag, not the shown text.
        return sexView != null && sexView.getTag() != null ? sexView.getTag().toString() : null;
    }

    public String getAccountAddress() {
        return accountAddressView.getText().toString();
    }

    public String getPhone() {
        return phoneView.getText().toString();
    }

    public String getCurrentAddress() {
        return currentAddressView.getText().toString();
    }

    /**
     * Does not check viewPrepare like the other setters, so it relies on initView having run.
     */
    public void setJKMInfo(JKMInfo jkmInfo) {
        if (jkmInfo == null) {
            return;
        }

        // Only non-empty fields overwrite the form; empty ones keep what is already shown.
        if (!TextUtils.isEmpty(jkmInfo.getName())) {
            nameView.setText(jkmInfo.getName());
        }
        if (!TextUtils.isEmpty(jkmInfo.getPhone())) {
            phoneView.setText(jkmInfo.getPhone());
        }
        if (!TextUtils.isEmpty(jkmInfo.getIdcardNo())) {
            idCardView.setText(jkmInfo.getIdcardNo());
        }
        // The tag is set along with the text so that getIdCard returns the same number.
        if (!TextUtils.isEmpty(jkmInfo.getIdcardNo())) {
            idCardView.setTag(jkmInfo.getIdcardNo());
        }
    }
}
