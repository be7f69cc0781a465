/*
 * Checks MainActivity after a login: the subject header, the six entry buttons and the two side
 * menus each open a given screen, the back key asks before leaving, and a stored count of
 * submitted papers decides the rating prompt. Screens opened are read from Robolectric's record of
 * started activities, and dialogs from the latest dialog it tracked.
 */
package com.sylera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.TestApp;
import com.sylera.method.GradeEncourage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	public void setUp() {
		TestApp.server();
	}

	/** The intent of the screen the app opened last, checked to open the given activity. */
	static Intent opened(Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so consecutive calls check
		// consecutive launches in click order; a click that starts nothing leaves a null intent
		// and the next line fails.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static String dialogText() {
		// Gives an empty string when no dialog was made or the latest one is closed, so a text
		// check fails rather than throwing.
		return dialog() == null || !dialog().isShowing() ? "" : TestApp.texts(dialog().getWindow().getDecorView());
	}

	@Test
	public void theMainScreenNamesTheSubjectOpensItsSixEntriesAndAsksBeforeLeaving() {
		MainActivity main = TestApp.startLoggedIn(TestApp.newCustomer("secret1"), "secret1");
		assertEquals("行政职业能力测验", ((TextView) main.findViewById(R.id.img_buy)).getText().toString());
		int[] tabs = { R.id.btn_zj, R.id.btn_ln, R.id.btn_zujuan, R.id.btn_yt };
		// The four tab buttons open the same CompositeActivity and differ only by the
		// onTabSelected extra, which must equal the button's index, 0 to 3.
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			assertEquals(i, opened(CompositeActivity.class).getIntExtra("onTabSelected", -1));
		}
		main.findViewById(R.id.btn_ct).performClick();
		opened(ErrorRecognitionActivity.class);
		main.findViewById(R.id.btn_bj).performClick();
		opened(FlagRecognitionActivity.class);

		// Both the down and the up event are dispatched to make one complete back press, which
		// brings up the leave prompt.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("提示\n亲，不再学习一会儿吗？\n休息一会\n继续学习\n", dialogText());
		dialog().findViewById(R.id.button_QuestionBankPay_dialog_OK).performClick();
		// After OK the dialog closes and the screen stays; Cancel below instead starts the home
		// screen and finishes the activity.
		assertFalse(dialog().isShowing() || main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog().findViewById(R.id.button_QuestionBankPay_dialog_Cancel).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(main.isFinishing());
	}

	@Test
	public void twentySubmittedPapersBringTheRatingPromptWhenTheScreenStarts() {
		// The stored count is a string; 19 stays below the prompt's threshold and 20 reaches it.
		GradeEncourage.saveGradeNumber(RuntimeEnvironment.getApplication(), "19");
		TestApp.startLoggedIn(TestApp.newCustomer("secret1"), "secret1");
		assertFalse(dialogText().contains("评分"));
		GradeEncourage.saveGradeNumber(RuntimeEnvironment.getApplication(), "20");
		// The prompt is checked as the screen starts, so a second MainActivity is built after the
		// count is raised.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(dialogText().contains("如果您觉得我们做的还不错，请给我们评分鼓励一下吧"));
		dialog().findViewById(R.id.button_QuestionBankPay_dialog_Cancel).performClick();
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The cancel button opens a chooser whose wrapped intent points at this app's store page,
		// and the count is then reset to zero.
		assertEquals("market://details?id=com.melvovex.categoryId_17_40",
				((Intent) store.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
		assertEquals("0", GradeEncourage.getGradeNumber(RuntimeEnvironment.getApplication()).getProperty("GradeNumber"));
	}

	@Test
	public void theLeftMenuShowsTheUserAndOpensItsEntriesAndTheRightMenuOpensItsFour() throws Exception {
		String user = TestApp.newCustomer("secret1");
		MainActivity main = TestApp.startLoggedIn(user, "secret1");
		main.findViewById(R.id.imageButton_menu).performClick();
		// The sliding menu animates open; a scroll offset of 0 means it has finished sliding in.
		TestApp.waitUntil(() -> MainActivity.slidingMenu.getScrollX() == 0);
		assertTrue(TestApp.texts(main.findViewById(R.id.menu_user_info)).startsWith(user + "\n"));
		assertNotNull(((ImageView) main.findViewById(R.id.cover_user_photo)).getDrawable());
		int[] rows = { R.id.tab_relativeLayout, R.id.jhm_relativeLayout, R.id.yj_relativeLayout, R.id.setting_relativeLayout };
		Class<?>[] screens = { LearnAnalyzeActivity.class, ExerciseActivity.class, FeedbackActivity.class, AboutUsActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			opened(screens[i]);
		}
		main.findViewById(R.id.menu_user_info).performClick();
		assertEquals(4, opened(CompositeActivity.class).getIntExtra("onTabSelected", -1));
		main.findViewById(R.id.hp_relativeLayout).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		// Cache clearing works on external storage, so it is marked mounted and a folder holding a
		// file is created for the click to delete.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File cache = new File(main.getExternalFilesDir(null), "QMEducation");
		assertTrue(cache.mkdirs());
		assertTrue(new File(cache, "exam-17-40-1.0.apk").createNewFile()); // as an update download leaves it
		main.findViewById(R.id.jd_relativeLayout).performClick();
		TestApp.toast("缓存清理完成！");
		assertFalse(cache.exists());

		((DrawerLayout) main.findViewById(R.id.id_drawerLayout)).openDrawer(Gravity.RIGHT);
		// The right drawer is opened directly; its four rows overlap the left menu's destinations,
		// but each must start its own listed screen.
		int[] right = { R.id.layout_menu_myexercise, R.id.layout_menu_mymistake, R.id.layout_menu_mysign, R.id.layout_menu_myanalyze };
		Class<?>[] rightScreens = { ExerciseActivity.class, ErrorRecognitionActivity.class, FlagRecognitionActivity.class, LearnAnalyzeActivity.class };
		for (int i = 0; i < right.length; i++) {
			main.findViewById(right[i]).performClick();
			opened(rightScreens[i]);
		}
	}
}
