package com.zendetra.tzfgt.ui;

//区域选择
public class ActivityAreaSelect extends BaseActivity {

}
