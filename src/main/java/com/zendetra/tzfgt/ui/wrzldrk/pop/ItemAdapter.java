/*
 * Binds each bean's name to a checkable btn_name button and keeps a selection list that decides
 * which buttons render checked. changeStatus keeps at most one item selected and clears it on a
 * second tap. Every change calls notifyDataSetChanged so convert rebinds all rows against the
 * current selection.
 */
package com.zendetra.tzfgt.ui.wrzldrk.pop;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.LGTBaseDataBean;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends BaseQuickAdapter<LGTBaseDataBean, BaseViewHolder> {
    /**
     * This is the live list returned by getSelectedItem. Callers may edit it directly, but must
     * then call notifyDataSetChanged themselves.
     */
    private List<LGTBaseDataBean> selectedItem = new ArrayList<>();

    public ItemAdapter(List<LGTBaseDataBean> list) {
        super(R.layout.item_sort_range, list);
    }

    public List<LGTBaseDataBean> getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(List<LGTBaseDataBean> selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    public void clear() {
        selectedItem.clear();
        notifyDataSetChanged();
    }

    /**
     * Example: with [A] selected, tapping B gives [B]; tapping B again gives [], so nothing is
     * checked.
     */
    public void changeStatus(LGTBaseDataBean t) {
        if (selectedItem.contains(t)) {
            selectedItem.remove(t);
        } else {
            selectedItem.clear();
            selectedItem.add(t);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, LGTBaseDataBean item) {
        // Registering btn_name makes its taps reach the adapter's item-child click listener, not
        // the item click listener.
        helper.addOnClickListener(R.id.btn_name);
        if (selectedItem.contains(item)) {
            helper.setChecked(R.id.btn_name, true);
        } else {
            helper.setChecked(R.id.btn_name, false);
        }
        helper.setText(R.id.btn_name, item.getName());
    }
}
