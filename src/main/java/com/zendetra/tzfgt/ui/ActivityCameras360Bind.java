/*
 * Inflates the activity_cameras360_bind layout and registers itself with BaseApplication; it loads
 * no data and sets no listeners.
 */
package com.zendetra.tzfgt.ui;

import android.os.Bundle;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.ui.application.BaseApplication;

/**
 * 360摄像头绑定
 *
 */
public class ActivityCameras360Bind extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cameras360_bind);
		BaseApplication.getInstance().addActivity(this);
	}
	
}
