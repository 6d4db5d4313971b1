package com.zendetra.tzfgt.ui;

/**
 * 详情
 * 
 */
public class ActivityPersonalReportDetail extends BaseActivity {

	 
}
