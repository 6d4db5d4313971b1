/*
 * Fragment page for the registrant's details in a check-in form. onCreateView inflates the layout
 * and initView caches its views. The parent screen then pushes values in through setIdCard,
 * fillScanData, setCheckInDataAndShow and the small setters, and reads them back through the
 * getters. The ID number, birthday and sex are kept in view tags rather than text, so their
 * getters read tags. Household-location and ethnicity codes are turned into names using lists
 * cached in SharedPreferences under "lgt_item_type_data" and fetched on a new thread when absent.
 * The matched bean is stored in the caller's typeDataMap under the type key. Every setter needs
 * onCreateView to have run first, because the view fields are null until then.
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

/**
 *
 * 登记人信息页
 *
 */
public class ApplyLGTCheckIn1Fragment extends LGTBaseFragment {
	private View view;

	private View stayNumView;

	private EditText phoneView, aliasView, nameView, accountAddressView;

	private TextView numView, idCardView, birthdayView, sexView, nationView, accountView, currentAddressView;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root must be assigned before initView, which looks up every field from it.
		view = inflater.inflate(R.layout.fragment_lgt_check_in_1, container, false);
		initView();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the inflated root from any parent still holding it when the fragment's view is
		// destroyed.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
	}

	private void initView(){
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
	}

	public void setIsLegal(String isLegal){
	}

	public void setAddress(String address) {
		currentAddressView.setText(address);
	}

	public void setRelationViewVisibility(int visibility) {

	}

	/**
	 *
	 * 根据身份证号填充数据
	 *
	 * @param idCard
	 */
	public void setIdCard(String idCard){
		// The tag mirrors the text because getIdCard reads the tag, not the displayed text.
		idCardView.setText(idCard);
		idCardView.setTag(idCard);
		// A blank ID skips derivation and leaves any earlier birthday and sex untouched.
		if (StringUtils.isNotBlank(idCard)) {
			IdCardValidator idCardValiDate = new IdCardValidator();
			String birthDay = idCardValiDate.geBirthday(idCard);
			if (StringUtils.isNotBlank(birthDay)) {
				// For a derived birthday B, the view shows B but is tagged "B 00:00:00", and
				// getBirthDay returns that tagged form.
				birthdayView.setTag(birthDay + " 00:00:00");
				birthdayView.setText(birthDay);
			}
			String sex = idCardValiDate.geSex(idCard);
			if (StringUtils.isNotBlank(sex)) {
				// Only "1" and "2" are applied: "1" shows "男" and "2" shows "女". Any other result
				// leaves the sex view as it was.
				if ("1".equals(sex) || "2".equals(sex)) {
					sexView.setTag(sex);
					sexView.setText("1".equals(sex) ? "男" : "女");
				}
			}
		}
	}

	public void setName(String name){
		nameView.setText(name);
	}

	public void setPhoneNum(String phoneNum){
		phoneView.setText(phoneNum);
	}

	public void setAccountView(String areaCode, Map<String, Object> typeDataMap) {
		if (StringUtils.isNotBlank(areaCode)){
			// Only the first six characters of the area code are matched against list codes, so a
			// non-blank code shorter than six throws StringIndexOutOfBoundsException.
			setAccountViewTag(accountView, "hksx", areaCode.substring(0, 6), typeDataMap);
		}
	}

	public void setSex(boolean isMale){
		sexView.setText(isMale? "男" : "女");
		// The sex tag uses the same "1"/"2" encoding that setIdCard derives from the ID number.
		sexView.setTag(isMale? "1":"2");
	}

	public String getIdCard(){
		return idCardView.getTag().toString();
	}

	public String getName(){
		return nameView.getText().toString();
	}

	public String getAlias(){
		return aliasView.getText().toString();
	}

	public String getBirthDay(){
		// Returns null when no birthday tag was ever set.
		return (String) birthdayView.getTag();
	}

	public String getSex(){
		return (String) sexView.getTag();
	}

	public String getAccountAddress(){
		return accountAddressView.getText().toString();
	}

	public String getPhone(){
		return phoneView.getText().toString();
	}

	public String getCurrentAddress(){
		return currentAddressView.getText().toString();
	}

	/**
	 *
	 * 用扫描识别结果填充数据
	 *
	 * @param content
	 * @param typeDataMap
	 */
	public void fillScanData(SidContent content, Map<String, Object> typeDataMap){
		// The scanned ID is used only when the field is blank, so a number already present wins
		// over the scan.
		if (StringUtils.isBlank(idCardView.getText().toString())) {
			idCardView.setText(content.getZjhm());
			idCardView.setTag(content.getZjhm());
		}
		setNationalViewTag(nationView, "mz", content.getMz(), typeDataMap);
		// Household location is keyed by the first six characters of the scanned ID. A blank
		// number passes an empty string instead of calling substring.
		setAccountViewTag(accountView, "hksx", StringUtils.isNotBlank(content.getZjhm())
				? content.getZjhm().substring(0, 6) : "", typeDataMap);
		// Any value other than exactly "男", including null, is shown as "女" and tagged "2".
		sexView.setText("男".equals(content.getXb()) ? "男" : "女");
		sexView.setTag("男".equals(content.getXb()) ? "1" : "2");
		nameView.setText(content.getXm());
		accountAddressView.setText(content.getZz());
	}

	public void setCheckInDataAndShow(LGTCheckInBean checkInBean,
			Map<String, Object> typeDataMap){
		// Any exception is printed and swallowed, leaving the fields after the failing step
		// unchanged.
		try {
			// The stay-number row is shown only when the bean has a non-blank number.
			if (StringUtils.isNotBlank(checkInBean.getZzzh())) {
				stayNumView.setVisibility(View.VISIBLE);
				numView.setText(checkInBean.getZzzh());
			} else {
				stayNumView.setVisibility(View.GONE);
			}

			IdCardValidator idCardValiDate = new IdCardValidator();
			// ID, birthday and sex are filled only when the number is non-blank and passes
			// isValidatedAllIdcard. Otherwise a long toast is shown and those views keep their
			// earlier values, while the remaining fields below are still filled.
			if (StringUtils.isNotBlank(checkInBean.getSfzh())
					&& idCardValiDate.isValidatedAllIdcard(checkInBean.getSfzh())) {
				if (view != null) {
					idCardView.setText(checkInBean.getSfzh());
					idCardView.setTag(checkInBean.getSfzh());
					String birthDay = idCardValiDate.geBirthday(checkInBean.getSfzh());
					if (StringUtils.isNotBlank(birthDay)) {
						birthdayView.setTag(birthDay + " 00:00:00");
						birthdayView.setText(birthDay);
						// The derived birthday and sex are written back into the caller's
						// checkInBean, so the passed bean is modified.
						checkInBean.setCsrq(birthDay);
					}
					String sex = idCardValiDate.geSex(checkInBean.getSfzh());

					if (StringUtils.isNotBlank(sex)) {
						if ("1".equals(sex) || "2".equals(sex)) {
							sexView.setTag(sex);
							sexView.setText("1".equals(sex) ? "男" : "女");
							checkInBean.setXb(sex);
						}
					}
				}
			} else {
				Toast.makeText(getContext(), "该用户身份证有误！", Toast.LENGTH_LONG).show();
			}

			nameView.setText(checkInBean.getXm());
			aliasView.setText(checkInBean.getBm());
			// Ethnicity here goes through setViewTag from the base class, while fillScanData uses
			// setNationalViewTag.
			setViewTag(nationView, "mz",
					checkInBean.getMz(), typeDataMap);

			setAccountViewTag(accountView, "hksx",
					checkInBean.getHksx(), typeDataMap);

			accountAddressView.setText(checkInBean.getHkxz());

			phoneView.setText(checkInBean.getLxdh());

			currentAddressView.setText(checkInBean.getZzdz());
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public void setIsEnable(boolean isEnable){
		try {
			// Text inputs are toggled with setEnabled, while the birthday, sex, ethnicity and
			// household pickers are toggled with setClickable.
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
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 设置户口所在地等串码与名称相对应
	 *
	 * @param currentView
	 * @param type
	 * @param accountNo
	 * @param typeDataMap
	 */
	private void setAccountViewTag(final TextView currentView, final String type,
			final String accountNo, final Map<String, Object> typeDataMap) {
		// Reads the cached list for this type first and makes a network request only when the
		// cache is blank. Household ("hksx") and ethnicity ("mz") lists share the preference file
		// but use different keys.
		String accountImagejson = SharedPreferenceUtils.getString(getActivity(),
				"lgt_item_type_data", type, "");
		if(StringUtils.isBlank(accountImagejson)) {
			GSONBean sb = new GSONBean();
			// new Handler() binds to the calling thread's Looper, so handleMessage, and the view
			// updates in it, run on the thread that called this method rather than on the request
			// thread.
			Thread t = new Thread(new RequestThread("007003", sb, new Handler(){
				@Override
				public void handleMessage(Message msg) {
					Bundle data = msg.getData();
					switch (msg.what) {
						case 200: {
							// If the fragment is detached when the reply arrives, nothing is
							// cached or shown.
							if (getActivity() == null) {
								break;
							}
							String result = data.getString("result");
							// Saved before parsing, so later calls for the same type take the
							// cached branch and skip the request.
							SharedPreferenceUtils.saveString(getActivity(), "lgt_item_type_data",
									type, result);
							@SuppressWarnings("unchecked")
							List<LGTDomicilePlaceBean> reType = (List<LGTDomicilePlaceBean>) stringToJsonObject(result,
									new TypeToken<List<LGTDomicilePlaceBean>>() {}.getType());
							if (reType != null) {
								for (LGTDomicilePlaceBean typeTmp : reType){
									// Codes must match exactly. If several entries match, each
									// overwrites the map entry and text, so the last match wins.
									if (typeTmp.getCode().equals(accountNo)) {
										typeDataMap.put(type, typeTmp);
										currentView.setText(typeTmp.getName());
									}
								}
							}
							break;
						}
						case 300: {
							// This branch dismisses the loading dialog and shows the returned
							// "msg" only if the fragment still has a context.
							LoadDialog.dismiss();
							String m = data.getString("msg");
							if (getContext() != null) {
								Toast.makeText(getContext(), m, Toast.LENGTH_SHORT).show();
							}
							break;
						}
					}
				}
			}));
			t.start();
		} else {
			// The cached path parses and fills synchronously, before this method returns.
			@SuppressWarnings("unchecked")
			List<LGTDomicilePlaceBean> reType = (List<LGTDomicilePlaceBean>) stringToJsonObject(accountImagejson,
					new TypeToken<List<LGTDomicilePlaceBean>>() {}.getType());
			if (reType != null) {
				for (LGTDomicilePlaceBean typeTmp : reType){
					if (typeTmp.getCode().equals(accountNo)) {
						typeDataMap.put(type, typeTmp);
						currentView.setText(typeTmp.getName());
					}
				}
			}
		}
	}

	/**
	 * 设置民族等串码与名称相对应
	 *
	 * @param currentView
	 * @param type
	 * @param accountNo
	 * @param typeDataMap
	 */
	public void setNationalViewTag(final TextView currentView, final String type,
			final String accountNo, final Map<String, Object> typeDataMap) {
		String accountImagejson = SharedPreferenceUtils.getString(getActivity(),
				"lgt_item_type_data", type, "");
		if(StringUtils.isBlank(accountImagejson)) {
			GSONBean sb = new GSONBean();
			// Unlike the household request, this one sends the type in the request bean.
			sb.setType(type);
			Thread t = new Thread(new RequestThread("007001", sb, new Handler(){
				@Override
				public void handleMessage(Message msg) {
					Bundle data = msg.getData();
					switch (msg.what) {
						case 200: {
							if (getActivity() == null) {
								break;
							}
							String result = data.getString("result");
							SharedPreferenceUtils.saveString(getActivity(), "lgt_item_type_data",
									type, result);
							@SuppressWarnings("unchecked")
							List<LGTBaseDataBean> reType = (List<LGTBaseDataBean>) stringToJsonObject(result,
									new TypeToken<List<LGTBaseDataBean>>() {}.getType());
							if (reType != null) {
								for (LGTBaseDataBean typeTmp : reType){
									// Matches by containment, not equality. For example, a value
									// "A" selects entries named "A" or "AB". With several matches,
									// the last one in the list ends up in the map and the view,
									// and a null value matches nothing.
									if (accountNo != null && StringUtils.isNotBlank(typeTmp.getName()) && typeTmp.getName().contains(accountNo)) {
										typeDataMap.put(type, typeTmp);
										currentView.setText(typeTmp.getName());
									}
								}
							}
							break;
						}
						case 300: {
							// Dismisses the loading dialog and toasts the returned message,
							// skipped for the toast if the fragment has no context.
							LoadDialog.dismiss();
							String m = data.getString("msg");
							if (getContext() != null) {
								Toast.makeText(getContext(), m, Toast.LENGTH_SHORT).show();
							}
							break;
						}
					}
				}
			}));
			t.start();
		} else {
			@SuppressWarnings("unchecked")
			List<LGTBaseDataBean> reType = (List<LGTBaseDataBean>) stringToJsonObject(accountImagejson,
					new TypeToken<List<LGTBaseDataBean>>() {}.getType());
			if (reType != null) {
				for (LGTBaseDataBean typeTmp : reType){
					// Same containment rule as the fetched path, applied to the cached list.
					if (accountNo != null && StringUtils.isNotBlank(typeTmp.getName()) && typeTmp.getName().contains(accountNo)) {
						typeDataMap.put(type, typeTmp);
						currentView.setText(typeTmp.getName());
					}
				}
			}
		}
	}
}
