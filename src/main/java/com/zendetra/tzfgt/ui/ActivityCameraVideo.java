package com.zendetra.tzfgt.ui;

//摄像头
public class ActivityCameraVideo extends BaseActivity {
	
}
