/*
 * Shows one title per row from titles, while getItem returns the entry of ids at the same
 * position. The two lists must therefore line up index by index, and the row count follows titles.
 */
package com.sylera.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;

import java.util.List;

/**
 * 购买列表：每行一个试卷标题
 */
public class ListAdapter extends BaseAdapter {

	private Context context;
	private List<String> titles;
	private List<String> ids;

	public ListAdapter(Context context, List<String> titles, List<String> ids) {
		this.context = context;
		this.titles = titles;
		this.ids = ids;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	/**
	 * 返回该行试卷的id
	 */
	@Override
	public Object getItem(int position) {
		return ids.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled view is given. attachToRoot is false because the
			// ListView adds the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_lv_item, parent, false);
		}
		TextView item_text = (TextView) convertView.findViewById(R.id.item_text);
		item_text.setText(titles.get(position));
		return convertView;
	}
}
