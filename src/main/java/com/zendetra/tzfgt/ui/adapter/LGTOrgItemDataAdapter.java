/*
 * Backs a simple list with base data entries, one text row per entry, showing each entry's
 * code-name field rather than its name. Apart from that field, it binds rows the same way as the
 * item-type adapter.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.LGTBaseDataBean;

import java.util.List;

public class LGTOrgItemDataAdapter extends BaseAdapter {
    private List<LGTBaseDataBean> dataList;
    private LayoutInflater listContainer;
    /**
     * Holds the holder of the row most recently bound. It is overwritten on every getView call.
     */
    private ViewHolder mViewHolder;

    public LGTOrgItemDataAdapter(Context context, List<LGTBaseDataBean> dataList) {
        this.listContainer = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    /**
     * Replaces the list reference and redraws. A null list gives zero rows.
     */
    public void refreshData(List<LGTBaseDataBean> dataList) {
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows are inflated and tagged with a holder. Recycled rows reuse the holder from
        // their tag, avoiding repeated findViewById calls.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = listContainer.inflate(R.layout.list_item_for_lgt_data, null);
            mViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        LGTBaseDataBean bean = dataList.get(position);
        // Shows the code-name field, unlike the item-type adapter, which shows the name.
        mViewHolder.nameView.setText(bean.getDmmc());
        return convertView;
    }

    public final class ViewHolder {
        public TextView nameView;
    }
}
