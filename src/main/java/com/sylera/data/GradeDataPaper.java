package com.sylera.data;

/**
 * Score of a paper result: counts, realTime in seconds used, endDate in epoch milliseconds.
 */
public class GradeDataPaper {

	/**
	 * Counts as text. realTime is seconds used and endDate epoch milliseconds, both as text.
	 */
	private String rightNum;
	private String totalNum;
	private String realTime;
	private String endDate;

	public String getRightNum() {
		return rightNum;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public String getRealTime() {
		return realTime;
	}

	public String getEndDate() {
		return endDate;
	}
}
