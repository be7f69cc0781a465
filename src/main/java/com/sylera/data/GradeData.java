package com.sylera.data;

/**
 * Result of a submitted paper.
 */
public class GradeData {

	/**
	 * The score fields are one level down, in paper.
	 */
	private GradeDataPaper paper;

	public GradeDataPaper getPaper() {
		return paper;
	}
}
