/*
 * Drives several screens under Robolectric: the exam plan list and its switch to the unified
 * plans, a plan answer that arrives while the screen is stopped, feedback checks and delivery, the
 * about version label, and the binding, books and videos screens. Each test builds its activity
 * with Robolectric.buildActivity, clicks views by id and reads the screen back as one string
 * through TestApp.texts. Where the result depends on the server or on later main-thread work, the
 * test polls with TestApp.waitUntil. The exam plan and feedback tests log a new customer in first;
 * the last four tests do not.
 */
package com.sylera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.TestApp;
import com.sylera.global.CustomerInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Exam plan, feedback, about, and the screens nothing starts: binding code, books, videos. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Before
	public void setUp() {
		TestApp.server();
	}

	/**
	 * Text of the latest dialog ShadowDialog recorded, read across its whole window, so callers
	 * match parts of it with contains.
	 */
	private static String dialogText() {
		return TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/**
	 * The list first holds only the non-unified plans. Clicking the unify button swaps in the
	 * unified ones, and the two assertFalse checks show the two kinds never appear together.
	 */
	@Test
	public void theExamPlanShowsTheServersPlansOfEachKind() {
		TestApp.startLoggedIn(TestApp.newCustomer("secret1"), "secret1");
		ExamPlanActivity plan = Robolectric.buildActivity(ExamPlanActivity.class).setup().get();
		View screen = plan.getWindow().getDecorView();
		TestApp.waitUntil(() -> TestApp.texts(screen).contains("2027年北京市考试录用公务员笔试\n考试时间："));
		assertTrue(TestApp.texts(screen).contains("2027年江苏省考试录用公务员笔试\n考试时间："));
		assertFalse(TestApp.texts(screen).contains("中央机关"));
		plan.findViewById(R.id.button_examPlan_unify).performClick();
		TestApp.waitUntil(() -> TestApp.texts(screen).contains("2028年度中央机关及其直属机构考试录用公务员笔试\n考试时间："));
		assertFalse(TestApp.texts(screen).contains("北京市"));
	}

	@Test
	public void theExamPlanArrivingAfterTheUserLeftShowsOnReturnAndThroughARotation() {
		TestApp.startLoggedIn(TestApp.newCustomer("secret1"), "secret1");
		ActivityController<ExamPlanActivity> plan;
		// The server answers only once the user has gone home from the loading screen.
		synchronized (TestApp.server()) {
			plan = Robolectric.buildActivity(ExamPlanActivity.class).setup();
			// Pause, save state and stop run in the order Android uses when the user goes home,
			// and all of this happens inside the lock.
			plan.pause().saveInstanceState(new Bundle()).stop();
		}
		// Polls the stopped activity until it holds the list view, and only then brings it back
		// with restart and resume.
		TestApp.waitUntil(() -> plan.get().findViewById(R.id.listView_examPlan) != null);
		plan.restart().resume();
		View screen = plan.get().getWindow().getDecorView();
		TestApp.waitUntil(() -> TestApp.texts(screen).contains("2027年北京市考试录用公务员笔试\n考试时间："));
		// recreate builds a new activity instance from the saved state, so the decor view is
		// fetched again and the plans must show on it too.
		plan.recreate();
		View recreated = plan.get().getWindow().getDecorView();
		TestApp.waitUntil(() -> TestApp.texts(recreated).contains("2027年北京市考试录用公务员笔试\n考试时间："));
	}

	@Test
	public void feedbackRefusesEmptyTextAndSendsTheRestToTheServer() {
		TestApp.startLoggedIn(TestApp.newCustomer("secret1"), "secret1");
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		EditText text = feedback.findViewById(R.id.editText_FeedbackMain_content);
		// Whitespace-only content counts as empty and gets the refusal dialog.
		text.setText("   ");
		feedback.findViewById(R.id.button_FeedbackMain_submit).performClick();
		assertTrue(dialogText().contains("内容不能为空"));
		// The count is taken before the valid send, so the new correction is expected at exactly
		// this index and the size must grow by one.
		int sent = TestApp.server().getCorrections().size();
		text.setText("  题目再多一些  ");
		feedback.findViewById(R.id.button_FeedbackMain_submit).performClick();
		// The dialog shown right after the click is the progress spinner, and it must be closed
		// once the success dialog appears.
		Dialog spinner = ShadowDialog.getLatestDialog();
		TestApp.waitUntil(() -> dialogText().contains("发送成功"));
		assertFalse(spinner.isShowing());
		List<Map<String, Object>> received = TestApp.server().getCorrections();
		assertEquals(sent + 1, received.size());
		Map<String, Object> last = received.get(sent);
		// The stored mark has lost the spaces that surround the typed text.
		assertEquals("题目再多一些", last.get("mark"));
		assertEquals(CustomerInfo.getCustomerId(), last.get("customerId"));
		assertEquals("Other", last.get("correctionType"));
	}

	@Test
	public void aboutShowsTheAppsVersionName() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		// The label uses a full-width colon before the version name 1.0.
		assertEquals("Version：1.0", ((TextView) about.findViewById(R.id.tv_versionName)).getText().toString());
	}

	@Test
	public void bindingEchoesTheCodeAndBackOrCancelReturnToTheMainScreen() {
		// Holds both exits, back and cancel. Each pass builds a fresh binding screen because the
		// previous pass finishes its screen.
		int[] leave = { R.id.imageButton_binding_back, R.id.binding_cancle };
		for (int id : leave) {
			BinDingActivity binding = Robolectric.buildActivity(BinDingActivity.class).setup().get();
			((EditText) binding.findViewById(R.id.edit_jhm)).setText(" QM2027 ");
			binding.findViewById(R.id.btn_bingding).performClick();
			TestApp.toast("QM2027");
			binding.findViewById(id).performClick();
			// Either exit must start the main screen and finish the binding screen.
			MainActivityTest.opened(MainActivity.class);
			assertTrue(binding.isFinishing());
		}
	}

	@Test
	public void booksListTenSamples() {
		BookActivity books = Robolectric.buildActivity(BookActivity.class).setup().get();
		ListView list = books.findViewById(R.id.book_list);
		// The adapter holds ten sample books, and the list text begins with the first sample's
		// title, which ends in index 0, followed by its intro.
		assertEquals(10, list.getAdapter().getCount());
		assertTrue(TestApp.texts(list).startsWith("（章节练习。。。aaaaaaaaaaaaaaaaaaaaaaaaaa）第一季0\n这里是书的介绍"));
	}

	@Test
	public void videosShowIntroAndOutlineByTabAndSwipe() {
		MyViewActivity videos = Robolectric.buildActivity(MyViewActivity.class).setup().get();
		ViewPager pages = videos.findViewById(R.id.vPager_view_show);
		TextView intro = videos.findViewById(R.id.tv_view_show);
		TextView outline = videos.findViewById(R.id.tv_view_list);
		// Polls until the pager has attached both pages, since the intro and outline text is read
		// from the pager's children.
		TestApp.waitUntil(() -> pages.getChildCount() == 2);
		assertEquals(2, pages.getAdapter().getCount());
		assertTrue(TestApp.texts(pages).startsWith("本书主要包括常识判断"));
		assertTrue(TestApp.texts(pages).contains("教学1\t\t视频\n"));
		// Clicking the outline title moves to page 1. The selected title turns dark (#333333) and
		// the other light (#999999).
		outline.performClick();
		// Called after each page change and before the current item is read.
		TestApp.settle(pages);
		assertEquals(1, pages.getCurrentItem());
		assertEquals(Color.parseColor("#333333"), outline.getCurrentTextColor());
		assertEquals(Color.parseColor("#999999"), intro.getCurrentTextColor());
		pages.beginFakeDrag();
		// A positive drag moves the content right, toward the previous page. At 0.8 of the width
		// it passes the halfway point, so the pager lands on page 0 and the colours swap back.
		pages.fakeDragBy(pages.getWidth() * 0.8f);
		pages.endFakeDrag();
		TestApp.settle(pages);
		assertEquals(0, pages.getCurrentItem());
		assertEquals(Color.parseColor("#333333"), intro.getCurrentTextColor());
		assertEquals(Color.parseColor("#999999"), outline.getCurrentTextColor());
	}
}
