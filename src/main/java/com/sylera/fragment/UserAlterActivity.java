/*
 * Lets the current customer change their password. The submit button checks for a network
 * connection, checks that the trimmed new password is 6 to 16 characters long and matches the
 * repeat entry, then shows a progress dialog and starts a background request. The request's result
 * becomes a Message, whose code the handler created in the same click turns into a toast. On
 * success the user is sent to LoginActivity, and open CompositeActivity and GradeActivity
 * instances are closed when a saved login exists.
 */
package com.sylera.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.melvovex.categoryId_17_40.R;
import com.sylera.activity.CompositeActivity;
import com.sylera.activity.GradeActivity;
import com.sylera.activity.LoginActivity;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.AccountSave;
import com.sylera.method.NetworkInfoUtils;
import com.sylera.method.NoContentDialog;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.ParseJsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class UserAlterActivity extends Activity{
	private EditText et_original;
	private EditText et_news;
	private EditText et_repeat;
	private ImageButton ib_back;
	private Button alter_submit;
	/**
	 * Created anew on each valid submit; onPostExecute sends to whichever handler is current.
	 */
	private Handler handler;
	private Message message;
	private ProgressDialogLoader loader;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_center_layout_alter);

		initViews();
		initDatas();
	}

	private void initViews() {
		et_original = (EditText) findViewById(R.id.editText_UserMain_passWord_original);
		et_news = (EditText) findViewById(R.id.editText_UserMain_passWord_news);
		et_repeat = (EditText) findViewById(R.id.editText_UserMain_passWord_Repeat);
		ib_back = (ImageButton) findViewById(R.id.imageButton_personal_alter_back);
		alter_submit = (Button) findViewById(R.id.button_personal_alter_submit);
		loader = new ProgressDialogLoader(this);
	}

	private void initDatas() {
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		alter_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkInfoUtils.checkNetState(getApplicationContext())) {
					// Only the new password is length-checked, against the trimmed text that is
					// sent. The comparison with the repeat entry uses trimmed text too.
					if (et_news.getText().toString().trim().length()<6||et_news.getText().toString().trim().length()>16) {
						Toast.makeText(UserAlterActivity.this, "密码长度为6-16位数", Toast.LENGTH_SHORT).show();
					}else if(et_news.getText().toString().trim().equals(
							et_repeat.getText().toString().trim()) ){
						loader.showProgressDialog();
						// The task starts before the handler is assigned. onPostExecute runs on
						// the main thread only after this click handler returns, so the handler is
						// already set when the result arrives.
						new UserMainchangeCustomerPswTask().execute();
						handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								// These what codes come from onPostExecute: 200 is success, while
								// -10, 201, 500 and -12 carry the server's message m. 400 stands
								// for a missing or unparsed response.
								switch (msg.what) {
								case -12:
									Toast.makeText(UserAlterActivity.this,
											msg.obj.toString(), Toast.LENGTH_SHORT).show();
									break;
								case -10:
									Toast.makeText(UserAlterActivity.this,
											msg.obj.toString(), Toast.LENGTH_SHORT).show();
									break;
								/* 修改成功 */
								case 200:
									Toast.makeText(UserAlterActivity.this, "修改成功",
											Toast.LENGTH_SHORT).show();

									Properties pro = AccountSave.getLoginInfo(
											UserAlterActivity.this, "info");
									if (pro != null) {
										CustomerInfo.setLoginMode(true);
										String userName = pro
												.getProperty("userName");
										// The stored login keeps the user name but an empty
										// password, and the same empty value is passed to
										// LoginActivity.
										String passWord = "";
										intent = new Intent();
										intent.putExtra("userName", userName);
										intent.putExtra("passWord", passWord);
										AccountSave.saveLoginInfo(
												UserAlterActivity.this,
												userName, passWord);
										intent.setClass(UserAlterActivity.this,
												LoginActivity.class);
										startActivity(intent);
										finish();
										// Both flags are reset after finishing, so a later check
										// sees no open instance.
										if(CompositeActivity.isInstance()){
											CompositeActivity.instance.finish();
											CompositeActivity.setInstance(false);
						        		}
										
										if(GradeActivity.isInstance()){
											GradeActivity.instance.finish();
											GradeActivity.setInstance(false);
						        		}
									} else {
										// Without saved login properties, this screen stays open
										// under LoginActivity and no other activity is closed.
										intent = new Intent(UserAlterActivity.this,
												LoginActivity.class);
										startActivity(intent);
									}
									break;

								case 201:
									Toast.makeText(UserAlterActivity.this,
											msg.obj.toString(), Toast.LENGTH_SHORT).show();
									break;

								/* 网络异常 */
								case 400:
									Toast.makeText(UserAlterActivity.this,
											"网络异常", Toast.LENGTH_SHORT).show();
									break;

								case 500:
									Toast.makeText(UserAlterActivity.this,
											msg.obj.toString(), Toast.LENGTH_SHORT)
											.show();
									break;
								}
							}
						};
					}else{
						Toast.makeText(UserAlterActivity.this, "两次输入的密码不同", Toast.LENGTH_SHORT).show();
					}
				} else {
					new NoContentDialog(UserAlterActivity.this).showDialog("操作失败暂无网络连接");
				}
			}
		});
	}

	public class UserMainchangeCustomerPswTask extends
			AsyncTask<String, Void, ReturnData> {
		@Override
		protected ReturnData doInBackground(String... params) {
			// The old password is sent trimmed, like the new one, so spaces around either entry
			// never reach the server.
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", CustomerInfo.getCustomerId());
			data.put("newpsw", et_news.getText().toString().trim());
			data.put("oldpsw", et_original.getText().toString().trim());
			String json = RequestUrl.sendData(
					GlobalProperty.changeCustomerPsw, data,UserAlterActivity.this);

			// A null reply skips parsing, and onPostExecute turns the null result into message
			// 400.
			if (json != null) {
				return ParseJsonUtils.parseJson(json);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			if (result != null) {
				int c = result.getC();
				String m = result.getM();
				message = new Message();
				// Server codes are renumbered. For example, c 202 becomes what 201 and c 203
				// becomes what 500, both shown as toasts of m. A code outside 200 to 204 sends no
				// message at all.
				if (c == 200) {
					message.what = 200;
					handler.sendMessage(message);
				} else if (c == 201) {
					message.what = -10;
					message.obj = m;
					handler.sendMessage(message);
				} else if (c == 202) {
					message.what = 201;
					message.obj = m;
					handler.sendMessage(message);
				} else if (c == 203) {
					message.what = 500;
					message.obj = m;
					handler.sendMessage(message);
				} else if (c == 204) {
					message.what = -12;
					message.obj = m;
					handler.sendMessage(message);
				}
			} else {
				message = new Message();
				message.what = 400;
				message.obj = null;
				handler.sendMessage(message);
			}
			// Runs for every outcome, including codes that send no message.
			loader.dismissProgressDialog();
		}
	}
}
