/*
 * Loads the user's exam plans and shows them in two switchable fragments, one for appointment
 * exams and one for national unified exams. onCreate shows a progress dialog and starts
 * ExamPlanAsyncTask, which posts customerId and subjectId to the exam-plan URL off the main
 * thread. On a code-200 reply, onPostExecute splits the data into two lists and passes them in a
 * Bundle to examPlanHandler, which builds both fragments and shows the appointment one. Any other
 * code, or a failed request, shows a NoContentDialog instead. The two tab buttons swap fragments
 * only after the handler has filled examPlanFragments.
 */
package com.sylera.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.melvovex.categoryId_17_40.R;
import com.sylera.data.ExamPlanData;
import com.sylera.data.ReturnData;
import com.sylera.fragment.ExamPlanFragment;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.NoContentDialog;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.ExamPlanJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *     功能：考试计划Activity
 */
public class ExamPlanActivity extends FragmentActivity {
	private Button bt_AppointExam, bt_NationalExam;
	private ImageButton ib_ExamPlan_back;
	/**
	 * Null until examPlanHandler runs. Index 0 holds the appointment plan and index 1 the national
	 * plan.
	 */
	private List<ExamPlanFragment> examPlanFragments;
	private String customerId;
	private String subjectId;
	private ProgressDialogLoader loader;
	private Handler examPlanHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_plan_layout);
		CrashApplication.addActivity(this);
		initViews();
		initDatas();
		initOnClick();
	}

	public void initViews() {
		bt_AppointExam = (Button) findViewById(R.id.button_examPlan_subscribe);
		bt_NationalExam = (Button) findViewById(R.id.button_examPlan_unify);
		ib_ExamPlan_back = (ImageButton) findViewById(R.id.imageButton_examPlan_back);
	}

	public void initDatas() {
		loader = new ProgressDialogLoader(this);
		loader.showProgressDialog();
		// The task starts before the handler is assigned. This works because onPostExecute runs
		// later on the same main thread, after initDatas has returned.
		new ExamPlanAsyncTask().execute();
		// Created on the main thread, so handleMessage runs there and may use the fragment
		// manager.
		examPlanHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle b = msg.getData();
				//获取预约考试计划数据
				List<ExamPlanData> listAppointExam = b.getParcelableArrayList("listAppointExam");
				//获取国家统一考试计划数据
				List<ExamPlanData> listNationalExam = b.getParcelableArrayList("listNationalExam");
				examPlanFragments = new ArrayList<ExamPlanFragment>();
				ExamPlanFragment examPlanFragment0 = new ExamPlanFragment(listAppointExam);
				ExamPlanFragment examPlanFragment1 = new ExamPlanFragment(listNationalExam);
				examPlanFragments.add(examPlanFragment0);
				examPlanFragments.add(examPlanFragment1);
				android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// Shows the appointment plan by default once data arrives, tagged the same way as
				// the tab button does. The data may arrive after the user has left the screen and its
				// state was saved, so the commit allows state loss; a restore loads the plans anew.
				fragmentTransaction.replace(R.id.examPlan_layout, examPlanFragments.get(0), "examPlanFragment0");
				fragmentTransaction.addToBackStack("examPlanFragment0");
				fragmentTransaction.commitAllowingStateLoss();
			}
		};
	}

	public void initOnClick() {
		ClickListener listener = new ClickListener();
		bt_AppointExam.setOnClickListener(listener);// 预约考试
		bt_NationalExam.setOnClickListener(listener);// 国家统一考试
		ib_ExamPlan_back.setOnClickListener(listener);// ActionBar返回箭头
	}
	
	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			switch (v.getId()) {
			case R.id.button_examPlan_subscribe:// 预约考试
				// Needs examPlanFragments filled by the handler; the list is null until a code-200
				// reply arrives.
				fragmentTransaction.replace(R.id.examPlan_layout, examPlanFragments.get(0), "examPlanFragment0");
				fragmentTransaction.addToBackStack("examPlanFragment0");
				break;
			case R.id.button_examPlan_unify:// 国家统一考试
				fragmentTransaction.replace(R.id.examPlan_layout, examPlanFragments.get(1), "examPlanFragment1");
				fragmentTransaction.addToBackStack("examPlanFragment1");
				break;
			// The back arrow only finishes the activity, so the transaction committed below holds
			// no operations.
			case R.id.imageButton_examPlan_back:
				finish();
				break;
			}
			fragmentTransaction.commit();
		}
	}

	class ExamPlanAsyncTask extends AsyncTask<Object, Object, ReturnData> {
		@Override
		protected ReturnData doInBackground(Object... params) {
			 customerId = CustomerInfo.getCustomerId();
			 subjectId = CustomerInfo.getSubjectId();
			 Map<String,Object> data = new HashMap<String, Object>();
			 data.put("customerId", customerId);
			 data.put("subjectId", subjectId);
			 // If either id is missing, the request is skipped and null is returned, which
			 // onPostExecute reports as a network error.
			 if(null != customerId && null != subjectId){
				 String result =
				 RequestUrl.sendData(GlobalProperty.examPlan, data,ExamPlanActivity.this);
				 if(null != result){
				 return ParseJsonUtils.parseJson(result);
				 }else{
					return  null;
				 }
			 }else{
				return  null;
			 }
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			if (null != result) {
				// Only code 200 counts as having plans. Any other code shows the "暂无考试计划" dialog.
				if (result.getC() == 200) {
					// 国家考试计划数据
					List<ExamPlanData> listNationalExam = ExamPlanJsonDataUtils.parseJson(result.getData(), "NationalExam");
					// 预约考试计划数据
					List<ExamPlanData> listAppointExam = ExamPlanJsonDataUtils.parseJson(result.getData(), "AppointExam");
					Message m = new Message();
					Bundle b = new Bundle();
					// These casts need ExamPlanJsonDataUtils to return ArrayList instances with
					// Parcelable elements. Any other List type throws ClassCastException here.
					b.putParcelableArrayList("listNationalExam", (ArrayList<? extends Parcelable>) listNationalExam);
					b.putParcelableArrayList("listAppointExam", (ArrayList<? extends Parcelable>) listAppointExam);
					m.setData(b);
					// Although this already runs on the main thread, the fragments are built by
					// the handler in a later message, not inline.
					examPlanHandler.sendMessage(m);
				} else {
					//没有考试计划
					CustomerInfo.setFinish(true);
					new NoContentDialog(ExamPlanActivity.this).showDialog("暂无考试计划");
				}
			} else {
				//网络异常
				CustomerInfo.setFinish(true);
				new NoContentDialog(ExamPlanActivity.this).showDialog("网络异常");
			}
			// Closes the progress dialog on each of the three outcomes, including both dialog
			// branches.
			loader.dismissProgressDialog();
		}
	}
	
	@Override  
    public void onBackPressed() {  
        finish();  
        super.onBackPressed();  
    }
}
