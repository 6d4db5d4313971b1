/*
 * Alert dialog that skips showing when its Activity is finishing or destroyed; the constructor's
 * context must be an Activity or the cast fails.
 */
package com.zendetra.tzfgt.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;

public class LGTLooKAlertDialog extends AlertDialog {
	private Activity mContext;

	protected LGTLooKAlertDialog(Context context) {
		super(context);
		mContext = (Activity) context;
	}

	@Override
	public void show() {
		if (!mContext.isFinishing() && !mContext.isDestroyed()) {
			super.show();
		}
	}
}
