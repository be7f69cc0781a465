/*
 * Lets the user report an error in the current exam question and sends the report to the server.
 * The user picks a correction type from a dialog, which sets a code string that starts as
 * "WrongAnswer". The user then types a message, which must pass a character-class pattern. A valid
 * message starts CorrectionMainAsyncTask, which reads the customer and question ids from
 * CustomerInfo, posts all four values to GlobalProperty.correct and reports the parsed result in a
 * dialog.
 */
package com.sylera.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.NoContentDialog;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.ParseJsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CorrectionActivity extends Activity implements View.OnClickListener
{
	private ImageButton im_back;
	private EditText et_content;
	private Button bu_submit;
	private TextView tv_type;
	private CheckBox cb_putdown;
	private String customerId;
	private String examQuestionId;

	private ProgressDialogLoader loader;
	/**
	 * Trimmed message text, set on submit and read by the background task as the "mark" field.
	 */
	private String mark;
	private RadioButton correctionType_radiobutton_1,correctionType_radiobutton_2,correctionType_radiobutton_3,
	correctionType_radiobutton_4,correctionType_radiobutton_5,correctionType_radiobutton_6;
	/**
	 * Code sent as "correctionType"; initParams sets the default, and the dialog's OK button
	 * replaces it.
	 */
	private String correctionType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.correction_layout);
		CrashApplication.addActivity(this);
		initViews();
		initDatas();
		// Must follow initViews because it writes to tv_type.
		initParams();
		initClick();
	}

	private void initViews()
	{
		im_back = (ImageButton) findViewById(R.id.imageButton_correction_back);
		et_content = (EditText) findViewById(R.id.editText_correction_content);
		bu_submit = (Button) findViewById(R.id.button_correction_content_submit);
		tv_type = (TextView) findViewById(R.id.textview_correction_type);
		cb_putdown = (CheckBox) findViewById(R.id.checkBox_correction_putdown);
	}

	public void initDatas()
	{
		loader = new ProgressDialogLoader(this);
	}

	public void initParams()
	{
		tv_type.setText("纠错类型：错误答案");
		correctionType="WrongAnswer";
	}

	private void initClick()
	{
		im_back.setOnClickListener(this);
		bu_submit.setOnClickListener(this);
		tv_type.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.imageButton_correction_back:
			finish();
			break;
			
		case R.id.textview_correction_type:
			showDialogCorrection();
			// The box is ticked while the type dialog is open; both dialog buttons untick it.
			cb_putdown.setChecked(true);
			break;
			
		case R.id.button_correction_content_submit:
			mark = et_content.getText().toString().trim();
			// Text that is empty after trimming gets the "内容不能为空" dialog and no request is sent.
			if (!mark.equals(""))
			{
				Matcher m = pattern.matcher(mark);
				// matches() needs the whole trimmed text to fit one alternative of the pattern.
				// Text that fails is cleared, and focus goes back to the field for a new entry.
				if (!m.matches()) {
					et_content.invalidate();
					new NoContentDialog(CorrectionActivity.this).showDialog("不支持输入表情，请重新输入");
					et_content.setFocusable(true);
					et_content.setFocusableInTouchMode(true);
					et_content.requestFocus();
					et_content.setText("");
				}
				else
				{
					// The progress dialog opens before the task starts, and onPostExecute closes
					// it in every outcome.
					loader.showProgressDialog();
					new CorrectionMainAsyncTask().execute();
				}
			} else
			{
				new NoContentDialog(this).showDialog("内容不能为空");
			}

			break;

		default:
			break;
		}
	}
	
	
	
	/**
	 * The first alternative accepts three or more ASCII letters, digits, characters in U+2E80
	 * to U+9FFF, whitespace, ASCII punctuation, general punctuation (U+2000 to U+206F) or
	 * fullwidth forms (U+FF00 to U+FFEF). Emoji fall outside these ranges, so text containing
	 * them fails. Shorter texts pass only if they fit one of the later bracket classes.
	 */
	private final String reg = "^([a-z]|[A-Z]|[0-9]|[\u2E80-\u9FFF]|\\s|\\p{Punct}|[\u2000-\u206F]|[\uFF00-\uFFEF]){3,}|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?|[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}|[.net]{4}|[.org]{4}|[http://]{7}|[ftp://]{6}$"; // 正则表达式
	/**
	 * reg is declared above, so it already holds its value when this initializer compiles it once
	 * per activity instance.
	 */
	private Pattern pattern = Pattern.compile(reg);
	
	/**
	 * 纠错类型选择dialog
	 */
	public void showDialogCorrection()
	{
		// A new layout is inflated each time the dialog opens, and the six radio fields are
		// rebound to that copy's buttons.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.correction_layout_dailog, null);
		
		correctionType_radiobutton_1 = (RadioButton) layout.findViewById(R.id.correctionType_radiobutton_1);
		correctionType_radiobutton_2 = (RadioButton) layout.findViewById(R.id.correctionType_radiobutton_2);
		correctionType_radiobutton_3 = (RadioButton) layout.findViewById(R.id.correctionType_radiobutton_3);
		correctionType_radiobutton_4 = (RadioButton) layout.findViewById(R.id.correctionType_radiobutton_4);
		correctionType_radiobutton_5 = (RadioButton) layout.findViewById(R.id.correctionType_radiobutton_5);
		correctionType_radiobutton_6 = (RadioButton) layout.findViewById(R.id.correctionType_radiobutton_6);
		
		final Dialog dialog = new AlertDialog.Builder(this).create();
		// Back and outside taps cannot close the dialog, so only Cancel or OK dismiss it.
		dialog.setCancelable(false);
		dialog.show();
		// The content is replaced after show(), once the dialog's window exists, so the custom
		// layout takes the place of the default AlertDialog body.
		dialog.getWindow().setContentView(layout);
		Button btnCancel = (Button) layout.findViewById(R.id.button_dialog_Cancel);
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cb_putdown.setChecked(false);
				dialog.dismiss();
			}
		});
		Button btnOK = (Button) layout.findViewById(R.id.button_dialog_OK);
		btnOK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The first checked button in order 1 to 6 decides the type. If none is checked,
				// correctionType and the label keep their previous values.
				if(correctionType_radiobutton_1.isChecked())
				{
					tv_type.setText("纠错类型:"+correctionType_radiobutton_1.getText());
					correctionType="WrongAnswer";
				}else if (correctionType_radiobutton_2.isChecked()) 
				{
					tv_type.setText("纠错类型:"+correctionType_radiobutton_2.getText());
					correctionType="Layout";
				}else if (correctionType_radiobutton_3.isChecked()) 
				{
					tv_type.setText("纠错类型:"+correctionType_radiobutton_3.getText());
					correctionType="WrongMater";
				}else if (correctionType_radiobutton_4.isChecked()) 
				{
					tv_type.setText("纠错类型:"+correctionType_radiobutton_4.getText());
					correctionType="WrongAnaly";
				}else if (correctionType_radiobutton_5.isChecked()) 
				{
					tv_type.setText("纠错类型:"+correctionType_radiobutton_5.getText());
					correctionType="Typos";
				}else if (correctionType_radiobutton_6.isChecked()) 
				{
					tv_type.setText("纠错类型:"+correctionType_radiobutton_6.getText());
					correctionType="Other";
				}
				cb_putdown.setChecked(false);
				dialog.dismiss();
			}
		});
	}
	
	
	public class CorrectionMainAsyncTask extends AsyncTask<String, Void, ReturnData>
	{
		@Override
		protected ReturnData doInBackground(String... params)
		{
			// The ids are read when the task runs, so the report goes out for the question
			// CustomerInfo holds at send time.
			customerId = CustomerInfo.getCustomerId();
			examQuestionId = CustomerInfo.getExamQuestionId();
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", customerId);
			data.put("examQuestionId", examQuestionId);
			data.put("correctionType", correctionType);
			data.put("mark", mark);
			String resultData = RequestUrl.sendData(GlobalProperty.correct, data,
					CorrectionActivity.this);
			// A null response from sendData skips parsing and reaches onPostExecute as null, which
			// shows "网络异常".
			if (resultData != null)
			{
				return ParseJsonUtils.parseJson(resultData);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ReturnData result)
		{
			super.onPostExecute(result);
			if (result != null)
			{
				// Any parsed response sets the finish flag, whether or not the code is 200.
				CustomerInfo.setFinish(true);
				// Only code 200 counts as success; any other parsed code shows "发送失败".
				if (result.getC() == 200)
				{
					new NoContentDialog(CorrectionActivity.this).showDialog("发送成功");
				} else
				{
					new NoContentDialog(CorrectionActivity.this).showDialog("发送失败");
				}
			} else
			{
				new NoContentDialog(CorrectionActivity.this).showDialog("网络异常");
			}
			loader.dismissProgressDialog();
		}
	}

	@Override
	public void onBackPressed()
	{
		// finish() runs first, and super.onBackPressed then handles the back press for the same
		// activity.
		finish();
		super.onBackPressed();
	}

}
