/*
 * A horizontal scroll view whose single child holds a menu and a content view. The menu is sized
 * to the view width minus a right padding (50dp unless set in XML), and the content to the full
 * width. scrollX 0 shows the menu, and scrollX equal to the menu width hides it. On finger up it
 * animates scrollX to snap open or closed, and toggle switches between the two based on isOpen.
 */
package com.sylera.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.melvovex.categoryId_17_40.R;

/**
 * 侧滑菜单：唯一的子控件是横向LinearLayout，里面第一个是菜单，第二个是内容；
 * 菜单宽度 = 控件宽度 - rightPadding，内容宽度 = 控件宽度，开始时菜单隐藏
 */
public class SlidingMenu extends HorizontalScrollView {

	private int mMenuRightPadding;
	private int mMenuWidth;
	private boolean once;
	private boolean isOpen;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		mMenuRightPadding = a.getDimensionPixelSize(R.styleable.SlidingMenu_rightPadding,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
		a.recycle();
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Widths are set only on the first measure, so a later change in the view's width does not
		// resize the menu or the content.
		if (!once) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			View menu = wrapper.getChildAt(0);
			View content = wrapper.getChildAt(1);
			mMenuWidth = width - mMenuRightPadding;
			menu.getLayoutParams().width = mMenuWidth;
			content.getLayoutParams().width = width;
			once = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// After each layout change the scroll position is set again from isOpen, so a relayout
		// keeps the menu fully open or fully hidden.
		if (changed) {
			// 隐藏菜单
			scrollTo(isOpen ? 0 : mMenuWidth, 0);
		}
	}

	/**
	 * 手指抬起时，菜单露出超过一半就打开，否则关闭
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Example: with a 300-pixel menu, releasing at scrollX 150 or more closes it; below
			// 150 opens it.
			if (getScrollX() >= mMenuWidth / 2) {
				closeMenu();
			} else {
				openMenu();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void openMenu() {
		smoothScrollTo(0);
		isOpen = true;
	}

	public void closeMenu() {
		smoothScrollTo(mMenuWidth);
		isOpen = false;
	}

	/**
	 * 用属性动画滑动到x
	 */
	private void smoothScrollTo(int x) {
		ObjectAnimator.ofInt(this, "scrollX", getScrollX(), x).setDuration(250).start();
	}

	/**
	 * 切换菜单
	 */
	public void toggle() {
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}
}
