/*
 * Shows a piece of text in the my_view_show layout. The text is stored in the fragment's arguments
 * when the fragment is made, and onCreateView puts it into the view_show_content TextView.
 */
package com.sylera.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;

/**
 * @category 视频简介
 */
public class ViewShowContentFragment extends Fragment {

	/**
	 * Fragments are re-created through the empty constructor; the restored arguments still hold
	 * the text.
	 */
	public ViewShowContentFragment() {
	}

	/**
	 * 简介文字放在arguments里，重建时也能取回
	 */
	public ViewShowContentFragment(String content) {
		Bundle bundle = new Bundle();
		bundle.putString("content", content);
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_view_show, container, false);
		TextView tv_content = (TextView) view.findViewById(R.id.view_show_content);
		// Reads the text from the arguments rather than from a field, so the text still shows
		// after the fragment is re-created.
		tv_content.setText(getArguments().getString("content"));
		return view;
	}
}
