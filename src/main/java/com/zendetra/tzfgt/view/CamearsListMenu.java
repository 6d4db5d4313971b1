/*
 * Shows a popup anchored to the bottom of the screen that lists OrganizeCameras items. Callers
 * construct it with an item click listener, pass items through setData, then call show. Touches on
 * the popup's root view close it when the finger lifts above the pop_layout content.
 */
package com.zendetra.tzfgt.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.OrganizeCameras;
import com.zendetra.tzfgt.ui.adapter.CameraMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class CamearsListMenu implements View.OnClickListener, View.OnTouchListener {

    private Activity mContext;
    private PopupWindow popupWindow;
    private View mMenuView;
    /**
     * The adapter holds this same list instance, so setData refills it in place instead of
     * replacing it.
     */
    private List<OrganizeCameras> mDatas = new ArrayList<OrganizeCameras>();
    private CameraMenuAdapter mAdapter;
    private ListView list;

    public CamearsListMenu(Activity context, AdapterView.OnItemClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        mContext = context;
        mMenuView = inflater.inflate(R.layout.menu_cameras_list, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. Passing true makes the popup
        // focusable, so it receives input while shown.
        popupWindow = new PopupWindow(mMenuView, -1, -2, true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        list = (ListView) mMenuView.findViewById(R.id.menu_cameras_list);
        mAdapter = new CameraMenuAdapter(mContext, mDatas);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(listener);

        mMenuView.setOnTouchListener(this);
    }

    public void show() {
        // Uses the first child of the activity's content frame as the anchor. This requires that
        // the activity has already set its content view.
        View rootView = ((ViewGroup) mContext.findViewById(android.R.id.content)).getChildAt(0);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void setData(List<OrganizeCameras> list) {
        mDatas.clear();
        mDatas.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The top of pop_layout and the event's y are both measured in mMenuView's coordinates.
        // For example, with a top of 400, a touch lifted at y=250 dismisses the popup, while one
        // at y=450 does not.
        int height = mMenuView.findViewById(R.id.pop_layout).getTop();
        int y = (int) event.getY();
        // dismiss when the touch is released above the popup content
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                popupWindow.dismiss();
            }
        }
        // Returning true consumes every touch on the root view.
        return true;
    }
}
