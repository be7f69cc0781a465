/*
 * Drives the correction screen opened from a practice question. Submitting empty text or text with
 * an emoji is refused with a dialog, and the emoji case also clears the box. A picked type and
 * plain text then reach the server as a report tied to the shown question and the logged-in
 * customer.
 */
package com.sylera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.TestApp;
import com.sylera.global.CustomerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CorrectionActivityTest {
	/**
	 * Reads whatever dialog was shown last, so each call must follow the action that opens the
	 * dialog it checks.
	 */
	private static String dialogText() {
		return TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	@Test
	public void theQuestionsScreensCorrectionButtonChecksTheReportAndSendsItForTheShownQuestion() {
		QuestionsActivity questions = TestApp.practise(TestApp.startLoggedIn(TestApp.newCustomer("secret1"), "secret1"));
		assertEquals("纠错", ((TextView) questions.findViewById(R.id.textview_QuestionsMain_feedback)).getText().toString());
		questions.findViewById(R.id.imagebutton_QuestionsMain_lookat).performClick();
		CorrectionActivity correction = TestApp.next(CorrectionActivity.class);
		EditText text = correction.findViewById(R.id.editText_correction_content);
		correction.findViewById(R.id.button_correction_content_submit).performClick();
		assertTrue(dialogText().contains("内容不能为空"));
		text.setText("答案错了😀");
		correction.findViewById(R.id.button_correction_content_submit).performClick();
		assertTrue(dialogText().contains("不支持输入表情，请重新输入"));
		// The rejected text is cleared, not kept for editing.
		assertEquals("", text.getText().toString());

		correction.findViewById(R.id.textview_correction_type).performClick();
		// The assertions below show this second option is sent as correctionType "Layout".
		ShadowDialog.getLatestDialog().findViewById(R.id.correctionType_radiobutton_2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_OK).performClick();
		assertEquals("纠错类型:排版错误", ((TextView) correction.findViewById(R.id.textview_correction_type)).getText().toString());
		// The server is shared across the class loader, so the count is taken first and the new
		// report is read at that index.
		int sent = TestApp.server().getCorrections().size();
		text.setText("选项排版错位了, 第二行? 请改，谢谢");
		correction.findViewById(R.id.button_correction_content_submit).performClick();
		TestApp.waitUntil(() -> dialogText().contains("发送成功"));
		List<Map<String, Object>> received = TestApp.server().getCorrections();
		assertEquals(sent + 1, received.size());
		Map<String, Object> report = received.get(sent);
		// 1001 is the id of the first practice question, the one shown when correction was opened.
		assertEquals("1001", report.get("examQuestionId"));
		assertEquals("Layout", report.get("correctionType"));
		assertEquals("选项排版错位了, 第二行? 请改，谢谢", report.get("mark"));
		assertEquals(CustomerInfo.getCustomerId(), report.get("customerId"));
	}
}
