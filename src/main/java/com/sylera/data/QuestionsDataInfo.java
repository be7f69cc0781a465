/*
 * Carries one question of a paper result as the makePaper and continueDoExam replies give it: the
 * title and material, the options, the right answer with its analysis, knowledge and error rate,
 * and what the customer has already answered and marked. It has no setters, so its values come
 * only from the parsed reply. Being Serializable, it can be put into a Bundle or Intent.
 */
package com.sylera.data;

import java.util.List;

/**
 * One question of a paper result. id is the answer record of this question in the result;
 * examQuestionid is the question itself.
 */
public class QuestionsDataInfo implements java.io.Serializable {

	private String id;
	private String examQuestionid;
	/**
	 * Mark record of this question, as the reply gives it; AnalysisDataInfo has the same field for
	 * analysed questions.
	 */
	private String markId;
	/**
	 * Answer already recorded for this question in the result, as the reply gives it; the client
	 * never sets it here.
	 */
	private String customerAnswer;
	private List<QuestionsDataOptions> options;
	private String examQuestionType;
	private String materialType;
	private String material;
	private String examQuestionTitle;
	private String answer;
	private String analysis;
	private String analysisImg;
	private String knowledge;
	private String errorRate;

	public String getId() {
		return id;
	}

	public String getExamQuestionid() {
		return examQuestionid;
	}

	public String getMarkId() {
		return markId;
	}

	public String getCustomerAnswer() {
		return customerAnswer;
	}

	public List<QuestionsDataOptions> getOptions() {
		return options;
	}

	public String getExamQuestionType() {
		return examQuestionType;
	}

	public String getMaterialType() {
		return materialType;
	}

	public String getMaterial() {
		return material;
	}

	public String getExamQuestionTitle() {
		return examQuestionTitle;
	}

	public String getAnswer() {
		return answer;
	}

	public String getAnalysis() {
		return analysis;
	}

	public String getAnalysisImg() {
		return analysisImg;
	}

	public String getKnowledge() {
		return knowledge;
	}

	public String getErrorRate() {
		return errorRate;
	}
}
