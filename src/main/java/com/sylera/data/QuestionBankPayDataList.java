/*
 * Holds one pre-exam paper from the paper list: its id, title and flag, read-only.
 */
package com.sylera.data;

/**
 * One pre-exam paper.
 */
public class QuestionBankPayDataList {

	private String id;
	private String paperTitle;
	private String flag;

	public String getId() {
		return id;
	}

	public String getPaperTitle() {
		return paperTitle;
	}

	public String getFlag() {
		return flag;
	}
}
