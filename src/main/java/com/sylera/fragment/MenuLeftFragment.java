/*
 * Drives a settings screen where one shared listener routes each row's click by id. A row may open
 * another activity, check the network first, clear a cache folder, start an update check, or show
 * GradeEncourage's dialog. A hidden panel holds a one-column wheel for choosing how many questions
 * a chapter test uses; scrolling updates sectionNumber, and only the panel's confirm button saves
 * it to CustomerInfo. The logout button shows a custom confirm dialog whose OK button opens the
 * login screen and finishes the host activity.
 */
package com.sylera.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvovex.categoryId_17_40.R;
import com.sylera.activity.AboutUsActivity;
import com.sylera.activity.CompositeActivity;
import com.sylera.activity.FeedbackActivity;
import com.sylera.activity.LoginActivity;
import com.sylera.global.CustomerInfo;
import com.sylera.method.GradeEncourage;
import com.sylera.method.NetworkInfoUtils;
import com.sylera.method.NoContentDialog;
import com.sylera.method.UpData;
import com.sylera.wheelview.OnWheelScrollListener;
import com.sylera.wheelview.WheelView;
import com.sylera.wheelview.adapter.NumericWheelAdapter;

import java.io.File;

public class MenuLeftFragment extends Fragment{

	private RelativeLayout menu_user_info;
	private RelativeLayout menu_change_password;
	private RelativeLayout menu_about_us;
	private RelativeLayout menu_cache_cleaner;
	private RelativeLayout menu_feedback;
	private RelativeLayout menu_version_updating;
	private RelativeLayout menu_grade;
	private Button menu_logout;
	private Dialog dialog;
	private LayoutInflater inflater;
	private RelativeLayout layout;
	private Intent intent;
	
	private RelativeLayout layout_setting_number;
	private LinearLayout ll;
	private TextView ll_cancle;
	private TextView ll_ok;
	private LinearLayout ll_chooise;
	private WheelView year;
	/**
	 * Tracks whether the panel ll is hidden; the toggle row and both panel buttons keep it in step
	 * with ll's visibility.
	 */
	private boolean settingPanelHidden = true;
	/**
	 * Default of "50" matches wheel index 1, where the wheel starts; this value then changes
	 * once a scroll finishes.
	 */
	private String sectionNumber = "50";
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		view=inflater.inflate(R.layout.setting,container,false);
		initViews();
		initOnClick();
		return view;
	}
	
	private void initViews() {
		menu_logout = (Button) view.findViewById(R.id.layout_back);
		menu_user_info=(RelativeLayout)view.findViewById(R.id.layout_user_info);
		menu_change_password=(RelativeLayout)view.findViewById(R.id.layout_change_password);
		menu_about_us=(RelativeLayout)view.findViewById(R.id.layout_about_us);
		menu_feedback=(RelativeLayout)view.findViewById(R.id.layout_feedback);
		menu_grade=(RelativeLayout)view.findViewById(R.id.layout_grade);
		menu_cache_cleaner = (RelativeLayout) view.findViewById(R.id.layout_cache_cleaner);
		menu_version_updating = (RelativeLayout) view.findViewById(R.id.layout_version_updating);
		layout_setting_number = (RelativeLayout) view.findViewById(R.id.layout_setting_number);
		ll = (LinearLayout) view.findViewById(R.id.ll);
		ll_cancle = (TextView) view.findViewById(R.id.ll_cancle);
		ll_ok = (TextView) view.findViewById(R.id.ll_ok);
		ll_chooise = (LinearLayout) view.findViewById(R.id.ll_chooise);
		
		// The wheel view is created here and added to ll_chooise once per onCreateView.
		ll_chooise.addView(getDataPick());
	}
	
	private void initOnClick() {
		// One listener instance serves every clickable view and tells them apart by id.
		ClickListener listener = new ClickListener();
		menu_user_info.setOnClickListener(listener);
		menu_change_password.setOnClickListener(listener);
		menu_about_us.setOnClickListener(listener);
		menu_feedback.setOnClickListener(listener);
		menu_grade.setOnClickListener(listener);
		menu_cache_cleaner.setOnClickListener(listener);
		menu_version_updating.setOnClickListener(listener);
		menu_logout.setOnClickListener(listener);
		layout_setting_number.setOnClickListener(listener);
		ll_cancle.setOnClickListener(listener);
		ll_ok.setOnClickListener(listener);
	}
	
	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_version_updating:// 版本更新
				UpData upData = new UpData(getActivity());
				upData.setShow(true);
				upData.initDatas();
				break;
			case R.id.layout_user_info://个人资料
				// The network is checked before the profile screen opens; without a connection a
				// dialog is shown instead and no activity starts.
				if(NetworkInfoUtils.checkNetState(view.getContext())){
					startActivity(new Intent(getActivity(), UserInfosActivity.class));
				}else {
					// 网络连接不正常，弹出Dialog提示框告知访问失败
					NoContentDialog nocontent = new NoContentDialog(getActivity());
					nocontent.showDialog("操作失败暂无网络连接");
				}
				break;
				
			case R.id.layout_change_password:// 更改密码
				startActivity(new Intent(getActivity(),UserAlterActivity.class));
				break;
				
			case R.id.layout_setting_number:// 章节题目测试数量
				// Each tap on this row flips the panel between shown and gone.
				if(settingPanelHidden){
					ll.setVisibility(View.VISIBLE);
					settingPanelHidden = false;
				}else{
					ll.setVisibility(View.GONE);
					settingPanelHidden = true;
				}
				break;
				
			case R.id.layout_about_us: // 关于我们
				startActivity(new Intent(getActivity(),AboutUsActivity.class));
				break;
				
			case R.id.layout_feedback: // 帮助反馈
				startActivity(new Intent(getActivity(),FeedbackActivity.class));
				break;
				
			case R.id.layout_grade:// 评分鼓励--好评
				GradeEncourage grade = new GradeEncourage();
				grade.GradeDialog(getActivity());
				break;
				
			case R.id.layout_cache_cleaner://缓存清理
				// The cache is the folder UpData downloads update packages into.
				if (null != getSDCardPath()) {
					File fileMkdir = new File(getActivity().getExternalFilesDir(null)+"/QMEducation/");
					if (!fileMkdir.exists()) {
						Toast.makeText(getActivity(), "还没有缓存哟！", Toast.LENGTH_SHORT).show();
					} else {
						// File.delete removes only an empty directory, so its files go first.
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
				
			case R.id.layout_back: // 退出登录
				showDialog("亲,确定要退出登录吗？","确定","取消");
				break;
				
			case R.id.ll_cancle:
				// Cancel hides the panel but keeps the last scrolled value in sectionNumber, so a
				// later confirm without scrolling saves that value.
				settingPanelHidden = true;
				ll.setVisibility(View.GONE);
				break;
			case R.id.ll_ok:
				settingPanelHidden = true;
				ll.setVisibility(View.GONE);
				// Only this button writes the choice out; scrolling alone changes nothing outside
				// this fragment.
				CustomerInfo.setSectionNumber(sectionNumber);
				break;
			default:
				break;
			}
		}
	}
	View pickerView = null;
	private View getDataPick() {

		inflater = LayoutInflater.from(getActivity());
		// The picker is inflated with no parent so that initViews can add it to ll_chooise.
		pickerView = inflater.inflate(R.layout.wheel_date_picker, null);
		
		// 年
		year = (WheelView) pickerView.findViewById(R.id.year);
		// The adapter offers the numbers 1 to 3, one for each of the counts that indices 0, 1 and
		// 2 map to below.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(getActivity(), 1, 3);
		numericWheelAdapter.setLabel("年");
		year.setViewAdapter(numericWheelAdapter);
		year.setCyclic(false);// 是否可循环滑动
		year.addScrollingListener(scrollListener);

		// A non-cyclic wheel with three visible items shows all three choices at once, and
		// setCurrentItem(1) selects the middle one to match the default of sectionNumber.
		year.setVisibleItems(3);

		year.setCurrentItem(1);
		return pickerView;
	}

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}
		@Override
		public void onScrollingFinished(WheelView wheel) {
			// 年
			switch (year.getCurrentItem()) {
			case 0:
				sectionNumber = "30";
				break;
			case 1:
				sectionNumber = "50";
				break;
			case 2:
				sectionNumber = "100";
				break;
			default:
				break;
			}
		}
	};
	private void showDialog(String hint,String okName,String cancelName) {
		inflater = LayoutInflater.from(getActivity());
		layout = (RelativeLayout) inflater.inflate(R.layout.question_bank_pay_dialog, null);
		TextView tv_reminderContent = (TextView) layout.findViewById(R.id.textview_QuestionBankPay_dialog_reminder_content);
		tv_reminderContent.setText(hint);
		// The dialog is built on CompositeActivity.instance rather than getActivity(), and it
		// cannot be dismissed by back or by an outside tap, so only its two buttons close it.
		dialog = new AlertDialog.Builder(CompositeActivity.instance).create();// 初始化提示框
		dialog.setCancelable(false);
		dialog.show();
		// The custom layout goes into the window after show(); set earlier, it would be
		// overwritten when the dialog builds its default content.
		dialog.getWindow().setContentView(layout);
		// DialogClick reads the layout field set above, so it must run after that layout is
		// inflated.
		DialogClick(okName,cancelName);
	}
	// 监听提示框里面的确定和取消按钮
	public void DialogClick(String okName,String cancelName) {
		// 把提示框里面的按钮初始化
		final Button btnCancel = (Button) layout.findViewById(R.id.button_QuestionBankPay_dialog_Cancel);
		final Button btnOK = (Button) layout.findViewById(R.id.button_QuestionBankPay_dialog_OK);
		btnCancel.setText(cancelName);
		btnOK.setText(okName);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The layout field is inflated again before dismissing, so it no longer refers to
				// the views of the dialog being closed.
				layout = (RelativeLayout) inflater.inflate(R.layout.question_bank_pay_dialog, null);
				dialog.dismiss();
			}
		});

		// 确定后跳转到登录页面
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Confirming logout opens the login screen and finishes the host activity, so back
				// does not return to it.
				startActivity(new Intent(getActivity(), LoginActivity.class));
				getActivity().finish();
			}
		});
	}
		// 检测SdDcard
		private String getSDCardPath() {
			// Returns the external storage root only when its state is MEDIA_MOUNTED, else null;
			// callers use the result only as a null check.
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
	
	
}
