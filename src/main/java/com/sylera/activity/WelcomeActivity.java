/*
 * Drives the splash screen: after a two-second delay on a worker thread, it reads the saved
 * account and, if there is one and the network is up, logs in. It then loads the subject list and
 * the question bank data before opening the main screen. Each step is an AsyncTask whose
 * onPostExecute starts the next, and results pass between steps through static setters on
 * CustomerInfo (customer id, category id, subject). A missing account, a network failure or a
 * non-200 login reply ends at LoginActivity, and a 205 reply while loading subjects ends at
 * CityActivity.
 */
package com.sylera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvovex.categoryId_17_40.R;
import com.sylera.data.FirstScreenJsonData;
import com.sylera.data.LoginJsonData;
import com.sylera.data.QuestionBankScrollData;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.AccountSave;
import com.sylera.method.NetworkInfoUtils;
import com.sylera.method.RequestUrl;
import com.sylera.utils.FirstScreenJsonDataUtils;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.LoginJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class WelcomeActivity extends Activity {
	private String userName;
	private String passWord;
	/**
	 * Login request body with userName, passWord and categoryId; it is built in initDatas on the
	 * main thread and read by WelcomeLoginMainTask in the background.
	 */
	private Map<String, Object> data;
	/**
	 * Shared by the delay thread and the login task; each creates a fresh Message before sending,
	 * since a Message that has been sent must not be sent again.
	 */
	private Message message;
	private Handler loadingHandler;
	/**
	 * Static, so the value outlives this activity; it is set to true here once the question bank
	 * data has arrived.
	 */
	private static boolean isUpdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		initCategoryId();
		
		// The delay runs on a plain thread, and handleMessage then calls initDatas back on the
		// main thread, where AsyncTask.execute and the UI calls belong.
		new Thread(Loading).start();
		pauseHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Dispatches on arg1, not what, because Loading marks its message by setting arg1
				// to 2.
				switch (msg.arg1) {
				case 2:
					initDatas();
					break;
				}
			};
		};
	}

	Runnable Loading = new Runnable() {

		@Override
		public void run() {
			try {
				// Keeps the welcome layout on screen for two seconds before the login check
				// starts.
				Thread.sleep(2000);
				message = new Message();
				message.arg1 = 2;
				pauseHandler.sendMessage(message);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	};
	private Handler pauseHandler;
	/**
	 * Goes to LoginActivity when there are no saved properties or either credential is empty, so
	 * the login request runs only when both values are present.
	 */
	private void initDatas() {
		//获取到用户的账号,密码
		Properties pro = AccountSave.getLoginInfo(this, "info");
		//如果用户没有使用登录过软件,将不进行任何操作,跳转到登录界面进行登录
		if(pro != null){
			userName = pro.getProperty("userName");
			passWord = pro.getProperty("passWord");
			if(!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(passWord)){
				data=new HashMap<String,Object>();
				data.put("userName",userName);
				data.put("passWord",passWord);
				data.put("categoryId", CustomerInfo.getCategoryId());
				//进行联网操作
				if(NetworkInfoUtils.checkNetState(this)){
					// Starting the task before loadingHandler is assigned below still works,
					// because onPostExecute is queued to the main thread and so runs only after
					// initDatas returns.
					new WelcomeLoginMainTask().execute();
				}else{
					Toast.makeText(this, "网络未连接,请检查您的网络", Toast.LENGTH_LONG).show();
					startActivity(new Intent(this,LoginActivity.class));
					finish();
				}
				loadingHandler=new Handler(){
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 200:
							// The user name is stored only after the server accepts the login.
							CustomerInfo.setUserName(userName);
							new SubjectsDataAsyncTask().execute();
							break;
						case 201:
							startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
							Toast.makeText(WelcomeActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
							finish();
							break;
						case 202:
							startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
							Toast.makeText(WelcomeActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
							finish();
							break;
						case 203:
							startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
							Toast.makeText(WelcomeActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
							finish();
							break;
						case 400:
							Toast.makeText(WelcomeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
							startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
							finish();
							break;
						default:
							startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
							finish();
							break;
						}
					};
				};
			}else{
				startActivity(new Intent(this,LoginActivity.class));
				finish();
			}
		}else{
			startActivity(new Intent(this,LoginActivity.class));
			finish();
		}
	}

	
	public static boolean isUpdata() {
		return isUpdata;
	}

	public static void setUpdata(boolean isUpdata) {
		WelcomeActivity.isUpdata = isUpdata;
	}

	/**
	 *	获取到apk的包名 
	 */
	private void initCategoryId(){
		String name = getPackageName();
		String[] split = name.split("_");
		// The category id is the text after the first "_" in the package name, e.g.
		// "com.melvovex.categoryId_17_40" gives "17". A package name with no "_" throws
		// ArrayIndexOutOfBoundsException here, before any screen work starts.
		CustomerInfo.setCategoryId(split[1]);
	}

	/******************************************
	 *    进行登录时的联网以及验证过程    begin *****
	 *****************************************/
	private class WelcomeLoginMainTask extends AsyncTask<String, Void, ReturnData> {
		@Override
		protected ReturnData doInBackground(String... params) {
			// A null response skips parsing and makes the task return null, which onPostExecute
			// reports as code 400.
			String jsonData = RequestUrl.sendData(GlobalProperty.login,data, WelcomeActivity.this);
			if (jsonData != null) {
				return ParseJsonUtils.parseJson(jsonData);
			}
			return null;
		}
		@Override
		protected void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			message=new Message();
			if(result!=null){
				int c = result.getC();
				String m = result.getM();
				// Only code 200 proceeds to subject loading; 201, 202 and 203 carry the server
				// text in obj for the toast. Any other code goes to the handler's default branch,
				// which opens the login screen.
				if(c==200){
					String resultData = result.getData();
					LoginJsonData loginJsonData = LoginJsonDataUtils.parseJson(resultData);
					// SubjectsDataAsyncTask needs the customer id saved here and sends no request
					// while it is null.
					CustomerInfo.setCustomerId(loginJsonData.getCustomerId());
					CustomerInfo.setCategoryName(loginJsonData.getCategoryName());
					message.what=200;
					loadingHandler.sendMessage(message);
					return;
				}if(c==201){
					message.what=201;
					message.obj=m;
					loadingHandler.sendMessage(message);
				}else if(c==202){
					message.what=202;
					message.obj=m;
					loadingHandler.sendMessage(message);
				}else if(c==203){
					message.what=203;
					message.obj=m;
					loadingHandler.sendMessage(message);
				}else{
					loadingHandler.sendMessage(message);
				}
			}else{
				message.what=400;
				loadingHandler.sendMessage(message);
			}
		}
	}
	/******************************************
	 *            登录时的联网以及验证过程 end    *****
	 *****************************************/

	
	/**
	 * ==========================================================>> begin
	 * 执行异步更新 科目 数据
	 */
	public class SubjectsDataAsyncTask extends AsyncTask<Object, Object, List<FirstScreenJsonData>> {
		@Override
		protected List<FirstScreenJsonData> doInBackground(Object... params) {

			String customerId = CustomerInfo.getCustomerId();
			String categoryId = CustomerInfo.getCategoryId();
			
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", CustomerInfo.getCustomerId());
			data.put("categoryId", CustomerInfo.getCategoryId());
			data.put("typeId", CustomerInfo.typeId);
			// Without a customer id or a category id no request is sent and the task returns null,
			// which onPostExecute treats as a network error.
			if(customerId != null){
				if(categoryId != null){
				//联网获取科目数据
				String result = RequestUrl.sendData(GlobalProperty.allSubjectInformation, data, WelcomeActivity.this);
				
				if (result != null) { 
					ReturnData returnData = ParseJsonUtils.parseJson(result);
					String resultData = returnData.getData(); 
					//返回码 205 时跳转到城市选择页面
					if(returnData.getC() != 205){  
						return FirstScreenJsonDataUtils.parseJson(resultData);
					}else{
						// Code 205 opens CityActivity and finishes this activity from the
						// background thread, then returns null; the isFinishing check in
						// onPostExecute then keeps the login screen from also opening.
						Intent intent = new Intent(WelcomeActivity.this, CityActivity.class);
						startActivity(intent);
						finish();
					}
				}}
			}
			return null;
		}
		
		/*
		* <p>Title: onPostExecute</p>
		* <p>Description: 执行结果,保存值到 CustomerInfo中
		* @param result
		* @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		*/
		@Override
		protected void onPostExecute(List<FirstScreenJsonData> result) {
			super.onPostExecute(result);
			if(result!=null&&result.size()>0){
				//解析成功
				//内部存储中,获取用户的科目标记信息
				Properties pro = AccountSave.getLoginInfo(WelcomeActivity.this, "sId");
				int item=-1;
				if(pro != null){
					String sId= pro.getProperty("subjectId");

					// The loop does not stop at a match, so the last equal subject id wins; e.g. a
					// saved id "7" with results "3","7" gives item 1, while no match leaves -1 and
					// the first subject is used.
					for(int i=0;i<result.size();i++){
						if(sId!=null && sId.equals(result.get(i).getSubjectId())){
							item=i;
						}
					}
				}
				if(item!=-1){
					CustomerInfo.setSubjectId(result.get(item).getSubjectId());
					CustomerInfo.setSubjectName(result.get(item).getSubjectName());
				}else{
					CustomerInfo.setSubjectId(result.get(0).getSubjectId());
					CustomerInfo.setSubjectName(result.get(0).getSubjectName());
				}

				//进行试题数量的获取
				new ScrollExamQuestionTypeAsyncTask().execute();
				
			}else if(!isFinishing()){
				// 可能是网络异常
				Toast.makeText(WelcomeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(WelcomeActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
	/**
	 * ==========================================================>> end
	 **/
	
	

	/**
	 * 启动题库更新
	 *
	 */
	public class ScrollExamQuestionTypeAsyncTask extends AsyncTask<String,Void,QuestionBankScrollData>{
		@Override
		protected QuestionBankScrollData doInBackground(String... params) {
			Map<String,Object> data=new HashMap<String, Object>();
			// Uses the subject chosen in SubjectsDataAsyncTask, so this task must run after that
			// one.
			data.put("subjectId", CustomerInfo.getSubjectId());
			String result=RequestUrl.sendData(GlobalProperty.examQuestionType, data,WelcomeActivity.this);
			if(result!=null){
				return FlagRecognitionJsonDataUtils.parseJson(result, QuestionBankScrollData.class);
			}
			return null;
		}
		@Override
		protected void onPostExecute(QuestionBankScrollData result) {
			super.onPostExecute(result);
			if(result!=null){
				// Flags fresh question bank data before the main screen opens.
				setUpdata(true);
				CustomerInfo.setQuestionBankScrollData(result);
				Intent intent=new Intent(WelcomeActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}else{
				// On failure the login screen opens, as when the subjects cannot be loaded.
				Toast.makeText(WelcomeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
				finish();
			}
		}
	}
}
