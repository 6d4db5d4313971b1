/*
 * Searches rental-house information by landlord name within one community chosen through three
 * levels: district, town and community. The user's stored orgCode pre-selects and locks every
 * level whose code is a prefix of it, and a background request loads the community list under a
 * pre-selected town. Other choices come back from SelectedOrgItemActivity with request code 121.
 * Each new choice clears the levels below it, and only a community choice sets areaId. The search
 * posts "400701" and opens the result screen; a result 1 from that screen is redirected to the
 * house detail screen.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.HouseSearchInfoBean;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseInfoSearchActivity extends BaseActivity {

    private Activity mContext;
    /**
     * User profile from shared preferences; may be null, in which case orgCode stays null and
     * nothing is pre-selected.
     */
    private Userdata data;
    private List<FGTOrgDataBean> allOrgList = new ArrayList<>();
    private String areaId, orgCode;
    private TextView tv_area, tv_district, tv_town;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_info_search);
        BaseApplication.getInstance().addActivity(this);

        mContext = this;


        getIntentData();
        initView();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reuses the intent returned by the result screen, retargeted to ActivityHouseDetail, so
        // whatever extras it carries reach the detail screen; this screen then closes.
        if (requestCode == 1) {
            if (resultCode == 1) {
                data.setClass(mContext, ActivityHouseDetail.class);
                startActivity(data);
                finish();
            }
        } else if (requestCode == 121) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    FGTOrgDataBean orgDataBean = (FGTOrgDataBean) data.getSerializableExtra("code");
                    // Tells which level was picked; a result without the extra is treated as a
                    // district pick.
                    int launchMode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
                    switch (launchMode) {
                        case SelectedOrgItemActivity.MODE_DISTRICT:
                            // Re-picking the same code (TextUtils.equals, null-tolerant) changes
                            // nothing. A new district clears town, community and areaId.
                            if (districtData == null || !TextUtils.equals(districtData.getCode(), orgDataBean.getCode())) {
                                districtData = orgDataBean;
                                townData = null;
                                areaData = null;
                                tv_district.setText(orgDataBean.getName());
                                tv_town.setHint("请选择乡镇街道");
                                tv_town.setText("");
                                tv_area.setHint("请选择社区(村)");
                                tv_area.setText("");
                                areaId = "";
                            }
                            break;
                        case SelectedOrgItemActivity.MODE_TOWN:
                            // A new town clears only the community level and areaId; the district
                            // stays.
                            if (townData == null || !TextUtils.equals(townData.getCode(), orgDataBean.getCode())) {
                                townData = orgDataBean;
                                tv_town.setText(orgDataBean.getName());
                                tv_area.setHint("请选择社区(村)");
                                tv_area.setText("");
                                areaData = null;
                                areaId = "";
                            }
                            break;
                        case SelectedOrgItemActivity.MODE_AREA:
                            if (areaData == null || !TextUtils.equals(areaData.getCode(), orgDataBean.getCode())) {
                                areaData = orgDataBean;
                                tv_area.setText(orgDataBean.getName());
                                // The only place here where a 121 result sets areaId, which
                                // onSearchEvent requires.
                                areaId = areaData.getId();
                            }
                            break;
                    }
                }

            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Currently selected levels; null means not chosen, and handler_town and handler_area check
     * them in order.
     */
    private FGTOrgDataBean districtData;// 区县
    private FGTOrgDataBean townData;// 乡镇
    private FGTOrgDataBean areaData;// 村

    private void initView() {
        initTitle("出租房信息查询");
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_top);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rl.getLayoutParams();
        // Keeps the top banner at a 1920:524 ratio of the screen width; a 1080-pixel width gives
        // 1080 * 524 / 1920 = 294 by integer division.
        param.height = width * 524 / 1920;
        rl.setLayoutParams(param);

        initAreaData();
    }

    private void initAreaData() {
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_district = (TextView) findViewById(R.id.tv_district);
        tv_town = (TextView) findViewById(R.id.tv_town);


        data = User.getUserDataForSharedPreferences(mContext);
        if (data != null) {
            orgCode = data.getOrgCode();
        }

        // With no stored org tree the screen asks for a data update and finishes, but setAreaData
        // still runs and skips its work because the list is empty. The district choices are the
        // first root's children.
        allOrgList = CommonInfo.getOrgList(mContext);
        if (ObjectUtil.isEmpty(allOrgList)) {
            toast("请更新基础数据");
            finish();
        } else {
            mDistrictList = allOrgList.get(0).getList();
        }

        setAreaData();


    }

    private void setAreaData() {
        // Pre-selection needs an orgCode of at least 6 characters. A non-blank orgCode implies
        // data is non-null, which getOrgData relies on.
        if (StringUtils.isNotBlank(orgCode) && orgCode.length() >= 6) {
            if (ObjectUtil.isNotEmpty(allOrgList)) {
                districtData = getOrgData(allOrgList.get(0).getList());

                if (districtData != null) {
                    tv_district.setText(districtData.getName());
                    // Each matched level is locked against re-picking; the search goes down one
                    // level only while the level above matched.
                    findViewById(R.id.rl_district).setClickable(false);

                    townData = getOrgData(districtData.getList());
                    mTownList = districtData.getList();

                    if (townData != null) {
                        tv_town.setText(townData.getName());
                        tv_town.setClickable(false);

                        areaData = getOrgData(townData.getList());
                        // Started whenever a town matches, even if the community also matched; the
                        // thread reads townData when it runs.
                        new Thread(new OrgListThread()).start();

                        if (areaData != null) {
                            tv_area.setText(areaData.getName());
                            tv_area.setClickable(false);
                            areaId = areaData.getId();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first item, in list order, whose code is a prefix of the user's orgCode: with
     * orgCode "ABCDEF", an item coded "ABCD" matches and "ABX" does not. Returns null on no match.
     */
    private FGTOrgDataBean getOrgData(List<FGTOrgDataBean> list) {
        for (FGTOrgDataBean districtItem : list) {
            if (data.getOrgCode().startsWith(districtItem.getCode())) {
                return districtItem;
            }
        }
        return null;
    }

    private boolean isGetData = false;
    Handler orgListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 200:
                    isGetData = true;
                    String result = bundle.getString("result");
                    List<FGTOrgDataBean> list = (List<FGTOrgDataBean>) stringToJsonObject(result, new TypeToken<List<FGTOrgDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(list)) {
                        // Appends to whatever list mAreaList refers to when the reply arrives.
                        mAreaList.addAll(list);
                    }
                    break;
                case 300:
                    String meg = bundle.getString("msg");
                    toast(meg);
                    break;
            }
        }
    };

    /**
     * HttpUtil.doPost is a blocking call, so it runs here off the main thread and its reply is
     * handed to orgListHandler through handlerCallback. Any exception is only printed, which
     * leaves the community list unchanged with no message.
     */
    class OrgListThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata user = getUserDataForSharedPreferences(mContext);
                // Sends nothing unless a stored user with a non-blank user id exists; the request
                // carries the user type and the town code.
                if (user != null && StringUtils.isNotBlank(user.getUserid())) {
                    FGTOrgDataBean orgDataBean = new FGTOrgDataBean();
                    orgDataBean.setUserType(user.getUserType());
                    orgDataBean.setCode(townData.getCode());
                    StringBuilder sb = createRequestParameter("200002", orgDataBean);
                    String doPost = HttpUtil.doPost(Constant.getHTTP_POST_URL(), sb);
                    handlerCallback(orgListHandler, doPost);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs an orgCode of at least 4 characters and passes its first 4 as the parent code; orgCode
     * "123456" gives "1234".
     */
    public void handler_district(View view) {
        if (data == null || data.getOrgCode() == null || data.getOrgCode().length() < 4) {
            toast("用户数据错误，请重试");
            return;
        }
        SelectedOrgItemActivity.launchDistrict(HouseInfoSearchActivity.this, data.getOrgCode().substring(0, 4));
    }

    /**
     * Levels must be picked top-down; the pick comes back through onActivityResult with request
     * code 121.
     */
    public void handler_town(View view) {
        if (districtData == null) {
            toast("请先选择县市区");
            return;
        }

        SelectedOrgItemActivity.launchTown(HouseInfoSearchActivity.this, districtData.getCode());
    }

    public void handler_area(View view) {
        if (districtData == null) {
            toast("请先选择县市区");
            return;
        } else if (townData == null) {
            toast("请先选择乡镇街道");
            return;
        }
        SelectedOrgItemActivity.launchArea(HouseInfoSearchActivity.this, townData.getCode());
    }

    /**
     * Builds a tree from a flat list by pid: it returns the items whose pid equals id and appends
     * each one's descendants to that item's own list. With A (id 1, pid 0) and B (id 2, pid 1),
     * recursion(list, "0") returns [A] with B added to A's list.
     */
    private List<FGTOrgDataBean> recursion(List<FGTOrgDataBean> list, String id) {
        List<FGTOrgDataBean> listTemp = new ArrayList<>();
        for (FGTOrgDataBean item : list) {
            String pid = item.getPid();
            String cid = item.getId();
            if (id.equals(pid)) {
                listTemp.add(item);
                List<FGTOrgDataBean> recursion = recursion(list, cid);
                item.getList().addAll(recursion);
            }
        }
        return listTemp;
    }


    /**
     * Choice lists indexed by handler_list_item_select; mTownList and mAreaList are replaced by
     * the chosen parent's child list when a level is picked.
     */
    private List<FGTOrgDataBean> mDistrictList = new ArrayList<>();
    private List<FGTOrgDataBean> mTownList = new ArrayList<>();
    private List<FGTOrgDataBean> mAreaList = new ArrayList<>();
    private String selectMode = "";

    public void handler_list_item_select(View view) {
        dialog_show_areaList.dismiss();
        // The tapped view's tag holds the row index into the list for the current selectMode; as
        // in the 121 path, each level clears the ones below it.
        int index = (int) view.getTag();
        switch (selectMode) {
            case "district":
                districtData = mDistrictList.get(index);
                tv_district.setText(districtData.getName());
                tv_town.setHint("请选择乡镇街道");
                tv_town.setText("");
                tv_area.setHint("请选择社区(村)");
                tv_area.setText("");
                townData = null;
                areaData = null;

                mTownList = districtData.getList();
                areaId = "";
                break;
            case "town":
                townData = mTownList.get(index);
                tv_town.setText(townData.getName());
                tv_area.setHint("请选择社区(村)");
                tv_area.setText("");
                areaData = null;

                mAreaList = townData.getList();
                areaId = "";
                break;
            case "area":
                areaData = mAreaList.get(index);
                tv_area.setText(areaData.getName());
                areaId = areaData.getId();
                break;
        }

    }

    public void onSearchEvent(View view) {
        // A community must be chosen (areaId set) and a non-blank landlord name entered before the
        // request goes out.
        if (StringUtils.isBlank(areaId)) {
            toast("请选择区域");
            return;
        }

        final String name = ((EditText) findViewById(R.id.et_house_owner_name)).getText().toString();
        if (StringUtils.isBlank(name)) {
            toast("请输入房东姓名");
            return;
        }

        Map map = new HashMap<>();
        map.put("area", areaId);
        map.put("name", name);
        LoadDialog.show(mContext);
        startNetworkRequest("400701", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        List<HouseSearchInfoBean> list = (List<HouseSearchInfoBean>) stringToJsonObject(result, new TypeToken<List<HouseSearchInfoBean>>() {
                        }.getType());

                        Intent intent = new Intent();
                        intent.setClass(mContext, HouseInfoSearchResultActivity.class);
                        intent.putExtra("NAME", name);
                        // Cast so the Serializable overload of putExtra is used; the selected
                        // levels go along with the name so the result screen can show them.
                        intent.putExtra("RESULT_LIST", (Serializable) list);
                        intent.putExtra("DISTRICT_DATA", districtData);
                        intent.putExtra("TOWN_DATA", townData);
                        intent.putExtra("AREA_DATA", areaData);
                        // Request code 1 lets onActivityResult pass a chosen house on to the
                        // detail screen.
                        startActivityForResult(intent, 1);
                        break;
                    case 300:
                        String msg1 = bundle.getString("msg");
                        toast(msg1);
                        break;
                }
            }
        });
    }
}
