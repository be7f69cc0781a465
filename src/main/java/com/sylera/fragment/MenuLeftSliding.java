/*
 * Builds a sliding menu panel showing a fixed avatar and the user name from CustomerInfo. Its rows
 * open the analysis, exercise, feedback and about screens, show GradeEncourage's dialog, or clear
 * a cache folder under the app's external files directory. A single listener handles every row by
 * id, and after any click it toggles MainActivity.slidingMenu, so the menu moves on each tap
 * whether or not a screen opened. A static context slot is kept through a getter and a setter.
 */
package com.sylera.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvovex.categoryId_17_40.R;
import com.sylera.activity.AboutUsActivity;
import com.sylera.activity.CompositeActivity;
import com.sylera.activity.ExerciseActivity;
import com.sylera.activity.FeedbackActivity;
import com.sylera.activity.LearnAnalyzeActivity;
import com.sylera.activity.MainActivity;
import com.sylera.global.CustomerInfo;
import com.sylera.method.CircularImage;
import com.sylera.method.GradeEncourage;
import com.sylera.method.NetworkInfoUtils;
import com.sylera.method.NoContentDialog;

import java.io.File;

/**
 * 滑动菜单
 */  
public class MenuLeftSliding  extends Fragment{
	private RelativeLayout menu_user_info;
	private RelativeLayout layout;
	private LayoutInflater inflater;
	private Dialog dialog;
	private View view;
	private RelativeLayout hp_relativeLayout;
	private TextView tv_user_name;
	private CircularImage user_setting_photo;
	private Intent intent;
	/**
	 * Because it is static, one value is shared by every instance of this fragment and outlives
	 * any single one.
	 */
	private static Context context;
	
	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		MenuLeftSliding.context = context;
	}

	@Override
	  public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
	    view=inflater.inflate(R.layout.fragment_leftmenu,container,false);
	    initViews();
		initOnClick();
		return view;
	  }

	private void initViews() {
		menu_user_info = (RelativeLayout) view.findViewById(R.id.menu_user_info);
		user_setting_photo = (CircularImage) view.findViewById(R.id.cover_user_photo);
		// The avatar is always the bundled drawable, and the cast assumes that resource is a
		// bitmap drawable.
		BitmapDrawable bd = (BitmapDrawable)getActivity().getResources().getDrawable(R.drawable.avatar2);
		Bitmap bitmap = bd.getBitmap();
		user_setting_photo.setImageBitmap(bitmap);
		tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
		// The name is read once when the view is built, so a later change in CustomerInfo shows
		// only after the view is recreated.
		tv_user_name.setText(CustomerInfo.getUserName());
		analyze_rea = (RelativeLayout) view.findViewById(R.id.tab_relativeLayout);
		history_rea = (RelativeLayout) view.findViewById(R.id.jhm_relativeLayout);
		cache_rea = (RelativeLayout) view.findViewById(R.id.jd_relativeLayout);
		fk_rea = (RelativeLayout) view.findViewById(R.id.yj_relativeLayout);
		about_rea = (RelativeLayout) view.findViewById(R.id.setting_relativeLayout);
		hp_relativeLayout = (RelativeLayout) view.findViewById(R.id.hp_relativeLayout);
	}
	
	private void initOnClick() {
		// One listener instance serves all seven rows and tells them apart by id.
		ClickListener listener = new ClickListener();
		analyze_rea.setOnClickListener(listener);
		history_rea.setOnClickListener(listener);
		cache_rea.setOnClickListener(listener);
		about_rea.setOnClickListener(listener);
		fk_rea.setOnClickListener(listener);
		hp_relativeLayout.setOnClickListener(listener);
		
		menu_user_info.setOnClickListener(listener);
	}
	
	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_user_info:
				// The extras onTabSelected 4 and id 1 are passed to CompositeActivity for it to
				// read when it starts.
				intent = new Intent(getActivity(),CompositeActivity.class);
				intent.putExtra("onTabSelected",4);
				intent.putExtra("id",1);
				startActivity(intent);
				break;

				
			case R.id.tab_relativeLayout:
				// The analysis screen opens only with a network connection; otherwise a dialog
				// reports the failure, and the menu still toggles below.
				if(NetworkInfoUtils.checkNetState(getActivity())){
					intent = new Intent(getActivity(),LearnAnalyzeActivity.class);
					startActivity(intent);
				}else{
					NoContentDialog nocontent = new NoContentDialog(getActivity());
					nocontent.showDialog("操作失败暂无网络连接");
				}
				break;
				
			case R.id.jhm_relativeLayout:
				intent = new Intent(getActivity(),ExerciseActivity.class);
				startActivity(intent);
				break;
				
			case R.id.jd_relativeLayout:
				// Only the mounted state matters here, because the folder cleared sits under the
				// app's external files directory. Only its direct children are deleted, so a
				// folder that holds a non-empty subfolder is left in place.
				if (null != getSDCardPath()) {
					File fileMkdir = new File(getActivity().getExternalFilesDir(null)+"/QMEducation/");
					if (!fileMkdir.exists()) {
						Toast.makeText(getActivity(), "还没有缓存哟！", Toast.LENGTH_SHORT).show();
					} else {
						// delete succeeds only on an empty directory, so its files go first.
						for (File file : fileMkdir.listFiles()) {
							file.delete();
						}
						fileMkdir.delete();
						Toast.makeText(getActivity(), "缓存清理完成！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "请检查你的SdDcard！", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.yj_relativeLayout:
				startActivity(new Intent(getActivity(),FeedbackActivity.class));
				break;
				
			case R.id.hp_relativeLayout:
				GradeEncourage grade = new GradeEncourage();
				grade.GradeDialog(getActivity());
				break;
				
			case R.id.setting_relativeLayout:
				intent = new Intent(getActivity(),AboutUsActivity.class);
				startActivity(intent);
				break;
			}
			// This runs after every branch, including an unmatched id and the no-network case, so
			// each tap toggles the menu.
			MainActivity.slidingMenu.toggle();
		}
	}

	// 检测SdDcard
	private String getSDCardPath() {
		// Returns the storage root path only when external storage is mounted, else null.
		String sdStatus = Environment.getExternalStorageState();
		boolean sdCardExist = sdStatus.equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {

			return Environment.getExternalStorageDirectory().toString();
		} else {
			return null;
		}
	}
	@Override
	public void onStop() {
		super.onStop();
	}

	private RelativeLayout history_rea;
	private RelativeLayout cache_rea;
	private RelativeLayout fk_rea;
	private RelativeLayout analyze_rea;
	private RelativeLayout about_rea;
	
}
