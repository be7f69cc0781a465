/*
 * Draws grey axes, then one bar per value in equal-width slots. Each bar is half its slot wide and
 * centred in it, with colours cycling through three entries. Bar height is the value clamped to
 * 0..100, as a share of the space between the axis and a top margin kept free for the label.
 * setProgress replaces the array and redraws.
 */
package com.sylera.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 柱状图：纵轴是百分比0~100，每个值一根柱子，柱顶写数值（超过100的画满）
 */
public class HistogramView extends View {

	private int[] progress = new int[0];
	private int[] colors = { Color.parseColor("#00bb55"), Color.parseColor("#3399ff"), Color.parseColor("#ff9900") };
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int[] progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float textSize = getResources().getDisplayMetrics().density * 12;
		paint.setTextSize(textSize);
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float top = getPaddingTop() + textSize * 1.5f;
		float bottom = getHeight() - getPaddingBottom() - 1;

		// 坐标轴
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(2);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		if (progress.length == 0) {
			return;
		}

		float slot = (right - left) / progress.length;
		for (int i = 0; i < progress.length; i++) {
			int value = Math.max(0, Math.min(progress[i], 100));
			// Example: with top 30 and bottom 230, a value of 40 gives barTop 230 - 200*40/100 =
			// 150. The label still prints the unclamped value, so 130 reads 130 over a full bar.
			float barTop = bottom - (bottom - top) * value / 100;
			float x = left + slot * i;
			paint.setColor(colors[i % colors.length]);
			canvas.drawRect(x + slot / 4, barTop, x + slot * 3 / 4, bottom, paint);
			paint.setColor(Color.parseColor("#666666"));
			canvas.drawText(String.valueOf(progress[i]), x + slot / 2, barTop - textSize / 2, paint);
		}
	}
}
