/*
 * Flattens a TableView's header array and data rows into one row-major list of strings, so that
 * each cell is one RecyclerView item. Binding derives each cell's row and column from its adapter
 * position, picks a text color for header, body or last row, underlines the columns named in
 * underLinePosition, and passes clicks to the table's own listener. The constructor reads
 * columnCount entries from the headers and from every data row.
 */
package com.callevia.library;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetra.tzfgt.R;

import java.util.ArrayList;
import java.util.List;

public class TableViewAdapter extends RecyclerView.Adapter<TableViewAdapter.CallViewHolder> {

    TableView mTableView;
    List<String> mList;
    /**
     * Matched with String.contains against the column index as text, so "12" underlines columns 1,
     * 2 and 12.
     */
    private String underLinePosition;
    /**
     * When false, the first columnCount items are the header and row numbering starts at -1.
     */
    private boolean isMergeTitle;
    private OnItemClickListener mItemClickListener;

    public TableViewAdapter(TableView tableView, String underLinePosition, boolean isMergeTitle) {
        this.mTableView = tableView;
        this.underLinePosition = underLinePosition;
        this.isMergeTitle = isMergeTitle;
        mList = new ArrayList<>();
        // Headers go in first so that positions 0 to columnCount-1 hold them.
        if (tableView.headers != null) {
            for (int i = 0; i < tableView.columnCount; i++) {
                mList.add(tableView.headers[i]);
            }
        }
        if (tableView.data != null) {
            for (String[] strings : tableView.data) {
                for (int j = 0; j < tableView.columnCount; j++) {
                    mList.add(strings[j]);
                }
            }
        }
    }

    @Override
    public CallViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return new CallViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(final CallViewHolder holder, final int position) {
        // With columnCount 3, position 7 and isMergeTitle false: column 7 % 3 = 1, row 7 / 3 - 1 =
        // 1.
        final int columnCountPos = position % mTableView.columnCount;
        final int rowPos = position / mTableView.columnCount - (isMergeTitle ? 0 : 1);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTableView.mTableItemClickListener != null) {
                    // Reports the cell text with the derived row and column.
                    mTableView.mTableItemClickListener.itemClickListener(mList.get(position), rowPos, columnCountPos);
                }
            }
        });
        if (position < mTableView.columnCount && !isMergeTitle) {
            holder.title.setTextColor(Color.parseColor("#F96E21"));
        } else {
            // The last row takes its own color, set apart from the other body rows.
            if (rowPos != mTableView.rowCount - 1) {
                holder.title.setTextColor(Color.parseColor("#448ACA"));
            } else {
                holder.title.setTextColor(Color.parseColor("#000000"));
            }
        }
        // The header row (-1) and the last row are never underlined.
        boolean isLine = rowPos == -1 ? false : rowPos == mTableView.rowCount - 1 ? false : underLinePosition.contains("" + columnCountPos);
        if (isLine) {
            setUnderlineTextView(holder, mList.get(position));
            // With exactly two data rows, the first body cell of column 0 has its underlined text
            // replaced by plain text.
            if (columnCountPos == 0 && mTableView.data.size() == 2) {
                if (position == mTableView.columnCount) {
                    holder.title.setText(mList.get(position));
                }
            }

        } else {
            holder.title.setText(mList.get(position));
        }
        // These two labels, and the cell right after either one when it holds the third label, get
        // the header color and plain text whatever the styling above set.
        if ("否决项".equals(mList.get(position)) || "一般项".equals(mList.get(position))) {
            holder.title.setText(mList.get(position));
            holder.title.setTextColor(Color.parseColor("#F96E21"));
        } else if ("当前隐患数".equals(mList.get(position)) && position > 0 && ("否决项".equals(mList.get(position - 1))
                || "一般项".equals(mList.get(position - 1)))) {
            holder.title.setText(mList.get(position));
            holder.title.setTextColor(Color.parseColor("#F96E21"));
        }
    }

    private void setUnderlineTextView(CallViewHolder holder, String s) {
        String htmlText = "<u>" + s + "</u>";
        holder.title.setText(Html.fromHtml(htmlText));
        // Smooths the glyph edges drawn by the paint.
        holder.title.getPaint().setAntiAlias(true);//抗锯齿
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    class CallViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        RelativeLayout container;

        public CallViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            container = (RelativeLayout) view.findViewById(R.id.container);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface OnItemClickListener {

        void itemClickListener(int pos);
    }
}
