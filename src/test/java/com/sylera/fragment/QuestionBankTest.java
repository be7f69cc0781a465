/*
 * Exercises the four question bank tabs that the main screen's buttons open in CompositeActivity
 * (chapter practice, past papers, smart paper and pre-exam papers) and the purchase of locked
 * content. Every test starts from a newly logged-in customer. PayTask.answerPaid decides whether a
 * payment succeeds, and tearDown sets it back to failing. firstPage and opens follow a click to
 * the QuestionsActivity it starts, wait for the first question page and check its text and clock.
 * Synchronized blocks on the server hold answers back until leaveAndReturn has paused and resumed
 * the tab.
 */
package com.sylera.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.melvovex.categoryId_17_40.R;
import com.sylera.TestApp;
import com.sylera.activity.CompositeActivity;
import com.sylera.activity.MainActivity;
import com.sylera.activity.MySubjectActivity;
import com.sylera.activity.QuestionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The four question bank tabs of CompositeActivity as the main screen's buttons open them, and their purchases. */
@RunWith(RobolectricTestRunner.class)
public class QuestionBankTest {
	/**
	 * The main screen the tests start from. secondSubject replaces it with the main screen
	 * reopened after the subject switch, so later open calls click on the current one.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		main = TestApp.startLoggedIn(TestApp.newCustomer("secret1"), "secret1");
	}

	@After
	public void tearDown() {
		// Resets payment to failing after each test, so a test that leaves it paid does not carry
		// over into the next.
		PayTask.answerPaid(false);
	}

	private CompositeActivity open(int button) {
		main.findViewById(button).performClick();
		return TestApp.next(CompositeActivity.class);
	}

	private static void click(ListView list, int row) {
		// Rows appear only once data arrives, and more than row children means the row exists.
		// Position and id are both passed as the row index.
		TestApp.waitUntil(() -> list.getChildCount() > row);
		list.performItemClick(list.getChildAt(row), row, row);
	}

	/** Waits for the questions screen the app opens and returns the question page it shows first. */
	private static View firstPage() {
		ViewPager pages = TestApp.next(QuestionsActivity.class).findViewById(R.id.vPager_QuestionsMain_content);
		TestApp.waitUntil(() -> TestApp.shownPage(pages) != null);
		return TestApp.shownPage(pages);
	}

	/** Waits for the questions screen the app opens, checks how its first page starts and that its clock runs to the time. */
	private static View opens(String start, String time) {
		View page = firstPage();
		assertTrue(TestApp.texts(page), TestApp.texts(page).startsWith(start));
		clockReads(page, time);
		return page;
	}

	/** Lets the clock run as on a shown window (Robolectric shows none) and waits for it to read the time. */
	private static void clockReads(View screen, String time) {
		Chronometer clock = screen.getRootView().findViewById(R.id.chronometer_QuestionsMain_time);
		assertEquals(View.VISIBLE, clock.getVisibility());
		// A Chronometer updates its text only while its window is visible, so the visibility
		// change is dispatched by hand.
		clock.dispatchWindowVisibilityChanged(View.VISIBLE);
		// contentEquals compares the CharSequence directly. The expected reading is either a
		// count-up such as 0:01 or a countdown such as 59:58.
		TestApp.waitUntil(() -> time.contentEquals(clock.getText()));
	}

	/** Pays for what the action orders, the server answering only once the user is back from the payment screen. */
	private static void buyOnReturn(CompositeActivity tab, Runnable order) {
		// Clears toasts from earlier steps before the purchase.
		ShadowToast.reset();
		PayTask.answerPaid(true);
		synchronized (TestApp.server()) {
			order.run();
			leaveAndReturn(tab);
		}
		TestApp.toast("购买成功");
		// Payments fail again after the purchase, so later clicks in the test do not pay a second
		// time.
		PayTask.answerPaid(false);
	}

	/** Whether a dialog (the loading one) still covers the screen. */
	private static boolean loading() {
		// Robolectric's list keeps dialogs that were shown and later closed, so each one is
		// checked for isShowing.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** The user leaves for another screen (the payment screen, say) and comes back: the tab is paused and resumed, and rebuilds its page. */
	private static void leaveAndReturn(CompositeActivity tab) {
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		// Only onPause and onResume run, and the tab is never stopped.
		instrumentation.callActivityOnPause(tab);
		instrumentation.callActivityOnResume(tab);
		// Runs main-thread work posted during the resume, so the rebuilt page is in place when
		// this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void chapterPracticeShowsTheTreeAndASectionOpensItsQuestionsInTheChosenMode() {
		CompositeActivity tab;
		// The tree arrives only after the user has left the tab and come back.
		synchronized (TestApp.server()) {
			tab = open(R.id.btn_zj);
			leaveAndReturn(tab);
		}
		ListView tree = tab.findViewById(R.id.listView_question_bank_section);
		// There are four top-level rows before expansion. Clicking the first one expands it with
		// two children, which gives six rows.
		TestApp.waitUntil(() -> tree.getChildCount() == 4);
		assertEquals("言语理解与表达\n数量关系\n判断推理\n资料分析\n", TestApp.texts(tree));
		// In the customer's starting subject the chapter pay panel is hidden, unlike in the second
		// subject used by later tests.
		assertEquals(View.GONE, tab.findViewById(R.id.layout_question_bank_section_pay_payment).getVisibility());
		click(tree, 0);
		TestApp.waitUntil(() -> tree.getChildCount() == 6);
		// After this mode switch, the opened questions screen has its lookat button checked.
		tab.findViewById(R.id.img_qiehuan).performClick();
		tree.getChildAt(2).findViewById(R.id.linerLayout_go).performClick();
		// Practice clocks count up, so after one second the clock reads 0:01.
		View page = opens("【单选题】\n当前1\n/3题\n城市绿地不仅能美化环境", "0:01");
		assertTrue(((RadioButton) page.getRootView().findViewById(R.id.imagebutton_QuestionsMain_lookat)).isChecked());
	}

	@Test
	public void pastPapersShowTheNamedBannerAndABoughtPaperIntroducesItsTypesThenCountsDown() {
		CompositeActivity tab = open(R.id.btn_ln);
		ImageView banner = tab.findViewById(R.id.layout_question_bank_topic_payment);
		TestApp.waitUntil(() -> banner.getDrawable() != null);
		assertEquals(720, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
		assertTrue(TestApp.texts(tab.getWindow().getDecorView()).contains("\n有效期180天\n￥20元\n(每天只要0.11元)\n历年真题全套，半年有效\n"));
		ListView papers = tab.findViewById(R.id.listView_question_bank_topic);
		assertEquals("2023年国家公务员考试行测真题（节选）\n2024年国家公务员考试行测真题（节选）\n", TestApp.texts(papers));
		// Buys product 502 of type RealExam, then opens the tab again from the main screen so the
		// list reflects the purchase.
		TestApp.buy("502", "RealExam");
		ListView bought = open(R.id.btn_ln).findViewById(R.id.listView_question_bank_topic);
		click(bought, 0);
		QuestionsActivity questions = TestApp.next(QuestionsActivity.class);
		View screen = questions.getWindow().getDecorView();
		TestApp.waitUntil(() -> TestApp.texts(screen).contains("第一部分 言语理解与表达\n本部分包括"));
		ViewPager pages = questions.findViewById(R.id.vPager_QuestionsMain_content);
		// A bought paper first shows the introduction to its parts while the pager stays hidden.
		// Clicking r_jieshao clears the introduction and shows the questions.
		assertEquals(View.GONE, pages.getVisibility());
		questions.findViewById(R.id.r_jieshao).performClick();
		TestApp.waitUntil(() -> !TestApp.texts(screen).contains("第一部分"));
		TestApp.waitUntil(() -> TestApp.shownPage(pages) != null);
		assertTrue(TestApp.texts(TestApp.shownPage(pages)).startsWith("【单选题】\n当前1\n/11题\n"));
		// The paper's clock counts down and must reach 59:58.
		clockReads(screen, "59:58");
	}

	@Test
	public void smartPaperDrawsAPaperOfTheCheckedTypes() {
		CompositeActivity tab = open(R.id.btn_zujuan);
		LinearLayout types = tab.findViewById(R.id.linearLayout_type);
		assertEquals("单选题\n多选题\n判断题\n", TestApp.texts(types));
		assertEquals("资料分析\n", TestApp.texts(tab.findViewById(R.id.linearLayout_type1)));
		// The third type row is clicked along with the second difficulty box. The drawn paper's
		// first page starts with that same type label and counts five questions.
		types.getChildAt(2).performClick();
		tab.findViewById(R.id.difficulty_checkBox_2).performClick();
		tab.findViewById(R.id.button_generate_standard).performClick();
		opens("【判断题】\n当前1\n/5题\n", "0:01");
	}

	@Test
	public void preExamPapersStayLockedUntilBoughtThenCountDown() {
		CompositeActivity tab;
		// The papers arrive only after the user has left the tab and come back.
		synchronized (TestApp.server()) {
			tab = open(R.id.btn_yt);
			leaveAndReturn(tab);
		}
		ListView locked = tab.findViewById(R.id.main_lv);
		// Three locked papers fill main_lv while the list of bought papers stays hidden.
		TestApp.waitUntil(() -> locked.getChildCount() == 3);
		assertEquals("2015年行政职业能力测验押题密卷\n行测考前押题卷（一）\n行测考前押题卷（二）\n", TestApp.texts(locked));
		assertEquals(View.GONE, tab.findViewById(R.id.listView_question_bank_topic).getVisibility());
		// After product 503 of type PayExam is bought, the reopened tab shows the bought list. Its
		// first paper counts down and reaches 89:58.
		TestApp.buy("503", "PayExam");
		click(open(R.id.btn_yt).findViewById(R.id.listView_question_bank_topic), 0);
		opens("【判断题】\n当前1\n/9题\n", "89:58");
	}

	@Test
	public void pastPapersStayLockedWhenThePaymentFailsAndOpenOnceItIsPaid() {
		CompositeActivity tab = open(R.id.btn_ln);
		View payPanel = tab.findViewById(R.id.layout_question_bank_topic_pay_payment);
		ListView papers = tab.findViewById(R.id.listView_question_bank_topic);
		TestApp.waitUntil(() -> payPanel.getVisibility() == View.VISIBLE && papers.getChildCount() == 2);
		// While payments fail, btn_pay leaves the pay panel showing.
		tab.findViewById(R.id.btn_pay).performClick();
		TestApp.toast("支付失败");
		assertEquals(View.VISIBLE, payPanel.getVisibility());
		PayTask.answerPaid(true);
		// Once payments succeed, clicking a locked paper buys it straight away. The panel hides
		// and the row title turns #333333.
		click(papers, 1);
		TestApp.toast("购买成功");
		assertEquals(View.GONE, payPanel.getVisibility());
		assertEquals(Color.parseColor("#333333"), ((TextView) papers.getChildAt(1).findViewById(R.id.textView_question_bank_topic_pay_title)).getCurrentTextColor());
		// A newly opened tab opens the second paper, which has ten questions.
		click(open(R.id.btn_ln).findViewById(R.id.listView_question_bank_topic), 1);
		assertTrue(TestApp.texts(firstPage()).contains("/10题\n"));
	}

	@Test
	public void pastPapersBoughtWhileTheTabIsBackFromThePaymentOpenWithoutAnotherOrder() {
		CompositeActivity tab = open(R.id.btn_ln);
		ListView papers = tab.findViewById(R.id.listView_question_bank_topic);
		TestApp.waitUntil(() -> papers.getChildCount() == 2);
		// The second paper is ordered, and the server answers only after the tab is back from the
		// payment screen.
		buyOnReturn(tab, () -> click(papers, 1));
		// Waits for the loading dialog to close so the next click reaches the reloaded list, and
		// the paper then opens without another order.
		TestApp.waitUntil(() -> !loading());
		click(tab.findViewById(R.id.listView_question_bank_topic), 1);
		assertTrue(TestApp.texts(firstPage()).contains("/10题\n"));
	}

	@Test
	public void preExamPapersAndChaptersBoughtWhileTheTabIsBackFromThePaymentOpenWithoutAnotherOrder() {
		CompositeActivity tab = open(R.id.btn_yt);
		buyOnReturn(tab, () -> click(tab.findViewById(R.id.main_lv), 1));
		// menu hiding shows that the pre-exam purchase has been applied to the tab.
		TestApp.waitUntil(() -> tab.findViewById(R.id.menu).getVisibility() == View.GONE);
		click(tab.findViewById(R.id.listView_question_bank_topic), 0);
		assertTrue(TestApp.texts(firstPage()).contains("/9题\n"));

		secondSubject();
		CompositeActivity chapters = open(R.id.btn_zj);
		View payPanel = chapters.findViewById(R.id.layout_question_bank_section_pay_payment);
		// In the second subject the chapters are unpaid, so the pay panel shows.
		TestApp.waitUntil(() -> payPanel.getVisibility() == View.VISIBLE);
		buyOnReturn(chapters, () -> chapters.findViewById(R.id.button_question_bank_section_payment).performClick());
		TestApp.waitUntil(() -> !loading());
		assertEquals(View.GONE, chapters.findViewById(R.id.layout_question_bank_section_pay_payment).getVisibility());
		ListView tree = chapters.findViewById(R.id.listView_question_bank_section);
		TestApp.waitUntil(() -> tree.getChildCount() == 3);
		// The third of three chapter rows opens a set of three questions.
		tree.getChildAt(2).findViewById(R.id.linerLayout_go).performClick();
		assertTrue(TestApp.texts(firstPage()).contains("/3题\n"));
	}

	@Test
	public void preExamPapersAndChaptersArePaidFromTheirOwnTabs() {
		CompositeActivity tab = open(R.id.btn_yt);
		ListView locked = tab.findViewById(R.id.main_lv);
		// While payments fail, clicking a locked paper gives the failure toast. After payments are
		// set to succeed, btn_buy pays, hides menu and shows the bought list.
		click(locked, 1);
		TestApp.toast("支付失败");
		PayTask.answerPaid(true);
		tab.findViewById(R.id.btn_buy).performClick();
		TestApp.toast("购买成功");
		assertEquals(View.GONE, tab.findViewById(R.id.menu).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.listView_question_bank_topic).getVisibility());
		PayTask.answerPaid(false);

		secondSubject();
		CompositeActivity chapters = open(R.id.btn_zj);
		ListView tree = chapters.findViewById(R.id.listView_question_bank_section);
		TestApp.waitUntil(() -> tree.getChildCount() == 3);
		assertEquals(View.VISIBLE, chapters.findViewById(R.id.layout_question_bank_section_pay_payment).getVisibility());
		// The go link of an unpaid chapter tries a payment, which fails here.
		tree.getChildAt(2).findViewById(R.id.linerLayout_go).performClick();
		TestApp.toast("支付失败");
		PayTask.answerPaid(true);
		chapters.findViewById(R.id.button_question_bank_section_payment).performClick();
		TestApp.toast("购买成功");
		// The pay panel is checked only after a pause and resume reloads the tree, and the list is
		// looked up again before use.
		leaveAndReturn(chapters);
		ListView reloaded = chapters.findViewById(R.id.listView_question_bank_section);
		TestApp.waitUntil(() -> reloaded.getChildCount() == 3);
		assertEquals(View.GONE, chapters.findViewById(R.id.layout_question_bank_section_pay_payment).getVisibility());
		reloaded.getChildAt(2).findViewById(R.id.linerLayout_go).performClick();
		assertTrue(TestApp.texts(firstPage()).contains("/3题\n"));
	}

	/** Switches to the second subject from the main screen and comes back to the main screen. */
	private void secondSubject() {
		// imageButton_tab opens the subject list. populateItems lays out the ListView's rows so
		// the second one exists to be clicked.
		main.findViewById(R.id.imageButton_tab).performClick();
		ListView subjects = TestApp.next(MySubjectActivity.class).findViewById(R.id.lv_menuleft_subjectname);
		TestApp.waitUntil(() -> subjects.getAdapter() != null);
		shadowOf(subjects).populateItems();
		subjects.getChildAt(1).performClick();
		// Picking a subject starts a new main screen, and the field now points to it.
		main = TestApp.next(MainActivity.class);
	}
}
