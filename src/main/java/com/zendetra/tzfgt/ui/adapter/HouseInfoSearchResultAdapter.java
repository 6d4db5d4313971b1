/*
 * Shows house search results, colouring each character of the name against the text the user
 * typed. setInputName must be called before rows are bound, because getDifferentText calls
 * getdDifferentPosition, which reads inputName for every character. The name is coloured per
 * character and then gets a label prefix; the other fields set file number, address, a delete
 * marker and one of two type icons.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.HouseSearchInfoBean;

import java.util.List;

public class HouseInfoSearchResultAdapter extends SimpleBaseAdapter {

    /**
     * Read on every bind through getdDifferentPosition; it must be non-null before the first row
     * is drawn.
     */
    private String inputName;

    public HouseInfoSearchResultAdapter(Context context, List list) {
        super(context, list);
    }

    public void setInputName(String inputName){
        this.inputName = inputName;
    }

    @Override
    public int getItemResource() {
        return R.layout.list_item_for_house_info_result;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        HouseSearchInfoBean bean = (HouseSearchInfoBean) getItem(position);

        ((TextView)holder.getView(R.id.tv_name)).setText(getDifferentText(bean.getName()));

        // A blank file number is shown with a none placeholder instead of an empty value.
        if(StringUtils.isBlank(bean.getArchiveNumber())){
            holder.setText(R.id.tv_serial_number, "档案号:无");
        }else {
            holder.setText(R.id.tv_serial_number, "档案号:" + bean.getArchiveNumber());
        }
        holder.setText(R.id.tv_address, "地址:" + bean.getAddress());

        // Any value other than "0", including null, shows the delete marker.
        if(!"0".equals(bean.getIsDelete())){
            holder.getView(R.id.tv_delete).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.tv_delete).setVisibility(View.GONE);
        }

        // Exactly one of the two type icons is visible: iv_type2 when the id is blank, iv_type1
        // otherwise.
        if(StringUtils.isBlank(bean.getId())){
            holder.getView(R.id.iv_type1).setVisibility(View.GONE);
            holder.getView(R.id.iv_type2).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.iv_type1).setVisibility(View.VISIBLE);
            holder.getView(R.id.iv_type2).setVisibility(View.GONE);
        }


        return convertView;
    }


    /**
     * A character counts as matching only if its first position in inputName equals its own index.
     * With inputName "abc" and name "abd": 'a' is at 0 and 'b' at 1, so both are true, and 'd' is
     * not found (-1), so it is false. With inputName "aa" and name "aa", the second 'a' finds
     * index 0, not 1, so it is false.
     */
    private boolean[] getdDifferentPosition(String string){
        boolean[] b = new boolean[string.length()];
        for(int i=0;i<string.length();i++){
            char c = string.charAt(i);
            int index = inputName.indexOf(c);
            if(index == i){
                b[i] = true;
            }else{
                b[i] = false;
            }
        }
        return b;
    }


    /**
     * Matching characters get black spans and the others red, one span per character. The label is
     * inserted at offset 0 after the spans are set; exclusive spans move right with the text, so
     * the label keeps the default colour.
     */
    private SpannableStringBuilder getDifferentText(String string){
        SpannableStringBuilder builder = new SpannableStringBuilder(string);
        boolean[] b = getdDifferentPosition(string);
        for (int ii = 0; ii < string.length(); ii++) {
            if(b[ii]){
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), ii, ii + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), ii, ii + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

        builder.insert(0,"姓名:");

        return builder;
    }
}
