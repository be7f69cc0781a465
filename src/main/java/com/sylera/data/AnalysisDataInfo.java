/*
 * Holds one analysed question as the examQuestionAnalysis reply gives it: the question text and
 * material, its options in vos, the right answer, the customer's answer and its result, the
 * analysis text and image, and the error rate. It has only getters, so every value comes from the
 * parsed reply. Being Serializable, it can be put into an Intent or Bundle.
 */
package com.sylera.data;

import java.util.List;

/**
 * One question of an analysed paper result, with the customer's answer and its result
 * ("Right", "Error" or "Unfinished").
 */
public class AnalysisDataInfo implements java.io.Serializable {

	private String examQuestionId;
	private String result;
	private String knowledge;
	private String markId;
	private String examQuestionType;
	private String examQuestionTitle;
	private String imgUrl;
	/**
	 * The right answer, kept next to customerAnswer so a page can show both and compare them.
	 */
	private String answer;
	private String materialType;
	private String material;
	private String customerAnswer;
	/**
	 * The options, each with its own name, text and image; AnalysisDataVos lets their text and
	 * image be replaced after parsing.
	 */
	private List<AnalysisDataVos> vos;
	private String analysis;
	private String analysisImg;
	private String errorRate;

	public String getExamQuestionId() {
		return examQuestionId;
	}

	public String getResult() {
		return result;
	}

	public String getKnowledge() {
		return knowledge;
	}

	public String getMarkId() {
		return markId;
	}

	public String getExamQuestionType() {
		return examQuestionType;
	}

	public String getExamQuestionTitle() {
		return examQuestionTitle;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getAnswer() {
		return answer;
	}

	public String getMaterialType() {
		return materialType;
	}

	public String getMaterial() {
		return material;
	}

	public String getCustomerAnswer() {
		return customerAnswer;
	}

	public List<AnalysisDataVos> getVos() {
		return vos;
	}

	public String getAnalysis() {
		return analysis;
	}

	public String getAnalysisImg() {
		return analysisImg;
	}

	public String getErrorRate() {
		return errorRate;
	}
}
