/*
 * Plays a smart paper to the end, then checks the grade screen and both analysis screens built
 * from the server's result. It covers answer colours, answer-sheet cells, closing the sheet,
 * marking a question and the continue button. A second test checks per-letter marks on a
 * multiple-choice analysis and that pages survive recreation.
 */
package com.sylera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The grade and the analysis of a smart paper of true-or-false questions (answers A, A, A, A, B), answered A, B and no more. */
@RunWith(RobolectricTestRunner.class)
public class GradeAndAnalysisTest {

	/** The analysis page the pager shows now (its number reads its place). */
	private static View shown(ViewPager pages) {
		// The pager keeps neighbouring pages as children too, so the current one is found by its
		// number text rather than by child index; null until it is built.
		for (int i = 0; i < pages.getChildCount(); i++) {
			TextView number = pages.getChildAt(i).findViewById(R.id.textView_analysis_vPager_currentNumber);
			if (String.valueOf(pages.getCurrentItem() + 1).contentEquals(number.getText())) {
				return pages.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Waits for the adapter and the shown page because the analysis loads from the server after
	 * the screen opens.
	 */
	private static AnalysisActivity analysis(GradeActivity grade, int button) {
		grade.findViewById(button).performClick();
		AnalysisActivity analysis = TestApp.next(AnalysisActivity.class);
		ViewPager pages = analysis.findViewById(R.id.vPager_analysis_content);
		TestApp.waitUntil(() -> pages.getAdapter() != null && shown(pages) != null);
		return analysis;
	}

	private static TextView yourAnswer(AnalysisActivity analysis) {
		return shown(analysis.findViewById(R.id.vPager_analysis_content)).findViewById(R.id.textview_analysis_customer_answer);
	}

	private static ViewPager pages(AnalysisActivity analysis) {
		return analysis.findViewById(R.id.vPager_analysis_content);
	}

	@Test
	public void theGradeShowsTheServersScoreAndTheAnalysisColoursAnswersMarksAndLeadsBackToTheTab() {
		FlagRecognitionActivity.setFlag(false); // a marked question's analysis opened by an earlier test leaves it set
		MainActivity main = TestApp.startLoggedIn(TestApp.newCustomer("secret1"), "secret1");
		main.findViewById(R.id.btn_zujuan).performClick();
		CompositeActivity tab = TestApp.next(CompositeActivity.class);
		((LinearLayout) tab.findViewById(R.id.linearLayout_type)).getChildAt(2).performClick();
		tab.findViewById(R.id.button_generate_standard).performClick();
		QuestionsActivity questions = TestApp.next(QuestionsActivity.class);
		ViewPager pages = questions.findViewById(R.id.vPager_QuestionsMain_content);
		for (int page = 0; page < 2; page++) {
			TestApp.waitUntil(() -> TestApp.shownPage(pages) != null);
			((ViewGroup) TestApp.shownPage(pages).findViewById(R.id.item_RadioGroup)).getChildAt(page).performClick();
			int next = page + 1;
			TestApp.waitUntil(() -> pages.getCurrentItem() == next);
		}
		questions.findViewById(R.id.imagebutton_QuestionsMain_submit).performClick();

		GradeActivity grade = TestApp.next(GradeActivity.class);
		TestApp.waitUntil(() -> grade.findViewById(R.id.pcv).getContentDescription() != null);
		// One right (A) of five questions gives 20%; the B and the three unanswered count as not
		// right.
		assertEquals("正确率：\n20%", grade.findViewById(R.id.pcv).getContentDescription().toString());
		assertTrue(((TextView) grade.findViewById(R.id.textView_grade_answer_time)).getText().toString().startsWith("答题用时：1分钟"));

		// The error analysis holds four pages, the wrong answer and the three unanswered, which
		// leaves out the one answered right.
		AnalysisActivity errors = analysis(grade, R.id.button_grade_analysis);
		assertTrue(TestApp.texts(shown(errors.findViewById(R.id.vPager_analysis_content))).startsWith("【判断题】\n1\n/4题\n片段阅读中"));
		assertEquals("您的答案：B", yourAnswer(errors).getText().toString());
		assertEquals(errors.getResources().getColor(R.color.red), yourAnswer(errors).getCurrentTextColor());
		errors.findViewById(R.id.imageButton_analysis_back).performClick();

		AnalysisActivity all = analysis(grade, R.id.button_grade_all_analysis);
		String page = TestApp.texts(shown(all.findViewById(R.id.vPager_analysis_content)));
		assertTrue(page, page.startsWith("【判断题】\n1\n/5题\n“首当其冲”的意思是"));
		assertTrue(page, page.contains("\n正确答案：A\n您的答案：A\n【解析】\n“首当其冲”比喻最先受到攻击"));
		assertTrue(page, page.contains("\n【考点】\n易错成语\n【统计】\n平均错误率"));
		assertEquals(all.getResources().getColor(R.color.green), yourAnswer(all).getCurrentTextColor());
		all.findViewById(R.id.imagebutton_analysis_answer_sheet).performClick();
		GridView sheet = all.findViewById(R.id.analysis_block_gridview);
		TestApp.waitUntil(() -> sheet.getChildCount() == 5);
		// The first three cells are right, wrong and unanswered, matching A, B and no answer.
		int[] cells = { R.drawable.option_r, R.drawable.option_w, R.drawable.option_un };
		for (int i = 0; i < cells.length; i++) {
			ImageView side = sheet.getChildAt(i).findViewById(R.id.imageView_QuestionsMain_block_gridview_sheet_side);
			assertEquals(cells[i], shadowOf(side.getDrawable()).getCreatedFromResId());
		}
		// tv_goback closes the sheet; it is then reopened so the back press below can be checked.
		all.findViewById(R.id.tv_goback).performClick();
		all.findViewById(R.id.imagebutton_analysis_answer_sheet).performClick();
		all.onBackPressed();
		// Back closes the sheet rather than the screen, showing the pages again and unchecking the
		// sheet button.
		assertTrue(all.findViewById(R.id.dtk).isShown() && pages(all).isShown());
		assertFalse(((RadioButton) all.findViewById(R.id.imagebutton_analysis_answer_sheet)).isChecked());

		all.findViewById(R.id.imagebutton_analysis_flag).performClick();
		assertEquals("已标记", ((TextView) all.findViewById(R.id.textview_analysis_flag)).getText().toString());
		// The mark reaches the server in the background, so the test polls the chapter tree until
		// it appears.
		TestApp.waitUntil(() -> TestApp.marks().contains("逻辑填空"));

		assertTrue(all.findViewById(R.id.imagebutton_analysis_continue).isShown());
		all.findViewById(R.id.imagebutton_analysis_continue).performClick();
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CompositeActivity.class.getName(), back.getComponent().getClassName());
		// Continue reopens the composite screen on tab 2 and finishes both the grade and analysis
		// screens.
		assertEquals(2, back.getIntExtra("onTabSelected", 0));
		assertTrue(grade.isFinishing() && all.isFinishing());
	}

	@Test
	public void aMultipleChoiceAnalysisMarksEachPickedLetterAndItsPagesSurviveARotation() {
		QuestionsActivity questions = TestApp.practise(TestApp.startLoggedIn(TestApp.newCustomer("secret1"), "secret1"));
		ViewPager pages = questions.findViewById(R.id.vPager_QuestionsMain_content);
		for (int option : new int[] { 0, 0, 0, 0, 2, 3 }) { // A to the three single answers, then A, C and D where AC is right
			int page = pages.getCurrentItem();
			((ViewGroup) TestApp.shownPage(pages).findViewById(R.id.item_RadioGroup)).getChildAt(option).performClick();
			// Page 3 is the last, multiple-choice page: picks there do not turn the page, so the
			// wait ends at once.
			TestApp.waitUntil(() -> page == 3 || pages.getCurrentItem() == page + 1 && TestApp.shownPage(pages) != null);
		}
		questions.findViewById(R.id.imagebutton_QuestionsMain_submit).performClick();

		AnalysisActivity all = analysis(TestApp.next(GradeActivity.class), R.id.button_grade_all_analysis);
		pages(all).setCurrentItem(3);
		TestApp.waitUntil(() -> shown(pages(all)) != null);
		ViewGroup options = shown(pages(all)).findViewById(R.id.layout_analysis_answer);
		// Expected A right and C right, both picked; B unpicked; D picked but wrong.
		int[] drawn = { R.drawable.checkbox_a_r, R.drawable.checkbox_b_n, R.drawable.checkbox_c_r, R.drawable.checkbox_d_w };
		for (int i = 0; i < drawn.length; i++) {
			assertEquals(drawn[i], shadowOf(((CheckBox) options.getChildAt(i)).getButtonDrawable()).getCreatedFromResId());
		}

		// Recreated, the screen closes (its filter flags were used up when it opened), but the pages restored show their questions.
		assertTrue(TestApp.texts(pages(TestApp.recreate(all))).contains("下列词语中，没有错别字的有："));
	}
}
