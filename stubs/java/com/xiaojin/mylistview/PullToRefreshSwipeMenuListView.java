/*
 * Stand-in for the xiaojin "mylistview" demo library's PullToRefreshSwipeMenuListView: a ListView
 * (declared in XML) that adds its own pull-to-refresh header row in the constructor (so data rows
 * start at position 1) and a load-more footer. Pulling the list down past the header calls
 * IXListViewListener.onRefresh(); pulling it up at the end, scrolling to the end or tapping the
 * footer calls onLoadMore(). stopRefresh()/stopLoadMore() end the states.
 */
package com.xiaojin.mylistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshSwipeMenuListView extends ListView {

    /** Finger distance per pulled distance. */
    private static final float OFFSET_RADIO = 1.8f;
    private static final int HEADER_HEIGHT_DP = 60;
    private static final int PULL_LOAD_MORE_DELTA_DP = 50;

    /**
     * Told when the user asks for a reload (pull down) or for the next page (pull up / end of
     * the list / footer tap).
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListViewListener;
    private OnScrollListener mScrollListener;

    private final FrameLayout mHeaderContainer;
    private final LinearLayout mHeaderContent;
    private final TextView mHeaderHint;
    private final TextView mHeaderTime;
    private final int mHeaderContentHeight;

    private final LinearLayout mFooterView;
    private final TextView mFooterHint;
    private final int mPullLoadMoreDelta;

    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;

    private float mLastY = -1;
    /** Total finger movement of the current gesture; negative when it went up. */
    private float mGestureDelta;
    private boolean mUserScrolled;

    public PullToRefreshSwipeMenuListView(Context context) {
        this(context, null);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderContentHeight = (int) (HEADER_HEIGHT_DP * density + 0.5f);
        mPullLoadMoreDelta = (int) (PULL_LOAD_MORE_DELTA_DP * density + 0.5f);

        // Header row: a container whose height is how far the list is pulled down, showing the
        // bottom of the hint block.
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderHint = newText(context, 15, "#666666");
        mHeaderTime = newText(context, 12, "#999999");
        mHeaderTime.setVisibility(View.GONE);
        mHeaderContent.addView(mHeaderHint);
        mHeaderContent.addView(mHeaderTime);
        mHeaderContainer = new FrameLayout(context);
        mHeaderContainer.addView(mHeaderContent, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, mHeaderContentHeight, Gravity.BOTTOM));
        LinearLayout headerView = new LinearLayout(context);
        headerView.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        setHeaderHint();
        addHeaderView(headerView, null, false);

        // Footer row: a hint that can be tapped, shown only while loading more is enabled.
        mFooterView = new LinearLayout(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterHint = newText(context, 15, "#666666");
        int padding = (int) (12 * density + 0.5f);
        mFooterHint.setPadding(0, padding, 0, padding);
        mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
        setFooterState(false);

        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    mUserScrolled = true;
                } else if (mUserScrolled) {
                    mUserScrolled = false;
                    // A scroll towards the end that reached the footer.
                    if (mGestureDelta < 0 && getLastVisiblePosition() == getCount() - 1) {
                        startLoadMore();
                    }
                }
                if (mScrollListener != null) {
                    mScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mScrollListener != null) {
                    mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    private static TextView newText(Context context, int sp, String color) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setTextColor(Color.parseColor(color));
        text.setGravity(Gravity.CENTER);
        return text;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * Whether pulling the list down starts a refresh.
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Whether there is more to load: shows or hides the footer.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mPullLoading = false;
        }
        setFooterState(false);
    }

    /**
     * Shows the time of the last refresh under the header hint.
     */
    public void setRefreshTime(String time) {
        if (time == null || time.length() == 0) {
            mHeaderTime.setVisibility(View.GONE);
        } else {
            mHeaderTime.setText("最近更新:" + time);
            mHeaderTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends the refresh: the header row closes.
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderHint();
            setHeaderVisibleHeight(0);
        }
    }

    /**
     * Ends loading more: the footer shows its normal hint again.
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(false);
        }
    }

    private void startRefresh() {
        if (mPullRefreshing || mPullLoading || !mEnablePullRefresh) {
            return;
        }
        mPullRefreshing = true;
        setHeaderHint();
        setHeaderVisibleHeight(mHeaderContentHeight);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (mPullLoading || mPullRefreshing || !mEnablePullLoad) {
            return;
        }
        mPullLoading = true;
        setFooterState(false);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private int getHeaderVisibleHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeaderContainer.setLayoutParams(lp);
    }

    private void setHeaderHint() {
        if (mPullRefreshing) {
            mHeaderHint.setText("正在刷新...");
        } else if (getHeaderVisibleHeight() > mHeaderContentHeight) {
            mHeaderHint.setText("松开刷新数据");
        } else {
            mHeaderHint.setText("下拉刷新");
        }
    }

    private int getFooterPull() {
        return mFooterView.getPaddingBottom();
    }

    private void setFooterPull(int pull) {
        mFooterView.setPadding(0, 0, 0, Math.max(0, pull));
    }

    /**
     * @param ready true while the footer is pulled far enough for a release to load more
     */
    private void setFooterState(boolean ready) {
        if (!mEnablePullLoad) {
            mFooterHint.setVisibility(View.GONE);
            mFooterView.setClickable(false);
            setFooterPull(0);
            return;
        }
        mFooterHint.setVisibility(View.VISIBLE);
        mFooterView.setClickable(true);
        if (mPullLoading) {
            mFooterHint.setText("正在加载...");
        } else if (ready) {
            mFooterHint.setText("松开载入更多");
        } else {
            mFooterHint.setText("查看更多");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mGestureDelta = 0;
                break;
            case MotionEvent.ACTION_MOVE: {
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                mGestureDelta += deltaY;
                if (getFirstVisiblePosition() == 0 && mEnablePullRefresh && !mPullRefreshing && !mPullLoading
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // At the top: the header row opens with the pull.
                    setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
                    setHeaderHint();
                    setSelection(0);
                } else if (getLastVisiblePosition() == getCount() - 1 && mEnablePullLoad && !mPullLoading
                        && !mPullRefreshing && (getFooterPull() > 0 || deltaY < 0)) {
                    // At the end: the footer stretches with the pull.
                    setFooterPull(getFooterPull() - (int) (deltaY / OFFSET_RADIO));
                    setFooterState(getFooterPull() > mPullLoadMoreDelta);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mLastY = -1;
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (!mPullRefreshing && getHeaderVisibleHeight() > 0) {
                    if (released && getHeaderVisibleHeight() > mHeaderContentHeight) {
                        startRefresh();
                    } else {
                        setHeaderVisibleHeight(0);
                        setHeaderHint();
                    }
                }
                if (getFooterPull() > 0) {
                    boolean load = released && getFooterPull() > mPullLoadMoreDelta;
                    setFooterPull(0);
                    if (load) {
                        startLoadMore();
                    } else {
                        setFooterState(false);
                    }
                }
                break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
