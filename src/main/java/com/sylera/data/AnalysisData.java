package com.sylera.data;

import java.util.List;

/**
 * Whole reply of examQuestionAnalysis: one entry per question of the paper result.
 */
public class AnalysisData {

	private String m;
	/**
	 * One entry per question of the analysed paper result.
	 */
	private List<AnalysisDataInfo> data;

	public String getM() {
		return m;
	}

	public List<AnalysisDataInfo> getData() {
		return data;
	}
}
