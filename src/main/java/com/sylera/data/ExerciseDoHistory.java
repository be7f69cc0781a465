package com.sylera.data;

/**
 * One practice record. startDate is epoch milliseconds; isFinish is "No" while unfinished;
 * paperId is the id of the paper result.
 */
public class ExerciseDoHistory {

	/**
	 * Despite the name, this is the id of the paper result, not of the paper.
	 */
	private String paperId;
	private String paperTitle;
	private String paperResultType;
	/**
	 * Epoch milliseconds, as text.
	 */
	private String startDate;
	private String finishExamTotal;
	private String totalNum;
	/**
	 * "No" means unfinished; test for that exact text.
	 */
	private String isFinish;

	public String getPaperId() {
		return paperId;
	}

	public String getPaperTitle() {
		return paperTitle;
	}

	public String getPaperResultType() {
		return paperResultType;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getFinishExamTotal() {
		return finishExamTotal;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public String getIsFinish() {
		return isFinish;
	}
}
