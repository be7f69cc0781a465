/*
 * Works QuestionsActivity through its pager of question pages: each test starts logged in with a
 * chapter practice opened by TestApp.practise, then taps option rows and uses the answer card,
 * flag, clock and more popup, and checks the grade screen or server state that follows. Helpers
 * share the main and questions fields set in setUp, and most checks poll because pages, the card
 * and the grade load asynchronously. The timed-paper tests buy and open a past paper instead and
 * step the main looper until its countdown ends.
 */
package com.sylera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.TestApp;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/** Answering in QuestionsActivity, on the first section of chapter practice (逻辑填空, four questions). */
@RunWith(RobolectricTestRunner.class)
public class QuestionsActivityTest {
	private MainActivity main;
	private QuestionsActivity questions;
	private ViewPager pages;

	@Before
	public void setUp() {
		main = TestApp.startLoggedIn(TestApp.newCustomer("secret1"), "secret1");
		questions = TestApp.practise(main);
		pages = questions.findViewById(R.id.vPager_QuestionsMain_content);
	}

	/** Taps an option row of the page shown. */
	private void choose(int option) {
		((ViewGroup) TestApp.shownPage(pages).findViewById(R.id.item_RadioGroup)).getChildAt(option).performClick();
	}

	/** Opens the answer card and returns its cells once drawn. */
	private GridView card() {
		questions.findViewById(R.id.imagebutton_QuestionsMain_block).performClick();
		GridView card = questions.findViewById(R.id.QuestionsMain_block_gridview);
		// The card has one cell per question; waiting for all four means its adapter has finished
		// drawing.
		TestApp.waitUntil(() -> card.getChildCount() == 4);
		return card;
	}

	private static int cell(GridView card, int position) {
		ImageView side = card.getChildAt(position).findViewById(R.id.imageView_QuestionsMain_block_gridview_sheet_side);
		// getCreatedFromResId gives the resource id the cell's image was loaded from, so a test
		// can compare it with option_checked_w or option_unchecked.
		return shadowOf(side.getDrawable()).getCreatedFromResId();
	}

	/** Jumps to a page through the answer card and lets the page turn end. */
	private void jump(int position) {
		card().getChildAt(position).performClick();
		TestApp.settle(pages);
		TestApp.waitUntil(() -> TestApp.shownPage(pages) != null);
	}

	private static String pie() {
		View pie = TestApp.next(GradeActivity.class).findViewById(R.id.pcv);
		// The pie chart exposes its rate through its content description, set once the grade has
		// loaded.
		TestApp.waitUntil(() -> pie.getContentDescription() != null);
		return pie.getContentDescription().toString();
	}

	/** Opens the first past paper (an hour, bought), runs its clock out tick by tick and returns the time-up dialog. */
	private View timeUp() {
		TestApp.buy("502", "RealExam");
		main.findViewById(R.id.btn_ln).performClick();
		ListView papers = TestApp.next(CompositeActivity.class).findViewById(R.id.listView_question_bank_topic);
		TestApp.waitUntil(() -> papers.getChildCount() > 0);
		papers.performItemClick(papers.getChildAt(0), 0, 0);
		QuestionsActivity paper = TestApp.next(QuestionsActivity.class);
		// The paper's first section heading appearing means its questions are loaded.
		TestApp.waitUntil(() -> TestApp.texts(paper.getWindow().getDecorView()).contains("第一部分"));
		Chronometer clock = paper.findViewById(R.id.chronometer_QuestionsMain_time);
		// A Chronometer only ticks while it has been told its window is visible, which Robolectric
		// does not do by itself.
		clock.dispatchWindowVisibilityChanged(View.VISIBLE);
		String last = null;
		while (!"00:00".contentEquals(clock.getText())) {
			last = clock.getText().toString();
			// Each looper task is one tick, so every displayed value passes through last and the
			// text shown just before 00:00 can be checked.
			shadowOf(Looper.getMainLooper()).runToNextTask();
		}
		assertEquals("0:00", last);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(TestApp.texts(dialog).startsWith("时间到了，交卷查看成绩吧\n"));
		return dialog;
	}

	@Test
	public void aSingleChoiceTurnsThePageTheCardShowsItAndMarksReachTheServerAndDraggingPastTheEndSubmits() {
		assertTrue(TestApp.texts(TestApp.shownPage(pages)).startsWith("【单选题】\n当前1\n/4题\n面对突如其来的困难，他没有"));
		// A single choice moves the pager on to the next question by itself.
		choose(0);
		TestApp.waitUntil(() -> pages.getCurrentItem() == 1);
		GridView card = card();
		// The answered first question shows checked, the unanswered second unchecked.
		assertEquals(R.drawable.option_checked_w, cell(card, 0));
		assertEquals(R.drawable.option_unchecked, cell(card, 1));
		jump(3);
		assertTrue(TestApp.texts(TestApp.shownPage(pages)).startsWith("【多选题】\n当前4\n/4题\n下列词语中，没有错别字的有："));
		TextView flag = questions.findViewById(R.id.textview_QuestionsMain_flag);
		questions.findViewById(R.id.imagebutton_QuestionsMain_flag).performClick();
		assertEquals("已标记", flag.getText().toString());
		// The flag reaches the server in the background, so the mark list is polled until the
		// section name appears, then until it is gone after unflagging.
		TestApp.waitUntil(() -> TestApp.marks().contains("逻辑填空"));
		questions.findViewById(R.id.imagebutton_QuestionsMain_flag).performClick();
		assertEquals("未标记", flag.getText().toString());
		TestApp.waitUntil(() -> !TestApp.marks().contains("逻辑填空"));
		// Counting executor tasks before the drag lets the final assertion prove that the drag
		// past the last page submitted once, with one more task for the grade load.
		long tasks = ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getTaskCount();
		pages.beginFakeDrag();
		for (int move = 0; move < 3; move++) {
			// Three drags of a ninth of the width each pull past the fourth and last page, which
			// submits the paper.
			pages.fakeDragBy(-pages.getWidth() / 9);
		}
		// 25% is one question of the four counted right.
		assertEquals("正确率：\n25%", pie());
		assertEquals("one submit and the grade's load", tasks + 2, ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getTaskCount());
	}

	@Test
	public void theScreenRecreatedAfterARotationShowsItsQuestionAgain() {
		// TestApp.recreate gives the new activity; its pager is looked up again because the old
		// one belongs to the destroyed instance.
		ViewPager again = TestApp.recreate(questions).findViewById(R.id.vPager_QuestionsMain_content);
		TestApp.waitUntil(() -> TestApp.shownPage(again) != null);
		assertTrue(TestApp.texts(TestApp.shownPage(again)).startsWith("【单选题】\n当前1\n/4题\n面对突如其来的困难，他没有"));
	}

	@Test
	public void aMultipleChoiceKeepsItsCheckedLettersOrNoneAndSubmitSendsThem() {
		jump(3);
		choose(0);
		choose(2);
		// The map holds one entry per question; choosing options 0 and 2 of the multiple-choice
		// question stores the letters AC.
		List<String> answers = new ArrayList<String>(QuestionsActivity.questionsAnswerMap.values());
		assertEquals(1, Collections.frequency(answers, "AC"));
		choose(0);
		choose(2);
		// Tapping both letters again unchecks them and leaves every entry null, not an empty
		// string, and the card cell goes back to unchecked.
		assertEquals(Collections.nCopies(4, null), new ArrayList<String>(QuestionsActivity.questionsAnswerMap.values()));
		assertEquals(R.drawable.option_unchecked, cell(card(), 3));
		questions.findViewById(R.id.tv_goback).performClick();
		// Options are tapped in the reverse order, 2 then 0, before the paper is submitted from
		// its button.
		choose(2);
		choose(0);
		questions.findViewById(R.id.imagebutton_QuestionsMain_submit).performClick();
		assertEquals("正确率：\n25%", pie());
	}

	@Test
	public void aTimedPaperRunsToItsLastSecondAndTimeUpHandsItInForTheGrade() {
		timeUp().findViewById(R.id.button_QuestionsMain_ok).performClick();
		GradeActivity grade = TestApp.next(GradeActivity.class);
		TextView time = grade.findViewById(R.id.textView_grade_answer_time);
		TestApp.waitUntil(() -> time.getText().length() > 0);
		// The paper lasts an hour and ran out fully, so the grade reports 60 minutes.
		assertTrue(time.getText().toString(), time.getText().toString().startsWith("答题用时：60分钟"));
	}

	@Test
	public void aTimeUpSubmitTheServerRefusesLeavesNoLoaderOnTheScreen() {
		View dialog = timeUp();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("resultId", CustomerInfo.getPaperResultId());
		data.put("customerId", CustomerInfo.getCustomerId());
		assertEquals(200, TestApp.call(GlobalProperty.submitPaper, data).getC()); // handed in on another device
		dialog.findViewById(R.id.button_QuestionsMain_ok).performClick();
		Dialog loader = ShadowDialog.getLatestDialog();
		// The loader shows once OK is pressed and must close by itself when the refused submit
		// returns.
		assertTrue(loader.isShowing());
		TestApp.waitUntil(() -> !loader.isShowing());
	}

	@Test
	public void theClockRestsTheMorePopupSetsSizeAndColoursAndBackSavesTheAttempt() {
		Chronometer clock = questions.findViewById(R.id.chronometer_QuestionsMain_time);
		clock.dispatchWindowVisibilityChanged(View.VISIBLE);
		// Two seconds of counting pass before the rest button is tried.
		TestApp.waitUntil(() -> "0:02".contentEquals(clock.getText()));
		assertTrue(clock.isShown() && questions.findViewById(R.id.imagebutton_QuestionsMain_time).isShown());
		questions.findViewById(R.id.imagebutton_QuestionsMain_time).performClick();
		View rest = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(TestApp.texts(rest).startsWith("休息一会儿\n"));
		String paused = clock.getText().toString();
		// 1.5 s of wall-clock time must leave the paused text unchanged; after OK the clock must
		// move on again.
		long later = System.currentTimeMillis() + 1500;
		TestApp.waitUntil(() -> System.currentTimeMillis() > later);
		assertEquals(paused, clock.getText().toString());
		rest.findViewById(R.id.button_QuestionsMain_ok).performClick();
		TestApp.waitUntil(() -> !paused.contentEquals(clock.getText()));

		questions.findViewById(R.id.imagebutton_QuestionsMain_more).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.ajia).performClick();
		TextView number = TestApp.shownPage(pages).findViewById(R.id.textView_QuestionsMain_vPager_CompletedNumber);
		// The larger-text option sets the question number to 18sp, compared in pixels with a 0.01
		// tolerance.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, questions.getResources().getDisplayMetrics()), number.getTextSize(), 0.01);
		popup.findViewById(R.id.yejian).performClick();
		// Night mode paints the pager and the title bar dark; the standard option turns the pager
		// back to white.
		assertEquals(Color.parseColor("#282828"), ((ColorDrawable) pages.getBackground()).getColor());
		assertEquals(Color.parseColor("#222222"), ((ColorDrawable) questions.findViewById(R.id.title).getBackground()).getColor());
		popup.findViewById(R.id.biaozhun).performClick();
		assertEquals(Color.WHITE, ((ColorDrawable) pages.getBackground()).getColor());

		questions.onBackPressed();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(TestApp.texts(ask.getWindow().getDecorView()).contains("\n确定要退出，并保存本次练习？\n"));
		// Confirming saves and closes the screen; the server is then asked for an attempt to
		// continue, which must succeed.
		ask.getWindow().getDecorView().findViewById(R.id.button_QuestionBankPay_dialog_OK).performClick();
		TestApp.toast("保存成功");
		assertTrue(questions.isFinishing());
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("customerId", CustomerInfo.getCustomerId());
		data.put("subjectId", CustomerInfo.getSubjectId());
		data.put("paperId", "-1");
		assertEquals(200, TestApp.call(GlobalProperty.continueDoExam, data).getC());
	}
}
