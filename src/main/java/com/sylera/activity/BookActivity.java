/*
 * Lists ten sample book entries built in memory, each with a count, an introduction and a name, in
 * a ListView fed by an inner BaseAdapter. onCreate first finds the views, then attaches this
 * activity as click listener for the back button and the downloads label, then fills the list.
 * Only the back button's id is handled in onClick, where it finishes the screen.
 */
package com.sylera.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.data.BookData;
import com.sylera.utils.CrashApplication;

import java.util.ArrayList;
import java.util.List;

public class BookActivity extends Activity implements View.OnClickListener{
	private ImageButton ib_back;
	private TextView tv_down;
	private ListView listView;
	private List<BookData> list_book;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book);
		CrashApplication.addActivity(this);
		// initDatas must come after initView, because it sets the adapter on listView, which is
		// null until found here.
		initView();
		initClicks();
		initDatas();
	}

	private void initView() {
		//返回按钮
		ib_back = (ImageButton) findViewById(R.id.img_show_book_back);
		//我的下载
		tv_down = (TextView) findViewById(R.id.mydown_book);
		
		listView = (ListView) findViewById(R.id.book_list);
		
	}
	
	private void initClicks() {
		ib_back.setOnClickListener(this);
		tv_down.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_show_book_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void initDatas() {
		list_book = new ArrayList<BookData>();
		// Builds items 0 to 9. The count is i + 2, so the first row shows "2" and the last "11",
		// and the index is appended to the introduction and name text.
		for (int i =0;i<10;i++) {
			BookData bookData = new BookData();
			bookData.setBookCount(""+(i+2));
			bookData.setBookJs("这里是书的介绍"+"aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa"+i);
			bookData.setBookName("（章节练习。。。"+"aaaaaaaaaaaaaaaaaaaaaaaaaa"+"）"+"第一季"+i);
			list_book.add(bookData);
		}
		
		// The adapter reads list_book directly, so the list is filled before the adapter is
		// attached.
		listView.setAdapter(new BookAdapter());
	}
	
	

	/**
	 * Serves list_book by position; item ids are simply the positions.
	 */
	public class BookAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list_book.size();
		}

		@Override
		public Object getItem(int position) {
			return list_book.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row for each call, then fills the name, introduction and count texts
			// from the entry at this position.
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.book_list_item, null,true);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.book_name = (TextView) view.findViewById(R.id.book_name);
			viewHolder.book_img = (ImageView) view.findViewById(R.id.book_img);
			viewHolder.book_js = (TextView) view.findViewById(R.id.book_js);
			viewHolder.bookcount = (TextView) view.findViewById(R.id.bookcount);
			// The holder is stored as the row's tag, but nothing here reads it back.
			view.setTag(viewHolder);
			
			viewHolder.bookcount.setText(list_book.get(position).getBookCount());
			viewHolder.book_js.setText(list_book.get(position).getBookJs());
			viewHolder.book_name.setText(list_book.get(position).getBookName());
			
			
			return view;
		}
		class ViewHolder{
			TextView book_name;
			ImageView book_img;
			TextView book_js;
			TextView bookcount;
		}
	}
	
}
