/*
 * Stand-in for the callevia TableView library view (its TableViewAdapter is in the app's tree): a
 * table of text cells built from a header row and data rows. refreshTable() shows it as a grid
 * (a RecyclerView fed by TableViewAdapter) whose columns take the widths set by setWidth or
 * refreshTable, or fit their widest cell; taps on a cell reach the OnTableItemClickListener with
 * the cell's text, row (-1 for the header row) and column.
 */
package com.callevia.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class TableView extends LinearLayout {

    /** Told when a cell is tapped. */
    public interface OnTableItemClickListener {
        void itemClickListener(String content, int row, int column);
    }

    /** Number of columns: the header's length, or the first row's when there is no header. */
    public int columnCount;
    /** Number of data rows. */
    public int rowCount;
    public String[] headers;
    public List<String[]> data = new ArrayList<>();
    public OnTableItemClickListener mTableItemClickListener;

    private String underLinePosition = "";
    private boolean mergeTitle;
    private int cellWidth;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setHeader(String[] headers) {
        this.headers = headers;
    }

    /**
     * Appends a data row; each value is one cell, in column order.
     */
    public void addRowContent(String... row) {
        data.add(row);
    }

    /**
     * Drops the header and the rows, for a new table.
     */
    public void cleanData() {
        headers = null;
        data.clear();
        columnCount = 0;
        rowCount = 0;
    }

    /**
     * true when the title row is drawn outside the table (merged titles): header cells are then
     * styled like body cells and rows are counted from the first cell.
     */
    public void setMergeTitle(boolean mergeTitle) {
        this.mergeTitle = mergeTitle;
    }

    /**
     * The columns whose body cells are underlined (clickable), as digits: "013" for columns 0, 1
     * and 3.
     */
    public void setUnderLinePosition(String underLinePosition) {
        this.underLinePosition = underLinePosition == null ? "" : underLinePosition;
    }

    /**
     * The width in pixels of every column; 0 lets each column fit its widest cell.
     */
    public void setWidth(int width) {
        this.cellWidth = width;
    }

    public void setOnTableItemClickListener(OnTableItemClickListener listener) {
        mTableItemClickListener = listener;
    }

    /**
     * Shows the table built so far. With both widths above 0 the first column is firstWidth
     * pixels wide and the second secondWidth; otherwise the width from setWidth applies.
     */
    public void refreshTable(int firstWidth, int secondWidth) {
        if (headers != null) {
            columnCount = headers.length;
        } else if (!data.isEmpty()) {
            columnCount = data.get(0).length;
        } else {
            columnCount = 0;
        }
        rowCount = data.size();

        int[] widths = new int[columnCount];
        for (int i = 0; i < columnCount; i++) {
            widths[i] = cellWidth;
        }
        if (firstWidth > 0 && secondWidth > 0 && columnCount >= 2) {
            widths[0] = firstWidth;
            widths[1] = secondWidth;
        }

        removeAllViews();
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new TableLayoutManager(columnCount, widths));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(new TableViewAdapter(this, underLinePosition, mergeTitle));
        addView(recyclerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }


    /**
     * Lays every cell out at once in a grid: fixed column widths where given, otherwise the
     * widest cell of the column; each row as tall as its tallest cell. It scrolls vertically
     * when the table is taller than the view.
     */
    private static class TableLayoutManager extends RecyclerView.LayoutManager {

        private final int columns;
        private final int[] fixedWidths;
        private int scrollY;
        private int contentHeight;

        TableLayoutManager(int columns, int[] fixedWidths) {
            this.columns = columns;
            this.fixedWidths = fixedWidths;
        }

        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public boolean isAutoMeasureEnabled() {
            return true;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            detachAndScrapAttachedViews(recycler);
            int count = state.getItemCount();
            if (columns <= 0 || count == 0) {
                contentHeight = 0;
                scrollY = 0;
                return;
            }
            List<View> cells = new ArrayList<>(count);
            int[] widths = new int[columns];
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < count; i++) {
                View cell = recycler.getViewForPosition(i);
                addView(cell);
                cells.add(cell);
                int column = i % columns;
                if (fixedWidths[column] <= 0) {
                    // A cell layout with a fixed width keeps it; otherwise its text decides.
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) cell.getLayoutParams();
                    cell.measure(lp.width >= 0 ? View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY) : unspecified,
                            unspecified);
                    widths[column] = Math.max(widths[column], cell.getMeasuredWidth());
                } else {
                    widths[column] = fixedWidths[column];
                }
            }
            int rows = (count + columns - 1) / columns;
            int top = getPaddingTop();
            for (int row = 0; row < rows; row++) {
                int rowHeight = 0;
                int first = row * columns;
                int last = Math.min(count, first + columns);
                for (int i = first; i < last; i++) {
                    View cell = cells.get(i);
                    cell.measure(View.MeasureSpec.makeMeasureSpec(widths[i % columns], View.MeasureSpec.EXACTLY), unspecified);
                    rowHeight = Math.max(rowHeight, cell.getMeasuredHeight());
                }
                int left = getPaddingLeft();
                for (int i = first; i < last; i++) {
                    View cell = cells.get(i);
                    int width = widths[i % columns];
                    // Every cell of a row gets the row's height, so the grid lines up.
                    cell.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(rowHeight, View.MeasureSpec.EXACTLY));
                    layoutDecorated(cell, left, top - scrollY, left + width, top - scrollY + rowHeight);
                    left += width;
                }
                top += rowHeight;
            }
            contentHeight = top + getPaddingBottom();
            int maxScroll = Math.max(0, contentHeight - getHeight());
            if (getHeight() > 0 && scrollY > maxScroll) {
                offsetChildrenVertical(scrollY - maxScroll);
                scrollY = maxScroll;
            }
        }

        @Override
        public boolean canScrollVertically() {
            return getHeight() > 0 && contentHeight > getHeight();
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            int maxScroll = Math.max(0, contentHeight - getHeight());
            int target = Math.max(0, Math.min(maxScroll, scrollY + dy));
            int consumed = target - scrollY;
            scrollY = target;
            offsetChildrenVertical(-consumed);
            return consumed;
        }

        @Override
        public int computeVerticalScrollOffset(RecyclerView.State state) {
            return scrollY;
        }

        @Override
        public int computeVerticalScrollRange(RecyclerView.State state) {
            return contentHeight;
        }

        @Override
        public int computeVerticalScrollExtent(RecyclerView.State state) {
            return getHeight();
        }
    }
}
