/*
 * An activity with no members of its own; everything comes from BaseActivity.
 */
package com.zendetra.tzfgt.ui;

public class ActivityPersonalApplyDetail extends BaseActivity {

}
