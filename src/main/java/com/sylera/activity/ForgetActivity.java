/*
 * Lets a user reset the password by phone number: first request an SMS code, then submit the new
 * password with that code. Register_click dispatches on the tapped view's id, validates the inputs
 * and fills the shared data map. It then creates the Handler for the reply and only after that
 * starts a worker Thread running phoneNumberRunnable or resetPasswordRunnable. Each runnable posts
 * the map, turns the server's status code c into a local message code and sends it to its Handler,
 * whose handleMessage runs on the main thread, closes the progress dialog and shows a toast. A
 * successful code request starts a 60-second countdown that blocks the code button until it ends.
 */
package com.sylera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.Toast;

import com.melvovex.categoryId_17_40.R;
import com.sylera.data.ReturnData;
import com.sylera.global.GlobalProperty;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.ParseJsonUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgetActivity extends Activity{

	private EditText et_userName;//用户名
	private EditText et_passWord_new,et_passWord_Repeat;//密码、重复输入密码
	private EditText et_phoneCode_verificationcode;//手机验证码

	private Button bt_forget,bt_phoneNumber;//确定按钮、获取验证码按钮
	/**
	 * One map reused for both requests, so keys from earlier taps stay in it; the code request
	 * adds phoneNumber and the reset adds userName, passWord and phoneCode.
	 */
	private Map<String,Object> data;//提交信息的Map
	
	private Intent intent;
	/**
	 * Assigned in Register_click before its thread starts, because the runnable sends to whatever
	 * this field holds at that moment.
	 */
	private Handler resetPasswordHandler;//返回消息的handler
	private Handler phoneNumberHandler;//获取验证码返回消息的handler
	private static Handler loginHandler;
	
	private Chronometer ch_time;
	
	private ProgressDialogLoader loader;
	
	/**
	 * Seconds left in the countdown; lowered by one on each chronometer tick.
	 */
	private long totalTime = 0;
	
	private String userName,passWord_new,passWord_Repeat,phoneCode_verificationcode;//用户输入内容
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpwd_layout);
        CrashApplication.addActivity(this);
		//初始化控件
		initViews();
		
	}

	/**
	 * Finds the views, creates the dialog loader and the request map, and caps the phone field at
	 * 11 characters.
	 */
	private void initViews() {
		//用户名、密码、重复密码控件
		et_userName = (EditText) findViewById(R.id.userName);
		et_passWord_new = (EditText) findViewById(R.id.UserMain_passWord_news);
		et_passWord_Repeat = (EditText) findViewById(R.id.UserMain_passWord_Repeat);
		//手机验证码
		et_phoneCode_verificationcode = (EditText) findViewById(R.id.verificationcode_box);
		//获取验证码按钮、确定按钮
		bt_phoneNumber = (Button) findViewById(R.id.phoneNumber);
		bt_forget = (Button) findViewById(R.id.button_forget);
		//dialog加载
		loader = new ProgressDialogLoader(this);
		//用户名文本变化监听事件
		et_userName.addTextChangedListener(new TextWatcher() {   
            // Holds the text from the latest onTextChanged call so that afterTextChanged can check
            // its length.
            private CharSequence temp;  
            private int editStart ;  
            private int editEnd ;  
            public void afterTextChanged(Editable s) {  
            	editStart = et_userName.getSelectionStart();  
                editEnd = et_userName.getSelectionEnd();  
                // When the text grows past 11 characters, the character before the cursor is
                // removed and the text is put back; for example, typing a twelfth digit at the end
                // gives editStart 12 and deletes range 11 to 12. Calling setText runs the watcher
                // again, but the text is then 11 long, so no second delete happens.
                if (temp.length() > 11) {  
                	Toast.makeText(ForgetActivity.this , "手机号输入不能超过11位", Toast.LENGTH_SHORT).show();
                	s.delete(editStart - 1, editEnd);  
                    int tempSelection = editStart;  
                    et_userName.setText(s);  
                    et_userName.setSelection(tempSelection);  

                }  
            }  
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
                temp = s;  
            }  
        }); 
		//提交信息的Map
		data = new HashMap<>();	
		//计时器
		ch_time = (Chronometer) findViewById(R.id.chronometer_forgetMain_time);
	}
	
	//点击事件
	public void Register_click(View view){
		//获取用户输入的信息
		userName = et_userName.getText().toString();
		// All four fields are read on every click, including the back click, so the checks below
		// always see the current text.
		passWord_new = et_passWord_new.getText().toString();
		passWord_Repeat = et_passWord_Repeat.getText().toString();
		phoneCode_verificationcode = et_phoneCode_verificationcode.getText().toString();
		switch (view.getId()) {
		case R.id.personal_back:
			//忘记密码　跳转登录界面
			intent = new Intent();  
			intent.setClass(this, LoginActivity.class);  
			startActivity(intent);
			finish();
			break;
		case R.id.phoneNumber:
			//提交手机号
			data.put("phoneNumber", userName);
			// The handler is created before the thread starts so the worker never sends to an
			// unset field; the dialog is shown first and closed in handleMessage.
			if (userName.length() == 11) {
				//获取手机验证码
				loader.showProgressDialog();
				//获取发送手机验证码返回信息
				phoneNumberHandler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						loader.dismissProgressDialog();
						switch (msg.what) {
						case -5:
							Toast.makeText(ForgetActivity.this, "手机验证码不正确", Toast.LENGTH_SHORT).show();
							break;
						case 1:
							Toast.makeText(ForgetActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
							break;
						// Only a confirmed send locks the code button and starts the countdown;
						// every other reply leaves the button clickable.
						case 200:
							Toast.makeText(ForgetActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
							bt_phoneNumber.setClickable(false);
							//启动计时器
							ch_time.start();
							//开始60秒倒计时，结束后按钮重新可点击
							initTimerSubtract(60);
							break;
						case 203:
							Toast.makeText(ForgetActivity.this, "参数不合法", Toast.LENGTH_SHORT).show();
							break;
						case 400:
							Toast.makeText(ForgetActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
							break;
						case 500:
							Toast.makeText(ForgetActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
							break;

						default:
							break;
						}
					}
				};
				// The network call runs off the main thread, and its reply comes back through
				// phoneNumberHandler.
				new Thread(phoneNumberRunnable).start();
			}else if(userName.length() != 11){
				//手机号格式错误提示
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.button_forget:
			//获取忘记密码返回信息
			resetPasswordHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					loader.dismissProgressDialog();
					switch (msg.what) {
					case -5:
						Toast.makeText(ForgetActivity.this, "手机验证码错误", Toast.LENGTH_SHORT).show();
						break;
					case 1:
						Toast.makeText(ForgetActivity.this, "用户不存在", Toast.LENGTH_SHORT).show();
						break;
					// On success, opens the login screen and closes this one.
					case 200:
						Toast.makeText(ForgetActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						Intent in = new Intent(ForgetActivity.this, LoginActivity.class);
						startActivity(in);
						//关闭当前界面
						finish();
						break;
					case 400:
						Toast.makeText(ForgetActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						break;
					case 500:
						Toast.makeText(ForgetActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
						break;

					default:
						break;
					}
				}
			};
			// Checks run in order and only the first failing rule is shown: an 11-character phone,
			// a non-empty 4-character code, a password of 6 to 16 characters, then a matching
			// repeat. Example: an 11-digit phone, code "12" and password "abc123" give "验证码长度不符合".
			if (userName.length() == 11 && passWord_new.length()<= 16 && passWord_new.length()>= 6 && phoneCode_verificationcode.length() == 4 && passWord_new.equals(passWord_Repeat)) {
				//提交用户名、密码、验证码
				data.put("userName", userName);
				data.put("passWord", passWord_new);
				data.put("phoneCode", phoneCode_verificationcode);
				//忘记密码线程
				loader.showProgressDialog();
				// The dialog is closed by resetPasswordHandler when the worker replies.
				new Thread(resetPasswordRunnable).start();
			}else if (userName.length() != 11) {
				//手机号格式错误提示
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}else if(phoneCode_verificationcode.length() == 0){
				//手机验证码未输入提示
				Toast.makeText(this, "请输入手机验证码", Toast.LENGTH_SHORT).show();
			}else if (phoneCode_verificationcode.length() != 4) {
				//手机验证码格式错误提示
				Toast.makeText(this, "验证码长度不符合", Toast.LENGTH_SHORT).show();
			}else if (passWord_new.length()>16 || passWord_new.length()<6) {
				//密码格式错误提示
				Toast.makeText(this, "密码长度为6-16位数", Toast.LENGTH_SHORT).show();
			}else if(!passWord_new.equals(passWord_Repeat)){
				//两次密码输入不一致
				Toast.makeText(this, "两次输入的密码不同", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	//获取验证码线程
	Runnable phoneNumberRunnable = new Runnable(){
		public void run() { 
			Message message = new Message();
			//获取验证码请求
			String result = RequestUrl.sendData(GlobalProperty.phoneNumberUpdate,data,ForgetActivity.this);
			// Server code 200 becomes message 200, 201 becomes 1 with the server text shown, and
			// 500 becomes 203; a null reply becomes 400. Any other code sends no message.
			if(result != null){
				//解析返回信息
				ReturnData returnData = ParseJsonUtils.parseJson(result);
				int c = returnData.getC();//状态码
				String m = returnData.getM();//返回的错误信息
				if(c ==200){
					//验证码发送成功
					message.what = 200;
					message.obj = m;
					phoneNumberHandler.sendMessage(message);
				}else if (c ==201) {
					message.what = 1;
					message.obj = m;
					phoneNumberHandler.sendMessage(message);
				}else if (c ==500) {
					//参数不合法
					message.what = 203;
					message.obj = m;
					phoneNumberHandler.sendMessage(message);
				}
			}else{
				//网络异常
				message.what = 400;
				phoneNumberHandler.sendMessage(message);
			}
		}
	};
	//忘记密码线程
	Runnable resetPasswordRunnable = new Runnable(){
		public void run() { 
			Message message = new Message();
			//忘记密码请求
			String result = RequestUrl.sendData(GlobalProperty.forgetPwd,data,ForgetActivity.this);
			if(result != null){
				//解析返回信息
				ReturnData returnData = ParseJsonUtils.parseJson(result);
				int c = returnData.getC();//状态码
				String m = returnData.getM();//返回的错误信息
				returnData.getData();
				// Server codes map to local ones: 200 to success, 201 and 204 to 500 with the
				// server text shown, 202 to -5 for a wrong code, and 203 to 1 for a missing user;
				// a null reply becomes 400. Any other code sends no message.
				if(c ==200){
					//修改成功
					message.what = 200;
					resetPasswordHandler.sendMessage(message);
				}else if (c ==201) {
					message.what = 500;
					message.obj = m;
					resetPasswordHandler.sendMessage(message);
				}else if (c == 202) {
					//验证码不正确
					message.what = -5;
					resetPasswordHandler.sendMessage(message);
				}else if (c ==203) {
					//用户不存在
					message.what = 1;
					message.obj = m;
					resetPasswordHandler.sendMessage(message);
				}else if (c ==204) {
					message.what = 500;
					message.obj = m;
					resetPasswordHandler.sendMessage(message);
				}
			}else{
				//网络异常
				message.what = 400;
				resetPasswordHandler.sendMessage(message);
			}
		}
	};
	//手机验证码计时开始
	public void initTimerSubtract(long total) {  
		// Example with 60: each tick lowers totalTime and shows 59, 58 and so on down to 0; the
		// tick after 0 stops the chronometer, restores the label and re-enables the button.
		totalTime = total;  
		//倒计时器的OnTick回调函数，每秒钟执行一次  
		ch_time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {  
			// Runs on the main thread once per second while the chronometer runs.
			public void onChronometerTick(Chronometer chronometer) {  
				//时间消耗光，停止计时器  
				if (totalTime <= 0) {  
					ch_time.stop();  
					bt_phoneNumber.setText("获取手机验证码");
					bt_phoneNumber.setClickable(true);
				} else {  
					//时间-1(秒)  
					totalTime--;  
					refreshTimeLeft();  
				}
			}  
		});  
	}
	//修改手机验证码文本
	private void refreshTimeLeft() {  
		bt_phoneNumber.setText(totalTime + "秒后重新获取");
	}
	/**
	 * Reads the default display's metrics and returns its width in pixels.
	 */
	private int DisplayWidth() {
		DisplayMetrics metric = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(metric);  
		int width = metric.widthPixels;  // 屏幕宽度（像素）  
		return width;
	}
	
	//返回键点击
	@Override
	public void onBackPressed() {
		// Calls finish before the default handling, which also finishes the activity.
		finish();
		super.onBackPressed();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back or Home opens the login screen and closes this one; returning false reports the key
		// as not handled here.
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME){
			//忘记密码　跳转登录界面
			intent = new Intent();  
			intent.setClass(this, LoginActivity.class);  
			startActivity(intent); 
			finish();
		}
		return false;
	}
}
