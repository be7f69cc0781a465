package com.sylera.data;

import java.util.List;
import java.util.Map;

/**
 * Whole reply of examQuestionType: question types of the subject, one {tag: label} map
 * each. The first entry is not shown.
 */
public class QuestionBankScrollData {

	/**
	 * Each map goes from tag to label. Skip index 0 when listing.
	 */
	private List<Map<String, String>> data;

	public List<Map<String, String>> getData() {
		return data;
	}
}
