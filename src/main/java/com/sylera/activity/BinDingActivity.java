/*
 * Binding screen with an activation-code field. The back button and the cancel text both open
 * MainActivity and finish this screen. The bind button only echoes the trimmed code in a toast.
 * Views are looked up in initViews before initClicks attaches this activity as their shared
 * listener.
 */
package com.sylera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melvovex.categoryId_17_40.R;
import com.sylera.utils.CrashApplication;

public class BinDingActivity extends Activity implements View.OnClickListener{
	private ImageButton img_binding_back;
	private EditText editText_jhm;
	private Button btn_binding;
	private TextView btn_cancle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_layout);
		CrashApplication.addActivity(this);
		// initViews must run first, since initClicks dereferences the fields it fills.
		initViews();
		initClicks();
	}

	private void initViews() {
		img_binding_back = (ImageButton) findViewById(R.id.imageButton_binding_back);
		editText_jhm = (EditText) findViewById(R.id.edit_jhm);
		btn_binding = (Button) findViewById(R.id.btn_bingding);
		btn_cancle = (TextView) findViewById(R.id.binding_cancle);
	}
	
	private void initClicks() {
		img_binding_back.setOnClickListener(this);
		btn_binding.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// There is no break here: the back button falls through to the cancel case, so both open
		// MainActivity and close this screen.
		case R.id.imageButton_binding_back:
			//返回
		case R.id.binding_cancle:
			//取消绑定
			Intent intent = new Intent(BinDingActivity.this,MainActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_bingding:
			//激活码
			String jhm = editText_jhm.getText().toString().trim();
			Toast.makeText(BinDingActivity.this, jhm, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
