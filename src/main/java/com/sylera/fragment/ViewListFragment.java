/*
 * Shows a fixed list of eight labels, "教学1\t\t视频" through "教学8\t\t视频", in a ListView. An inner
 * adapter draws each row, giving the first three rows the read icon and the rest the unread icon.
 */
package com.sylera.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 已观看课程列表
 * 
 */
public class ViewListFragment extends Fragment {

	private ListView lv;
	private View view;
	private List<String> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.myview_list, null);
		lv = (ListView) view.findViewById(R.id.lv_view);
		initDatas();
		return view;
	}

	private void initDatas() {
		// The list is rebuilt every time the view is created, so it always holds exactly eight
		// entries.
		list = new ArrayList<String>();
		for (int i = 0; i < 8; i++) {
			list.add("教学" + (i + 1) + "\t\t视频");
		}
		lv.setAdapter(new ViewListAdapter());
	}

	public class ViewListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is ignored and the ViewHolder is
			// not kept as a tag.
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.myview_list_item, null, true);
			ViewHolder h = new ViewHolder();
			h.tv = (TextView) v.findViewById(R.id.view_seen_tv);
			h.img = (ImageView) v.findViewById(R.id.img_seen_view);
			h.tv.setText(list.get(position));
			// Positions 0 to 2 get the read drawable and positions 3 to 7 get unread.
			if (position < 3) {
				h.img.setImageDrawable(getResources().getDrawable(R.drawable.read));
			} else {
				h.img.setImageDrawable(getResources().getDrawable(R.drawable.unread));
			}
			return v;
		}

		class ViewHolder {
			ImageView img;
			TextView tv;
		}
	}
}
