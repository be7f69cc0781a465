/*
 * Holds one option of a paper question: its name, its text and an image URL. It is Serializable
 * along with the QuestionsDataInfo that lists it.
 */
package com.sylera.data;

/**
 * One option of a question.
 */
public class QuestionsDataOptions implements java.io.Serializable {

	private String examQuestionOptionName;
	private String examQuestionOptionTitle;
	private String imgUrl;

	public String getExamQuestionOptionName() {
		return examQuestionOptionName;
	}

	public String getExamQuestionOptionTitle() {
		return examQuestionOptionTitle;
	}

	/**
	 * The title and image have setters so they can be replaced after parsing; the name stays as
	 * read.
	 */
	public void setExamQuestionOptionTitle(String examQuestionOptionTitle) {
		this.examQuestionOptionTitle = examQuestionOptionTitle;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
