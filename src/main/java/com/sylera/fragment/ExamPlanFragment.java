/*
 * Turns a list of exam plans into a ListView whose rows cannot be tapped. The plans arrive through
 * the constructor and are also stored in the fragment arguments, so onCreate can restore them
 * after the system recreates the fragment. onCreateView inflates the list and calls initData to
 * split each plan into three parallel string lists. It then attaches an adapter whose getView
 * reads those lists by position and turns the two time strings from epoch milliseconds into
 * year-month-day text.
 */
package com.sylera.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.data.ExamPlanData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows exam plans as a list of rows, each with a name, an exam start date and an application
 * start date, all taken from the ExamPlanData list passed to the constructor (kept in the arguments).
 */
public class ExamPlanFragment extends Fragment{

	
	private ListView lv_AppointExam;
	
	
	/**
	 * The name, exam start time and apply start time lists are index-aligned with examPlanDatas:
	 * entry i of each comes from plan i.
	 */
	private List<String> listExamPlan_name;
	
	private List<String> listExamPlan_examStartTime;
	
	private List<String> listExamPlan_applyStartTime;
	
	private List<ExamPlanData> examPlanDatas;
	
	public ExamPlanFragment() {
		
	}
	
	public ExamPlanFragment(List<ExamPlanData> examPlanDatas){
		this.examPlanDatas =examPlanDatas;
		// Kept in the arguments too, so a fragment the system recreates with the no-argument
		// constructor gets its plans back in onCreate.
		Bundle args = new Bundle();
		// The cast needs the caller's list to be an ArrayList, or a ClassCastException is thrown
		// here.
		args.putParcelableArrayList("examPlanDatas", (ArrayList<ExamPlanData>) examPlanDatas);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A plan list already set by the constructor wins; the arguments are read only when the
		// field is null, which is the case after recreation.
		if (examPlanDatas == null && getArguments() != null) {
			examPlanDatas = getArguments().getParcelableArrayList("examPlanDatas");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		View view=inflater.inflate(R.layout.exam_plan_listview,container,false);
		
		lv_AppointExam=(ListView)view.findViewById(R.id.listView_examPlan);
		lv_AppointExam.setCacheColorHint(Color.TRANSPARENT);
		
		// examPlanDatas comes from the constructor, or from the arguments after a recreation.
		initData(examPlanDatas);
		
		AppointExamAdapter adapter=new AppointExamAdapter();
		lv_AppointExam.setAdapter(adapter);
		return view;
	}
	
	/**
	 * All three lists are rebuilt from scratch on each call, so a second onCreateView does not
	 * append duplicates.
	 */
	public void initData(List<ExamPlanData> examPlanDatas){
		listExamPlan_name = new ArrayList<String>();
		
		listExamPlan_examStartTime = new ArrayList<String>();
		
		listExamPlan_applyStartTime = new ArrayList<String>();
		
		for(ExamPlanData examPlanData :examPlanDatas){
			listExamPlan_name.add(examPlanData.getExamName());
			listExamPlan_examStartTime.add(examPlanData.getExamStartTime());
			listExamPlan_applyStartTime.add(examPlanData.getApplyStartTime());
		}
	}
	
	public class AppointExamAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The count comes from examPlanDatas, while getView reads the derived lists, so
			// initData must have run on this same list before the adapter is attached.
			return examPlanDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return examPlanDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// With every item disabled, rows neither react to taps nor show a selection.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row already carries its ViewHolder in its tag, so the findViewById
			// lookups happen only for newly inflated rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.exam_plan_listview_item, null, true);
				viewHolder = new ViewHolder();
				viewHolder.examPlan_name = (TextView)convertView.findViewById(R.id.textView_examPlan_number);
				
				viewHolder.examPlan_examStartTime = (TextView)convertView.findViewById(R.id.textView_examPlan_examStartTime);
				
				viewHolder.examPlan_applyStartTime = (TextView)convertView.findViewById(R.id.textView_examPlan_applyStartTime);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			viewHolder.examPlan_name.setText(listExamPlan_name.get(position));
			viewHolder.examPlan_examStartTime.setText("考试时间："+DateFormatting(listExamPlan_examStartTime.get(position)));
			viewHolder.examPlan_applyStartTime.setText("报名时间："+DateFormatting(listExamPlan_applyStartTime.get(position)));

			
			return convertView;
		}
		
		class ViewHolder{
			TextView examPlan_name;
			TextView examPlan_examStartTime;
			TextView examPlan_applyStartTime;
		}
		
		/**
		 * The string is read as epoch milliseconds and formatted in the device's default time
		 * zone; a non-numeric value makes Long.parseLong throw NumberFormatException.
		 */
		public String DateFormatting(String gmt){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日"); 
			return sdf.format(new Date(Long.parseLong(gmt)));
		}
	}
	
	

}
