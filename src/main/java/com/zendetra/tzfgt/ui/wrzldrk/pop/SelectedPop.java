/*
 * Shows a full-screen popup holding two four-column grids of filter choices, each backed by an
 * ItemAdapter whose first entry starts out selected. A tap on a choice's button goes through the
 * adapter's child-click listener to changeStatus, so tapping leaves each grid with one choice or
 * none. Reset re-selects both first entries. Confirm hands the first selected bean of each grid,
 * or null, to the registered listener and does not dismiss. showPopupWindow measures the content
 * and places the window against an anchor view, either at window coordinates or as a drop-down.
 */
package com.zendetra.tzfgt.ui.wrzldrk.pop;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IntDef;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.LGTBaseDataBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class SelectedPop extends PopupWindow implements View.OnClickListener {


    /**
     * These are the default first entries of the two lists. They are kept so reset can re-add the
     * very objects held in each adapter's data, which convert compares against to set the checked
     * state.
     */
    LGTBaseDataBean qb, gzqb;
    ItemAdapter lkAdapter, gzAdapter;
    private View mView;
    private TextView btnReset;
    private TextView btnComfirm;
    private RecyclerView hxRecyclerView;
    private RecyclerView cxRecyclerView;
    /**
     * Receives the confirm result; while it is null, confirm does nothing.
     */
    private onItemClickListener mListener;

    /**
     * PopupWindow's no-argument constructor runs first; init then sets all views, sizes and the
     * animation.
     */
    public SelectedPop(Context context) {
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.pop_selected, null);
        // A tap on the pop_layout view dismisses the popup; the reset and confirm buttons never
        // do.
        mView.findViewById(R.id.pop_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }

        });
        btnReset = (TextView) mView.findViewById(R.id.btn_reset);
        btnComfirm = (TextView) mView.findViewById(R.id.btn_confirm);
        btnReset.setOnClickListener(this);
        btnComfirm.setOnClickListener(this);
        hxRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerview1);
        cxRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerview2);
        // initview uses both RecyclerViews found above, so it must run after these lookups.
        initview(context);
        setOutsideTouchable(false);
        // setContentView must come before setHeight, because the setHeight override only adds the
        // bottom padding when getContentView() is non-null.
        setContentView(mView);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width and height take the display's pixel size, so the popup covers the screen. These
        // exact sizes are also what showPopupWindow measures with.
        setWidth(dm.widthPixels);
        setHeight(dm.heightPixels);
        setFocusable(true);
        setAnimationStyle(R.style.shop_popup_window_anim);
    }

    private void initview(Context mContext) {
        // Builds the first grid's three choices with ids 0 to 2. The first entry, qb, becomes the
        // default selection.
        List<LGTBaseDataBean> lkList = new ArrayList<>();
        qb = new LGTBaseDataBean();
        qb.setName("全部");
        qb.setCode("");
        qb.setId("0");
        lkList.add(qb);
        LGTBaseDataBean bean1 = new LGTBaseDataBean();
        bean1.setName("未离开");
        bean1.setCode("0");
        bean1.setId("1");
        lkList.add(bean1);
        LGTBaseDataBean bean2 = new LGTBaseDataBean();
        bean2.setName("已离开");
        bean2.setCode("1");
        bean2.setId("2");
        lkList.add(bean2);
        // With four columns and one span per item, all three choices fit in one row.
        hxRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        lkAdapter = new ItemAdapter(lkList);
        hxRecyclerView.setAdapter(lkAdapter);
        // Seeding the live selection list directly and then notifying checks qb without going
        // through changeStatus.
        lkAdapter.getSelectedItem().add(qb);
        lkAdapter.notifyDataSetChanged();
        // Fires for btn_name taps registered in ItemAdapter.convert. position indexes this
        // adapter's data list.
        lkAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                LGTBaseDataBean dataBean = (LGTBaseDataBean) adapter.getItem(position);
                lkAdapter.changeStatus(dataBean);
            }
        });

        // The second grid mirrors the first, with gzqb as its default selection.
        List<LGTBaseDataBean> gzList = new ArrayList<>();
        gzqb = new LGTBaseDataBean();
        gzqb.setName("全部");
        gzqb.setCode("");
        gzqb.setId("0");
        gzList.add(gzqb);
        LGTBaseDataBean gzbean1 = new LGTBaseDataBean();
        gzbean1.setName("需关注");
        gzbean1.setCode("0");
        gzbean1.setId("1");
        gzList.add(gzbean1);
        LGTBaseDataBean gzbean2 = new LGTBaseDataBean();
        gzbean2.setName("未关注");
        gzbean2.setCode("1");
        gzbean2.setId("2");
        gzList.add(gzbean2);
        cxRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        gzAdapter = new ItemAdapter(gzList);
        gzAdapter.getSelectedItem().add(gzqb);
        gzAdapter.notifyDataSetChanged();
        cxRecyclerView.setAdapter(gzAdapter);
        gzAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                LGTBaseDataBean dataBean = (LGTBaseDataBean) adapter.getItem(position);
                gzAdapter.changeStatus(dataBean);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Clears each live selection and re-adds its default, restoring the state initview
            // left. Both adapters are notified so the checks redraw.
            case R.id.btn_reset:
                lkAdapter.getSelectedItem().clear();
                lkAdapter.getSelectedItem().add(qb);
                lkAdapter.notifyDataSetChanged();
                gzAdapter.getSelectedItem().clear();
                gzAdapter.getSelectedItem().add(gzqb);
                gzAdapter.notifyDataSetChanged();
                break;
            // Only the first selected bean of each grid is read, since changeStatus keeps at most
            // one. A grid whose choice was tapped off sends null: for example, tapping the checked
            // default leaves an empty list. The popup stays open.
            case R.id.btn_confirm:
                if (mListener != null) {
                    LGTBaseDataBean lkBean = null;
                    if (lkAdapter.getSelectedItem().size() > 0) {
                        lkBean = lkAdapter.getSelectedItem().get(0);
                    }
                    LGTBaseDataBean gzBean = null;
                    if (gzAdapter.getSelectedItem().size() > 0) {
                        gzBean = gzAdapter.getSelectedItem().get(0);
                    }
                    mListener.onClick(lkBean, gzBean);
                }
                break;
        }
    }

    /**
     * Every height change also sets a bottom padding of the dp80 dimension on mView, which is the
     * content view once set. Before setContentView the padding step is skipped.
     */
    @Override
    public void setHeight(int height) {
        View v = getContentView();

        if (v != null) {
            this.mView.setPadding(0, 0, 0, v.getContext().getResources().getDimensionPixelSize(R.dimen.dp80)
            );
        }
        super.setHeight(height);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Called on confirm with the first and second grid's selected beans; either may be null.
     */
    public interface onItemClickListener {
        void onClick(LGTBaseDataBean lkBean, LGTBaseDataBean gzBean);
    }

    /**
     * The IntDef has source retention, so these values only guide lint checks on showPopupWindow's
     * arguments. Any int still compiles, and values outside these fall to the default branches.
     */
    @IntDef({VerticalPosition.CENTER, VerticalPosition.ABOVE, VerticalPosition.BELOW, VerticalPosition.ALIGN_BOTTOM,
            VerticalPosition.ALIGN_TOP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerticalPosition {
        int CENTER = 0;
        int ABOVE = 1;
        int BELOW = 2;
        int ALIGN_BOTTOM = 4;
        int ALIGN_TOP = 3;

    }

    @IntDef({HorizontalPosition.CENTER, HorizontalPosition.LEFT, HorizontalPosition.RIGHT,
            HorizontalPosition.ALIGN_RIGHT, HorizontalPosition.ALIGN_LEFT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HorizontalPosition {
        int CENTER = 0;
        int LEFT = 1;
        int RIGHT = 2;
        int ALIGN_RIGHT = 4;
        int ALIGN_LEFT = 3;
    }

    /**
     * Places the popup relative to parent. When touchable is false, clipping is turned off, x and
     * y become window coordinates from parent's bottom-left, and showAtLocation is used. When
     * touchable is true, clipping stays on and x and y remain offsets from that same corner for
     * showAsDropDown. Both switches shift from parent's bottom-left corner, so BELOW and
     * ALIGN_LEFT need no change.
     */
    public void showPopupWindow(final Activity activity, View parent,
                                @VerticalPosition int vertical,
                                @HorizontalPosition int horizontal,
                                int x, int y, boolean touchable) {
        // 获取自身的长宽高
        setClippingEnabled(touchable);
        // Measures with the popup's own width and height as sizes. With the full-screen size from
        // init, heightView equals the display height; a WRAP_CONTENT size would let the content
        // choose instead.
        getContentView().measure(makeDropDownMeasureSpec(this.getWidth()),
                makeDropDownMeasureSpec(this.getHeight()));

        int heightView = getContentView().getMeasuredHeight();
        int widthView = getContentView().getMeasuredWidth();

        // 允许超出屏幕范围
        if (!touchable) {
            int[] location = new int[2];
            // 获得位置
            parent.getLocationInWindow(location);
            // 设置x,y偏移 这个是最坐上角的点
            x = location[0] + x;
            // Example: a parent at window (100, 500) that is 50 high, with offsets of 0, gives x =
            // 100 and y = 550, parent's bottom-left corner.
            y = location[1] + parent.getHeight() + y;
        }

        switch (vertical) {
            case VerticalPosition.BELOW:
                // 在下面不用处理
                break;
            // Continuing the example with a 300-high popup: 550 - 300 - 50 = 200, so the popup's
            // bottom meets parent's top at 500.
            case VerticalPosition.ABOVE:
                // 在上面y需要减去本身的高和父view的高
                y = y - heightView - parent.getHeight();
                break;
            // The popup's bottom lands on parent's bottom: 550 - 300 = 250, so its bottom edge is
            // at 550.
            case VerticalPosition.ALIGN_BOTTOM:
                // 底部对齐 需要减去本身的高度
                y = y - heightView;
                break;
            // Same example: 550 - 150 - 25 = 375, so the popup's middle (375 + 150) meets parent's
            // middle (500 + 25).
            case VerticalPosition.CENTER:
                // 在中间的话 需要 y 坐标 -本身高度的一半 - 父高度的一半
                y = y - heightView / 2 - parent.getHeight() / 2;
                break;
            // The popup's top lands on parent's top: 550 - 50 = 500.
            case VerticalPosition.ALIGN_TOP:
                y = y - parent.getHeight();
                break;
            default:
                break;
        }

        switch (horizontal) {
            // Example: a parent 200 wide and a popup 100 wide give x + 100 - 50, which centres
            // them.
            case HorizontalPosition.CENTER:
                // x 坐标 + 父view的一半 - 本身的宽度一半
                x = x + parent.getWidth() / 2 - widthView / 2;
                break;
            case HorizontalPosition.LEFT:
                // 左边 x 坐标-本身宽度
                x = x - widthView;
                break;
            case HorizontalPosition.RIGHT:
                // 右边 x 坐标 + 父view宽度
                x = x + parent.getWidth();
                break;
            // x already sits at parent's left edge, so left alignment needs no shift.
            case HorizontalPosition.ALIGN_LEFT:
                break;
            case HorizontalPosition.ALIGN_RIGHT:
                // 右对齐 x 坐标 - 本身宽度 + 父view宽度
                x = x - widthView + parent.getWidth();
                break;
            default:
                break;
        }

        // 处理完毕需要支持 展示
        if (touchable) {
            // showAsDropDown applies x and y as offsets from parent's bottom-left corner.
            PopupWindowCompat.showAsDropDown(this, parent, x, y, Gravity.NO_GRAVITY);
        } else {
            // Uses an absolute position in parent's window; clipping is off here, so the popup may
            // extend past the screen.
            showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        }
    }

    /**
     * Turns a popup size into a MeasureSpec. A pixel size such as 1080 becomes EXACTLY 1080, while
     * WRAP_CONTENT becomes UNSPECIFIED.
     */
    private static int makeDropDownMeasureSpec(int measureSpec) {
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), getDropDownMeasureSpecMode(measureSpec));
    }

    private static int getDropDownMeasureSpecMode(int measureSpec) {
        return measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT ?
                View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
    }
}
