/*
 * Lists InvestigationDetail inspections in a ListView with a ViewHolder cached in each row's tag.
 * Each row shows the address, a labelled status string and the inspection date. It also shows a
 * colour-change label from HouseColorChangeEnums and a level label from HouseLevelEnums. The
 * deadline and checker-name lines appear only when those values are non-blank and are collapsed
 * otherwise. The mviewholder field is shared, and each getView call reassigns it.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.InvestigationDetail;
import com.zendetra.tzfgt.enums.HouseColorChangeEnums;
import com.zendetra.tzfgt.enums.HouseLevelEnums;

import java.util.List;

public class FireCheckListAdapter extends BaseAdapter {
    /**
     * Inflates new rows; created once from the constructor's context.
     */
    private LayoutInflater listContainer;
    /**
     * The data to show; it may be null, which getCount treats as empty.
     */
    private List<InvestigationDetail> list;
    /**
     * Holds the holder of whichever row is being bound; its value is only meaningful inside
     * getView.
     */
    private ViewHolder mviewholder;

    public FireCheckListAdapter(Context context, List<InvestigationDetail> list) {
        this.listContainer = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // For a non-null list, an out-of-range index throws from List.get.
        return null == list ? null : list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // New rows inflate item_fire_inspection_list and look up all seven TextViews once; reused
        // rows take the holder from the tag instead.
        if (view == null) {
            mviewholder = new ViewHolder();
            view = listContainer.inflate(R.layout.item_fire_inspection_list, null);
            mviewholder.tv_term_time = (TextView) view.findViewById(R.id.tv_term_time);
            mviewholder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            mviewholder.tv_importance = (TextView) view.findViewById(R.id.tv_importance);
            mviewholder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            mviewholder.tv_point = (TextView) view.findViewById(R.id.tv_point);
            mviewholder.changeColorTypeView = (TextView) view.findViewById(R.id.tv_change_color_type);
            mviewholder.checkNameView = (TextView) view.findViewById(R.id.tv_check_name);
            view.setTag(mviewholder);
        } else {
            mviewholder = (ViewHolder) view.getTag();
        }

        // Read from the list directly, so binding assumes getCount saw a non-null list.
        InvestigationDetail inspection = list.get(i);
        String str_time = inspection.getInspectionDate();

        mviewholder.tv_title.setText(inspection.getAddress());
        // The status text is prefixed with a fixed label, and the inspection date is shown
        // unformatted.
        mviewholder.tv_importance.setText("当前状态：" + inspection.getStatusStr());
        mviewholder.tv_time.setText(str_time);

        // A colour change type with no enum match, including null, falls back to a fixed "no
        // change" label instead of empty text.
        HouseColorChangeEnums changeEnums = HouseColorChangeEnums.getByKey(inspection.getColorChangeType());
        if (changeEnums != null) {
            mviewholder.changeColorTypeView.setText(changeEnums.getValue());
        } else {
            mviewholder.changeColorTypeView.setText("无变化");
        }

        // An unknown level gives an empty string, so tv_point is cleared rather than keeping a
        // recycled row's value.
        HouseLevelEnums houseLevelEnums = HouseLevelEnums.getByKey(inspection.getColorLevel());
        String unitName =  houseLevelEnums == null ? "" : houseLevelEnums.getValue();

        // Visibility is set in both branches because a recycled row may have been GONE or VISIBLE
        // for the previous item; GONE also frees the line's space.
        if (StringUtils.isNotBlank(inspection.getTermTime())) {
            mviewholder.tv_term_time.setVisibility(View.VISIBLE);
            mviewholder.tv_term_time.setText("整改期限："+inspection.getTermTime());
        }else{
            mviewholder.tv_term_time.setVisibility(View.GONE);
        }

        // Same pattern as the deadline: the checker line is shown with a label prefix only for a
        // non-blank name.
        if (StringUtils.isNotBlank(inspection.getCheckName())){
            mviewholder.checkNameView.setVisibility(View.VISIBLE);
            mviewholder.checkNameView.setText("检查人:" + inspection.getCheckName());
        }else{
            mviewholder.checkNameView.setVisibility(View.GONE);
        }

        mviewholder.tv_point.setText(unitName);

        return view;
    }


    /**
     * Holds the seven TextViews of one inspection row.
     */
    public final class ViewHolder {
        public TextView tv_title;
        public TextView tv_time;
        public TextView tv_importance;
        public TextView tv_point;
        public TextView changeColorTypeView;
        public TextView tv_term_time;
        public TextView checkNameView;
    }
}
