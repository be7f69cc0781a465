package com.sylera.data;

import java.util.List;

/**
 * A saved, unfinished paper result to go on with. realTime is in seconds: time used for
 * ChapterPaper/AutoPaper, time left for RealPaper/PayPaper. recordLocation is the page last shown.
 */
public class ContinueDoExamData {

	private String paperResultId;
	private String paperResultType;
	/**
	 * Seconds as text. Whether it counts time used or time left depends on paperResultType.
	 */
	private String realTime;
	/**
	 * The page to reopen on: the one last shown.
	 */
	private int recordLocation;
	private List<QuestionsDataInfo> paperResult;

	public String getPaperResultId() {
		return paperResultId;
	}

	public String getPaperResultType() {
		return paperResultType;
	}

	public String getRealTime() {
		return realTime;
	}

	public int getRecordLocation() {
		return recordLocation;
	}

	public List<QuestionsDataInfo> getPaperResult() {
		return paperResult;
	}
}
