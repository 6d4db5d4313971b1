/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): a layout holding one content
 * view (declared inside it in XML) with a refresh header above it and a load-more footer below it.
 * Pulling the content down past the header starts a refresh, pulling it up past the footer (or
 * scrolling it to its end) starts loading more; autoRefresh() starts a refresh from code. The
 * listeners are told, and finishRefresh()/finishLoadmore() end the states.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = 2;

    /** Pulled distance per finger distance. */
    private static final float DRAG_RATE = 0.5f;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;

    private ClassicsHeader mHeader;
    private ClassicsFooter mFooter;
    private View mContent;

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private boolean mEnableAutoLoadmore = true;

    private int mState = STATE_NONE;
    /** How far the content is moved: positive shows the header, negative the footer. */
    private int mSpinner;

    private int mDragMode = DRAG_NONE;
    private float mTouchStartY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setRefreshHeader(new ClassicsHeader(context));
        setRefreshFooter(new ClassicsFooter(context));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // The first view that is neither header nor footer is the content (the child declared in
        // XML).
        if (mContent == null && !(child instanceof ClassicsHeader) && !(child instanceof ClassicsFooter)) {
            mContent = child;
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (dy > 0) {
                            loadmoreIfAtEnd();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A header or footer declared in XML replaces the default one.
        ClassicsHeader header = null;
        ClassicsFooter footer = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsHeader && child != mHeader) {
                header = (ClassicsHeader) child;
            } else if (child instanceof ClassicsFooter && child != mFooter) {
                footer = (ClassicsFooter) child;
            }
        }
        if (header != null) {
            removeView(header);
            setRefreshHeader(header);
        }
        if (footer != null) {
            removeView(footer);
            setRefreshFooter(footer);
        }
    }

    // ---------------------------------------------------------------- settings

    public SmartRefreshLayout setRefreshHeader(ClassicsHeader header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (mState == STATE_REFRESHING) {
            header.onRefreshing();
        }
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(ClassicsFooter footer) {
        if (mFooter != null) {
            removeView(mFooter);
        }
        mFooter = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (mState == STATE_LOADING) {
            footer.onLoading();
        }
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    /**
     * Whether scrolling the content to its end starts loading more by itself (pulling up still
     * works when this is off).
     */
    public SmartRefreshLayout setEnableAutoLoadmore(boolean enable) {
        mEnableAutoLoadmore = enable;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        mRefreshListener = listener;
        mLoadmoreListener = listener;
        return this;
    }

    // ---------------------------------------------------------------- states

    public boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    /**
     * Starts a refresh as if the user had pulled the header down: the header shows "refreshing"
     * and the refresh listener is called (from the main looper, right after this returns).
     * Returns false, doing nothing, while a refresh or a load is already running or when
     * refreshing is disabled.
     */
    public boolean autoRefresh() {
        if (mState != STATE_NONE || !mEnableRefresh) {
            return false;
        }
        startRefresh(true);
        return true;
    }

    /**
     * Starts loading more as if the user had pulled the footer up. Returns false while a refresh
     * or a load is already running or when loading more is disabled.
     */
    public boolean autoLoadmore() {
        if (mState != STATE_NONE || !mEnableLoadmore) {
            return false;
        }
        startLoadmore(true);
        return true;
    }

    /**
     * Ends the running refresh: the header says so and slides away. May be called from any
     * thread.
     */
    public SmartRefreshLayout finishRefresh() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_REFRESHING) {
                    mState = STATE_NONE;
                    mHeader.onFinish();
                    moveSpinner(0);
                }
            }
        });
        return this;
    }

    /**
     * Ends the running load: the footer says so and slides away. May be called from any thread.
     */
    public SmartRefreshLayout finishLoadmore() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_LOADING) {
                    mState = STATE_NONE;
                    mFooter.onFinish();
                    moveSpinner(0);
                }
            }
        });
        return this;
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mMainHandler.post(action);
        }
    }

    /**
     * @param post true to call the listener from the main looper after the caller returns (a
     *             refresh started from code), false to call it at once (the user let go).
     */
    private void startRefresh(boolean post) {
        mState = STATE_REFRESHING;
        mHeader.onRefreshing();
        moveSpinner(mHeader.getTriggerHeight());
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_REFRESHING && mRefreshListener != null) {
                    mRefreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        };
        if (post) {
            mMainHandler.post(notify);
        } else {
            notify.run();
        }
    }

    private void startLoadmore(boolean post) {
        mState = STATE_LOADING;
        mFooter.onLoading();
        moveSpinner(-mFooter.getTriggerHeight());
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_LOADING && mLoadmoreListener != null) {
                    mLoadmoreListener.onLoadmore(SmartRefreshLayout.this);
                }
            }
        };
        if (post) {
            mMainHandler.post(notify);
        } else {
            notify.run();
        }
    }

    /**
     * Loads more by itself once the user has scrolled the content to its very end.
     */
    private void loadmoreIfAtEnd() {
        if (mEnableAutoLoadmore && mEnableLoadmore && mState == STATE_NONE && mContent != null
                && !mContent.canScrollVertically(1) && mContent.canScrollVertically(-1)) {
            startLoadmore(true);
        }
    }

    // ---------------------------------------------------------------- dragging

    private boolean canPullDown() {
        return mEnableRefresh && mState == STATE_NONE && mContent != null && !mContent.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return mEnableLoadmore && mState == STATE_NONE && mContent != null && !mContent.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartY = ev.getY();
                mDragMode = DRAG_NONE;
                super.dispatchTouchEvent(ev);
                // Keep receiving the gesture even if the content does not take it.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mTouchStartY;
                if (mDragMode == DRAG_NONE) {
                    if (dy > mTouchSlop && canPullDown()) {
                        mDragMode = DRAG_DOWN;
                    } else if (dy < -mTouchSlop && canPullUp()) {
                        mDragMode = DRAG_UP;
                    }
                    if (mDragMode != DRAG_NONE) {
                        // The pull takes over the gesture: the content lets go of it.
                        mTouchStartY += dy > 0 ? mTouchSlop : -mTouchSlop;
                        dy = ev.getY() - mTouchStartY;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mDragMode == DRAG_DOWN) {
                    int spinner = Math.max(0, (int) (dy * DRAG_RATE));
                    mHeader.onPulling(spinner / (float) mHeader.getTriggerHeight());
                    moveSpinner(spinner);
                    return true;
                }
                if (mDragMode == DRAG_UP) {
                    int spinner = Math.min(0, (int) (dy * DRAG_RATE));
                    mFooter.onPulling(-spinner / (float) mFooter.getTriggerHeight());
                    moveSpinner(spinner);
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int mode = mDragMode;
                mDragMode = DRAG_NONE;
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (mode == DRAG_DOWN) {
                    if (released && mSpinner >= mHeader.getTriggerHeight() && canPullDown()) {
                        startRefresh(false);
                    } else {
                        mHeader.onPulling(0f);
                        moveSpinner(0);
                    }
                    return true;
                }
                if (mode == DRAG_UP) {
                    if (released && -mSpinner >= mFooter.getTriggerHeight() && canPullUp()) {
                        startLoadmore(false);
                    } else {
                        mFooter.onPulling(0f);
                        moveSpinner(0);
                    }
                    return true;
                }
                boolean handled = super.dispatchTouchEvent(ev);
                if (released && ev.getY() < mTouchStartY) {
                    // A scroll towards the end that reached it.
                    loadmoreIfAtEnd();
                }
                return handled;
            }
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        if (mContent != null) {
            mContent.setTranslationY(spinner);
        }
        mHeader.setTranslationY(spinner);
        mFooter.setTranslationY(spinner);
        invalidate();
    }

    // ---------------------------------------------------------------- layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int width = 0;
        int height = 0;
        if (mContent != null && mContent.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            mContent.measure(
                    getChildMeasureSpec(widthMeasureSpec, horizontalPadding + lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, verticalPadding + lp.topMargin + lp.bottomMargin, lp.height));
            width = mContent.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = mContent.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        setMeasuredDimension(resolveSize(width + horizontalPadding, widthMeasureSpec),
                resolveSize(height + verticalPadding, heightMeasureSpec));
        int innerWidth = MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - horizontalPadding), MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeader.measure(innerWidth, unspecified);
        mFooter.measure(innerWidth, unspecified);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int contentBottom = top;
        if (mContent != null && mContent.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            int contentTop = top + lp.topMargin;
            mContent.layout(left + lp.leftMargin, contentTop,
                    left + lp.leftMargin + mContent.getMeasuredWidth(), contentTop + mContent.getMeasuredHeight());
            contentBottom = contentTop + mContent.getMeasuredHeight() + lp.bottomMargin;
        }
        // The header sits just above the content and the footer just below it; both come into
        // view as the content is moved.
        mHeader.layout(left, top - mHeader.getMeasuredHeight(), right, top);
        mFooter.layout(left, contentBottom, right, contentBottom + mFooter.getMeasuredHeight());
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
