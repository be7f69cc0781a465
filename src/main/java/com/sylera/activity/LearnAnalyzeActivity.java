/*
 * Shows a learning summary for the current customer and subject: a progress dialog opens, a
 * background task posts both ids to the analysis URL and parses the reply, and the result fills a
 * done-count text, an average accuracy text and a histogram before the dialog closes. Back
 * navigation is wired twice; the listener set in initClick replaces the one set in initViews on
 * the back image, so that button opens MainActivity while the again button just finishes.
 */
package com.sylera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.data.LearnAnalyzeData;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.NoContentDialog;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.HistogramView;
import com.sylera.utils.LearnAnalyzeJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;

import java.util.HashMap;
import java.util.Map;

public class LearnAnalyzeActivity extends Activity implements View.OnClickListener{
	private ImageButton ib_back;
	private TextView yzt,zql;
	private Button bt_again;
	private HistogramView histogramView;
	private ProgressDialogLoader loader;
	/**
	 * Filled on the background thread from CustomerInfo each time the task runs.
	 */
	private String customerId, subjectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn_analyze_layout);
		CrashApplication.addActivity(this);
		initViews();
		initDatas();
		initClick();
	}

	/**
	 * Handles both buttons, but initClick later replaces this listener on the back image, so only
	 * btn_agin reaches it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageButton_AnalyzeMain_back :
			case R.id.btn_agin:
				finish();
				break;
			default :
				break;
		}
	}

	private void initViews() {
		ib_back = (ImageButton) findViewById(R.id.imageButton_AnalyzeMain_back);
		yzt = (TextView)findViewById(R.id.yzt);
		zql = (TextView)findViewById(R.id.zql);
		histogramView = (HistogramView) findViewById(R.id.histogram);
		bt_again = (Button) findViewById(R.id.btn_agin);
		ib_back.setOnClickListener(this);
		bt_again.setOnClickListener(this);
	}

	private void initDatas() {
		loader = new ProgressDialogLoader(this);
		loader.showProgressDialog();
		new LearnAnalyzeMainTask().execute();
	}

	/**
	 * Runs after initViews, so this listener overrides the activity as the back image's click
	 * handler.
	 */
	private void initClick() {
		ClickListener clickListener = new ClickListener();
		ib_back.setOnClickListener(clickListener);
	}

	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.imageButton_AnalyzeMain_back :
					Intent intent = new Intent(LearnAnalyzeActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
					break;
				default :
					break;
			}
		}
	}

	private class LearnAnalyzeMainTask extends AsyncTask<String, Void, LearnAnalyzeData> {

		@Override
		protected LearnAnalyzeData doInBackground(String... params) {
			customerId = CustomerInfo.getCustomerId();
			subjectId = CustomerInfo.getSubjectId();
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", customerId);
			data.put("subjectId", subjectId);
			LearnAnalyzeData analyzeData = null;
			String result = RequestUrl.sendData(GlobalProperty.analysis, data, LearnAnalyzeActivity.this);
			if (result != null) {
				ReturnData returnData = ParseJsonUtils.parseJson(result);
				String resultData = returnData.getData();
				analyzeData = LearnAnalyzeJsonDataUtils.parseJson(resultData);
			}
			return analyzeData;
		}
		
		@Override
		protected void onPostExecute(LearnAnalyzeData result) {
			super.onPostExecute(result);
			if (result != null) {
				// 已做题数为三类题目数量之和，正确率为三类正确率的平均值
				yzt.setText("已做题\n\n");
				// For example, counts 10, 5 and 3 give 18 questions done.
				int count = Integer.parseInt(result.getNoRealNoPayNum()) + Integer.parseInt(result.getRealNum()) + Integer.parseInt(result.getPayNum());
				yzt.append(Html.fromHtml("<h2><font color='#00bb55' size='28px'>" + count + "</font></h2>"));
				zql.setText("正确率\n\n");
				// Integer division truncates the mean: rates 80, 75 and 90 sum to 245 and show
				// 81%. Each rate string must parse as an int, or NumberFormatException is thrown
				// on the UI thread.
				count = (Integer.parseInt(result.getNoRealNoPayNumRightRate()) + Integer.parseInt(result.getRealNumRightRate()) + Integer.parseInt(result.getPayNumRightRate())) / 3;
				zql.append(Html.fromHtml("<h2><font color='#00bb55' size='28px'>" + count + "%</font><h2>"));
				// The first three bars are the three right rates in the same order as the mean
				// above; the last four entries are fixed values.
				int[] data = new int[] { Integer.parseInt(result.getNoRealNoPayNumRightRate()),
						                 Integer.parseInt(result.getRealNumRightRate()),
				                             Integer.parseInt(result.getPayNumRightRate()), 
						                     2000, 3000, 5000, 8000
						                     };
				histogramView.setProgress(data);
			} else {
				new NoContentDialog(LearnAnalyzeActivity.this).showDialog("网络异常");
			}
			// Runs on both branches, so the dialog opened in initDatas closes whether or not data
			// arrived.
			loader.dismissProgressDialog();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

}
