package com.sylera.data;

import java.util.List;

/**
 * A node of the marked questions tree: a chapter (bool "Yes") or a section of chapter pid, with its question
 * count (size). Read from the reply with its children nested in subExamQuestions; the list handed to
 * the tree adapter is a flat copy made with the second constructor, where _id and _pId are the
 * position ids the client gives each node and its parent.
 */
public class FlagRecognitionDataMarklist {

	/**
	 * Set only through the second constructor, for the flat list. Nodes built through the empty
	 * constructor keep 0 for both.
	 */
	private int _id;
	private int _pId;
	private String chapterId;
	private String pid;
	private String chapterName;
	private String size;
	private String bool;
	private String isLeaf;
	/**
	 * Filled only on nodes read from the reply. The flat copies leave it null.
	 */
	private List<FlagRecognitionDataMarklist> subExamQuestions;

	public FlagRecognitionDataMarklist() {
	}

	/**
	 * Flat copy for the tree adapter: _id is this node's position id and _pId its parent's.
	 * Children are not copied.
	 */
	public FlagRecognitionDataMarklist(int _id, int _pId, String chapterId, String pid, String chapterName, String size, String bool, String isLeaf) {
		this._id = _id;
		this._pId = _pId;
		this.chapterId = chapterId;
		this.pid = pid;
		this.chapterName = chapterName;
		this.size = size;
		this.bool = bool;
		this.isLeaf = isLeaf;
	}

	public String getChapterId() {
		return chapterId;
	}

	public String getPid() {
		return pid;
	}

	public String getChapterName() {
		return chapterName;
	}

	public String getSize() {
		return size;
	}

	public String getBool() {
		return bool;
	}

	public String getIsLeaf() {
		return isLeaf;
	}

	public List<FlagRecognitionDataMarklist> getSubExamQuestions() {
		return subExamQuestions;
	}
}
