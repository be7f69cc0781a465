/*
 * Shows the app's version name on an about screen and closes the screen when its back button is
 * tapped. The version comes from this package's own PackageInfo. If the package manager cannot
 * find the package, the stack trace is printed and the label keeps whatever text the layout gives
 * it.
 */
package com.sylera.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.utils.CrashApplication;

/**
 *  关于我们的
 *
 */
public class AboutUsActivity extends Activity{
	private ImageButton ib_back;
	private TextView tv_version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus_layout);
		// Hands this activity to CrashApplication.addActivity, as each screen here does in
		// onCreate.
		CrashApplication.addActivity(this);
		
		tv_version = (TextView) findViewById(R.id.tv_versionName);
		try {
			// 获取PackageInfo对象
			PackageInfo info = getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			// 从packageinfo对象中获取versionName
			String versionName = info.versionName;
			tv_version.setText("Version：" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ib_back = (ImageButton) findViewById(R.id.imageButton_aboutus_back);
		// Back only finishes this activity, returning to whichever screen started it.
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
