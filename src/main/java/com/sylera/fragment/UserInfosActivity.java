/*
 * Shows the signed-in customer's profile and lets them bind an email, a mobile number and a QQ
 * number. On create, a background task fetches the base info. The result decides which rows get an
 * injected EditText: email and mobile only when empty, QQ always. The verification-code row is
 * shown only when no mobile is bound. Submit builds a map from the stored values and the input
 * fields, posts it in a second task, and a Handler turns the server code into a toast; success
 * reloads the info. The code button runs a Runnable on a new thread, and on success starts a
 * 60-tick countdown on the Chronometer.
 */
package com.sylera.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvovex.categoryId_17_40.R;
import com.sylera.data.ReturnData;
import com.sylera.data.UserMainData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.NoContentDialog;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @category 个人信息
 * 
 */
public class UserInfosActivity extends Activity {

	private TextView tv_email, tv_mobile;
	private EditText et_qq, et_email, et_mobile, et_verificationCode;
	private Handler handler;
	private ImageButton ib_back;
	private ProgressDialogLoader loader;
	private Button infos_submit;
	private LinearLayout layout_email, layout_mobile, layout_qq,
			layout_verificationCode;
	private Button bt_phoneNumber;
	private Chronometer ch_time;
	/**
	 * Seconds left on the resend countdown; each chronometer tick lowers it by one until it
	 * reaches zero.
	 */
	private long totalTime = 0l;
	/**
	 * These static fields hold the last-loaded values and are shared by every instance of the
	 * activity; customerInfoData sends them in place of field text when they are non-empty.
	 */
	private static String tempMobile = "";
	private static String tempEmail = "";
	private static String tempQQ = "";
	/**
	 * Trimmed number read on the main thread when the code button is clicked, then read by
	 * phoneNumberRunnable on its worker thread.
	 */
	private String mobile;
	private Handler phoneNumberHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_layout_infos);
		initViews();
		initDatas();
	}

	private void initViews() {
		tv_email = (TextView) findViewById(R.id.textview_personal_infos_email);
		tv_mobile = (TextView) findViewById(R.id.textview_personal_infos_mobile);
		infos_submit = (Button) findViewById(R.id.button_personal_infos_submit);
		ib_back = (ImageButton)findViewById(R.id.imageButton_personal_infos_back);
		loader = new ProgressDialogLoader(UserInfosActivity.this);
	}

	private void initDatas() {
		// The fetch starts right away, while the click listeners below are attached on the main
		// thread.
		new UserMainGetCustomerBaseInfoTask().execute();
		ib_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		infos_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 资料加载完成前没有输入框可读，不提交
				if (et_qq == null) {
					return;
				}
				// The dialog is closed in the bind task's onPostExecute, whatever result comes
				// back.
				loader.showProgressDialog();
				new UserMainBindCustomerInfoTask().execute();
				// The Handler is assigned after execute, but onPostExecute runs on the main thread
				// only after this onClick returns, so the handler is set before it is used.
				handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// These what values are already translated from server codes in
						// onPostExecute, for example server 201 becomes -10 and server 203 becomes
						// 500, and a null result becomes 400.
						switch (msg.what) {
						case -1:
							Toast.makeText(UserInfosActivity.this, "手机号已存在",
									Toast.LENGTH_SHORT).show();
							break;
						case 200:
							// Reloading after success swaps newly bound email or mobile fields for
							// their text labels, since the reload removes the old EditTexts first.
							new UserMainGetCustomerBaseInfoTask().execute();
							Toast.makeText(UserInfosActivity.this, "修改成功",
									Toast.LENGTH_SHORT).show();
							break;
						case 500:
							Toast.makeText(UserInfosActivity.this,
									msg.obj.toString(), Toast.LENGTH_SHORT)
									.show();
							break;
						case -10:
							Toast.makeText(UserInfosActivity.this,
									msg.obj.toString(), Toast.LENGTH_SHORT)
									.show();
							break;
						case -5:
							Toast.makeText(UserInfosActivity.this,
									msg.obj.toString(), Toast.LENGTH_SHORT)
									.show();
							break;
						case -11:
							Toast.makeText(UserInfosActivity.this, "邮箱已存在",
									Toast.LENGTH_SHORT).show();
							break;
						case 201:
							Toast.makeText(UserInfosActivity.this,
									msg.obj.toString(), Toast.LENGTH_SHORT)
									.show();
							break;
						case 400:
							Toast.makeText(UserInfosActivity.this, "网络异常",
									Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					}
				};
			}
		});
	}

	private class UserMainBindCustomerInfoTask extends
			AsyncTask<String, Void, ReturnData> {
		@Override
		protected ReturnData doInBackground(String... params) {
			ReturnData data = null;
			// customerInfoData runs here on the background thread and reads the text of the
			// current EditTexts.
			String jsonStr = RequestUrl.sendData(GlobalProperty.bindCustomerInfo,
					customerInfoData(), UserInfosActivity.this);
			if (jsonStr != null) {
				data = ParseJsonUtils.parseJson(jsonStr);
			}
			return data;
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			if (result != null) {
				int c = result.getC();
				String m = result.getM();
				Message message = new Message();
				// For example c = 202 with message m gives what = 201, and the Handler toasts m. A
				// code outside 200–206 sends no message, but the dialog is still dismissed below.
				if (c == 200) {
					message.what = 200;
					handler.sendMessage(message);

				}
				else if (c == 201) {
					message.what = -10;
					message.obj = m;
					handler.sendMessage(message);
				}
				else if (c == 202) {
					message.what = 201;
					message.obj = m;
					handler.sendMessage(message);
				}
				else if (c == 203) {
					message.what = 500;
					message.obj = m;
					handler.sendMessage(message);
				}
				else if (c == 204) {
					message.what = -5;
					message.obj = m;
					handler.sendMessage(message);
				}
				// 手机号已存在
				else if (c == 205) {
					message.what = -1;
					handler.sendMessage(message);
				}
				// 邮箱已存在
				else if (c == 206) {
					message.what = -11;
					handler.sendMessage(message);
				}
			} else {
				Message message = new Message();
				message.what = 400;
				handler.sendMessage(message);
			}
			// Reached on both branches, so the progress dialog never stays open after a response
			// or a failure.
			loader.dismissProgressDialog();
		}
	}

	/**
	 * @category 获取验证码
	 */
	Runnable phoneNumberRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs on the thread started by the code button, so results go back through
			// phoneNumberHandler rather than touching views here.
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("phoneNumber", mobile);
			ReturnData returnData;
			Message message = new Message();
			// Only an 11-character entry reaches the server. A 10-character entry sends -4, and
			// the Handler shows "请输入正确的手机号".
			if (mobile.length() == 11) {
				String jsonStr = RequestUrl.sendData(
						GlobalProperty.phoneNumber, data, UserInfosActivity.this);
				if (jsonStr != null) {
					returnData = ParseJsonUtils.parseJson(jsonStr);
					int c = returnData.getC();
					String m = returnData.getM();

					// Only codes 200 and 201 send a message; any other code produces no toast.
					if (c == 200) {
						message.what = 200;
						message.obj = m;
						phoneNumberHandler.sendMessage(message);
					}
					else if (c == 201) {
						message.what = -1;
						message.obj = m;
						phoneNumberHandler.sendMessage(message);
					}
				} else {
					message.what = 400;
					phoneNumberHandler.sendMessage(message);
				}
			} else if (mobile.length() != 11) {
				message.what = -4;
				phoneNumberHandler.sendMessage(message);
			}
		}
	};

	/**
	 * @category 计时器
	 */
	public void initTimerSubtract(long totalTime) {
		// The caller starts ch_time before this, so with 60 the first tick shows "59秒后重新获取". After
		// 60 ticks the count is zero, and the 61st tick stops the chronometer and restores the
		// button.
		this.totalTime = totalTime;
		ch_time.setOnChronometerTickListener(new OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chronometer) {
				if (UserInfosActivity.this.totalTime <= 0) {
					ch_time.stop();
					bt_phoneNumber.setText("获取手机验证码");
					// Clickable is restored only here, which ends the block set when a code was
					// sent.
					bt_phoneNumber.setClickable(true);

				} else {
					UserInfosActivity.this.totalTime--;
					refreshTimeLeft();
				}
			}
		});

	}

	private void refreshTimeLeft() {
		// Writes the current count into the button label, for example 45 gives "45秒后重新获取".
		bt_phoneNumber.setText(totalTime + "秒后重新获取");
	}

	/**
	 * @category 获取用户基本信息
	 */
	private class UserMainGetCustomerBaseInfoTask extends
			AsyncTask<String, Void, UserMainData> {
		@Override
		protected UserMainData doInBackground(String... params) {
			UserMainData data = null;
			Map<String, Object> map = new HashMap<String, Object>();
			// The request carries only the customer id; the reply's data string is then parsed
			// into UserMainData.
			map.put("customerId", CustomerInfo.getCustomerId());
			String jsonStr = RequestUrl.sendData(GlobalProperty.getCustomerBaseInfo,
					map, UserInfosActivity.this);
			if (jsonStr != null) {
				ReturnData returnData = ParseJsonUtils.parseJson(jsonStr);
				String resultData = returnData.getData();
				data = FlagRecognitionJsonDataUtils.parseJson(resultData,
						UserMainData.class);
			}
			return data;
		}

		@Override
		protected void onPostExecute(UserMainData result) {
			super.onPostExecute(result);
			if (result != null) {
				// 重新加载时先移除上次加入的输入框
				for (EditText old : new EditText[] { et_email, et_mobile, et_qq }) {
					if (old != null && old.getParent() != null) {
						((ViewGroup) old.getParent()).removeView(old);
					}
				}
				// The equals("") checks below call methods on these values, so the parsed email,
				// mobile and QQ must be non-null.
				tempMobile = result.getMobile();
				tempEmail = result.getEmail();
				tempQQ = result.getQq();
				if (tempEmail.equals("")) {
					layout_email = (LinearLayout) findViewById(R.id.layout_personal_infos_email);
					et_email = new EditText(UserInfosActivity.this);
					// The new field takes the container's size as measured at this moment.
					et_email.setWidth(layout_email.getWidth());
					et_email.setHeight(layout_email.getHeight());
					et_email.setHint("请输入您的邮箱");
					et_email.setBackgroundDrawable(null);
					et_email.setTextSize(16);
					et_email.setTextColor(Color.BLUE);
					et_email.setSingleLine(true);
					layout_email.addView(et_email);
				} else {
					tv_email.setText("注册邮箱：" + tempEmail);
				}
				if (tempMobile.equals("")) {
					layout_mobile = (LinearLayout) findViewById(R.id.layout_personal_infos_mobile);
					et_mobile = new EditText(UserInfosActivity.this);
					et_mobile.setWidth(layout_mobile.getWidth());
					et_mobile.setHeight(layout_mobile.getHeight());
					et_mobile.setHint("请输入您的手机");
					et_mobile.setBackgroundDrawable(null);
					et_mobile.setTextSize(16);
					et_mobile.setTextColor(Color.BLUE);
					et_mobile.setSingleLine(true);
					layout_mobile.addView(et_mobile);
					// ch_time, bt_phoneNumber and et_verificationCode are looked up only in this
					// branch, so the countdown and the phone code exist only when no mobile is
					// bound.
					layout_verificationCode = (LinearLayout) findViewById(R.id.layout_verificationCode);
					layout_verificationCode.setVisibility(View.VISIBLE);
					ch_time = (Chronometer) findViewById(R.id.chronometer_personal_infos_time);
					bt_phoneNumber = (Button) findViewById(R.id.button_personal_infos_phoneNumber);
					et_verificationCode = (EditText) findViewById(R.id.editText_personal_infos_verificationCode_box);
					bt_phoneNumber.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mobile = et_mobile.getText().toString().trim();
							// A new Handler is made on each click, and the worker thread started
							// below posts to it.
							phoneNumberHandler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									switch (msg.what) {
									case -1:
										Toast.makeText(UserInfosActivity.this,
												msg.obj.toString(),
												Toast.LENGTH_SHORT).show();
										break;
									case -4:
										Toast.makeText(UserInfosActivity.this,
												"请输入正确的手机号",
												Toast.LENGTH_SHORT).show();
										break;
									case 200:
										Toast.makeText(UserInfosActivity.this,
												msg.obj.toString(),
												Toast.LENGTH_SHORT).show();
										// Blocks repeat requests until the countdown reaches zero.
										bt_phoneNumber.setClickable(false);
										ch_time.start();
										initTimerSubtract(60);
										break;
									case 400:
										Toast.makeText(UserInfosActivity.this,
												"网络异常", Toast.LENGTH_SHORT)
												.show();
										break;
									default:
										break;
									}
								}
							};
							new Thread(phoneNumberRunnable).start();
						}
					});

				} else {
					layout_mobile = (LinearLayout) findViewById(R.id.layout_personal_infos_mobile);
					tv_mobile.setText("注册手机：\t\t" + tempMobile);
				}
				layout_qq = (LinearLayout) findViewById(R.id.layout_personal_infos_qq);
				// The QQ field is rebuilt on every successful load, filled with the stored QQ and
				// limited to numeric input.
				et_qq = new EditText(UserInfosActivity.this);
				et_qq.setWidth(layout_qq.getWidth());
				et_qq.setHeight(layout_qq.getHeight());
				et_qq.setHint("请输入您的QQ");
				et_qq.setBackgroundDrawable(null);
				et_qq.setTextSize(16);
				et_qq.setTextColor(Color.BLUE);
				et_qq.setSingleLine(true);
				et_qq.setInputType(InputType.TYPE_CLASS_NUMBER);
				et_qq.setText(tempQQ);
				layout_qq.addView(et_qq);
			} else {
				// A null result means the request or the parse gave nothing, and a dialog reports
				// a network error.
				new NoContentDialog(UserInfosActivity.this).showDialog("网络异常");
			}
			loader.dismissProgressDialog();
		}
	}

	/**
	 * @category 设置绑定信息
	 * @return Map<String,Object>
	 */
	private Map<String, Object> customerInfoData() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("customerId", CustomerInfo.getCustomerId());
		if (tempEmail.equals("")) {
			data.put("email", et_email.getText().toString().trim());
		} else {
			data.put("email", tempEmail);
		}
		if (tempMobile.equals("")) {
			data.put("mobile", et_mobile.getText().toString().trim());
			data.put("phoneCode", et_verificationCode.getText().toString()
					.trim());
		} else {
			data.put("mobile", tempMobile);
			data.put("phoneCode", "");
		}
		// tempQQ is replaced by the raw field text, so a non-empty entry is sent untrimmed, and an
		// empty one gives the trimmed empty text.
		tempQQ = et_qq.getText().toString();
		if (tempQQ.equals("")) {
			data.put("qq", et_qq.getText().toString().trim());
		} else {
			data.put("qq", tempQQ);
		}
		return data;
	}
}
