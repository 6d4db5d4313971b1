/*
 * Shows an editable list of people records with ID, name, birth date, sex, relation, schooling
 * flags and delete/modify buttons. The list object passed in is the one the adapter reads, appends
 * to and hands back, so callers and adapter share it. A read-only mode hides the two buttons. Each
 * button is tagged with its row position, so handlers look the record up in that shared list.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.LgtPeopleTogether;

import java.util.List;

public class LGTKidAdapter extends BaseAdapter {
    private List<LgtPeopleTogether> list;
    private Context mContext;
    private ViewHolder mViewHolder;
    /**
     * When true, rows are view-only and the delete and modify buttons are hidden.
     */
    private boolean isLookOperation;

    public LGTKidAdapter(Context context, List<LgtPeopleTogether> list) {
        mContext = context;
        this.list = list;
    }

    /**
     * Appends to the shared list, so the caller's list changes too, then redraws.
     */
    public void addDataAndRefresh(LgtPeopleTogether data) {
        list.add(data);
        notifyDataSetChanged();
    }

    /**
     * Does not redraw. The new mode applies to rows bound after the next refresh.
     */
    public void setLookOperation(boolean lookOperation) {
        isLookOperation = lookOperation;
    }

    /**
     * Returns the same list instance, including entries added through addDataAndRefresh.
     */
    public List<LgtPeopleTogether> getAllData() {
        return list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are inflated once and reused. The holder caches the ten text views so recycled
        // rows skip lookups.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_for_lgt_kid, null);
            mViewHolder.idCardView = (TextView) convertView.findViewById(R.id.tv_lgt_kid_id_card);
            mViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_lgt_kid_name);
            mViewHolder.birthdayView = (TextView) convertView.findViewById(R.id.tv_lgt_kid_birthday);
            mViewHolder.sexView = (TextView) convertView.findViewById(R.id.tv_lgt_kid_sex);
            mViewHolder.relationView = (TextView) convertView.findViewById(R.id.tv_lgt_kid_relation);
            mViewHolder.localSchoolView = (TextView) convertView.findViewById(R.id.tv_lgt_kid_local_school);
            mViewHolder.schoolNameView = (TextView) convertView.findViewById(R.id.tv_lgt_kid_school_name);
            mViewHolder.recordCreateView = (TextView) convertView.findViewById(R.id.tv_lgt_kid_record_create);
            mViewHolder.deleteView = (TextView) convertView.findViewById(R.id.tv_delete);
            mViewHolder.modifyView = (TextView) convertView.findViewById(R.id.tv_modify);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        LgtPeopleTogether bean = list.get(position);
        mViewHolder.idCardView.setText(bean.getSfzh());
        mViewHolder.nameView.setText(bean.getXm());
        // Keeps only the part before the first space, so a value like "yyyy-MM-dd HH:mm:ss" shows
        // as its date.
        mViewHolder.birthdayView.setText(bean.getCsrq().split(" ")[0]);
        mViewHolder.sexView.setText("1".equals(bean.getXb()) ? "男" : "女");
        mViewHolder.relationView.setText(bean.getRelationName());
        // Only "0" maps to 否. Any other value, including null, shows 是. The same rule applies to
        // the record-created flag below.
        mViewHolder.localSchoolView.setText("0".equals(bean.getJxqk()) ? "否" : "是");
        mViewHolder.schoolNameView.setText(bean.getJdxx());
        mViewHolder.recordCreateView.setText("0".equals(bean.getYwyfjzz()) ? "否" : "是");
        // Visibility is set in both branches because a recycled row may come from the other mode.
        if (isLookOperation) {
            mViewHolder.deleteView.setVisibility(View.GONE);
            mViewHolder.modifyView.setVisibility(View.GONE);
        } else {
            mViewHolder.deleteView.setVisibility(View.VISIBLE);
            mViewHolder.modifyView.setVisibility(View.VISIBLE);
            // Locally added entries are labelled 删除, others 注销, so the handler can tell the two
            // cases apart by the record.
            mViewHolder.deleteView.setText(bean.isLocalAdd() ? "删除" : "注销");
        }
        // The position is tagged in both modes so handlers can index into the shared list.
        mViewHolder.deleteView.setTag(position);
        mViewHolder.modifyView.setTag(position);
        return convertView;
    }

    public final class ViewHolder {
        public TextView idCardView;
        public TextView nameView;
        public TextView birthdayView;
        public TextView sexView;
        public TextView relationView;
        public TextView localSchoolView;
        public TextView schoolNameView;
        public TextView recordCreateView;
        public TextView deleteView;
        public TextView modifyView;
    }
}
