package com.sylera.data;

/**
 * One past paper; id is a whole number.
 */
public class QuestionBankTopicDataInfo {

	/**
	 * A whole number as text; parse it where a number is needed.
	 */
	private String id;
	private String paperTitle;

	public String getId() {
		return id;
	}

	public String getPaperTitle() {
		return paperTitle;
	}
}
