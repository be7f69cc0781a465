/*
 * Holds one option of an analysed question: its name, its text and an image URL. It is
 * Serializable because AnalysisDataInfo, which lists it in vos, is serialized with it.
 */
package com.sylera.data;

/**
 * One option of an analysed question.
 */
public class AnalysisDataVos implements java.io.Serializable {

	private String examQuestionOptionName;
	private String examQuestionOptionTitle;
	private String optionImgUrl;

	public String getExamQuestionOptionName() {
		return examQuestionOptionName;
	}

	public String getExamQuestionOptionTitle() {
		return examQuestionOptionTitle;
	}

	/**
	 * Only the title and the image have setters, so a caller can replace them after the reply is
	 * read, while the name stays as read.
	 */
	public void setExamQuestionOptionTitle(String examQuestionOptionTitle) {
		this.examQuestionOptionTitle = examQuestionOptionTitle;
	}

	public String getOptionImgUrl() {
		return optionImgUrl;
	}

	public void setOptionImgUrl(String optionImgUrl) {
		this.optionImgUrl = optionImgUrl;
	}
}
