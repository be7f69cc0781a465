package com.sylera.data;

import java.util.List;

/**
 * Error book of a subject, as a chapter tree.
 */
public class ErrorRecognitionData {

	/**
	 * Top-level chapters only; sections are nested in each node's subExamQuestions.
	 */
	private List<ErrorRecognitionDataChapterList> chapterList;

	public List<ErrorRecognitionDataChapterList> getChapterList() {
		return chapterList;
	}
}
