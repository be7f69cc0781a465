/*
 * Supplies a number wheel's items, one per integer from minValue to maxValue inclusive, each shown
 * as the number plus the label; a range of 1 to 12 gives 12 items, and index 0 reads "1".
 */
package com.sylera.wheelview.adapter;

import android.content.Context;

/**
 * 数字滚轮的数据：minValue到maxValue，每项后面接上单位
 */
public class NumericWheelAdapter {

	private int minValue;
	private int maxValue;
	private String label = "";

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItemText(int index) {
		return (minValue + index) + label;
	}
}
