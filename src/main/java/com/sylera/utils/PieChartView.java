/*
 * Draws a ring whose segments start at the top and run clockwise, each sweeping a share of 360
 * degrees in proportion to its number. A member's text sits at its segment's mid-angle on the
 * ring's centre line. When the numbers sum to zero, a plain light grey ring is drawn instead. The
 * pie name is drawn in the centre, one line per \n-separated part, with the block centred
 * vertically.
 */
package com.sylera.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 环形饼图：每个成员按数量占一段，段上写成员文字，中间写饼图名称（可用\n换行）
 */
public class PieChartView extends View {

	private List<PieMember> members = new ArrayList<PieMember>();
	private String pieName = "";
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setPieName(String pieName) {
		this.pieName = pieName;
		setContentDescription(pieName);
		invalidate();
	}

	public void setData(List<PieMember> members) {
		this.members = members;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(getWidth(), getHeight()) / 2f * 0.9f;
		float ringWidth = radius / 3;
		// The stroke is centred on the path, so drawing at the radius minus half the ring width
		// puts the outer edge at the radius.
		float r = radius - ringWidth / 2;// 环的中线半径
		oval.set(cx - r, cy - r, cx + r, cy + r);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);

		int total = 0;
		for (PieMember member : members) {
			total += member.number;
		}
		if (total == 0) {
			paint.setColor(Color.LTGRAY);
			canvas.drawCircle(cx, cy, r, paint);
		} else {
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(ringWidth / 3);
			float start = -90;
			for (PieMember member : members) {
				if (member.number == 0) {
					continue;
				}
				// Example: numbers 1 and 3 give sweeps of 90 and 270 degrees, and the first starts
				// at -90, the top.
				float sweep = 360f * member.number / total;
				paint.setColor(member.color);
				canvas.drawArc(oval, start, sweep, false, paint);
				if (member.text != null) {
					double angle = Math.toRadians(start + sweep / 2);
					canvas.drawText(member.text, cx + (float) (r * Math.cos(angle)),
							cy + (float) (r * Math.sin(angle)) + textPaint.getTextSize() / 3, textPaint);
				}
				start += sweep;
			}
		}

		// 中间的名称
		textPaint.setColor(Color.parseColor("#333333"));
		textPaint.setTextSize(ringWidth / 2.5f);
		String[] lines = pieName.split("\n");
		float lineHeight = textPaint.getTextSize() * 1.3f;
		// With three lines, the first moves up one line height so the middle line sits at cy. The
		// extra third of the text size moves the baselines down toward the visual centre.
		float y = cy - lineHeight * (lines.length - 1) / 2 + textPaint.getTextSize() / 3;
		for (String line : lines) {
			canvas.drawText(line, cx, y, textPaint);
			y += lineHeight;
		}
	}

	/**
	 * 饼图的一段
	 */
	public static class PieMember {
		private int color;
		private int number;
		private String text;

		public void setColor(int color) {
			this.color = color;
		}

		public void setNumber(int number) {
			this.number = number;
		}

		public void setText(String text) {
			this.text = text;
		}
	}
}
