package com.sylera.data;

/**
 * A subject of the customer's category.
 */
public class FirstScreenJsonData {

	/**
	 * Both values are text, as sent.
	 */
	private String subjectId;
	private String subjectName;

	public String getSubjectId() {
		return subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}
}
