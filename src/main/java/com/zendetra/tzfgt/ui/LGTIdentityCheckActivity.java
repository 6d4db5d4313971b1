/*
 * Checks a person by ID number, either typed in or filled from an ID card scan, and routes the
 * result to LGTCheckInActivity. A HouseDetail or RoomDetail from the intent makes it a room check
 * that can register the person; with neither, it runs in look-only spot-check mode. The scan
 * returns in onActivityResult with request code 112, is stored as sidContent and shown by
 * handlerDataToView. onCheckEvent then validates the number, queries the server and opens a dialog
 * whose button starts the next screen with request code 1. A result of 1 from that screen is
 * passed up and closes this one as well.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.intsig.idcardscan.sdk.ISCardScanActivity;
import com.intsig.idcardscan.sdk.ResultData;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.LGTCheckInBean;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.RoomRentMsg;
import com.zendetra.tzfgt.entity.SidContent;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.tools.ReadImgToBinary;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.BitmapUtils;
import com.zendetra.tzfgt.utils.DateUtil;
import com.zendetra.tzfgt.utils.IdCardValidator;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LGTIdentityCheckActivity extends BaseActivity {
	
	/**
	 * Extra keys the caller uses for the house and room being checked; either may be absent.
	 */
	public static final String HOUSE_DETAIL = "HOUSE_DETAIL";
	public static final String ROOM_DETAIL = "ROOM_DETAIL";
	
	private Activity mContext;
	
	private EditText idCardView;
	private ImageView idCardPicView;
	
	private HouseDetail houseDetail;
	private RoomDetail roomDetail;
	
	/**
	 * The number last submitted by onCheckEvent, reused when starting a new registration.
	 */
	private String idCard;

	private boolean isLookOperation;// 是否是定点查验，只查看身份证信息

	/**
	 * Data from the last scan and the path of its head image; both stay null when the number is
	 * typed by hand, and onResetEvent clears them.
	 */
	private SidContent sidContent;
	private String path;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lgt_identity_check);
		BaseApplication.getInstance().addActivity(this);
		mContext = this;
		
		getIntentData();
		
		initView();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 is the check-in screen; its result 1 is forwarded to this activity's caller, and
		// this activity finishes too.
		if (requestCode == 1) {
			if(resultCode == 1){
				setResult(1);
				finish();
			}
		}else if (requestCode == 112) {
			//身份证拍照返回
            if (data != null) {
                // The scanner returns the full card image path, the cropped head image path and
                // the recognised fields.
                String resultBitmap = data.getStringExtra("EXTRA_KEY_RESULT_IMAGE");
                String headPath = data.getStringExtra("EXTRA_KEY_RESULT_AVATAR");
                ResultData resultData = (ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");
                System.out.print("");
                if (resultData != null) {
                    String birthday = resultData.getBirthday();
                    String address = resultData.getAddress();
                    String national = resultData.getNational();// 民族
                    String sex = resultData.getSex();// 性别
                    String id = resultData.getId();// id
                    String name = resultData.getName();// 姓名
                    
    				sidContent = new SidContent();
    				if(StringUtils.isNotBlank(birthday)){
    					// A scanned birthday such as 1990年05月03日 is reformatted to 19900503; a
    					// blank birthday leaves the date unset.
    					String birthdayFormatted = DateUtil.stringToStr(birthday, "yyyy年MM月dd日", "yyyyMMdd");
    					sidContent.setCsrq(birthdayFormatted);// 出生日期
    				}
    				sidContent.setHeadPath(headPath);
    				sidContent.setPicString(resultBitmap);
    				sidContent.setMz(national);
    				sidContent.setXb(sex);
    				sidContent.setXm(name);
    				sidContent.setZjhm(id);
    				sidContent.setZz(address);
    				
    				// Fills the form from the scan; the user can still edit the number before
    				// checking.
    				handlerDataToView(sidContent);

                    
                }
            }
        }
	}

	private void getIntentData() {
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			houseDetail = (HouseDetail) extras.getSerializable(HOUSE_DETAIL);
			roomDetail = (RoomDetail) extras.getSerializable(ROOM_DETAIL);
		}
	}

	private void initView() {
		idCardView = (EditText)findViewById(R.id.et_id_card);
		idCardPicView = (ImageView)findViewById(R.id.iv_card);

		// No house and no room means a look-only spot check: the check-without-ID-card entry is
		// shown and the result dialog offers no registration.
		if (houseDetail == null && roomDetail == null) {
			isLookOperation = true;
			findViewById(R.id.tv_check_without_id_card).setVisibility(View.VISIBLE);
			initTitle("定点查验");
		} else {
			isLookOperation = false;
			initTitle("身份证查验");
		}
	}
	
	public void onTakingPictureEvent(View v){
		Intent intent = new Intent(this, ISCardScanActivity.class);
        // Scanner options are the image folder, the frame colours for matched and normal states,
        // the app key and an on-screen tip; the result comes back with request code 112.
        intent.putExtra("EXTRA_KEY_IMAGE_FOLDER", "/sdcard/idcardscan/");
        intent.putExtra("EXTRA_KEY_COLOR_MATCH", Color.RED);
        intent.putExtra("EXTRA_KEY_COLOR_NORMAL", Color.GREEN);
        intent.putExtra("EXTRA_KEY_APP_KEY", "YOUR_IDCARDSCAN_APP_KEY");
        intent.putExtra("EXTRA_KEY_TIPS", "请将身份证放在框内识别");
        startActivityForResult(intent, 112);
	}
	
	/**
	 * Clears the number, restores the placeholder card image and drops the scanned data, so a
	 * later registration carries no leftover SCAN_DATA or ID_CARD_PATH.
	 */
	public void onResetEvent(View v){
		idCardView.setText("");
		idCardPicView.setImageResource(R.drawable.icon_lgt_card);
		sidContent = null;
		path = null;
	}
	
	private void handlerDataToView(SidContent sidContent) {
		path = sidContent.getHeadPath();
		String picString = sidContent.getPicString();
		try {
			// Loads the head image at the scanned path, scaled by ReadImgToBinary, then passes the
			// full card image to deleteImageFile; on an IOException the old picture stays but the
			// number is still filled in.
			Bitmap bm = ReadImgToBinary.revitionImageSize(path);
			deleteImageFile(picString);
			idCardPicView.setImageBitmap(bm);
		} catch (IOException e) {
			e.printStackTrace();
		}
		idCardView.setText(sidContent.getZjhm());
	}
	
	public void onCheckEvent(View v){
		
		// Blank input and numbers rejected by IdCardValidator stop here with a toast, before any
		// request is sent.
		idCard = idCardView.getText().toString();
		if(StringUtils.isBlank(idCard)){
			toast("请输入身份证号");
			return;
		}
		if(!new IdCardValidator().isValidatedAllIdcard(idCard)){
			toast("身份证输入有误");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("sfzh", idCard);
		// Room and house IDs are sent only when known, so a spot check sends just sfzh.
		if(roomDetail != null){
			params.put("roomId", roomDetail.getId());
		}
		if(houseDetail != null){
			params.put("houseId", houseDetail.getId());
		}
		LoadDialog.show(mContext);
		// Request "007032"; status 200 carries an LGTCheckInBean as JSON and status 300 an error
		// text.
		startNetworkRequest("007032", params, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				switch (msg.what) {
				case 200:
					final LGTCheckInBean bean = (LGTCheckInBean) stringToJsonObject(
							data.getString("result"),
							new TypeToken<LGTCheckInBean>() {
							}.getType());
					// The loading dialog is dismissed right after parsing, so a null bean just
					// leaves the screen idle.
					LoadDialog.dismiss();
					if(bean != null){
						// A non-blank name means the person is registered; otherwise the
						// not-registered dialog is shown.
						if(StringUtils.isNotBlank(bean.getXm())){
							// Dialogs are skipped once the activity is finishing, since showing
							// one on a finishing activity can fail.
							if(!mContext.isFinishing()){
								// 有人员信息
								new AlertDialog.Builder(mContext)
										.setTitle("查验结果")
										.setMessage(getHintText(bean))
										.setPositiveButton(
												"查看详细",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// A large base64 photo is decoded, compressed and
														// re-encoded, so the bean put in the intent carries
														// the smaller image; if decoding gives null the
														// photo is left unchanged.
														if (isBigImage(bean)) {
															LoadDialog
																	.show(mContext);
															Bitmap bitmap = BitmapUtils
																	.base64ToBitmap(bean
																			.getPhoto());
															if (bitmap != null) {
																Bitmap resizeBitmap = BitmapUtils
																		.compressImage(bitmap);
																bean.setPhoto(BitmapUtils
																		.bitmapToBase64(resizeBitmap));
															}
															LoadDialog
																	.dismiss();
														}
														Intent intent = new Intent();
														intent.setClass(
																mContext,
																LGTCheckInActivity.class);
														intent.putExtra(
																"CHECK_IN_DATA",
																bean);
														// Look-only mode passes just the bean; check mode
														// adds house, room and the first tenant of a
														// different sex from getCompareData.
														if (isLookOperation) {
															intent.putExtra(
																	"OPERATION_LOOK",
																	true);
														} else {
															intent.putExtra(
																	"HOUSE_DETAIL",
																	houseDetail);
															intent.putExtra(
																	"ROOM_DETAIL",
																	roomDetail);
															intent.putExtra(
																	"OPERATION_CHECK",
																	true);
															intent.putExtra(
																	"COMPARE_DATA",
																	getCompareData(
																			bean.getXb(),
																			bean.getRrmList()));
														}
														startActivityForResult(
																intent, 1);
													}
												}).show();
							}
						}else{
							// In look-only mode the button has no listener and only closes the
							// dialog; in check mode it opens registration.
							if(!mContext.isFinishing()){
								// 无人员信息
								new AlertDialog.Builder(mContext)
										.setTitle("查验结果")
										.setMessage("此人未办理居住登记。")
										.setPositiveButton(
												isLookOperation ? "关闭" : "居住登记",
												isLookOperation ? null
														: new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																Intent intent = new Intent();
																intent.setClass(
																		mContext,
																		LGTCheckInActivity.class);
																intent.putExtra(
																		"HOUSE_DETAIL",
																		houseDetail);
																intent.putExtra(
																		"ROOM_DETAIL",
																		roomDetail);
																intent.putExtra(
																		"ID_CARD",
																		idCard);
																intent.putExtra(
																		"OPERATION_ADD",
																		true);
																// The bean has no person data here, so the sex comes
																// from the ID number: "1" when isMan is true,
																// otherwise "2".
																intent.putExtra(
																		"COMPARE_DATA",
																		getCompareData(
																				isMan(idCard) ? "1"
																						: "2",
																				bean.getRrmList()));
																// Scan data is added only when a scan filled the
																// form, while ID_CARD_PATH is put in even when it is
																// null.
																if(sidContent != null){
																	intent.putExtra(
																			"SCAN_DATA",
																			sidContent);
																}

																intent.putExtra(
																		"ID_CARD_PATH",
																		path);
																startActivityForResult(
																		intent, 1);
															}
														}).show();
							}
						}
					}
					break;
				// Status 300 shows the server message.
				case 300:
					String toast = data.getString("msg");
					toast(toast);
					LoadDialog.dismiss();
					break;
				}
			}
		});

	}
	
	public void onCheckWithoutIdCardEvent(View v){
		// Opens the no-ID-card check screen without waiting for a result.
		startActivity(new Intent(mContext, LGTCheckWithoutIdCardActivity.class));
	}

	
	/**
	 * Returns the first rent record whose sex is known (not blank and not "0") and differs from
	 * xb; returns null when xb is blank or "0", the list is null, or no record qualifies. For xb
	 * "1" and record sexes "0", "1", "2", it skips the first two and returns the third.
	 */
	private RoomRentMsg getCompareData(String xb, List<RoomRentMsg> rrmList) {
		if(StringUtils.isBlank(xb)){
			return null;
		}
		if("0".equals(xb)){
			// 未知
			return null;
		}
		if(rrmList != null){
			for(RoomRentMsg bean : rrmList){
				if(StringUtils.isNotBlank(bean.getSex()) && !"0".equals(bean.getSex())){
					if(!xb.equals(bean.getSex())){
						return bean;
					}
				}
			}
		}
		return null;
	}

}
