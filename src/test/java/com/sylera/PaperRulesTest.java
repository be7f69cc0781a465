/*
 * Checks the server's grading, smart-paper drawing and purchase rules through the app's own
 * request and JSON parsing code, run under Robolectric. setUp gives each test a freshly
 * registered, logged-in customer, so server state one test leaves behind never lands on another
 * test's customer. tearDown sets the payment task back to answering unpaid, so a test that
 * switches it on cannot leak into later ones. Envelope replies go through TestApp.call, and
 * replies mapped straight onto a bean go through whole.
 */
package com.sylera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;
import com.sylera.data.AnalysisData;
import com.sylera.data.AnalysisDataInfo;
import com.sylera.data.GradeData;
import com.sylera.data.ProductOrderData;
import com.sylera.data.QuestionBankTopicData;
import com.sylera.data.QuestionsData;
import com.sylera.data.QuestionsDataInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.RequestUrl;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.LoginJsonDataUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/** The server's rules the practice screens rest on: grading, drawing a smart paper, purchase state. */
@RunWith(RobolectricTestRunner.class)
public class PaperRulesTest {
	/**
	 * Set anew before every test by setUp.
	 */
	private String customerId;

	@Before
	public void setUp() {
		customerId = newCustomerId();
	}

	@After
	public void tearDown() {
		PayTask.answerPaid(false);
	}

	/**
	 * TestApp.newCustomer registers the user and gives them a city; the extra login here only
	 * reads back the id. Each call yields a distinct customer, which the purchase test relies on
	 * for its second customer.
	 */
	private static String newCustomerId() {
		String userName = TestApp.newCustomer("secret1");
		return LoginJsonDataUtils.parseJson(TestApp.call(GlobalProperty.login, map("userName", userName, "passWord", "secret1")).getData()).getCustomerId();
	}

	/**
	 * Arguments alternate key, value; an odd count throws at keysAndValues[i + 1], a non-String
	 * key throws ClassCastException, and a repeated key keeps its last value.
	 */
	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> data = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			data.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return data;
	}

	/** Sends a request whose reply the app maps whole onto one bean. */
	private static <T> T whole(String url, Map<String, Object> data, Class<T> type) {
		// Unlike TestApp.call this does not start the server itself; it relies on setUp having
		// already reached TestApp.server through newCustomer.
		return FlagRecognitionJsonDataUtils.parseJson(RequestUrl.sendData(url, data, RuntimeEnvironment.getApplication()), type);
	}

	/**
	 * The assertions below show the last field of terms is only an upper bound: asking for 30
	 * true-or-false questions returns 5.
	 */
	private List<QuestionsDataInfo> smartPaper(String terms) {
		return whole(GlobalProperty.makePaper, map("type", "3", "terms", terms, "subjectId", "101", "customerId", customerId), QuestionsData.class).getData();
	}

	@Test
	public void submittingGradesRightWrongAndUnansweredAndReadsMultipleChoiceLettersInAnyOrder() {
		// A type-1 paper for this chapter and section holds four questions, which the given
		// answers below match one to one.
		QuestionsData paper = whole(GlobalProperty.makePaper, map("type", "1", "chapterId", "1001", "sectionId", "100101",
				"subjectId", "101", "customerId", customerId), QuestionsData.class);
		List<QuestionsDataInfo> questions = paper.getData();
		assertEquals(4, questions.size());
		List<Map<String, Object>> answers = new ArrayList<Map<String, Object>>();
		// A null adds no answer entry, so that question grades as Unfinished; "CA" lists its
		// letters out of order yet grades Right. That gives Right, Error, Unfinished, Right, so 2
		// right of 4.
		String[] given = { "A", "B", null, "CA" };
		for (int i = 0; i < given.length; i++) {
			if (given[i] != null) {
				answers.add(map("resultsubId", questions.get(i).getId(), "answer", given[i]));
			}
		}
		Map<String, Object> submit = map("resultId", paper.getPaperResultId(), "customerId", customerId, "realTime", 75, "answers", answers);
		assertEquals(200, TestApp.call(GlobalProperty.submitPaper, submit).getC());
		// Resubmitting the same resultId is answered with 202 instead of 200.
		assertEquals(202, TestApp.call(GlobalProperty.submitPaper, submit).getC());

		Map<String, Object> result = map("resultId", paper.getPaperResultId(), "customerId", customerId);
		GradeData grade = FlagRecognitionJsonDataUtils.parseJson(TestApp.call(GlobalProperty.getExamResultData, result).getData(), GradeData.class);
		assertEquals("2", grade.getPaper().getRightNum());
		assertEquals("4", grade.getPaper().getTotalNum());
		List<String> results = new ArrayList<String>();
		for (AnalysisDataInfo info : whole(GlobalProperty.examQuestionAnalysis, result, AnalysisData.class).getData()) {
			results.add(info.getResult());
		}
		// The analysis lists results in the paper's question order.
		assertEquals(Arrays.asList("Right", "Error", "Unfinished", "Right"), results);
	}

	@Test
	public void aSmartPaperHoldsOnlyTheChosenTypesUpToTheCountWithMaterialGroupsWhole() {
		for (QuestionsDataInfo info : smartPaper("3__0__0__30")) {
			assertEquals("TrueOrFalse", info.getExamQuestionType());
			assertEquals("", info.getMaterialType());
		}
		assertEquals(5, smartPaper("3__0__0__30").size());
		// A count of 1 still returns four questions, because a material group is drawn whole.
		List<QuestionsDataInfo> material = smartPaper("4__0__0__1");
		assertEquals(4, material.size());
		for (QuestionsDataInfo info : material) {
			assertEquals("Material", info.getMaterialType());
		}
		TreeSet<String> types = new TreeSet<String>();
		List<QuestionsDataInfo> mixed = smartPaper("1_2__0__0__3");
		for (QuestionsDataInfo info : mixed) {
			// Concatenating the two fields means a material question would add a value outside the
			// allowed set below.
			types.add(info.getExamQuestionType() + info.getMaterialType());
		}
		assertEquals(3, mixed.size());
		assertTrue(types.toString(), Arrays.asList("MultiChoice", "SingleChoice").containsAll(types));
	}

	/**
	 * Reads the customer's state code for the real exam of subject 101; the test below expects "1"
	 * before a purchase is recorded and "0" after.
	 */
	private String state(String customer) {
		return FlagRecognitionJsonDataUtils.parseJson(TestApp.call(GlobalProperty.getSubjectRealExamInfo,
				map("customerId", customer, "subjectId", "101", "realOrPayExam", GlobalProperty.realExam, "product", "ksb")).getData(),
				QuestionBankTopicData.class).getCode();
	}

	@Test
	public void onlyAPaidAnswerRecordsThePurchaseAndOnlyForItsCustomer() {
		assertEquals("1", state(customerId));
		Map<String, Object> order = map("customerId", customerId, "goodsId", "502", "goodsType", "RealExam", "payType", "Alipay", "createSource", "Android");
		String payInfo = FlagRecognitionJsonDataUtils.parseJson(TestApp.call(GlobalProperty.getProductOrder, order).getData(), ProductOrderData.class).getPayInfo();
		// With the payment task answering unpaid, the report is refused with 203 and the state
		// stays "1".
		Map<String, Object> report = map("customerId", customerId, "createSource", "Alipay", "paySuccessInfo", new PayTask(null).pay(payInfo));
		assertEquals(203, TestApp.call(GlobalProperty.payOrderSucess, report).getC());
		assertEquals("1", state(customerId));
		PayTask.answerPaid(true);
		report.put("paySuccessInfo", new PayTask(null).pay(payInfo));
		report.put("customerId", newCustomerId());
		// A paid answer reported under another customer's id is refused with 204, and that
		// customer's state stays "1".
		assertEquals(204, TestApp.call(GlobalProperty.payOrderSucess, report).getC());
		report.put("customerId", customerId);
		assertEquals(200, TestApp.call(GlobalProperty.payOrderSucess, report).getC());
		assertEquals("0", state(customerId));
		assertEquals("1", state(newCustomerId()));
	}
}
