package com.sylera.data;

import java.util.List;

/**
 * Marked questions of a subject, as a chapter tree.
 */
public class FlagRecognitionData {

	/**
	 * Top-level chapters only; sections are nested in each node's subExamQuestions.
	 */
	private List<FlagRecognitionDataMarklist> marklist;

	public List<FlagRecognitionDataMarklist> getMarklist() {
		return marklist;
	}
}
