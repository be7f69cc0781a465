/*
 * Inflates the right-hand menu and makes each of its four rows open a screen: ExerciseActivity,
 * FlagRecognitionActivity, ErrorRecognitionActivity or LearnAnalyzeActivity. onCreateView has to
 * look up the rows before listeners are attached. Every click first checks the network and shows a
 * dialog instead of starting the screen when there is none.
 */
package com.sylera.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melvovex.categoryId_17_40.R;
import com.sylera.activity.ErrorRecognitionActivity;
import com.sylera.activity.ExerciseActivity;
import com.sylera.activity.FlagRecognitionActivity;
import com.sylera.activity.LearnAnalyzeActivity;
import com.sylera.method.NetworkInfoUtils;
import com.sylera.method.NoContentDialog;

public class MenuRightFragment extends Fragment{
	private View view;
	private Intent intent;
	private RelativeLayout menu_myexercise;
	private RelativeLayout menu_mymistakes;
	private RelativeLayout menu_mysign;
	private RelativeLayout menu_myanalyze;
	public static boolean isCountdownAndScore = false;
	/**
	 * fragment创建
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_rightmenu, container, false);
		// initViews must run after view is inflated, because it searches inside view, and before
		// initOnClick, because the listeners go on the rows it finds.
		initViews();
		initOnClick();
		return view;
	}
	/**
	 * 
	 * 初始化控件
	 */
	private void initViews(){
		menu_myexercise = (RelativeLayout)view.findViewById(R.id.layout_menu_myexercise);
		menu_mymistakes = (RelativeLayout)view.findViewById(R.id.layout_menu_mymistake);
		menu_mysign = (RelativeLayout)view.findViewById(R.id.layout_menu_mysign);
		menu_myanalyze= (RelativeLayout)view.findViewById(R.id.layout_menu_myanalyze);
		
		
	}
	/**
	 *给控件控件添加监听器 
	 */
	private void initOnClick(){
		
		 // One shared listener serves all four rows and tells them apart by view id in its switch.
		 ClickListener clickListener = new ClickListener();
		menu_myexercise.setOnClickListener(clickListener);
		menu_mymistakes.setOnClickListener(clickListener);
		menu_myanalyze.setOnClickListener(clickListener);
		menu_mysign.setOnClickListener(clickListener);
	}
	/**
	 * 
	 *内部监听类 
	 */
	class ClickListener implements  View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Every case follows the same pattern: with no network a NoContentDialog shows the
			// message and nothing starts; otherwise the matching activity starts. An id not listed
			// matches no case, and the click does nothing.
			switch(v.getId()){
			case R.id.layout_menu_myexercise:
				if(!NetworkInfoUtils.checkNetState(getActivity())){
					NoContentDialog noDialog = new NoContentDialog(MenuRightFragment.this.getActivity());
					noDialog.showDialog("操作失败暂无网络连接");
				}else{
				// The intent field is overwritten on each click, so it only holds the screen
				// started last.
				intent = new Intent(getActivity(),ExerciseActivity.class);
				
				startActivity(intent);}
				break;
				
			case R.id.layout_menu_mysign:
				if(!NetworkInfoUtils.checkNetState(getActivity())){
					NoContentDialog noDialog = new NoContentDialog(MenuRightFragment.this.getActivity());
					noDialog.showDialog("操作失败暂无网络连接");
				}else{
				intent = new Intent(getActivity(),FlagRecognitionActivity.class);
				startActivity(intent);
				}
				break;
			case R.id.layout_menu_mymistake:
				if(!NetworkInfoUtils.checkNetState(getActivity())){
					NoContentDialog noDialog = new NoContentDialog(MenuRightFragment.this.getActivity());
					noDialog.showDialog("操作失败暂无网络连接");
				}else{
				intent = new Intent(getActivity(),ErrorRecognitionActivity.class);
				startActivity(intent);
				}
				break;
		case R.id.layout_menu_myanalyze:
			if(!NetworkInfoUtils.checkNetState(getActivity())){
				NoContentDialog noDialog = new NoContentDialog(MenuRightFragment.this.getActivity());
				noDialog.showDialog("操作失败暂无网络连接");
			}else{
			intent = new Intent(getActivity(),LearnAnalyzeActivity.class);
			startActivity(intent);
			}
				break;
			
			}	
		}
		
		
	}
	/**
	 * 停止的时候
	 */
	@Override
	public void onStop() {
		super.onStop();
	}
}
