package com.sylera.data;

/**
 * Learning statistics of a subject: done counts and right rates (percent), as whole-number text.
 */
public class LearnAnalyzeData {

	private String noRealNoPayNum;
	private String realNum;
	private String payNum;
	/**
	 * Whole percents as text, e.g. "85" for 85%. Parse before comparing; the counts above are text
	 * too.
	 */
	private String noRealNoPayNumRightRate;
	private String realNumRightRate;
	private String payNumRightRate;

	public String getNoRealNoPayNum() {
		return noRealNoPayNum;
	}

	public String getRealNum() {
		return realNum;
	}

	public String getPayNum() {
		return payNum;
	}

	public String getNoRealNoPayNumRightRate() {
		return noRealNoPayNumRightRate;
	}

	public String getRealNumRightRate() {
		return realNumRightRate;
	}

	public String getPayNumRightRate() {
		return payNumRightRate;
	}
}
