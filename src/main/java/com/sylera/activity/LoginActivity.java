/*
 * Hosts the register and login pages in a ViewPager under two tab labels: the register label
 * selects page 0 and the login label page 1, and while pages scroll the label colors and underline
 * image follow the scroll position. Both pages are RegisterActivity fragments, the first built
 * with the argument 1 and the second with the no-argument constructor, held in a list the adapter
 * serves from. Pressing back calls CrashApplication.exit() before the normal key handling.
 */
package com.sylera.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.utils.CrashApplication;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends FragmentActivity {
	
	private ViewPager vp;
	private ImageView img_register, img_login;
	private TextView tv_register, tv_login;
	/**
	 * Order sets the page index: index 0 is the register page and index 1 the login page, matching
	 * the label clicks below.
	 */
	private List<Fragment> pageFragments = new ArrayList<Fragment>();
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key triggers the exit call; every key, the back key included, still goes
		// on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CrashApplication.exit();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_register_layout);
		CrashApplication.addActivity(this);
		initViews();
	}
	
	private void initViews() {
		vp = (ViewPager) findViewById(R.id.vPager_login_register);
		tv_register = (TextView) findViewById(R.id.textView_register);
		tv_login = (TextView) findViewById(R.id.textView_login);
		img_register = (ImageView) findViewById(R.id.v_register);
		img_login = (ImageView) findViewById(R.id.v_login);
		pageFragments.add( new RegisterActivity(1));
		pageFragments.add(new RegisterActivity());
		vp.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
		vp.setCurrentItem(0);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// position is the left page of the scroll, so in a swipe from page 0 to 1 it stays
				// 0 until page 1 has fully settled, and only then does the highlight switch. White
				// text and the switchover drawable mark the active tab; #999999 text and no
				// background mark the other.
				switch (position) {
				case 0:
					tv_register.setTextColor(Color.WHITE);
					tv_login.setTextColor(Color.parseColor("#999999"));
					img_register.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.switchover));
					img_login.setBackgroundDrawable(null);
					break;
				case 1:
					tv_login.setTextColor(Color.WHITE);
					img_login.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.switchover));
					img_register.setBackgroundDrawable(null);
					tv_register.setTextColor(Color.parseColor("#999999"));
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		tv_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vp.setCurrentItem(0);
			}
		});
		
		tv_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vp.setCurrentItem(1);
			}
		});
	}
	
	private class ViewPagerAdapter extends FragmentStatePagerAdapter {
		
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			// Always hands out the same fragment instances kept in pageFragments instead of
			// creating new ones.
			return pageFragments.get(position);
		}
		
		@Override
		public int getCount() {
			return pageFragments.size();
		}
		
	}
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	
}
