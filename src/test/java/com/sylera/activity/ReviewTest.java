/*
 * Covers the screens that read a customer's past work back: the error book, marked questions,
 * practice history and learning analysis. Each test logs in a new customer, puts papers or marks
 * on the server directly through attempt and mark, then opens the screen from MainActivity and
 * checks its rows, its empty-state panel or the practice it leads to. The customer and subject ids
 * come from CustomerInfo as the login set them, so attempt and mark act for the same customer the
 * screens show.
 */
package com.sylera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvovex.categoryId_17_40.R;
import com.sylera.TestApp;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.GradeEncourage;
import com.sylera.method.RequestUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The error book, marked questions, practice history and learning analysis, each from the screen that opens it. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
	private MainActivity main;

	@Before
	public void setUp() {
		TestApp.server();
		main = TestApp.startLoggedIn(TestApp.newCustomer("secret1"), "secret1");
	}

	private static Map<String, Object> customer() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("customerId", CustomerInfo.getCustomerId());
		data.put("subjectId", CustomerInfo.getSubjectId());
		return data;
	}

	/**
	 * Makes a paper through the server (type 1: chapter practice of chapter id, else paper id) and saves or
	 * submits the answers, in question order; returns the paper result id.
	 */
	private static String attempt(String type, String id, boolean submit, String... answers) {
		Map<String, Object> data = customer();
		data.put("type", type);
		data.put(type.equals("1") ? "chapterId" : "paperId", id);
		Map<?, ?> paper = new Gson().fromJson(RequestUrl.sendData(GlobalProperty.makePaper, data, null), Map.class);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < answers.length; i++) {
			Map<String, Object> answer = new HashMap<String, Object>();
			// Answers pair with questions by index, so the i-th answer goes to the i-th question
			// of the made paper; more answers than questions would fail on get(i).
			answer.put("resultsubId", ((Map<?, ?>) ((List<?>) paper.get("data")).get(i)).get("id"));
			answer.put("answer", answers[i]);
			list.add(answer);
		}
		data = customer();
		data.put("resultId", paper.get("paperResultId"));
		data.put("answers", list);
		// recordLocation is the count of answers given, so an attempt saved with four answers
		// records 4.
		data.put("recordLocation", answers.length);
		// Submitting finishes the attempt; tempSavePaper keeps it unfinished for history to offer
		// again.
		assertEquals(200, TestApp.call(submit ? GlobalProperty.submitPaper : GlobalProperty.tempSavePaper, data).getC());
		return (String) paper.get("paperResultId");
	}

	private static View row(ListView list, int i) {
		// Rows appear after an asynchronous load, so the list is polled until it has at least i+1
		// children.
		TestApp.waitUntil(() -> list.getChildCount() > i);
		return list.getChildAt(i);
	}

	private static ViewPager pages(android.app.Activity screen, int id) {
		ViewPager pages = screen.findViewById(id);
		// Both an adapter and a drawn page are needed before a page's views can be read.
		TestApp.waitUntil(() -> pages.getAdapter() != null && pages.getChildCount() > 0);
		return pages;
	}

	/** Waits for the screen's empty-state panel and checks what it says. */
	private static void emptyState(android.app.Activity screen, String says) {
		View panel = screen.findViewById(R.id.no_network);
		TestApp.waitUntil(panel::isShown);
		assertTrue(TestApp.texts(panel).endsWith(says));
	}

	/** Opens a chapter tree screen from the main screen's button, checks its rows and picks the second. */
	private void pickSecondRow(int button, Class<? extends android.app.Activity> screen, String rows) {
		main.findViewById(button).performClick();
		ListView list = TestApp.next(screen).findViewById(R.id.listView_errorRecognition_parent);
		View second = row(list, 1);
		assertEquals(rows, TestApp.texts(list));
		second.performClick();
	}

	@Test
	public void theErrorBookHoldsTheWrongAnswersAndARowPractisesThatChapter() {
		main.findViewById(R.id.btn_ct).performClick();
		emptyState(TestApp.next(ErrorRecognitionActivity.class), "您的错题记录会在这里显示哦~\n赶紧去做题\n");
		// Both chapters are submitted, and the error book then lists one question under each of
		// its two chapters.
		attempt("1", "1001", true, "D", "A", "");
		attempt("1", "1002", true, "A");
		CustomerInfo.setChapterId("1001"); // as the last section practice leaves them
		CustomerInfo.setLeafId("100101");
		pickSecondRow(R.id.btn_ct, ErrorRecognitionActivity.class, "言语理解与表达\n1题\n数量关系\n1题\n");

		ErrorQuestionQuestionsActivity practice = TestApp.next(ErrorQuestionQuestionsActivity.class);
		ViewPager pages = pages(practice, R.id.vPager_QuestionsMain_content);
		assertEquals(1, pages.getAdapter().getCount());
		View page = pages.getChildAt(0);
		assertTrue(TestApp.texts(page).contains("2，4，8，16，(　　)"));
		View answer = page.findViewById(R.id.layout_QuestionsMain_LookAtanswers);
		assertFalse(answer.isShown());
		((ViewGroup) page.findViewById(R.id.item_RadioGroup)).getChildAt(2).performClick();
		// The answer panel stays hidden until an option is chosen; tapping option 2 shows the
		// correct answer C.
		assertTrue(answer.isShown() && TestApp.texts(answer).startsWith("正确答案：C\n"));

		practice.findViewById(R.id.imagebutton_QuestionsMain_submit).performClick();
		TestApp.next(GradeActivity.class);
		// Submitting from the error book also raises the submitted-paper count read by the rating
		// prompt, here to 1.
		assertEquals("1", GradeEncourage.getGradeNumber(practice).getProperty("GradeNumber"));
		Map<String, Object> data = customer();
		data.put("resultId", CustomerInfo.getPaperResultId());
		// The server's result for this attempt must record one right out of one.
		assertTrue(TestApp.call(GlobalProperty.getExamResultData, data).getData().contains("\"rightNum\":\"1\",\"totalNum\":\"1\""));
	}

	@Test
	public void anErrorBookPracticeRecreatedAfterARotationShowsItsQuestionAgain() {
		attempt("1", "1002", true, "A");
		main.findViewById(R.id.btn_ct).performClick();
		row(TestApp.next(ErrorRecognitionActivity.class).findViewById(R.id.listView_errorRecognition_parent), 0).performClick();
		ErrorQuestionQuestionsActivity practice = TestApp.next(ErrorQuestionQuestionsActivity.class);
		pages(practice, R.id.vPager_QuestionsMain_content);
		ViewPager pages = pages(TestApp.recreate(practice), R.id.vPager_QuestionsMain_content);
		assertTrue(TestApp.texts(pages.getChildAt(0)).contains("2，4，8，16，(　　)"));
	}

	private static void mark(String examQuestionId, String mark) {
		Map<String, Object> data = customer();
		data.put("examQuestionId", examQuestionId);
		data.put("mark", mark);
		assertEquals(200, TestApp.call(GlobalProperty.markQuestions, data).getC());
	}

	@Test
	public void markedQuestionsShowByChapterAndARowOpensTheirAnalysis() {
		main.findViewById(R.id.btn_bj).performClick();
		emptyState(TestApp.next(FlagRecognitionActivity.class), "您的标记将在这里展示哦~\n赶紧去收藏~\n");

		for (String id : new String[] { "1001", "1008", "1012", "1016" }) {
			mark(id, "1");
		}
		// Marking with -1 removes 1016 again, so three marks remain: one under the first chapter
		// and two under the second.
		mark("1016", "-1");
		pickSecondRow(R.id.btn_bj, FlagRecognitionActivity.class, "言语理解与表达\n1题\n数量关系\n2题\n");
		AnalysisActivity analysis = TestApp.next(AnalysisActivity.class);
		ViewPager pages = pages(analysis, R.id.vPager_analysis_content);
		assertEquals(2, pages.getAdapter().getCount());
		String shown = TestApp.texts(pages);
		// The analysis pages show each question together with its correct answer.
		assertTrue(shown.contains("2，4，8，16，(　　)") && shown.contains("正确答案：C") && shown.contains("甲、乙两人同时从相距30千米"));
	}

	@Test
	public void historyListsAttemptsNewestFirstAPageAtATimeAndContinuesOrGrades() {
		main.findViewById(R.id.imageButton_menu).performClick();
		main.findViewById(R.id.jhm_relativeLayout).performClick();
		emptyState(TestApp.next(ExerciseActivity.class), "您的练习记录将会在这里展示哦\n赶紧去做题\n");
		// One saved attempt with four answers, one of them empty, then ten submitted ones fill
		// more than one page of history.
		attempt("1", "1001", false, "D", "A", "", "AC");
		for (int i = 0; i < 10; i++) {
			attempt("1", "1004", true, "C", "A");
		}
		main.findViewById(R.id.imageButton_menu).performClick();
		main.findViewById(R.id.jhm_relativeLayout).performClick();
		ListView list = TestApp.next(ExerciseActivity.class).findViewById(R.id.listView_exercise_parent);
		TestApp.waitUntil(() -> list.getCount() == 12); // ten rows between the pull header and the load footer

		// A past paper submitted after the list loaded appears only after pull-to-refresh, which
		// the touch events below perform by dragging down 350 pixels.
		String paper = attempt("2", "1", true, "A");
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
		TestApp.waitUntil(() -> TestApp.texts(row(list, 1)).startsWith("2023年国家公务员考试行测真题（节选）\n"));
		// Refresh replaces the first page rather than adding to it, so the count stays at ten rows
		// plus header and footer.
		assertEquals(12, list.getCount());
		list.performItemClick(row(list, 1), 1, 0);
		TestApp.next(GradeActivity.class);
		assertEquals(paper, CustomerInfo.getPaperResultId());

		list.smoothScrollToPosition(11);
		// Scrolling to the footer loads the next page: 12 attempts exist and 10 are shown, so 2
		// more rows make 14.
		TestApp.waitUntil(() -> list.getCount() == 14);
		list.smoothScrollToPosition(13);
		TestApp.waitUntil(() -> list.getLastVisiblePosition() == 13);
		// The last child is the footer, so the one before it is the oldest attempt, the saved one.
		View saved = row(list, list.getChildCount() - 2);
		// 3/7 matches the three non-empty answers among the seven questions.
		assertTrue(TestApp.texts(saved).matches("言语理解与表达\n.*\n3/7题\n未完成\n"));
		list.performItemClick(saved, 12, 0);
		QuestionsActivity again = TestApp.next(QuestionsActivity.class);
		ViewPager pages = pages(again, R.id.vPager_QuestionsMain_content);
		assertEquals(7, pages.getAdapter().getCount());
		assertEquals(4, pages.getCurrentItem());
		// Reopening resumes at index 4, the saved recordLocation, and 4 of the 7 questions, 7
		// minus 3, remain unanswered.
		assertEquals(4, again.getAnswersNoFinish());
	}

	@Test
	public void historyOpenedWithoutANetworkSaysSoAndLoadsNothing() {
		ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// Clearing the active network makes the first history screen show its offline panel; the
		// real network is restored before the second screen opens.
		shadowOf(network).setActiveNetworkInfo(null);
		main.findViewById(R.id.imageButton_menu).performClick();
		main.findViewById(R.id.jhm_relativeLayout).performClick();
		View offline = TestApp.next(ExerciseActivity.class).findViewById(R.id.no_network);
		shadowOf(network).setActiveNetworkInfo(online);
		main.findViewById(R.id.imageButton_menu).performClick();
		main.findViewById(R.id.jhm_relativeLayout).performClick();
		emptyState(TestApp.next(ExerciseActivity.class), "您的练习记录将会在这里展示哦\n赶紧去做题\n"); // its load runs after any the first screen started
		// The first screen's panel must still read no network after the second screen loaded, so a
		// late load did not overwrite it.
		assertEquals("暂无网络连接\n赶紧去做题\n", TestApp.texts(offline));
	}

	@Test
	public void learningAnalysisShowsTheRatesOfTheFinishedPapers() {
		attempt("1", "1001", true, "A", "B"); // 1 of 2 right
		attempt("2", "1", true, "A", "A", "B", "A"); // past paper: 3 of 4
		attempt("4", "3", true, "A", "B", "C", "D"); // pre-exam paper: 1 of 4
		attempt("1", "1002", false, "C", "C"); // saved, not finished: not counted
		main.findViewById(R.id.imageButton_menu).performClick();
		main.findViewById(R.id.tab_relativeLayout).performClick();
		LearnAnalyzeActivity analyze = TestApp.next(LearnAnalyzeActivity.class);
		TextView done = analyze.findViewById(R.id.yzt);
		TestApp.waitUntil(() -> done.getText().length() > 3);
		// Only submitted papers count: 2+4+4 = 10 questions done, and 1+3+1 = 5 right gives 50%;
		// the saved chapter attempt adds nothing.
		assertEquals("已做题10", done.getText().toString().replaceAll("\\s", ""));
		assertEquals("正确率50%", ((TextView) analyze.findViewById(R.id.zql)).getText().toString().replaceAll("\\s", ""));
	}
}
