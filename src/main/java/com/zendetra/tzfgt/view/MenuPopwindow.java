/*
 * Popup that shows a list menu below an anchor view and dims the host Activity's window while
 * open. The constructor stores the adapter and click listener, then init inflates the list and
 * wires both into it, so they must be supplied up front. showAsDropDown lowers the window alpha
 * and a dismiss listener restores it.
 */
package com.zendetra.tzfgt.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.ui.adapter.MenuAdapter;

public class MenuPopwindow extends PopupWindow{
	
	private Activity mContext;
	
	private ListView menuView;
	
	private AdapterView.OnItemClickListener onItemClickListener;
	
	private MenuAdapter adapter;
	
	public MenuPopwindow(Activity context, MenuAdapter adapter, AdapterView.OnItemClickListener onItemClickListener) {
		super(context);
		this.mContext = context;
		this.adapter = adapter;
		this.onItemClickListener = onItemClickListener;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.popwin_menu, null);
		this.setContentView(view);
		
		menuView = (ListView) view.findViewById(R.id.lv_menu);
		menuView.setOnItemClickListener(this.onItemClickListener);
		menuView.setAdapter(adapter);
		
		// One third of the screen width minus 30 pixels, e.g. 1080 / 3 - 30 = 330.
		int width = mContext.getWindowManager().getDefaultDisplay().getWidth() / 3 - 30 ;
		this.setWidth(width);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
	}

	@Override
	public void showAsDropDown(View parent) {
		this.backgroundAlpha(0.4f);
		// Setting this listener replaces any dismiss listener set earlier; only this one-argument
		// show method dims the window.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		super.showAsDropDown(parent);
	}
	
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = bgAlpha; 
		mContext.getWindow().setAttributes(lp);
	}
}
