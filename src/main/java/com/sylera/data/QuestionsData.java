package com.sylera.data;

import java.util.List;

/**
 * Whole reply of makePaper: the questions of the new paper result, its id, the time allowed
 * (paperTime, seconds) and the question-type introductions, if any.
 */
public class QuestionsData {

	private int c;
	private List<QuestionsDataInfo> data;
	private String paperResultId;
	/**
	 * Seconds allowed, as text.
	 */
	private String paperTime;
	/**
	 * Present only when the paper has introductions; check it before use.
	 */
	private List<TiXingJieShao> paperCatalogVos;

	public int getC() {
		return c;
	}

	public List<QuestionsDataInfo> getData() {
		return data;
	}

	public String getPaperResultId() {
		return paperResultId;
	}

	public String getPaperTime() {
		return paperTime;
	}

	public List<TiXingJieShao> getPaperCatalogVos() {
		return paperCatalogVos;
	}
}
