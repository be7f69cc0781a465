package com.sylera.data;

import java.util.List;

/**
 * Pre-exam papers of a subject. code "1" means not bought yet; edu is then the goods to buy.
 */
public class QuestionBankPayData {

	/**
	 * Text "1" means not bought yet; read edu in that case.
	 */
	private String code;
	private EduData edu;
	private List<QuestionBankPayDataList> list;

	public String getCode() {
		return code;
	}

	public EduData getEdu() {
		return edu;
	}

	public List<QuestionBankPayDataList> getList() {
		return list;
	}
}
