package com.sylera.data;

/**
 * 题型介绍: one question-type section of a paper.
 */
public class TiXingJieShao {

	/**
	 * The section title; mask is kept as sent.
	 */
	private String paperCatalogTitle;
	private String mask;

	public String getPaperCatalogTitle() {
		return paperCatalogTitle;
	}

	public String getMask() {
		return mask;
	}
}
