/*
 * Shows a video's introduction and its outline as two pages of a ViewPager, with a tab label and
 * an underline image for each page. onCreate sets the layout, registers the activity with
 * CrashApplication, then runs initViews and initClicks in that order. initViews finds the views
 * and calls initDatas, which fills fragmentList and attaches the adapter and scroll listener.
 * initClicks must come after initViews because it uses the views found there. Tapping a label
 * moves the pager, and the scroll callback restyles the labels.
 */
package com.sylera.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.fragment.ViewListFragment;
import com.sylera.fragment.ViewShowContentFragment;
import com.sylera.utils.CrashApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表页面
 */
public class MyViewActivity extends FragmentActivity implements View.OnClickListener{

	private TextView tv_view_show;//视频简介文本

	private TextView tv_view_list;//视频大纲文本

	private ViewPager viewPager;//切换页面

	private ImageButton img_back_button;//返回按钮

	/**
	 * Holds the two pages in pager order: index 0 is the introduction, index 1 the outline. The
	 * adapter reads this list directly, so the add order in initDatas fixes the positions used by
	 * onClick and the scroll listener.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();//视频的简介与大纲切换

	private TextView tv_view_name;//视频的名称

	private TextView tv_view_count;//视频的集数

	private ImageView img_view;//视频的图像

	private ImageView img_view_list;//视频大纲字下面的线

	private ImageView img_view_show;//视频简介字下面的线

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_list_activity);

		//将该activity加入CrashApplication类中
		CrashApplication.addActivity(this);

		initViews();//初始化控件
		initClicks();//初始化点击事件
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		img_view = (ImageView) findViewById(R.id.img_view);
		img_view_list = (ImageView) findViewById(R.id.img_view_list);
		img_view_show = (ImageView) findViewById(R.id.img_view_show);

		tv_view_show = (TextView) findViewById(R.id.tv_view_show);
		tv_view_list = (TextView) findViewById(R.id.tv_view_list);

		tv_view_name = (TextView) findViewById(R.id.view_name);
		tv_view_count = (TextView) findViewById(R.id.view_number);

		viewPager = (ViewPager) findViewById(R.id.vPager_view_show);
		img_back_button = (ImageButton) findViewById(R.id.imageButton_view_back);
		//调用initDatas()方法
		initDatas();
	}

	/**
	 * 初始化点击事件
	 */
	private void initClicks() {
		img_back_button.setOnClickListener(this);
		tv_view_list.setOnClickListener(this);
		tv_view_show.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {

		fragmentList.add(new ViewShowContentFragment("本书主要包括常识判断、言语表达与表达、推理判断、数量关系、资料分析五大模块," +
				"每个模块都通过模块导读、考情综述、知识树、考点精讲等栏目对国家公务员录用考试行政职业能力测试科目的知识点进行详细" +
				"讲解。本书考点覆盖全面、题型讲解与技巧讲解相融合、图文并茂、形式活泼，是国家公务员考试通关必看的视频"));

		fragmentList.add(new ViewListFragment());

		// Both fragments are added before the adapter is set, so getCount reports 2 from the
		// start.
		viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// The first argument is the position of the page at the left edge of the current
				// scroll, so styling follows the drag. When dragging from page 1 back toward page
				// 0, it is already 0 and the introduction tab lights up before the swipe settles.
				switch (arg0) {
				case 0:
					tv_view_show.setTextColor(Color.parseColor("#333333"));
					tv_view_list.setTextColor(Color.parseColor("#999999"));
					img_view_show.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchover));
					// Clearing the other page's underline keeps only one line visible at a time.
					img_view_list.setBackgroundDrawable(null);
					break;
				case 1:
					tv_view_list.setTextColor(Color.parseColor("#333333"));
					tv_view_show.setTextColor(Color.parseColor("#999999"));
					img_view_list.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchover));
					img_view_show.setBackgroundDrawable(null);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each tab label selects the pager index of its own page.
		switch (v.getId()) {
		case R.id.imageButton_view_back:
			finish();
			break;
		case R.id.tv_view_show:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_view_list:
			viewPager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	/**
	 * Serves the fragment instances stored in fragmentList rather than creating new ones in
	 * getItem.
	 */
	private class ViewPagerAdapter extends FragmentStatePagerAdapter {
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentList.get(arg0);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}
}
