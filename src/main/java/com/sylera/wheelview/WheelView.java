/*
 * Draws numeric adapter items around a centre row and shifts them by a pixel offset while the user
 * drags. All movement goes through doScroll, which adds pixels to scrollingOffset and turns each
 * whole item height into a change of currentItem. On release, a fast swipe starts a Scroller fling
 * and a slow one calls justify. Both then run the animation Runnable every 16 ms, which feeds
 * Scroller steps back into doScroll and ends by snapping the offset to zero. Listeners hear start
 * at the first move and finish once scrolling settles.
 */
package com.sylera.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.sylera.wheelview.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动或快速滑动选择，停下时对齐到最近的一项，中间一项为当前项
 */
public class WheelView extends View {

	private NumericWheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean isCyclic = false;
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private int itemHeight;
	private int scrollingOffset;// 当前项偏离中间的像素，向下为正
	private boolean isScrollingPerformed;
	private float lastTouchedY;
	private int lastScrollY;
	private boolean isJustifying;
	private VelocityTracker velocityTracker;
	private Scroller scroller;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	private Paint shadowPaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		textPaint.setTextSize(18 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// The row height is 2.2 times the text size; at density 2 that is 36*2.2, truncated to 79
		// pixels.
		itemHeight = (int) (18 * density * 2.2f);
		linePaint.setColor(Color.parseColor("#cccccc"));
		linePaint.setStrokeWidth(density);
		scroller = new Scroller(context);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Needs an adapter with at least one item. A cyclic wheel wraps, e.g. index -1 of 10 becomes
	 * 9; a non-cyclic one clamps to 0..count-1.
	 */
	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		if (isCyclic) {
			index = (index % count + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		currentItem = index;
		scrollingOffset = 0;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		if (adapter != null) {
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				width = Math.max(width, (int) textPaint.measureText(adapter.getItemText(i)));
			}
		}
		width += itemHeight * 2 + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		// One extra row is drawn on each side so rows sliding in from the edge appear in time.
		// With 5 visible items half is 3, so rows currentItem-3 to currentItem+3 are drawn.
		int half = visibleItems / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			int index = i;
			if (isCyclic) {
				index = (i % count + count) % count;
			} else if (i < 0 || i >= count) {
				continue;
			}
			float y = centerY + (i - currentItem) * itemHeight + scrollingOffset;
			boolean isCenter = Math.abs(y - centerY) < itemHeight / 2f;
			textPaint.setColor(isCenter ? Color.parseColor("#333333") : Color.parseColor("#999999"));
			// Subtracting the mean of ascent and descent centres the glyphs vertically on y.
			canvas.drawText(adapter.getItemText(index), centerX, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		}
		// 中间选中框的上下线
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		// 上下两端渐隐
		int shadow = (int) (itemHeight * 1.5f);
		// The gradients fade the top and bottom 1.5 item heights into white.
		shadowPaint.setShader(new LinearGradient(0, 0, 0, shadow, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, getWidth(), shadow, shadowPaint);
		shadowPaint.setShader(new LinearGradient(0, getHeight() - shadow, 0, getHeight(), Color.TRANSPARENT, Color.WHITE, Shader.TileMode.CLAMP));
		canvas.drawRect(0, getHeight() - shadow, getWidth(), getHeight(), shadowPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			lastTouchedY = event.getY();
			// A new touch stops any running fling or snap and removes its pending animation step.
			scroller.forceFinished(true);
			removeCallbacks(animation);
			break;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) (event.getY() - lastTouchedY);
			if (distance != 0) {
				startScrolling();
				doScroll(distance);
				// Advances by the whole pixels actually used, so fractional movement carries into
				// the next move.
				lastTouchedY += distance;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocityY = velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// The threshold is in pixels per second; with itemHeight 79, a release faster than 158
			// px/s flings.
			if (isScrollingPerformed && Math.abs(velocityY) > itemHeight * 2) {
				// 快速滑动
				lastScrollY = 0;
				isJustifying = false;
				// Flings from 0 with unbounded y; the animation turns absolute positions into
				// deltas through lastScrollY.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				postDelayed(animation, 16);
			} else if (isScrollingPerformed) {
				justify();
			}
			break;
		}
		return true;
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	/**
	 * 移动delta像素，每移过一项高度当前项就变一项
	 */
	private void doScroll(int delta) {
		int count = adapter.getItemsCount();
		scrollingOffset += delta;
		// Integer division truncates toward zero: an offset of 170 with itemHeight 79 gives 2
		// items, so currentItem drops by 2 and 12 pixels remain.
		int items = scrollingOffset / itemHeight;
		int pos = currentItem - items;
		if (isCyclic) {
			pos = (pos % count + count) % count;
		} else if (pos < 0) {
			// At an end only the items that exist are consumed; the rest stays in scrollingOffset
			// and is capped below.
			items = currentItem;
			pos = 0;
		} else if (pos >= count) {
			items = currentItem - count + 1;
			pos = count - 1;
		}
		scrollingOffset -= items * itemHeight;
		currentItem = pos;
		// Non-cyclic ends allow at most half an item of overscroll, and reaching that limit stops
		// any fling.
		if (!isCyclic) {
			// 两端最多拉出半项
			if (pos == 0 && scrollingOffset > itemHeight / 2) {
				scrollingOffset = itemHeight / 2;
				scroller.forceFinished(true);
			} else if (pos == count - 1 && scrollingOffset < -itemHeight / 2) {
				scrollingOffset = -itemHeight / 2;
				scroller.forceFinished(true);
			}
		}
		invalidate();
	}

	/**
	 * 对齐到最近的一项
	 */
	private void justify() {
		int count = adapter.getItemsCount();
		int offset = scrollingOffset;
		// Snaps to the nearest row. An offset of 50 with height 79 becomes -29, so the wheel moves
		// 29 more pixels and doScroll steps to the previous item; at a non-cyclic end there is no
		// neighbour to step to.
		if (offset > itemHeight / 2 && (isCyclic || currentItem > 0)) {
			offset -= itemHeight;
		} else if (offset < -itemHeight / 2 && (isCyclic || currentItem < count - 1)) {
			offset += itemHeight;
		}
		if (offset == 0) {
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		isJustifying = true;
		// Scrolls by -offset over 200 ms so the accumulated offset lands on a whole item.
		scroller.startScroll(0, 0, 0, -offset, 200);
		postDelayed(animation, 16);
	}

	private Runnable animation = new Runnable() {
		@Override
		public void run() {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			// Scroller reports absolute positions; doScroll needs the change since the last step.
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			if (!scroller.isFinished()) {
				postDelayed(this, 16);
			} else if (isJustifying) {
				isJustifying = false;
				scrollingOffset = 0;
				invalidate();
				finishScrolling();
			} else {
				// When a fling ends, a snap follows to align the resting row.
				justify();
			}
		}
	};
}
