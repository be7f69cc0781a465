package com.sylera.data;

import java.util.List;

/**
 * A node of the chapter practice tree: a chapter (bool "Yes") or a section of chapter pId, with
 * its question count and the count done. Read from the reply with its children nested in subChapters;
 * the list handed to the tree adapter is a flat copy made with the second constructor, where _id and
 * _pId are the position ids the client gives each node and its parent.
 */
public class QuestionBankSectionDataList {

	/**
	 * Set only through the second constructor, for the flat list. Nodes built through the empty
	 * constructor keep 0 for both.
	 */
	private int _id;
	private int _pId;
	private String id;
	private String pId;
	private String chapterName;
	/**
	 * The counts are ints here, while the error and marked trees keep size as text.
	 */
	private int examTotal;
	private int doExamTotal;
	private String bool;
	private String isLeaf;
	/**
	 * Filled only on nodes read from the reply. The flat copies leave it null.
	 */
	private List<QuestionBankSectionDataList> subChapters;

	public QuestionBankSectionDataList() {
	}

	/**
	 * Flat copy for the tree adapter: _id is this node's position id and _pId its parent's.
	 * Children are not copied.
	 */
	public QuestionBankSectionDataList(int _id, int _pId, String id, String pId, String chapterName, int examTotal, int doExamTotal, String bool, String isLeaf) {
		this._id = _id;
		this._pId = _pId;
		this.id = id;
		this.pId = pId;
		this.chapterName = chapterName;
		this.examTotal = examTotal;
		this.doExamTotal = doExamTotal;
		this.bool = bool;
		this.isLeaf = isLeaf;
	}

	public String getId() {
		return id;
	}

	public String getpId() {
		return pId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public int getExamTotal() {
		return examTotal;
	}

	public int getDoExamTotal() {
		return doExamTotal;
	}

	public String getBool() {
		return bool;
	}

	public String getIsLeaf() {
		return isLeaf;
	}

	public List<QuestionBankSectionDataList> getSubChapters() {
		return subChapters;
	}
}
