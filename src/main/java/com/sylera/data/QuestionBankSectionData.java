package com.sylera.data;

import java.util.List;

/**
 * Chapter tree of a subject. code "1" means not bought yet; edu is then the goods to buy.
 */
public class QuestionBankSectionData {

	/**
	 * Text "1" means not bought yet; read edu in that case.
	 */
	private String code;
	private EduData edu;
	private List<QuestionBankSectionDataList> list;

	public String getCode() {
		return code;
	}

	public EduData getEdu() {
		return edu;
	}

	public List<QuestionBankSectionDataList> getList() {
		return list;
	}
}
