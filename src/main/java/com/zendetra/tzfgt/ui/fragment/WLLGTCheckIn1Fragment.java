/*
 * Backs the first page of a check-in form: it shows a person's data, masks the ID number on screen
 * while keeping the full number in the view's tag, and reads the entered values back through
 * getters. Data comes from a check-in bean, from scanned card content or from single setters.
 * Dictionary-backed fields are matched against a list cached in SharedPreferences under the file
 * "lgt_item_type_data", fetched by a background RequestThread when that cache entry is blank. Each
 * matched dictionary item is put into the caller's typeCodeBeanMap under its type key.
 * onCreateView must run before any setter or getter, since initView assigns every view field.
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
import com.zendetra.tzfgt.entity.LGTBaseDataBean;
import com.zendetra.tzfgt.entity.LGTCheckInBean;
import com.zendetra.tzfgt.entity.LGTDomicilePlaceBean;
import com.zendetra.tzfgt.entity.SidContent;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.utils.IdCardValidator;
import com.zendetra.tzfgt.utils.SharedPreferenceUtils;

import java.util.List;
import java.util.Map;

public class WLLGTCheckIn1Fragment extends LGTBaseFragment {
    /**
     * Shown only when the bean carries a non-blank getZzzh value, which numView then displays;
     * hidden otherwise.
     */
    private View stayNumView;
    private TextView numView;
    /**
     * Its text is the masked number from getIdCardValue, while its tag holds the full number that
     * getIdCard returns.
     */
    private TextView idCardView;
    private EditText nameView;
    private EditText aliasView;
    private TextView birthdayView;
    private TextView sexView;
    private TextView nationView;
    private TextView accountView;
    private EditText accountAddressView;
    private EditText phoneView;
    private TextView currentAddressView;
    private TextView unitView;
    /**
     * Root inflated in onCreateView; every view field is found inside it.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A new root is inflated on each call, so initView must follow to rebind the fields before
        // anything uses them.
        view = inflater.inflate(R.layout.fragment_lgt_check_in_1, container, false);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the root leaves it without a parent; a View that still has a parent cannot be
        // added to another ViewGroup.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    private void initView() {
        stayNumView = view.findViewById(R.id.ll_stay_num);
        numView = view.findViewById(R.id.tv_num);
        idCardView = view.findViewById(R.id.et_registrar_id_card);
        nameView = view.findViewById(R.id.et_registrar_name);
        aliasView = view.findViewById(R.id.et_registrar_alias);
        birthdayView = view.findViewById(R.id.tv_registrar_birthday);
        sexView = view.findViewById(R.id.tv_registrar_sex);
        nationView = view.findViewById(R.id.tv_registrar_nation);
        accountView = view.findViewById(R.id.tv_registrar_account);
        accountAddressView = view.findViewById(R.id.et_registrar_account_address);
        phoneView = view.findViewById(R.id.et_registrar_phone);
        currentAddressView = view.findViewById(R.id.tv_registrar_current_address);
        unitView = view.findViewById(R.id.et_registrar_unit);
    }

    public void setAddress(String data) {
        currentAddressView.setText(data);
    }

    /**
     * For a length other than 15 or 18 the shown text becomes empty, while the tag still holds the
     * raw input.
     */
    public void setIdCard(String idCard) {
        idCardView.setText(getIdCardValue(idCard));
        idCardView.setTag(idCard);
    }
    public void setIsLegal(String isLegal){
          return;
    }
    public void setRelationViewVisibility(int visibility){

    };

    /**
     * 根据身份证号前六位设置户口属地
     */
    public void setAccountView(String code, Map<String, Object> typeCodeBeanMap) {
        // Only the first six characters of code become the "hksx" lookup key, so a non-blank code
        // shorter than six characters throws StringIndexOutOfBoundsException.
        if (StringUtils.isNotBlank(code)) {
            setAccountViewTag(accountView, "hksx", code.substring(0, 6), typeCodeBeanMap);
        }
    }

    /**
     * Fills every view on this page from checkInBean. The nation field goes through the base
     * class's setViewTag and the "hksx" field through setAccountViewTag, and both record the
     * chosen item in typeCodeBeanMap.
     */
    public void setCheckInDataAndShow(LGTCheckInBean checkInBean, Map<String, Object> typeCodeBeanMap) {
        try {
            if (StringUtils.isNotBlank(checkInBean.getZzzh())) {
                stayNumView.setVisibility(View.VISIBLE);
                numView.setText(checkInBean.getZzzh());
            } else {
                stayNumView.setVisibility(View.GONE);
            }
//验证身份证是否无误
            IdCardValidator idCardValidator=new IdCardValidator();
            // The ID views change only when the number is non-blank and passes IdCardValidator.
            // Otherwise they keep their previous content, a long toast appears, and the remaining
            // fields are still filled.
            if (StringUtils.isNotBlank(checkInBean.getSfzh())
                    &&idCardValidator.isValidatedAllIdcard(checkInBean.getSfzh()) ) {
                if (view != null) {
                    idCardView.setText(getIdCardValue(checkInBean.getSfzh()));
                    idCardView.setTag(checkInBean.getSfzh());
                }
            }else
                Toast.makeText(getContext(),"该用户身份证有误！",Toast.LENGTH_LONG).show();
            nameView.setText(checkInBean.getXm());
            aliasView.setText(checkInBean.getBm());
            // Only a value containing a space is taken: the tag keeps the whole string and the
            // text shows the part before the first space, so "D T" shows "D" and getBirthDay
            // returns "D T". Without a space the birthday view is left unchanged.
            if (StringUtils.isNotBlank(checkInBean.getCsrq()) && checkInBean.getCsrq().contains(" ")) {
                birthdayView.setTag(checkInBean.getCsrq());
                birthdayView.setText(checkInBean.getCsrq().split(" ")[0]);
            }

            // Only the codes "1" and "2" are accepted; "1" shows 男, "2" shows 女, and the tag keeps
            // the code for getSex. Any other value leaves the sex view untouched.
            if (StringUtils.isNotBlank(checkInBean.getXb()) && ("1".equals(checkInBean.getXb()) || "2".equals(checkInBean.getXb()))) {
                sexView.setTag(checkInBean.getXb());
                sexView.setText("1".equals(checkInBean.getXb()) ? "男" : "女");
            }
            setViewTag(nationView, "mz", checkInBean.getMz(), typeCodeBeanMap);
            setAccountViewTag(accountView, "hksx", checkInBean.getHksx(), typeCodeBeanMap);
            accountAddressView.setText(checkInBean.getHkxz());
            phoneView.setText(checkInBean.getLxdh());
            currentAddressView.setText(checkInBean.getZzdz());
            unitView.setText(checkInBean.getGzcs());
        } catch (Exception e) {
        }
    }

    /**
     * EditTexts and the ID, current-address and unit views are toggled with setEnabled. The
     * birthday, sex, nation and account views only get setClickable, which stops click handling.
     */
    public void setIsEnable(boolean isEnable) {

        try {
            idCardView.setEnabled(isEnable);
            nameView.setEnabled(isEnable);
            aliasView.setEnabled(isEnable);
            birthdayView.setClickable(isEnable);
            sexView.setClickable(isEnable);
            nationView.setClickable(isEnable);
            accountView.setClickable(isEnable);
            accountAddressView.setEnabled(isEnable);
            phoneView.setEnabled(isEnable);
            currentAddressView.setEnabled(isEnable);
            unitView.setEnabled(isEnable);
        } catch (Exception e) {
        }
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setPhoneNum(String phoneNum) {
        phoneView.setText(phoneNum);
    }

    /**
     * @param isMan true是男  false是女
     */
    public void setSex(boolean isMan) {
        // The tag uses the same "1"/"2" codes that setCheckInDataAndShow accepts and getSex
        // returns.
        sexView.setText(isMan ? "男" : "女");
        sexView.setTag(isMan ? "1" : "2");
    }

    /**
     * Copies scanned card content into the form. Unlike setCheckInDataAndShow it does not validate
     * the ID number, and it always overwrites sex, name and account address. The account lookup
     * key is the first six characters of the scanned number, or an empty string when that number
     * is blank.
     */
    public void fillScanData(SidContent content, Map<String, Object> typeCodeBeanMap) {
        //身份证
        if (StringUtils.isBlank(idCardView.getText().toString())) {
            // Runs only while the shown ID text is blank. A 15- or 18-character number leaves a
            // non-blank masked text, so a later scan does not replace it.
            idCardView.setText(getIdCardValue(content.getZjhm()));
            idCardView.setTag(content.getZjhm());
        }
        //民族
        if (content.getMz() != null) {
            // The null check is needed because setNationalViewTag calls contains(code), which
            // throws NullPointerException on null.
            setNationalViewTag(nationView, "mz", content.getMz(), typeCodeBeanMap);
        }

        //户口
        setAccountViewTag(accountView, "hksx", StringUtils.isNotBlank(content.getZjhm()) ? content.getZjhm().substring(0, 6) : "", typeCodeBeanMap);
        //性别
        sexView.setText("男".equals(content.getXb()) ? "男" : "女");
        // Any value other than 男, including null, gives 女 with tag "2".
        sexView.setTag("男".equals(content.getXb()) ? "1" : "2");
        //姓名
        nameView.setText(content.getXm());
        //户口地址
        accountAddressView.setText(content.getZz());
    }

    /**
     * Looks up code among LGTDomicilePlaceBean items by exact code match, using the cached JSON
     * list for type or else fetching it with request "007003". On a match the item goes into
     * typeCodeBeanMap under type and its name is shown in currentView; with no match nothing
     * changes. The parameters are final so that the anonymous Handler can capture them.
     */
    private void setAccountViewTag(final TextView currentView, final String type, final String code, final Map<String, Object> typeCodeBeanMap) {
        String data = SharedPreferenceUtils.getString(getActivity(), "lgt_item_type_data", type, "");
        //当原先的缓存数据并非形式正确的 即 为空
        if (StringUtils.isBlank(data)) {
            // The request bean is sent without a type, whereas setNationalViewTag sets one.
            GSONBean bean = new GSONBean();
            // Handler() with no Looper argument binds to the calling thread's Looper, so
            // handleMessage runs on that thread, not on the worker thread started below.
            Thread thread = new Thread(new LGTBaseFragment.RequestThread("007003", bean, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle bundle = msg.getData();
                    int flag = msg.what;
                    switch (flag) {
                        case 200: {
                            String result = bundle.getString("result");
                            // The raw result is cached under type before it is parsed, so later
                            // calls take the cache branch without a request.
                            SharedPreferenceUtils.saveString(getActivity(), "lgt_item_type_data", type, result);
                            List<LGTDomicilePlaceBean> registrarDataList = stringToJsonObject(result,
                                    new TypeToken<List<LGTDomicilePlaceBean>>() {
                                    }.getType());
                            if (registrarDataList != null) {
                                // The loop does not break, so when several items share the code,
                                // the last one wins in both the map and the view.
                                for (LGTDomicilePlaceBean item : registrarDataList) {
                                    if (item.getCode().equals(code)) {
                                        typeCodeBeanMap.put(type, item);
                                        currentView.setText(item.getName());
                                    }
                                }
                            }
                            break;
                        }
                        case 300: {
                            // On failure the shared LoadDialog is dismissed and the bundle's
                            // message is shown. Nothing is cached, so the next call requests
                            // again.
                            LoadDialog.dismiss();
                            String msg2 = bundle.getString("msg");
                            Toast.makeText(getContext(), msg2, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }));
            thread.start();
        } else {
            // On a cache hit the matching runs synchronously, so the view is set before this
            // method returns; the network branch sets it later.
            List<LGTDomicilePlaceBean> registrarDataList = stringToJsonObject(data, new TypeToken<List<LGTDomicilePlaceBean>>() {
            }.getType());
            //设置当前view的显示名称, 并把对应类型的字典数据object放入map
            if (registrarDataList != null) {
                for (LGTDomicilePlaceBean item : registrarDataList) {
                    if (item.getCode().equals(code)) {
                        typeCodeBeanMap.put(type, item);
                        currentView.setText(item.getName());
                    }
                }
            }
        }
    }

    /**
     * Uses the same cache-or-fetch flow as setAccountViewTag, but with request "007001", type set
     * on the request bean and LGTBaseDataBean items. An item matches when its non-blank name
     * contains code: code "X" matches both "X" and "XY", and with no break the last match in the
     * list is kept. code must not be null.
     */
    public void setNationalViewTag(final TextView currentView, final String type, final String code, final Map<String, Object> typeCodeBeanMap) {
        String data = SharedPreferenceUtils.getString(getActivity(), "lgt_item_type_data", type, "");
        //当原先的缓存数据并非形式正确的 即 为空
        if (StringUtils.isBlank(data)) {
            GSONBean bean = new GSONBean();
            bean.setType(type);
            Thread thread = new Thread(new LGTBaseFragment.RequestThread("007001", bean, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle bundle = msg.getData();
                    int flag = msg.what;
                    switch (flag) {
                        case 200: {
                            String result = bundle.getString("result");
                            SharedPreferenceUtils.saveString(getActivity(), "lgt_item_type_data", type, result);
                            List<LGTBaseDataBean> registrarDataList = stringToJsonObject(result,
                                    new TypeToken<List<LGTBaseDataBean>>() {
                                    }.getType());
                            if (registrarDataList != null) {
                                for (LGTBaseDataBean item : registrarDataList) {
                                    //按名称模糊匹配
                                    if (StringUtils.isNotBlank(item.getName()) && item.getName().contains(code)) {
                                        typeCodeBeanMap.put(type, item);
                                        currentView.setText(item.getName());
                                    }
                                }
                            }
                            break;
                        }
                        case 300: {
                            LoadDialog.dismiss();
                            String msg2 = bundle.getString("msg");
                            Toast.makeText(getContext(), msg2, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }));
            thread.start();
        } else {
            List<LGTBaseDataBean> registrarDataList = stringToJsonObject(data, new TypeToken<List<LGTBaseDataBean>>() {
            }.getType());
            if (registrarDataList != null) {
                for (LGTBaseDataBean item : registrarDataList) {
                    //按名称模糊匹配
                    if (StringUtils.isNotBlank(item.getName()) && item.getName().contains(code)) {
                        typeCodeBeanMap.put(type, item);
                        currentView.setText(item.getName());
                    }
                }
            }
        }

    }

    /**
     * Returns the full number from the tag, not the masked text. The tag must first be set by
     * setIdCard, setCheckInDataAndShow or fillScanData; calling this earlier throws
     * NullPointerException.
     */
    public String getIdCard() {
        return idCardView.getTag().toString();
    }

    public String getName() {
        return nameView.getText().toString();
    }

    public String getAlias() {
        return aliasView.getText().toString();
    }

    /**
     * Returns the tag, which holds the full birth value including the part after the space, or
     * null if no such value was ever shown.
     */
    public String getBirthDay() {
        return (String) birthdayView.getTag();
    }

    /**
     * Returns "1", "2", or null if sex was never set.
     */
    public String getSex() {
        return (String) sexView.getTag();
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

    public String getUnit() {
        return unitView.getText().toString();
    }

    /**
     * Keeps the first six and last two characters and replaces the middle with stars. An
     * 18-character "ABCDEF0123456789XY" becomes "ABCDEF**********XY" with 10 stars, and a
     * 15-character value gets 7 stars. Any other length, a blank value or null gives an empty
     * string.
     */
    private String getIdCardValue(String data) {
        String value = "";
        if (StringUtils.isNotBlank(data)) {
            if (data.length() == 18) {
                value = data.substring(0, 6) + "**********" + data.substring(16, 18);
            }
            if (data.length() == 15) {
                value = data.substring(0, 6) + "*******" + data.substring(13, 15);
            }
        }
        return value;
    }
}
