/*
 * Shows the result of one finished paper: on creation a background task posts the paper result id
 * and customer id to the exam-result URL, parses the reply into GradeData, and on the UI thread
 * draws a two-slice pie of right against wrong answers plus a line with answer time and hand-in
 * time. Static fields keep state beyond one screen: the latest instance, a live flag switched in
 * onCreate and onDestroy, cached AnalysisData and the antistop keyword. Each analysis button sets
 * its own CustomerInfo flag before opening AnalysisActivity.
 */
package com.sylera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.data.AnalysisData;
import com.sylera.data.GradeData;
import com.sylera.data.GradeDataPaper;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.NoContentDialog;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;
import com.sylera.utils.PieChartView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class GradeActivity extends Activity {
	private PieChartView pieChartView ;
	private TextView tv_answer_time;
	private ImageButton ib_back,ib_user;
	private Button bt_analysis,bt_all_analysis;
	/**
	 * Points at the most recently created instance; onDestroy leaves it set and only clears
	 * isInstance.
	 */
	public static GradeActivity instance;
	private String rightNum,totalNum,allprobability;
	private Intent intent;
	public static AnalysisData analysisData = null;
	public static String antistop ;
	private ImageView im_scroll_comment;
	private TextView tv_paper_time,tv_topic_number,all_galv,tv_paper_time1,tv_topic_allnumber;
	private ProgressDialogLoader loader;
	private RelativeLayout layout_time;
	/**
	 * True from onCreate until onDestroy of this screen, and read through isInstance().
	 */
	public static boolean isInstance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grade_layout);
		CrashApplication.addActivity(this);
		instance = this;
		setInstance(true);
		initViews();
		initDatas();
		initClick();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setInstance(false);
	}
	
	private void initViews(){
		ib_back = (ImageButton) findViewById(R.id.imageButton_grade_back);
		pieChartView = (PieChartView) findViewById(R.id.pcv);
		tv_answer_time = (TextView) findViewById(R.id.textView_grade_answer_time);
		ib_user = (ImageButton) findViewById(R.id.imageButton_grade_user);
		bt_all_analysis = (Button) findViewById(R.id.button_grade_all_analysis);
		bt_analysis = (Button) findViewById(R.id.button_grade_analysis);
	}
	
	private void initDatas(){
		// Clears any AnalysisData cached by an earlier grade screen before the new result is
		// fetched.
		setAnalysisData(null);
		new GradeMainAsyncTask().execute(GlobalProperty.getExamResultData);
	}
	
	private void initClick(){
		ClickListener clickListener = new ClickListener();
		ib_back.setOnClickListener(clickListener);
		ib_user.setOnClickListener(clickListener);
		bt_all_analysis.setOnClickListener(clickListener);
		bt_analysis.setOnClickListener(clickListener);
	}
	
	/**
	 * Treats date as epoch milliseconds and formats it as year, month, day and time in the fixed
	 * GMT+08:00 zone whatever the device zone is; a non-numeric string throws
	 * NumberFormatException.
	 */
	private String DateFormat(String date){
		long time=Long.parseLong(date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss"); 
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
	    return sdf.format(time); 
	}
	
	class GradeMainAsyncTask extends AsyncTask<String, Void, GradeData>{
		/**
		 * Both ids are read when the task is constructed in initDatas on the UI thread, not when
		 * doInBackground runs.
		 */
		private String resultId = CustomerInfo.getPaperResultId();
		private String customerId =CustomerInfo.getCustomerId();

		@Override
		protected GradeData doInBackground(String... params) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("resultId", resultId);
			data.put("customerId", customerId);
			GradeData gradeData = null;
			// A null response leaves gradeData null, so onPostExecute shows the network error dialog.
			String result = RequestUrl.sendData(params[0], data,GradeActivity.this);
			if (result!=null) {
				ReturnData returnData = ParseJsonUtils.parseJson(result);
				String resultData = returnData.getData();
				gradeData =FlagRecognitionJsonDataUtils.parseJson(resultData, GradeData.class);
			}
			return gradeData;
			
		}
		
		@Override
		protected void onPostExecute(GradeData result) {
			if (result!=null) {
				GradeDataPaper paper = result.getPaper();
				rightNum = paper.getRightNum();
				totalNum = paper.getTotalNum();
				// num is a float, so num/allnum divides in floating point: rightNum 7 and totalNum
				// 10 give avg 70.0 and the label 70%; the int cast truncates, so 2 of 3 shows 66%.
				float num = Integer.parseInt(rightNum);
				int allnum = Integer.parseInt(totalNum);
				float avg = (num/allnum)*100;
				pieChartView.setPieName("正确率：\n"+(int)avg+"%");
				List<PieChartView.PieMember> pieMembers = new ArrayList<PieChartView.PieMember>();
				PieChartView.PieMember p = new PieChartView.PieMember();
				
				p.setColor(getResources().getColor(R.color.grayforesult));
				p.setNumber((int)num);
				p.setColor(getResources().getColor(R.color.green));
				p.setText("正确");
				pieMembers.add(p);
				
				PieChartView.PieMember p1 = new PieChartView.PieMember();
				p1.setColor(getResources().getColor(R.color.grayforesult));
				// The wrong slice is totalNum minus rightNum, for example 10 - 7 = 3.
				p1.setNumber((int) (allnum-num));
				p1.setText("错误");
				p1.setColor(getResources().getColor(R.color.red));
				pieMembers.add(p1);
				
				pieChartView.setData(pieMembers);
				// realTime is taken as seconds and cut to whole minutes: 150 gives 2, while
				// anything under 60 gives 0 and is shown as 1 minute.
				int time = Integer.parseInt(paper.getRealTime())/60;
				if (time<1) {
					tv_answer_time.setText("答题用时："+"1分钟"+"	\n\n交卷时间："+DateFormat(paper.getEndDate()));
				}else {
					tv_answer_time.setText("答题用时："+time+"分钟"+"	\n\n交卷时间："+DateFormat(paper.getEndDate()));
				}
			}else {
				new NoContentDialog(GradeActivity.this).showDialog("网络异常");
			}
		}
	}
	
	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageButton_grade_back:
				finish();
				// finish() only schedules the close, so this static reset of the cached
				// AnalysisData still runs.
				setAnalysisData(null);
				break;
			case R.id.button_grade_all_analysis:
				// Sets only the all-error flag; the other analysis button sets a different flag
				// and also stores the antistop keyword "Right".
				CustomerInfo.setAllErrorTopicAnalysisFlag(true);
				intent = new Intent(GradeActivity.this,AnalysisActivity.class);
				startActivity(intent);
				break;
			case R.id.button_grade_analysis:
				CustomerInfo.setErrorTopicAnalysisFlag(true);
				setAntistop("Right");
				intent = new Intent(GradeActivity.this,AnalysisActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	}

	public static AnalysisData getAnalysisData() {
		return analysisData;
	}

	public static void setAnalysisData(AnalysisData analysisData) {
		GradeActivity.analysisData = analysisData;
	}

	public static String getAntistop() {
		return antistop;
	}

	public static void setAntistop(String antistop) {
		GradeActivity.antistop = antistop;
	}
	
	public static boolean isInstance() {
		return isInstance;
	}

	public static void setInstance(boolean isInstance) {
		GradeActivity.isInstance = isInstance;
	}
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
}
