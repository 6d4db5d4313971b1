/*
 * Shows the migrant entries carried by a HouseDetail from the intent, lets the user dial an
 * entry's phone, and opens LGTCheckInActivity prefilled for a chosen entry. When that screen
 * returns result 1, the entry is removed from the list. Leaving by back or the title button then
 * reports result 1 to the caller if any removal happened.
 */
package com.zendetra.tzfgt.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.MigrantBean;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.ui.adapter.MigrantAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;

import java.util.List;

/**
 * 流管通登记
 *
 */
public class LGTMigrantActivity extends BaseActivity {
	public static final String HOUSE_DETAIL = "HOUSE_DETAIL";
	private Context mContext;
	private HouseDetail mHouseDetail;

	/** 是否有注册成功 */
	private boolean hadChangeData;
	/**
	 * The list from getUnrrmList, shared with the adapter; row tags index into it.
	 */
	private List<MigrantBean> migrantList;

	/**
	 * Remembered from the register tap, so the returning result removes that same row.
	 */
	private int currentPosition;
	private MigrantAdapter adapter;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the one used by handler_register.
		if (requestCode == 1 && resultCode == 1) {
			adapter.remove(currentPosition);
			adapter.notifyDataSetChanged();
			hadChangeData = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_migrant);

		BaseApplication.getInstance().addActivity(this);
		mContext = this;

		getIntentData();
		initView();
	}

	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mHouseDetail = (HouseDetail) bundle.getSerializable(HOUSE_DETAIL);
		}
	}

	private void initView() {
		initTitle("流管通登记");

		ListView lv_migrant = (ListView) findViewById(R.id.lv_migrant);
		// HOUSE_DETAIL must be present in the extras, since mHouseDetail is used without a null
		// check.
		migrantList = mHouseDetail.getUnrrmList();
		adapter = new MigrantAdapter(mContext, migrantList);
		lv_migrant.setAdapter(adapter);
	}

	/** 取得流动人口所在房间详情 */
	private RoomDetail getRoomDetail(String roomId) {
		RoomDetail roomDetail = null;

		// Returns null for a blank id or an empty room list, so ROOM_DETAIL is sent as null.
		boolean isflag = StringUtils.isBlank(roomId) || mHouseDetail.getRooms() == null || mHouseDetail.getRooms().size() == 0;
		if (isflag) {
			return null;
		}

		for (RoomDetail e : mHouseDetail.getRooms()) {
			if (e == null) {
				continue;
			}

			// The first room whose id matches wins; null entries are skipped.
			if (roomId.equals(e.getId())) {
				roomDetail = e;
				break;
			}
		}

		return roomDetail;
	}

	public void handler_mobile(View v) {
		int position = (Integer) v.getTag();
		MigrantBean migrantBean = migrantList.get(position);
		if (StringUtils.isNotBlank(migrantBean.getMobile())) {
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + migrantBean.getMobile())));
		}
	}

	public void handler_register(View v) {
		int position = (Integer) v.getTag();
		currentPosition = position;

		MigrantBean item = mHouseDetail.getUnrrmList().get(position);

		Intent it = new Intent();
		it.setClass(mContext, LGTCheckInActivity.class);
		// 房屋详情
		it.putExtra(HOUSE_DETAIL, mHouseDetail);
		it.putExtra("OPERATION_ADD", true);

		// 登记入住人对应的房间
		it.putExtra("ROOM_DETAIL", getRoomDetail(item.getRoomId()));
		// 入住人名字
		it.putExtra("NAME", item.getName());
		// 入住人身份证号
		it.putExtra("ID_CARD", item.getIdCard());
		// 流动人口记录ID
		it.putExtra("FROM_CHECK_IN", item.getId());
		// 电话号码
		it.putExtra("PHONE_NUM", item.getMobile());

		startActivityForResult(it, 1);
	}

	@Override
	public void handler_back(View v) {
		// Result 1 is set only after at least one registration; otherwise the caller gets the
		// default result.
		if (hadChangeData) {
			setResult(1);
		}

		finish();
	}

	@Override
	public void onBackPressed() {
		if (hadChangeData) {
			setResult(1);
		}

		finish();
	}
}
