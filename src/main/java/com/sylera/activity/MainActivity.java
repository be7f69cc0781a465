/*
 * Runs the main screen, which has a sliding menu whose entries open the other study screens.
 * onCreate binds the views, may start a data update, wires the click handlers and then checks
 * whether the rating prompt is due. The back key and the rating check share one confirmation
 * dialog. showDialogByFinish stores the inflater, layout and dialog in fields, and DialogClick
 * reads them back, so DialogClick must run after it. The static isGrade flag tells the dialog's
 * two buttons whether they belong to the exit prompt or the rating prompt.
 */
package com.sylera.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.global.CustomerInfo;
import com.sylera.method.GradeEncourage;
import com.sylera.method.NetworkInfoUtils;
import com.sylera.method.NoContentDialog;
import com.sylera.method.UpData;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.SlidingMenu;

import java.util.Properties;

public class MainActivity extends FragmentActivity implements View.OnClickListener{
    private LinearLayout ll_menu_show;
    /**
     * Static so other code can reach the menu without an instance; assigned in initViews and
     * toggled or closed by onClick.
     */
    public static SlidingMenu slidingMenu;
    private ImageButton img_menu,imageButton_tab;
    private TextView btn_zj;
    private TextView btn_zuj;
    private TextView btn_zt;
    private TextView btn_yj;
    private TextView btn_error;
    private TextView btn_save;
    private TextView img_buy;
    
    private LayoutInflater inflater_finish; 
    private RelativeLayout layout_finish;
    
    private Dialog dialog;
    /**
     * Set true by GradeMethod just before the rating dialog opens. Both dialog buttons read it and
     * reset it to false.
     */
    public static boolean isGrade =false;
    
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the activity is not closed by default handling;
        // the exit confirmation opens instead.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	showDialogByFinish("亲，不再学习一会儿吗？","继续学习","休息一会");
        	return true;
        default:
            	
            return super.onKeyDown(keyCode, event);
        }                          
    }
	
	/**
     * 退出时提示
     * @param hint 提示内容
     * @param okName 确定键
     * @param cancelName 取消键
     */        
    private void showDialogByFinish(String hint, String okName, String cancelName) {
    	
    	// Kept in fields because DialogClick and the button listeners read inflater_finish and
    	// layout_finish later.
    	inflater_finish = LayoutInflater.from(MainActivity.this);
		layout_finish = (RelativeLayout) inflater_finish.inflate(R.layout.question_bank_pay_dialog, null);
		TextView tv_reminderContent = (TextView) layout_finish.findViewById(R.id.textview_QuestionBankPay_dialog_reminder_content);
		tv_reminderContent.setText(hint);
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);//特别关键,可防止点击空白处取消对话框
		dialog.show();
		// The content view is set after show() so that the AlertDialog's own layout, which it
		// installs when first shown, does not replace it.
		dialog.getWindow().setContentView(layout_finish);

		// Must follow the assignment of layout_finish, because the buttons are looked up inside
		// that layout.
		DialogClick(okName, cancelName);
		
	}
    
    /**
     * 设置对话框按钮文字和点击事件
     * 
     * @param okName
     * @param cancelName
     */
    public void DialogClick(String okName, String cancelName) {
        Button btn_cancel = (Button) layout_finish.findViewById(R.id.button_QuestionBankPay_dialog_Cancel);
        Button btn_ok = (Button) layout_finish.findViewById(R.id.button_QuestionBankPay_dialog_OK);
        btn_cancel.setText( cancelName);
        btn_ok.setText( okName);
 
        btn_cancel.setOnClickListener(new View.OnClickListener() {
 
            @Override
            public void onClick(View arg0) {
            	// Replaces the field with a fresh, unattached inflation; the dialog on screen
            	// keeps the view it was given.
            	layout_finish=(RelativeLayout)inflater_finish.inflate(R.layout.question_bank_pay_dialog, null);
                // In rating mode this button carries the label "鼓励一下", so it opens the rating
                // dialog and stores "0". In exit mode it carries "休息一会" and leaves the app.
                if(isGrade){
                	GradeEncourage.GradeDialog(MainActivity.this);
                	GradeEncourage.saveGradeNumber(MainActivity.this,"0");
               	    isGrade = false;
                }else{

            	// ACTION_MAIN with CATEGORY_HOME brings up the home screen, and finish() then
            	// closes this activity.
            	Intent intent = new Intent(Intent.ACTION_MAIN);
        		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |

        		Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        		intent.addCategory(Intent.CATEGORY_HOME);
        		startActivity(intent);
        	    finish();
                }
                // Runs on both branches, so the dialog closes whichever mode it was in.
                dialog.dismiss();
                
            }
        });
 
        // Labeled "继续学习" when exiting and "以后再说" when rating; it only closes the dialog, and in
        // rating mode it stores "0" as the cancel path does.
        btn_ok.setOnClickListener(new View.OnClickListener() {
 
            @Override
            public void onClick(View arg0) {
            	layout_finish=(RelativeLayout)inflater_finish.inflate(R.layout.question_bank_pay_dialog, null);
            	if(isGrade){
            	GradeEncourage.saveGradeNumber(MainActivity.this,"0");
           	    isGrade = false;
            	}
                dialog.dismiss();
 
            }
        });
    }
	
	@SuppressWarnings("static-access")
	private void GradeMethod(){
		// Reads the stored GradeNumber. Null properties or an empty value skip the prompt. "25"
		// opens it because 25 >= 20, and "7" does not. Integer.parseInt throws
		// NumberFormatException on text that is not a number.
		Properties pro = GradeEncourage.getGradeNumber(this);
		if(pro!=null){
			String gradeNumber = pro.getProperty("GradeNumber");
			if(!TextUtils.isEmpty(gradeNumber)){
				if( Integer.parseInt(gradeNumber) >= 20){
					isGrade = true;
					// The third argument becomes the cancel button's label, so "鼓励一下" ends up on
					// the button that opens the rating dialog.
					this.showDialogByFinish("如果您觉得我们做的还不错，请给我们评分鼓励一下吧 :）", "以后再说", "鼓励一下");
				}
			}
		}
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 切换slidingmenu状态
		case R.id.imageButton_menu:
			slidingMenu.toggle();
			break;
			//我的购物车
		case R.id.img_buy:
			// The cart opens only with a network connection; otherwise a notice dialog is shown.
			// The menu closes in either case.
			if(!NetworkInfoUtils.checkNetState(MainActivity.this)){
				new NoContentDialog(MainActivity.this).showDialog("操作失败暂无网络连接");
			}else{
			Intent intent = new Intent(MainActivity.this,MyCarActivity.class);
			startActivity(intent);
			}
			slidingMenu.closeMenu();
			break;
		case R.id.imageButton_tab:
			Intent in = new Intent(MainActivity.this,MySubjectActivity.class);
			startActivity(in);
			slidingMenu.closeMenu();
			break;
		// Each of the four CompositeActivity entries sets exactly one static flag true and passes
		// a matching onTabSelected value: btn_zj→0/section, btn_ln→1/topic, btn_zujuan→2/scroll,
		// btn_yt→3/pay. The flags are set before startActivity.
		case R.id.btn_zj:
			Intent intent = new Intent(MainActivity.this, CompositeActivity.class);
			intent.putExtra("onTabSelected", 0);
			CompositeActivity.setSection(true);
			CompositeActivity.setTopic(false);
			CompositeActivity.setScroll(false);
			CompositeActivity.setPay(false);
			

			startActivity(intent);
			slidingMenu.closeMenu();

			break;
		case R.id.btn_zujuan:
			Intent scrollIntent = new Intent(MainActivity.this,
					CompositeActivity.class);
			scrollIntent.putExtra("onTabSelected", 2);
			CompositeActivity.setSection(false);
			CompositeActivity.setTopic(false);
			CompositeActivity.setScroll(true);
			CompositeActivity.setPay(false);

			startActivity(scrollIntent);
			slidingMenu.closeMenu();

			break;
		case R.id.btn_ln:
			Intent topicIntent = new Intent(MainActivity.this,
					CompositeActivity.class);
			topicIntent.putExtra("onTabSelected", 1);
			CompositeActivity.setSection(false);
			CompositeActivity.setTopic(true);
			CompositeActivity.setScroll(false);
			CompositeActivity.setPay(false);

			startActivity(topicIntent);
			slidingMenu.closeMenu();

			break;
		case R.id.btn_yt:
			Intent payIntent = new Intent(MainActivity.this,
					CompositeActivity.class);
			payIntent.putExtra("onTabSelected", 3);
			CompositeActivity.setSection(false);
			CompositeActivity.setTopic(false);
			CompositeActivity.setScroll(false);
			CompositeActivity.setPay(true);

			startActivity(payIntent);
			slidingMenu.closeMenu();

			break;
		// 错题
		case R.id.btn_ct:
			Intent errorIntent = new Intent(MainActivity.this,
					ErrorRecognitionActivity.class);
			startActivity(errorIntent);

			// 关闭菜单
			slidingMenu.closeMenu();
			break;
		// 标记的题目
		case R.id.btn_bj:
			Intent flagIntent = new Intent(MainActivity.this,
					FlagRecognitionActivity.class);
			startActivity(flagIntent);
			// 关闭菜单
			slidingMenu.closeMenu();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		// Registers this activity with CrashApplication before any other setup.
		CrashApplication.addActivity(this);
		initViews();
		//---资料更新--
		if(NetworkInfoUtils.checkNetState(this)){
		if(WelcomeActivity.isUpdata()){
			new UpData(MainActivity.this).initDatas();
				WelcomeActivity.setUpdata(false);
		 }
		}else{
			new NoContentDialog(MainActivity.this).showDialog("操作失败暂无网络连接");
					
			}
		
		// Runs after initViews, because the listeners are attached to fields that initViews fills.
		// GradeMethod comes last and may open the rating dialog at start-up.
		initClicks();
		GradeMethod();
	

		
	}

	private void initViews() {
		img_buy=(TextView) findViewById(R.id.img_buy);
		// The cart entry's text shows the current subject name held in CustomerInfo.
		img_buy.setText(CustomerInfo.getSubjectName());
		
		slidingMenu = (SlidingMenu) findViewById(R.id.idmenu);
		img_menu = (ImageButton) findViewById(R.id.imageButton_menu);
		imageButton_tab = (ImageButton) findViewById(R.id.imageButton_tab);

		btn_zj = (TextView) findViewById(R.id.btn_zj);
		btn_zuj = (TextView) findViewById(R.id.btn_zujuan);
		btn_zt = (TextView) findViewById(R.id.btn_ln);
		btn_yj = (TextView) findViewById(R.id.btn_yt);
		btn_error = (TextView) findViewById(R.id.btn_ct);
		btn_save = (TextView) findViewById(R.id.btn_bj);
	}

	/**
	 * 设置点击事件
	 */
	private void initClicks() {
		// One listener, this activity, handles every entry, and onClick tells them apart by view
		// id.
		img_menu.setOnClickListener(this);
		imageButton_tab.setOnClickListener(this);

		btn_zj.setOnClickListener(this);
		btn_zuj.setOnClickListener(this);
		btn_zt.setOnClickListener(this);
		btn_yj.setOnClickListener(this);
		btn_error.setOnClickListener(this);
		btn_save.setOnClickListener(this);

}}
