/*
 * Shows one of five tab fragments in R.id.center_layout under a title bar, and lets other classes
 * reach the screen through static members. onCreate takes the customer and category ids from the
 * restored bundle or from CustomerInfo, publishes the instance, binds views, then reads the
 * starting tab from the intent. Each onResume clears the static paper flags and calls
 * onTabSelected(mIndex), which swaps in a newly built fragment for that tab and retitles the bar.
 * The static title view and flags are shared with outside callers, so the title can only be set
 * while an instance is alive.
 */
package com.sylera.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.data.FirstScreenJsonData;
import com.sylera.fragment.MenuLeftFragment;
import com.sylera.fragment.QuestionBankPay;
import com.sylera.fragment.QuestionBankScroll;
import com.sylera.fragment.QuestionBankSection;
import com.sylera.fragment.QuestionBankTopic;
import com.sylera.global.CustomerInfo;
import com.sylera.method.CustomTabWidget;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.utils.CrashApplication;

import java.util.List;

/**
 * 此Activity中集成5个Fragment
 * 
 */
public class CompositeActivity extends FragmentActivity implements CustomTabWidget.OnTabSelectedListener
{
	/**分类ID*/
	private String categoryId;
	
	/**客户ID*/
	private String customerId; 
	
	/**
	 * Tab index 0 to 4 that onResume re-selects; it comes from the intent extra, then from
	 * restored state, and every onTabSelected call overwrites it.
	 */
	private int mIndex;
	private FragmentManager mManager;
	/**
	 * Points at the most recently created instance, so other classes can reach the activity
	 * statically. It is set in onCreate and cleared when that instance is destroyed.
	 */
	public static CompositeActivity instance = null;

	private ListView listView;
	private ProgressDialogLoader loader;
	private RelativeLayout layout_subjectName;
	private LinearLayout layout_subject;
	
	/**
	 * These flags are static, so they are shared by every instance and outlive the activity.
	 * onResume clears them on every resume; the tab that opens a paper then sets its own.
	 */
	public static boolean isCountdownAndScore,isSection,isTopic,isScroll,isPay,isInstance;

	
	private List<String> subjectIds;
	private List<String> subjectNames;
	private String subjectIdstr;
	
	private MenuLeftFragment menuLeftFragment;
	public interface OnArticleSelectedListener {
		public void onArticleSelectedListener(String subjectId);
	}
	public static String getSubjectName() {
		return subjectName;
	}

	/**
	 * tv_subject is static and is only assigned in initViews. Calling this before any
	 * CompositeActivity has run onCreate, or after it is destroyed, throws a NullPointerException.
	 */
	public static void setSubjectName(String subjectName) {
		CompositeActivity.tv_subject.setText(subjectName);
		CompositeActivity.subjectName = subjectName;
	}

	private String sId;
	private int position;
	private boolean clickable = true;
	private String title = "";
	PopupWindow popupWindowFirst;


	private static String subjectName;
	private static TextView tv_subject;
	private ImageButton imgButton_back;
	private int height;
	private List<FirstScreenJsonData> datas;

	private boolean isMoveMenu;

	/**
	 * 章节练习
	 */
	private QuestionBankSection questionBankSection;
	
	/**
	 * 历年真题
	 */
	private QuestionBankTopic questionBankTopic;
	
	/**
	 * 智能组卷
	 */
	private QuestionBankScroll questionBankScroll;
	
	/**
	 * 考前押题
	 */
	private QuestionBankPay questionBankPay;
	
	private Boolean showMenu = false;

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The statics let go of this activity and its views; a newer instance keeps its own.
		if (instance == this) {
			instance = null;
			tv_subject = null;
			setInstance(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A bundle is present only when the activity is recreated; the mIndex read here is
		// replaced right after by initDatas with the intent extra.
		if(savedInstanceState!=null)
		{
			categoryId=savedInstanceState.getString("categoryId");
			customerId=savedInstanceState.getString("customerId");
			mIndex=savedInstanceState.getInt("Index");
		}else
		{
			// On a fresh start both ids come from the global CustomerInfo store instead of the
			// bundle.
			customerId = CustomerInfo.getCustomerId();
			categoryId = CustomerInfo.getCategoryId();
			
			
		}
		setContentView(R.layout.composite_layout);		
		CrashApplication.addActivity(this);
		// Set before initViews; tv_subject is only bound inside initViews, so the static title
		// setter works only once this onCreate has finished it.
		instance = this;
		// Marks that CompositeActivity has been entered, until onDestroy. Callers query this through
		// isInstance().
		this.setInstance(true);
		initViews();
		initDatas();
	}

	public void initViews() {
		
		

		tv_subject = (TextView) findViewById(R.id.textView_subject_name);


		

		imgButton_back = (ImageButton) findViewById(R.id.imageButton_com_back);
		imgButton_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		


		layout_subjectName = (RelativeLayout) findViewById(R.id.relativeLayout_subject_name);
	
	}

	/**
	 * position must be a valid index into subjectIds, or get() throws.
	 */
	public String getSubjectId(int position) {
		subjectIdstr = subjectIds.get(position);
		return subjectIdstr;
	}

	@SuppressLint("HandlerLeak")
	public void initDatas() {
		// Starting tab from the caller, defaulting to 0 (chapter practice) when the extra is
		// missing.
		mIndex=getIntent().getIntExtra("onTabSelected", 0);
		// onTabSelected uses mManager, so it must be set before the first onResume.
		mManager=getSupportFragmentManager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setSection(false);
		setTopic(false);
		setScroll(false);
		setPay(false);
		// Runs on every return to the foreground, so the current tab's fragment is rebuilt each
		// time rather than kept.
		onTabSelected(mIndex);
	}

	@Override
	public void onTabSelected(int index) {
		FragmentTransaction transaction = mManager.beginTransaction();
		Log.i("positon", mIndex + ":");
		Intent intent = getIntent();
		switch (index) {
		case 0:// 章节练习
			
			tv_subject.setText("章节练习");
			Log.i("positon", mIndex + ":");
			// Each case follows the same rule: the first selection adds a fragment, and any later
			// one removes the old instance and adds a new one, so no fragment state survives a
			// reselect. For example, choosing tab 1 twice leaves one QuestionBankTopic, the second
			// one.
			if (questionBankSection == null) {
				questionBankSection = new QuestionBankSection(this);
				transaction.add(R.id.center_layout, questionBankSection);
			} else {
				transaction.remove(questionBankSection);
				questionBankSection = new QuestionBankSection(this);
				transaction.add(R.id.center_layout, questionBankSection);

			}
			break;

		case 1:// 历年真题
			
			tv_subject.setText("历年真题");
			position = intent.getIntExtra("TopicNumber", 1);

			if (questionBankTopic == null) {
				questionBankTopic = new QuestionBankTopic(this);
				transaction.add(R.id.center_layout, questionBankTopic);
			} else {
				transaction.remove(questionBankTopic);
				questionBankTopic = new QuestionBankTopic(this);
				transaction.add(R.id.center_layout, questionBankTopic);
			}
			break;
		case 2:// 智能组卷
			tv_subject.setText("智能组卷");
			position = intent.getIntExtra("ScrollNumber", 2);
			
			if (questionBankScroll == null) {
				questionBankScroll = new QuestionBankScroll(this);
				transaction.add(R.id.center_layout, questionBankScroll);
			} else {
				transaction.remove(questionBankScroll);
				questionBankScroll = new QuestionBankScroll(this);
				transaction.add(R.id.center_layout, questionBankScroll);
			}
		break;

		case 3:// 考前押题
			tv_subject.setText("考前押题");
			position = intent.getIntExtra("PayNumber", 3);
			
			if (questionBankPay == null) {
				questionBankPay = new QuestionBankPay(this);
				transaction.add(R.id.center_layout, questionBankPay);
			} else {
				transaction.remove(questionBankPay);
				questionBankPay = new QuestionBankPay(this);
				transaction.add(R.id.center_layout, questionBankPay);
			}
			break;   
			
		case 4://设置
			tv_subject.setText("设置");
			position = intent.getIntExtra("ScrollNumber", 4);
			
			if (menuLeftFragment == null) {
				menuLeftFragment = new MenuLeftFragment();
				transaction.add(R.id.center_layout, menuLeftFragment);
			} else {
				transaction.remove(menuLeftFragment);
				menuLeftFragment=new MenuLeftFragment();
				transaction.add(R.id.center_layout, menuLeftFragment);
			}
		break;

		
		}
		// An index outside 0 to 4 matches no case; the transaction stays empty but mIndex still
		// takes the new value.
		mIndex=index;
		// commitAllowingStateLoss lets the swap go through even after the state has been saved, at
		// the cost that the change may not survive a recreation.
		transaction.commitAllowingStateLoss();
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the tab index is written, under the key "index".
		outState.putInt("index", mIndex);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Android calls this after onStart and before onResume, so the index read here is the one
		// onResume passes to onTabSelected.
		mIndex = savedInstanceState.getInt("index");
	}

	
	/**
	 * 是否进入了CompositeActivity
	 */
	public static boolean isInstance()
	{
		// True from onCreate until the current instance's onDestroy resets it.
		return isInstance;
	}
	
	public static void setInstance(boolean instance)
	{
		CompositeActivity.isInstance=instance;
	}
	
	/**
	 * 判断章节
	 */
	public static boolean isSection() {
		return isSection;
	}
	
	public static void setSection(boolean section) {
		CompositeActivity.isSection = section;
	}
	
	/**
	 * 判断真题
	 */
	public static boolean isTopic() {
		return isTopic;
	}
	
	public static void setTopic(boolean topic) {
		CompositeActivity.isTopic = topic;
	}
	
	public static boolean isScroll() {
		return isScroll;
	}
	
	public static void setScroll(boolean scroll) {
		CompositeActivity.isScroll = scroll;
	}
	
	/**
	 * 判断押题
	 */
	public static boolean isPay() {
		return isPay;
	}
	
	public static void setPay(boolean pay) {
		CompositeActivity.isPay = pay;
	}
	
}
