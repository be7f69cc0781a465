/*
 * Keeps the app's session state for the whole process in static fields on this Android Application
 * subclass. The state covers the user's name and password, ids for the current subject, chapter,
 * paper, goods, course and video, payment flags, and display flags. Callers store a value with a
 * static setter, and a later caller reads it back with the matching getter, so the order of calls
 * decides what a reader sees. Unset reference fields read as null and unset primitives read as 0
 * or false, except the few fields that have initial values. onCreate publishes the instance so
 * other code can reach this Application object statically.
 */
package com.sylera.global;

import android.app.Application;

import com.sylera.data.QuestionBankScrollData;

/**
 * The static state belongs to the process, not to this object, so it is lost when the process ends
 * and comes back at the initial values shown below.
 */
public class CustomerInfo extends Application {

	/**
	 * 用户名
	 */
	private static String userName;

	/**
	 * 密码
	 */
	private static String pwd;

	private static String subjectName;

	/**
	 * This is null until onCreate runs. Because it is public, any code can also replace it, either
	 * directly or through setmInstance.
	 */
	public static CustomerInfo mInstance;

	/**
	 * It starts at 0, so any read before setWxpay returns the value that means not WeChat pay.
	 */
	private static int wxpay = 0; //是否微信支付  1：是

	/**
	 * This is a separate field from wxpay, so setting one of them leaves the other unchanged.
	 */
	private static int wxpayByTop = 0;  //是否微信支付  1：是 --用作title 判断
	private static boolean isCourse; // 进入视频详情播放界面的时候使用

	private static String videoId;
	private static String userId;
	private static String courseId;
	private static String categoryName;
	private static boolean productFinishLoad;

	private static int textWidth;
	private static int textHeight;
	private static String privateeduId;
	private static String goodsType;
	private static String goodsId;
	private static boolean isDeleteError;
	private static String leafId;
	private static String handoutDataType;
	private static boolean isVideoParticularsHide;
	private static String bookId;
	private static boolean handoutType;
	private static boolean finish;
	private static boolean loginMode;

	/**
	 * The count is held as a String, not a number, and starts at "30", so reads before
	 * setSectionNumber return that value.
	 */
	private static String sectionNumber = "30";//数据库章节数量
	private static String examQuestionId;
	private static String scrollTerms;
	private static String showGradeType;
	private static boolean allErrorTopicAnalysisFlag;
	private static boolean knowledgeFlag;// 是否显示知识点
	private static String paperResultId;// 模拟记录id
	private static boolean errorTopicAnalysisFlag;//是否显示错题解析
	private static String realOrPayExam;
	private static int questionsType;
	private static String paperId;
	/**
	 * The setter stores the reference it is given, so later changes made through that object are
	 * seen by every reader of getQuestionBankScrollData.
	 */
	private static QuestionBankScrollData questionBankScrollData;
	private static String chapterId;
	private static String subjectId;
	private static String customerId;
	private static String goodsIdPay;
	private static String goodsNamePay;

	private static String categoryId;
	/**
	 * These three fields are public and start at "0", "0" and "40". Callers can read or write them
	 * directly as well as through getIsPay/setIsPay and getIsPay_top/setIsPay_top, and typeId has
	 * no accessor here at all.
	 */
	public static String isPay = "0";
	public static String isPay_top = "0";
	public static String typeId = "40";

    /**
     * This is a boxed Boolean with no initial value, so getSectionChooise returns null until it is
     * set. Unboxing that null into a boolean throws a NullPointerException.
     */
    private static Boolean sectionChooise;//章节选题   false不是首次加载  true:首次加载
	
	public static String getSectionNumber() {
		return sectionNumber;
	}

	public static void setSectionNumber(String sectionNumber) {
		CustomerInfo.sectionNumber = sectionNumber;
	}

	public static QuestionBankScrollData getQuestionBankScrollData() {
		return questionBankScrollData;
	}

	public static void setQuestionBankScrollData(QuestionBankScrollData questionBankScrollData) {
		CustomerInfo.questionBankScrollData = questionBankScrollData;
	}

	public static Boolean getSectionChooise() {
		return sectionChooise;
	}

	public static void setSectionChooise(Boolean sectionChooise) {
		CustomerInfo.sectionChooise = sectionChooise;
	}

	public static int getWxpayByTop() {
		return wxpayByTop;
	}

	public static void setWxpayByTop(int wxpayByTop) {
		CustomerInfo.wxpayByTop = wxpayByTop;
	}

	public static int getWxpay() {
		return wxpay;
	}

	public static void setWxpay(int wxpay) {
		CustomerInfo.wxpay = wxpay;
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		CustomerInfo.userName = userName;
	}

	/**
	 * Returns the password exactly as passed to setPwd, or null if setPwd has not been called.
	 */
	public static String getPwd() {
		return pwd;
	}
	public static String getIsPay_top() {
		return isPay_top;
	}

	public static void setIsPay_top(String isPay_top) {
		CustomerInfo.isPay_top = isPay_top;
	}

	public static String getIsPay() {
		return isPay;
	}

	public static void setIsPay(String isPay) {
		CustomerInfo.isPay = isPay;
	}
	public static void setPwd(String pwd) {
		CustomerInfo.pwd = pwd;
	}
	public static String getSubjectName() {
		return subjectName;
	}

	public static void setSubjectName(String subjectName) {
		CustomerInfo.subjectName = subjectName;
	}
	@Override
	public void onCreate() {
        // super.onCreate runs first, as Application requires. The assignment after it makes
        // getInstance and getmInstance return this object from then on.
        super.onCreate();
        mInstance = this;
    } 

    /**
     * Returns the same field as getmInstance, and so returns null if called before onCreate has
     * run.
     */
    public static CustomerInfo getInstance() {
        return mInstance;
    }

	/**
	 * The boolean accessors here are named isCourse and setCourse, and they read and write the
	 * static field of the same name.
	 */
	public static boolean isCourse() {
		return isCourse;
	}

	public static void setCourse(boolean isCourse) {
		CustomerInfo.isCourse = isCourse;
	}

	/**
	 * Reads the field videoId, even though the method name spells it ID; setVideoID writes the
	 * same field.
	 */
	public static String getVideoID() {
		return videoId;
	}

	public static boolean isVideoParticularsHide() {
		return isVideoParticularsHide;
	}

	public static void setVideoParticularsHide(boolean isVideoParticularsHide) {
		CustomerInfo.isVideoParticularsHide = isVideoParticularsHide;
	}

	public static void setVideoID(String videoID) {
		videoId = videoID;
	}

	/**
	 * Reads the field userId; setUserID writes the same field.
	 */
	public static String getUserID() {
		return userId;
	}

	public static void setUserID(String userID) {
		userId = userID;
	}

	public static String getCourseId() {
		return courseId;
	}

	public static void setCourseId(String courseId) {
		CustomerInfo.courseId = courseId;
	}
	public static String getCategoryName() {
		return categoryName;
	}

	public static boolean isProductFinishLoad() {
		return productFinishLoad;
	}

	public static void setProductFinishLoad(boolean productFinishLoad) {
		CustomerInfo.productFinishLoad = productFinishLoad;
	}

	public static void setCategoryName(String categoryName) {
		CustomerInfo.categoryName = categoryName;
	}

	/**
	 * textWidth and textHeight both read as 0 until their setters run.
	 */
	public static int getTextWidth() {
		return textWidth;
	}

	public static void setTextWidth(int textWidth) {
		CustomerInfo.textWidth = textWidth;
	}

	public static int getTextHeight() {
		return textHeight;
	}

	public static void setTextHeight(int textHeight) {
		CustomerInfo.textHeight = textHeight;
	}

	public static String getPrivateeduId() {
		return privateeduId;
	}

	public static void setPrivateeduId(String privateeduId) {
		CustomerInfo.privateeduId = privateeduId;
	}

	public static String getGoodsType() {
		return goodsType;
	}

	public static void setGoodsType(String goodsType) {
		CustomerInfo.goodsType = goodsType;
	}

	public static String getGoodsId() {
		return goodsId;
	}

	public static void setGoodsId(String goodsId) {
		CustomerInfo.goodsId = goodsId;
	}

	/**
	 * The boolean pairs from here on (isDeleteError, isHandoutType, isFinish, isLoginMode and the
	 * flag accessors) all return false until first set.
	 */
	public static boolean isDeleteError() {
		return isDeleteError;
	}

	public static void setDeleteError(boolean isDeleteError) {
		CustomerInfo.isDeleteError = isDeleteError;
	}

	public static String getLeafId() {
		return leafId;
	}

	public static void setLeafId(String leafId) {
		CustomerInfo.leafId = leafId;
	}

	public static String getHandoutDataType() {
		return handoutDataType;
	}

	public static void setHandoutDataType(String handoutDataType) {
		CustomerInfo.handoutDataType = handoutDataType;
	}

	public static CustomerInfo getmInstance() {
		return mInstance;
	}

	/**
	 * Overwrites the instance that onCreate stored. After a call with null, both getInstance and
	 * getmInstance return null.
	 */
	public static void setmInstance(CustomerInfo mInstance) {
		CustomerInfo.mInstance = mInstance;
	}

	public static String getBookId() {
		return bookId;
	}

	public static void setBookId(String bookId) {
		CustomerInfo.bookId = bookId;
	}

	public static boolean isHandoutType() {
		return handoutType;
	}

	public static void setHandoutType(boolean handoutType) {
		CustomerInfo.handoutType = handoutType;
	}

	public static boolean isFinish() {
		return finish;
	}

	public static void setFinish(boolean finish) {
		CustomerInfo.finish = finish;
	}

	public static boolean isLoginMode() {
		return loginMode;
	}

	public static void setLoginMode(boolean loginMode) {
		CustomerInfo.loginMode = loginMode;
	}

	/**
	 * Each id accessor from here down stores and returns the String it is given, with no checks,
	 * so null or empty values pass through unchanged.
	 */
	public static String getExamQuestionId() {
		return examQuestionId;
	}

	public static void setExamQuestionId(String examQuestionId) {
		CustomerInfo.examQuestionId = examQuestionId;
	}

	public static String getScrollTerms() {
		return scrollTerms;
	}

	public static void setScrollTerms(String scrollTerms) {
		CustomerInfo.scrollTerms = scrollTerms;
	}

	public static String getShowGradeType() {
		return showGradeType;
	}

	public static void setShowGradeType(String showGradeType) {
		CustomerInfo.showGradeType = showGradeType;
	}

	public static boolean isAllErrorTopicAnalysisFlag() {
		return allErrorTopicAnalysisFlag;
	}

	public static void setAllErrorTopicAnalysisFlag(boolean allErrorTopicAnalysisFlag) {
		CustomerInfo.allErrorTopicAnalysisFlag = allErrorTopicAnalysisFlag;
	}

	public static boolean isKnowledgeFlag() {
		return knowledgeFlag;
	}

	public static void setKnowledgeFlag(boolean knowledgeFlag) {
		CustomerInfo.knowledgeFlag = knowledgeFlag;
	}

	public static boolean isErrorTopicAnalysisFlag() {
		return errorTopicAnalysisFlag;
	}

	public static void setErrorTopicAnalysisFlag(boolean errorTopicAnalysisFlag) {
		CustomerInfo.errorTopicAnalysisFlag = errorTopicAnalysisFlag;
	}

	public static String getPaperResultId() {
		return paperResultId;
	}

	public static void setPaperResultId(String paperResultId) {
		CustomerInfo.paperResultId = paperResultId;
	}

	public static String getRealOrPayExam() {
		return realOrPayExam;
	}

	public static void setRealOrPayExam(String realOrPayExam) {
		CustomerInfo.realOrPayExam = realOrPayExam;
	}

	/**
	 * Reads as 0 until setQuestionsType runs.
	 */
	public static int getQuestionsType() {
		return questionsType;
	}

	public static void setQuestionsType(int questionsType) {
		CustomerInfo.questionsType = questionsType;
	}

	public static String getPaperId() {
		return paperId;
	}

	public static void setPaperId(String paperId) {
		CustomerInfo.paperId = paperId;
	}
	public static String getChapterId() {
		return chapterId;
	}

	public static void setChapterId(String chapterId) {
		CustomerInfo.chapterId = chapterId;
	}

	public static String getCustomerId() {
		return customerId;
	}

	public static void setCustomerId(String customerId) {
		CustomerInfo.customerId = customerId;
	}

	public static String getSubjectId() {
		return subjectId;
	}

	public static void setSubjectId(String subjectId) {
		CustomerInfo.subjectId = subjectId;
	}

	// 分类固定为 17，与 setCategoryId 设置的值无关
	public static String getCategoryId() {
		return "17";
	}

	public static void setCategoryId(String categoryId) {
		CustomerInfo.categoryId = categoryId;
	}

	/**
	 * goodsIdPay and goodsNamePay are kept apart from goodsId, so setting the pay pair does not
	 * change the value returned by getGoodsId.
	 */
	public static String getGoodsIdPay() {
		return goodsIdPay;
	}

	public static void setGoodsIdPay(String goodsIdPay) {
		CustomerInfo.goodsIdPay = goodsIdPay;
	}

	public static String getGoodsNamePay() {
		return goodsNamePay;
	}

	/**
	 * Like every setter here, this replaces the single shared value, so the last caller to write
	 * it decides what every later reader sees.
	 */
	public static void setGoodsNamePay(String goodsNamePay) {
		CustomerInfo.goodsNamePay = goodsNamePay;
	}



}
