/*
 * Holds one tree row: local ids used for linking, server ids and display strings, plus a parent
 * link and a children list that TreeListViewAdapter fills in. Level and visibility are not stored;
 * each call walks up the parent chain. setExpand keeps the icon code in step with the expansion
 * state.
 */
package com.sylera.tree.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的一个节点，由TreeListViewAdapter从数据bean建立
 */
public class Node {

	private int _id;// 本地id
	private int _pId;// 父节点的本地id
	private String id;// 服务器的章节id
	private String pId;// 服务器的父章节id
	private String name;
	private String size;
	private String bool;
	private int level;
	private boolean isExpand = false;
	private int icon;// 0:折叠 1:展开 2:没有子节点
	private Node parent;
	private List<Node> children = new ArrayList<Node>();

	public Node(int _id, int _pId, String id, String pId, String name, String size, String bool) {
		this._id = _id;
		this._pId = _pId;
		this.id = id;
		this.pId = pId;
		this.name = name;
		this.size = size;
		this.bool = bool;
	}

	int get_id() {
		return _id;
	}

	int get_pId() {
		return _pId;
	}

	public String getId() {
		return id;
	}

	public String getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public String getSize() {
		return size;
	}

	public String getBool() {
		return bool;
	}

	public int getIcon() {
		return icon;
	}

	public Node getParent() {
		return parent;
	}

	void setParent(Node parent) {
		this.parent = parent;
	}

	List<Node> getChildren() {
		return children;
	}

	public boolean isLeaf() {
		return children.size() == 0;
	}

	public boolean isLastChildNode(Node child) {
		return children.size() > 0 && children.get(children.size() - 1) == child;
	}

	int getLevel() {
		// Recursive: a root is level 0, its child 1, a grandchild 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	boolean isExpand() {
		return isExpand;
	}

	/**
	 * 展开或折叠，折叠时子节点也一起折叠
	 */
	void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
		if (!isExpand) {
			for (Node node : children) {
				node.setExpand(false);
			}
		}
		// The icon is only set here, so it stays 0 until setExpand has run once. A leaf always
		// gets 2, whatever isExpand is.
		icon = isLeaf() ? 2 : (isExpand ? 1 : 0);
	}

	/**
	 * 父节点都已展开时才显示
	 */
	boolean isVisible() {
		return parent == null || (parent.isExpand() && parent.isVisible());
	}
}
