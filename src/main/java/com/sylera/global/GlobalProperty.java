/*
 * Defines as constants every request URL the client sends to, grouped into account, subjects and
 * versions, buying, answering and results, and error book, marks and history. It also holds the
 * two values of the realOrPayExam parameter.
 */
package com.sylera.global;

/**
 * 服务器接口地址
 * Every request URL is the base URL followed by the field name. The base URL comes from the
 * system property "sylera.server" and defaults to this machine.
 */
public class GlobalProperty {

	private static final String server = System.getProperty("sylera.server", "http://localhost:8080/");

	// 登录、注册、账号
	public static final String login = server + "login";
	public static final String register = server + "register";
	public static final String phoneNumber = server + "phoneNumber";
	public static final String phoneNumberUpdate = server + "phoneNumberUpdate";
	public static final String forgetPwd = server + "forgetPwd";
	public static final String getCustomerBaseInfo = server + "getCustomerBaseInfo";
	public static final String bindCustomerInfo = server + "bindCustomerInfo";
	public static final String changeCustomerPsw = server + "changeCustomerPsw";

	// 科目、城市、版本
	public static final String allSubjectInformation = server + "allSubjectInformation";
	public static final String examQuestionType = server + "examQuestionType";
	public static final String cityList = server + "cityList";
	public static final String cityUpdate = server + "cityUpdate";
	public static final String checkVersion = server + "checkVersion";

	// 题库与购买
	public static final String getSubjectUnderChapterInfo = server + "getSubjectUnderChapterInfo";
	public static final String getSubjectRealExamInfo = server + "getSubjectRealExamInfo";
	public static final String getSubjectPayExamInfo = server + "getSubjectPayExamInfo";
	public static final String getProductOrder = server + "getProductOrder";
	public static final String payOrderSucess = server + "payOrderSucess";

	// 做题、交卷、成绩、解析
	public static final String makePaper = server + "makePaper";
	public static final String continueDoExam = server + "continueDoExam";
	public static final String submitPaper = server + "submitPaper";
	public static final String tempSavePaper = server + "tempSavePaper";
	public static final String markQuestions = server + "markQuestions";
	public static final String getExamResultData = server + "getExamResultData";
	public static final String examQuestionAnalysis = server + "examQuestionAnalysis";
	public static final String removeCustomerCorrect = server + "removeCustomerCorrect";

	// 错题、标记、练习历史、学习分析
	public static final String errorExam = server + "errorExam";
	public static final String markExam = server + "markExam";
	public static final String flagAnalysis = server + "flagAnalysis";
	public static final String myDoExamHistory = server + "myDoExamHistory";
	public static final String analysis = server + "analysis";
	public static final String examPlan = server + "examPlan";
	public static final String correct = server + "correct";

	// 请求参数 realOrPayExam 的取值
	public static final String realExam = "realExam";
	/**
	 * These two are parameter values, not URLs, so no base is added in front of them.
	 */
	public static final String payExam = "payExam";
}
