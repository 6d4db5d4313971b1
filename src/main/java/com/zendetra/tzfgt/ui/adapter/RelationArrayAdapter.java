/*
 * Spinner adapter for a list of strings that draws both the closed spinner and its dropdown from
 * platform layouts, setting each label from the list at size 17. The closed view uses white text
 * and the dropdown rows use black text.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class RelationArrayAdapter extends ArrayAdapter<String> {
	
	private Context mContext;
	/**
	 * The same list that is passed to ArrayAdapter; both overridden views read their labels from
	 * it by position.
	 */
	private List<String> mStringArray;
	
	public RelationArrayAdapter(Context context, List<String> array) {
		super(context, android.R.layout.simple_spinner_item, array);
		mContext = context;
		mStringArray = array;
	}

	@Override
	public View getDropDownView(int position, View view, ViewGroup parent) {
		
		// A new view is inflated against the parent without being attached, so its layout params
		// come from the parent; a recycled view skips inflation.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(
                    android.R.layout.simple_spinner_dropdown_item, parent,
                    false);
		}
		
		TextView label = (TextView) view.findViewById(android.R.id.text1);
        label.setText(mStringArray.get(position));
 
        // setTextSize with a plain float uses scaled pixels, so size 17 follows the user's font
        // scale.
        label.setTextSize(17.0F);                                                         
        label.setTextColor(Color.BLACK);
		
		return view;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(
                    android.R.layout.simple_spinner_item, parent,
                    false);
		}
		
		TextView label = (TextView) view.findViewById(android.R.id.text1);
        label.setText(mStringArray.get(position));
 
        label.setTextSize(17.0F);                                                         
        // White text for the closed spinner, unlike the black text in the dropdown rows.
        label.setTextColor(Color.WHITE);
		
		return view;
	}

}
