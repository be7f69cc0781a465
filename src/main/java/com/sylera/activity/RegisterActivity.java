/*
 * Fragment that either logs an existing user in or registers a new one, then chains server calls
 * until it can open MainActivity. A click on the button reads the trimmed fields and builds a
 * Handler on the main thread. It then starts a worker thread (LoginRunnable or registerRunnable)
 * that posts to the server through RequestUrl.sendData and reports back with a Message whose what
 * code the handler switches on. A successful login runs SubjectsDataAsyncTask. A successful
 * registration runs Login first, then SubjectsDataAsyncTask. That task stores the first subject,
 * saves the credentials and runs ScrollExamQuestionTypeAsyncTask, which stores the question-bank
 * flags and starts MainActivity. The fields userName, passWord_new, data and message carry state
 * across the click, the threads and the tasks.
 */
package com.sylera.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvovex.categoryId_17_40.R;
import com.sylera.data.FirstScreenJsonData;
import com.sylera.data.LoginJsonData;
import com.sylera.data.QuestionBankScrollData;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.AccountSave;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.FirstScreenJsonDataUtils;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.LoginJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录或注册界面
 *
 * 分Fragment
 *  ---> 0 为登录页面
 *  ---> 1为注册页面
 */

public class RegisterActivity extends Fragment{
	
	private Button register;

	private EditText et_userName;				//账户

	private EditText et_passWord_new;			//密码

	private TextView re_tv;
	
	private String passWord_new;				//密码
	private String userName;					//账户	
	/**
	 * Request parameters shared by the click handler, the runnables and the Login task.
	 * LoginRunnable replaces the map, while the register path and Login write into the existing
	 * one.
	 */
	private Map<String,Object>data;	
	private Intent intent;
	private ProgressDialogLoader loader;

	/**
	 * Created inside the click listener on the main thread, so handleMessage runs there.
	 * LoginRunnable relies on it being assigned before its thread starts.
	 */
	private Handler loginHandler;

	/**
	 * Assigned in the click listener before registerRunnable's thread starts, which both
	 * registerRunnable and phoneNumberRunnable send to.
	 */
	private Handler registerHandler;

	private View view;

	private long totalTime=0;

	/**
	 * 0 shows the login form and 1 shows the registration form. The value comes from the
	 * constructor, which also keeps it in the arguments so that a fragment the system re-creates
	 * keeps its mode; a fragment built with the no-arg constructor behaves as login.
	 */
	private int mode = 0;						//0 为登录页面  1为注册页面

	private String subjectJson;					//获取到的科目信息

	/**
	 * Shared slot for the outgoing message. Each runnable assigns a new Message before filling and
	 * sending it.
	 */
	private Message message;

	public RegisterActivity() {
		super();
	}

	/**
	 * Stores the mode under the "num" argument key so that onCreate can read it back.
	 */
	public RegisterActivity(int mode) {
		this.mode = mode;
		Bundle args = new Bundle();
		args.putInt("num", mode);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The argument value takes precedence over the field, so a re-created fragment restores
		// the mode it was given.
		if (getArguments() != null) {
			mode = getArguments().getInt("num");
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.register_layout, null);
		initViews();
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		
		et_passWord_new = (EditText) view.findViewById(R.id.etxtPwd);
		et_userName = (EditText) view.findViewById(R.id.register_userName);
		re_tv=(TextView) view.findViewById(R.id.re_tv);

		register=(Button) view.findViewById(R.id.register);

		// Mode 0 hides re_tv, labels the button for login and shows the forgot-password link. Any
		// other mode shows re_tv and labels the button for registration.
		if (mode==0) {
			re_tv.setVisibility(View.INVISIBLE);
			register.setText("登录");
			view.findViewById(R.id.forget_pwd).setVisibility(View.VISIBLE);
		}else {
			re_tv.setVisibility(View.VISIBLE);
			register.setText("注册");
		}
		
		loader = new ProgressDialogLoader(getActivity());
		data = new HashMap<String, Object>();//主要是传递给服务器
		//忘记密码
		view.findViewById(R.id.forget_pwd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ForgetActivity.class));
				// Finishing the host activity after launching ForgetActivity means back does not
				// return to this form.
				getActivity().finish();
			}
		});
		
		
	//登录与注册按钮
	register.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View arg0) {
				// Input is trimmed, so an account made of spaces counts as empty in the checks
				// below.
				userName = et_userName.getText().toString().trim();
			
				passWord_new=et_passWord_new.getText().toString().trim();


				Log.i("register", "....");
			if (mode==0) {

				final String categoryId = CustomerInfo.getCategoryId();		
				data=new HashMap<String, Object>();
				data.put("userName", userName);
				data.put("passWord", passWord_new);
				data.put("categoryId", categoryId);
				

				loginHandler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// The dialog is closed for every result code before the switch, so the
						// later dismiss calls in each case repeat it.
						loader.dismissProgressDialog(); 
						switch (msg.what) {

						// Code 200 records the user name and moves on to fetching subjects;
						// LoginRunnable has already stored the customer id and category name.
						case  200:
							CustomerInfo.setUserName(userName);
							new SubjectsDataAsyncTask().execute();
							break;
						case  201:
							loader.dismissProgressDialog();
							Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
							break;
						case  202:
							loader.dismissProgressDialog();
							Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
							break;
						case  203:
							loader.dismissProgressDialog();
							Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
							break;
						case  400:
							loader.dismissProgressDialog();
							Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
							break;
						}
					}
				};
				// The account is checked first, so when both fields are empty only the account
				// prompt is shown.
				if(userName.length() == 0 || passWord_new.length() == 0){
					if(userName.length() == 0){
						Toast.makeText(getActivity(), "请输入账号", Toast.LENGTH_SHORT).show();				
					}else if(passWord_new.length() == 0){
						Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
					}
				}else{
					loader.showProgressDialog();
					Toast.makeText(getActivity(), "正在登录中...", Toast.LENGTH_SHORT).show();	

					new Thread(LoginRunnable).start();
				}

			}else {

					registerHandler = new Handler(){
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							loader.dismissProgressDialog();
							switch (msg.what) {
							case  200:
								Toast.makeText(getActivity(), "注册成功", Toast.LENGTH_SHORT).show();
								CustomerInfo.setUserName(userName);
								// After registering, the Login task signs in with the same
								// credentials to obtain the customer id.
								new Login().execute();
								break;
							case  -1:
								Toast.makeText(getActivity(), "用户已存在", Toast.LENGTH_SHORT).show();
								break;		
							case  400:
								Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
								break;
							case  -5:
								Toast.makeText(getActivity(), "手机验证码错误", Toast.LENGTH_SHORT).show();
								break;
							case 500:
								Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
								break;	

							}
						}
					};
					// Password length must be 6 to 16 inclusive: 5 characters shows the length
					// toast, 16 is sent. The account field is not checked on this path.
					if(passWord_new.length() <= 16 && passWord_new.length() >= 6){
						data.put("userName", userName);
						data.put("passWord", passWord_new);
						// The phone code is sent as -1 in the registration request.
						data.put("phoneCode", -1);
						String categoryId = CustomerInfo.getCategoryId();
						data.put("categoryId", categoryId);
						loader.showProgressDialog();
						new Thread(registerRunnable).start();

					}else if(passWord_new.length() > 16 || passWord_new.length() < 6){
						Toast.makeText(getActivity(), "密码长度为6-16位数", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
	}


	//根据手机宽度进行图片的大小设置  以下暂无使用
	private int DisplayWidth(){
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels; // 屏幕宽度（像素）
	}

	/**
	 * Posts data to the phoneNumber endpoint. Server code 200 becomes what 200, with the payload
	 * kept in subjectJson, and 201 becomes -1; a null response becomes 400. Any other server code
	 * sends no message.
	 */
	Runnable phoneNumberRunnable =new Runnable() {

		@Override
		public void run() {
			String jsonData=RequestUrl.sendData(GlobalProperty.phoneNumber, data,getActivity());
			if(jsonData!=null){
				ReturnData returnData=ParseJsonUtils.parseJson(jsonData);
				int c=returnData.getC();
				String m=returnData.getM();
				if (c==200) {
					message=new Message();
					message.what=200;
					message.obj=returnData.getData();
					subjectJson=returnData.getData();
					registerHandler.sendMessage(message);
				}else if(c==201){
					message=new Message();
					message.what=-1;
					message.obj=m;
					registerHandler.sendMessage(message);
				}
			}else {
				message=new Message();
				message.what=400;
				registerHandler.sendMessage(message);

			}
			
		}
	};


	/**
	 * Maps server codes to handler codes: 200 to 200, 201 to -1 (user exists), 202 to -5
	 * (verification code), and 203 to 500 with the server text as obj. A null response becomes
	 * 400. Other server codes send no message.
	 */
	Runnable registerRunnable =new Runnable() {
		@Override
		public void run() {
			message=new Message();
			String jsonData=RequestUrl.sendData(GlobalProperty.register, data, getActivity());
			if(jsonData!=null){
				ReturnData returnData=ParseJsonUtils.parseJson(jsonData);
				int c=returnData.getC();
				String m = returnData.getM();
				returnData.getData();
				if (c==200) {
					message.what=200;
					registerHandler.sendMessage(message);
				}else if(c==201){
					message.what=-1;
					registerHandler.sendMessage(message);
				}else if(c==202){
					message.what=-5;
					registerHandler.sendMessage(message);
				}else if (c==203) {
					message.what=500;
					message.obj = m;
					registerHandler.sendMessage(message);
				}			
			}else {
				message.what=400;
				registerHandler.sendMessage(message);

			}
		}
	};



	/**
	 * Rebuilds data from the current fields before posting. On 200 it stores the customer id and
	 * category name from the payload into CustomerInfo before signalling. Codes 201 to 203 pass
	 * the server text as obj, which the handler shows.
	 */
	Runnable LoginRunnable = new Runnable() {
		@Override
		public void run() {
			message=new Message();

			data = new HashMap<String, Object>();
			data.put("userName", userName);
			data.put("passWord", passWord_new);
			data.put("categoryId",CustomerInfo.getCategoryId());

			String jsonData=RequestUrl.sendData(GlobalProperty.login, data, getActivity());
			if(jsonData != null){
				ReturnData returnData = ParseJsonUtils.parseJson(jsonData);
				int c = returnData.getC();
				String m = returnData.getM();
				if(c == 200){
					String resultData = returnData.getData();
					LoginJsonData loginResultData = LoginJsonDataUtils.parseJson(resultData);
					CustomerInfo.setCustomerId(loginResultData.getCustomerId());
					CustomerInfo.setCategoryName(loginResultData.getCategoryName());
					message.what = 200;
					loginHandler.sendMessage(message);
				}else if(c==201){
					message.what=201;
					message.obj = m;
					loginHandler.sendMessage(message);
				}else if(c==202){
					message.what=202;
					message.obj = m;
					loginHandler.sendMessage(message);
				}
				else if (c==203) {
					message.what = 203;
					message.obj = m;
					loginHandler.sendMessage(message);
				}
				
			}else{
				message.what=400;
				loginHandler.sendMessage(message);
				
			}	
		}
	};

	/**
	 * 用户信息的获取
	 */
	public class Login extends AsyncTask<Object,Object,ReturnData>{

		@Override
		protected ReturnData doInBackground(Object... params) {
			
			// Writes into the shared map left by registration, so this request also carries the
			// phoneCode entry.
			data.put("userName", userName);
			data.put("passWord", passWord_new);
			data.put("categoryId", CustomerInfo.getCategoryId());	
			String jsonData=RequestUrl.sendData(GlobalProperty.login, data,getActivity());

			ReturnData returnData = null;
			if(jsonData != null){
				returnData=ParseJsonUtils.parseJson(jsonData);

				return returnData;
			}else{
				return returnData;
			}
		}

		@Override
		protected void onPostExecute(ReturnData returnData) {
			super.onPostExecute(returnData);
			// A null result means sendData returned nothing.
			if(returnData == null){
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
				return;
			}
			int c = returnData.getC();
			returnData.getM();
			// Only code 200 continues the chain; any other code ends it without a message.
			if(c == 200){
				String resultData = returnData.getData();
				LoginJsonData loginResultData = LoginJsonDataUtils.parseJson(resultData);
				CustomerInfo.setCustomerId(loginResultData.getCustomerId());
				CustomerInfo.setCategoryName(loginResultData.getCategoryName());
				new SubjectsDataAsyncTask().execute();
			}
			
		}
	}
	

	/**
	 * 获取跟用户相关的科目信息
	 *
	 */
	public class SubjectsDataAsyncTask extends AsyncTask<Object,Object,
	List<FirstScreenJsonData>>{

		@Override
		protected List<FirstScreenJsonData> doInBackground(Object... params) {

			String customId = CustomerInfo.getCustomerId();
			String categoryId = CustomerInfo.getCategoryId();

			Map<String, Object> data=new HashMap<String, Object>();
			data.put("customerId", CustomerInfo.getCustomerId());
			data.put("categoryId", CustomerInfo.getCategoryId());
			data.put("typeId", CustomerInfo.typeId);


			List<FirstScreenJsonData> firstList = null;
			// The request is made only when both ids are non-null. Otherwise null is returned, and
			// onPostExecute shows the network error if the activity is still active.
			if(customId != null && categoryId != null){
				String jsonData = RequestUrl.sendData(GlobalProperty.allSubjectInformation, data,getActivity());		
				if(jsonData!=null){
					ReturnData returnData = ParseJsonUtils.parseJson(jsonData);
					String resultData = returnData.getData();
					// Code 205 sends the user to CityActivity. This starts an activity from
					// doInBackground, off the main thread, and firstList stays null; onPostExecute
					// then finds the activity finishing and shows no network error.
					if(returnData.getC()==205){
						intent=new Intent(getActivity(),CityActivity.class);
						startActivity(intent);
						getActivity().finish();
					}else{
						firstList = FirstScreenJsonDataUtils.parseJson(resultData);
					}
				}
			}
			return firstList;
		}

		@Override
		protected void onPostExecute(List<FirstScreenJsonData> result) {
			super.onPostExecute(result);
			// Only the first subject is used. With three subjects returned, the first one's id and
			// name become current. Credentials are saved only here, once subjects have arrived.
			if(result != null && result.size() > 0){
				CustomerInfo.setSubjectId(result.get(0).getSubjectId());
				CustomerInfo.setSubjectName(result.get(0).getSubjectName());
				
				//保存账号信息
				AccountSave.saveLoginInfo(getActivity(), userName, passWord_new);
				new ScrollExamQuestionTypeAsyncTask().execute();
			}else if(getActivity() != null && !getActivity().isFinishing()){
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 *获取用户对应科目的让题库进行翻转的所有的标识信息
	 *
	 */
	public class ScrollExamQuestionTypeAsyncTask extends AsyncTask<String,Void,QuestionBankScrollData>{
		@Override
		protected QuestionBankScrollData doInBackground(String... params) {
			// Uses the subject id stored by SubjectsDataAsyncTask, so this task must run after
			// that one has finished.
			Map<String,Object> data = new HashMap<String,Object>();
			data.put("subjectId",CustomerInfo.getSubjectId());
			String jsonData = RequestUrl.sendData(GlobalProperty.examQuestionType,data,getActivity());
			QuestionBankScrollData questionBank = null;
			if(jsonData != null){
				questionBank = FlagRecognitionJsonDataUtils.parseJson(jsonData, QuestionBankScrollData.class);
			}
			return questionBank;
		}

		@Override
		protected void onPostExecute(QuestionBankScrollData result) {
			super.onPostExecute(result);
			if(result != null){
				// The WelcomeActivity flag and the question-bank data are set before MainActivity
				// starts. Finishing the host means back does not return to this form.
				WelcomeActivity.setUpdata(true);
				CustomerInfo.setQuestionBankScrollData(result);
				Intent intent = new Intent(getActivity(),MainActivity.class);
				startActivity(intent);
				getActivity().finish();					
			}else{
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
