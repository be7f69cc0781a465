package com.sylera.data;

import java.util.List;

/**
 * Past papers of a subject. code "1" means not bought yet; edu is then the goods to buy.
 */
public class QuestionBankTopicData {

	/**
	 * Text "1" means not bought yet; read edu in that case.
	 */
	private String code;
	private EduData edu;
	private List<QuestionBankTopicDataInfo> list;

	public String getCode() {
		return code;
	}

	public EduData getEdu() {
		return edu;
	}

	public List<QuestionBankTopicDataInfo> getList() {
		return list;
	}
}
