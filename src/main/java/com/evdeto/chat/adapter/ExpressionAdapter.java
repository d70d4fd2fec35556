/*
 * Shows each drawable name in the list as its picture in a cell, reusing any cell the view hands
 * back.
 */
package com.evdeto.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.evdeto.R;

import java.util.List;

/**
 * Cells of the expression panel: each item is a drawable name (ee_1 ... ee_35, or
 * delete_expression) shown as its picture.
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

	public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.chat_row_expression, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
		String filename = getItem(position);
		// getIdentifier gives 0 when no drawable has this name. The picture is then cleared, so a
		// reused cell does not keep the previous item's image.
		int resId = getContext().getResources().getIdentifier(filename, "drawable", getContext().getPackageName());
		if (resId != 0) {
			imageView.setImageResource(resId);
		} else {
			imageView.setImageDrawable(null);
		}
		return convertView;
	}
}
