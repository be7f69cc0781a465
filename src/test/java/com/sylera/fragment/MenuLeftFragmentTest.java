/*
 * Reaches the settings tab through the main screen's left menu and works through its rows in one
 * test. It covers the section count wheel with OK and cancel, the cache cleaner on external
 * storage, the rows that start other activities, and the version check dialog. drag simulates a
 * slow touch gesture on the wheel and then advances the main looper. opened pops the next intent
 * the application recorded as started.
 */
package com.sylera.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melvovex.categoryId_17_40.R;
import com.sylera.TestApp;
import com.sylera.activity.AboutUsActivity;
import com.sylera.activity.CompositeActivity;
import com.sylera.activity.FeedbackActivity;
import com.sylera.activity.MainActivity;
import com.sylera.global.CustomerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

/** The settings tab (CompositeActivity tab 4) as the left menu's user row opens it; logout is in the account tests. */
@RunWith(RobolectricTestRunner.class)
public class MenuLeftFragmentTest {
	/** Drags the wheel by dy pixels, slowly, and lets it settle. */
	private static void drag(View wheel, float dy) {
		// All three events share the down time t, and the move and up come one second later, so
		// the gesture is slow with a low velocity.
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 60, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, 60 + dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 60 + dy, 0));
		// Runs the main looper's queued work across one second of simulated time, so the wheel
		// finishes moving before the next click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static Intent opened() {
		// Each call consumes one recorded intent, so each call must follow its own click in order.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void theSettingsTabKeepsTheCountOnOkCleansRatesAndChecksTheVersion() throws Exception {
		TestApp.server();
		MainActivity main = TestApp.startLoggedIn(TestApp.newCustomer("secret1"), "secret1");
		main.findViewById(R.id.imageButton_menu).performClick();
		main.findViewById(R.id.menu_user_info).performClick();
		CompositeActivity settings = TestApp.next(CompositeActivity.class);

		View wheel = settings.findViewById(R.id.year);
		// One wheel step in pixels is 40dp times the screen density: 40 px at density 1, 80 px at
		// density 2.
		float item = 40 * settings.getResources().getDisplayMetrics().density;
		settings.findViewById(R.id.layout_setting_number).performClick();
		// Clicking the count row shows the wheel panel.
		assertTrue(settings.findViewById(R.id.ll).isShown());
		settings.findViewById(R.id.ll_ok).performClick();
		assertEquals("50", CustomerInfo.getSectionNumber()); // the count the wheel starts at
		String before = CustomerInfo.getSectionNumber();
		settings.findViewById(R.id.layout_setting_number).performClick();
		drag(wheel, -item); // 50 -> 100
		// Cancel must leave the stored count unchanged, even though the wheel moved.
		settings.findViewById(R.id.ll_cancle).performClick();
		assertEquals(before, CustomerInfo.getSectionNumber());
		// The reopened panel keeps the wheel at 100, where the cancelled drag left it, so OK now
		// stores 100.
		settings.findViewById(R.id.layout_setting_number).performClick();
		settings.findViewById(R.id.ll_ok).performClick();
		assertEquals("100", CustomerInfo.getSectionNumber());
		settings.findViewById(R.id.layout_setting_number).performClick();
		// One step up turns 50 into 100, and two steps down turn 100 into 30, so the counts run
		// 30, 50, 100 in wheel order.
		drag(wheel, 2 * item); // 100 -> 30
		settings.findViewById(R.id.ll_ok).performClick();
		assertEquals("30", CustomerInfo.getSectionNumber());
		// OK also hides the panel.
		assertTrue(!settings.findViewById(R.id.ll).isShown());
		settings.findViewById(R.id.layout_setting_number).performClick();
		drag(wheel, -3 * item); // 30 -> past the last count, which stays chosen
		settings.findViewById(R.id.ll_ok).performClick();
		assertEquals("100", CustomerInfo.getSectionNumber());

		// Marks external storage as mounted before the cache checks.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File cache = new File(settings.getExternalFilesDir(null), "QMEducation");
		settings.findViewById(R.id.layout_cache_cleaner).performClick();
		// With no cache directory yet, the cleaner reports there is nothing to clear.
		TestApp.toast("还没有缓存哟！");
		assertTrue(cache.mkdirs());
		assertTrue(new File(cache, "exam-17-40-1.0.apk").createNewFile()); // as an update download leaves it
		settings.findViewById(R.id.layout_cache_cleaner).performClick();
		TestApp.toast("缓存清理完成！");
		// Cleaning removes the directory itself, not only the file inside it.
		assertTrue(!cache.exists());

		settings.findViewById(R.id.layout_grade).performClick();
		// The rate row starts a chooser intent rather than a named activity.
		assertEquals(Intent.ACTION_CHOOSER, opened().getAction());
		settings.findViewById(R.id.layout_about_us).performClick();
		assertEquals(AboutUsActivity.class.getName(), opened().getComponent().getClassName());
		settings.findViewById(R.id.layout_feedback).performClick();
		assertEquals(FeedbackActivity.class.getName(), opened().getComponent().getClassName());

		settings.findViewById(R.id.layout_version_updating).performClick();
		// The dialog text must equal the title, message and button exactly, so the check fails if
		// any other text shows in that dialog.
		TestApp.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing()
				&& TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).equals("提示\n当前为最新版本！\n确 认\n"));
	}
}
