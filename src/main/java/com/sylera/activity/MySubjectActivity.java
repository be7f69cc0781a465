/*
 * Lets the user pick the current subject from a list fetched from the server. onCreate starts
 * SubjectsAsyncTask and then binds the views. The task sends the customer, category and type ids,
 * unwraps the ReturnData envelope and parses the subject list. onPostExecute runs on the main
 * thread after onCreate returns, so lvSubject is already bound. It fills parallel id and name
 * lists, marks the current subject and installs the adapter. Tapping a row saves that subject,
 * reopens MainActivity and finishes.
 */
package com.sylera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvovex.categoryId_17_40.R;
import com.sylera.data.FirstScreenJsonData;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.AccountSave;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.FirstScreenJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 科目名称选择
 */

public class MySubjectActivity extends Activity {

	private ImageButton imgBack;
	private SubjectNameAdapter adapter;

	private ListView lvSubject;

	/**
	 * Filled in parallel with subjectIds, so the same index gives a subject's name and its id.
	 */
	private List<String> subjectNames;
	private List<String> subjectIds;

	private ProgressDialogLoader loader;
	private Message message;

	private List<FirstScreenJsonData> datas;

	private Handler subjectsHandler;


/**
 * Index of the current subject; it stays 0 when no fetched id matches.
 */
private int num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popupwindow);
		CrashApplication.addActivity(this);
		initData(); 
		initView(); 

		
	}



	public void initView() {
		imgBack = (ImageButton) findViewById(R.id.imageButton_subjectName_back);
		lvSubject = (ListView) findViewById(R.id.lv_menuleft_subjectname);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only when launched with extra "id" equal to 1 does going back reopen
				// MainActivity before finishing.
				if(getIntent().getIntExtra("id", 0) == 1){
				Intent in = new Intent(MySubjectActivity.this,MainActivity.class);
				startActivity(in);
				} 
				finish();
			}
		});

	}

	/*** 取出科目名字 */
	public void initData() {
		// Returns at once; the list is filled later in onPostExecute.
		new SubjectsAsyncTask().execute();
	}

	/**
	 * 自定义适配器 列出科目名字
	 */
	
	public class SubjectNameAdapter extends BaseAdapter {

		
		/**
		 * -1 means no row is marked; the constructor sets the starting value.
		 */
		private int selectedPosition = -1;// 选中的位置

		public SubjectNameAdapter(int selectedPosition) {
			super();
			this.selectedPosition = selectedPosition;

		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		@Override
		public int getCount() {
			return subjectNames.size();
		}

		@Override
		public Object getItem(int position) {
			return subjectNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			
			ViewHolder viewHolder = new ViewHolder();
			View v = LayoutInflater.from(MySubjectActivity.this
					.getApplicationContext()).inflate(
					R.layout.fragment_leftmenu_subjectname_item, null, true);

			viewHolder.dropdown_txt = (TextView) v
					.findViewById(R.id.myspinner_dropdown_txt);
			viewHolder.img = (ImageView) v.findViewById(R.id.chooise_subject);
			viewHolder.dropdown_txt.setText(subjectNames.get(position));
				
			// Only the selected row shows its tick. INVISIBLE keeps the image's space, so every
			// row keeps the same layout.
			if (selectedPosition == position) {
				viewHolder.img.setVisibility(View.VISIBLE);
			} else {
				viewHolder.img.setVisibility(View.INVISIBLE);
			}
			

			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The choice is stored in CustomerInfo and through AccountSave. The new
					// MainActivity reads the name in its initViews.
					adapter.setSelectedPosition(position);
					adapter.notifyDataSetChanged();
					CustomerInfo.setSubjectName(subjectNames.get(position));
					CustomerInfo.setSubjectId(subjectIds.get(position));
					AccountSave.saveSubjectId(MySubjectActivity.this, CustomerInfo.getSubjectId(), CustomerInfo.getSubjectName());
					Intent in = new Intent(MySubjectActivity.this,MainActivity.class);
					startActivity(in);
					finish();
				}
			});
			return v;
		}

		
		class ViewHolder{
			TextView dropdown_txt;
			ImageView img;
		}
		

	}

	/*** 下拉菜单中的科目名字 */
	public class SubjectsAsyncTask extends
			AsyncTask<Object, Object, List<FirstScreenJsonData>> {

		@Override
		protected List<FirstScreenJsonData> doInBackground(Object... params) {
			String customerId = CustomerInfo.getCustomerId();
			String categoryId = CustomerInfo.getCategoryId();

			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", customerId);
			data.put("categoryId", categoryId);
			data.put("typeId", CustomerInfo.typeId);
			// The request is sent only when both ids are non-null; otherwise the task returns null
			// and the toast path runs.
			if (customerId != null && categoryId != null) {

				String resultload = RequestUrl.sendData(
						GlobalProperty.allSubjectInformation, data,MySubjectActivity.this);

				// A null response also yields null rather than parsing.
				if (resultload != null) {

					ReturnData returnData = ParseJsonUtils
							.parseJson(resultload);

					String resultData = returnData.getData();

					return FirstScreenJsonDataUtils
							.parseJson(resultData);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<FirstScreenJsonData> result) {
			super.onPostExecute(result);
			datas = result;
			// New lists are built on each result, so the adapter never mixes results from two
			// fetches.
			subjectIds = new ArrayList<String>();
			subjectNames = new ArrayList<String>();
			if (result != null && result.size() > 0) {
				for (int i = 0; i < datas.size(); i++) {
					subjectIds.add(datas.get(i).getSubjectId());
					subjectNames.add(datas.get(i).getSubjectName());
					// 记录当前科目的位置
					if (datas.get(i).getSubjectId()
							.equals(CustomerInfo.getSubjectId())) {
						num = i;

					}
				}
				adapter = new SubjectNameAdapter(num);
				lvSubject.setAdapter(adapter);
			} else {
				// Shown when the fetch returns null or an empty list; no adapter is set in that
				// case.
				Toast.makeText(MySubjectActivity.this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", Toast.LENGTH_SHORT)
						.show();
			}

		}

	}


}
