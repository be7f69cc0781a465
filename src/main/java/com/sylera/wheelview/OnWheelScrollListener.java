/*
 * Called by WheelView when scrolling begins and once it settles.
 */
package com.sylera.wheelview;

/**
 * 滚轮滚动的监听
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
