package com.sylera.method;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.sylera.activity.AnalysisActivity;
import com.sylera.activity.GradeActivity;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;

import java.util.Map;

/**
 * 标记题目的解析
 * Fetches the marked questions of one chapter or section as analysis data and opens
 * AnalysisActivity on them. The reply body is handed over as the extra
 * "ErrorAndFlagAnalysisDataString", which AnalysisActivity parses as AnalysisData.
 */
public class FlagAnalysisAsyncTask extends AsyncTask<Object, Void, String> {

	private Activity activity;
	/**
	 * Stored as passed and sent when the task runs, so caller changes made before then reach the
	 * request.
	 */
	private Map<String, Object> data;

	/**
	 * @param activity 发起请求的页面
	 * @param data 请求参数: type, customerId, subjectId, chapterId, sectionId(小节时)
	 */
	public FlagAnalysisAsyncTask(Activity activity, Map<String, Object> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	protected String doInBackground(Object... params) {
		// Runs off the main thread. onPostExecute treats a null result as a network failure.
		return RequestUrl.sendData(GlobalProperty.flagAnalysis, data, activity);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null result shows the error dialog instead of opening the analysis.
		if (result != null) {
			// AnalysisActivity shows the cached grade analysis first when there is one, and
			// shows every question only with the all-errors flag.
			GradeActivity.setAnalysisData(null);
			CustomerInfo.setAllErrorTopicAnalysisFlag(true);
			// Tells AnalysisActivity to read the reply from the extra below.
			AnalysisActivity.setErrorAndFlagAnalysisData(true);
			Intent intent = new Intent(activity, AnalysisActivity.class);
			intent.putExtra("ErrorAndFlagAnalysisDataString", result);
			activity.startActivity(intent);
		} else {
			CustomerInfo.setFinish(true);
			new NoContentDialog(activity).showDialog("网络异常");
		}
	}
}
