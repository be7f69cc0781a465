/*
 * Turns a list of data beans into a tree of Node objects and flattens it depth-first into
 * mAllNodes. mNodes keeps only the nodes whose ancestors are all expanded, and the ListView rows
 * come from mNodes. The constructor steps run in order: convert each bean by reflection, link
 * parents by matching _pId to _id, add each root with its subtree, then filter. A row click
 * toggles that node, refilters and notifies the list before the optional listener is called.
 */
package com.sylera.tree.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 树形ListView的适配器：把数据bean（_id、_pId为本地id）建成节点树，点击行时展开或折叠
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;
	private List<Node> mAllNodes = new ArrayList<Node>();// 所有节点，按树的顺序
	private List<Node> mNodes = new ArrayList<Node>();// 显示的节点
	private OnTreeNodeClickListener onTreeNodeClickListener;

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
		mInflater = LayoutInflater.from(context);
		List<Node> nodes = new ArrayList<Node>();
		for (T t : datas) {
			nodes.add(convertNode(t));
		}
		// 按_pId找父节点
		for (Node node : nodes) {
			// The first node whose _id equals this _pId becomes the parent, so with duplicate _id
			// values the earliest one wins. A node whose _pId matches no _id stays a root.
			for (Node p : nodes) {
				if (p.get_id() == node.get_pId()) {
					node.setParent(p);
					p.getChildren().add(node);
					break;
				}
			}
		}
		// Only roots start a walk, and addNode recurses, so mAllNodes ends up in pre-order: each
		// parent is followed directly by its subtree.
		for (Node node : nodes) {
			if (node.getParent() == null) {
				addNode(node, defaultExpandLevel);
			}
		}
		filterVisibleNode();

		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Node node = mNodes.get(position);
				expandOrCollapse(node);
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(node, position);
				}
			}
		});
	}

	/**
	 * 用反射读取bean的字段建立节点
	 */
	private Node convertNode(T t) throws IllegalArgumentException, IllegalAccessException {
		// A bean that lacks a field keeps these defaults: 0 for the local ids and null for the
		// strings.
		int _id = 0, _pId = 0;
		String id = null, pId = null, name = null, size = null, bool = null;
		for (Field f : t.getClass().getDeclaredFields()) {
			f.setAccessible(true);
			String fieldName = f.getName();
			if (fieldName.equals("_id")) {
				_id = f.getInt(t);
			} else if (fieldName.equals("_pId")) {
				_pId = f.getInt(t);
			} else if (fieldName.equals("id") || fieldName.equals("chapterId")) {
				// Either field name fills the server id. If a bean declares both, the later one in
				// the getDeclaredFields array overwrites the earlier.
				id = (String) f.get(t);
			} else if (fieldName.equals("pId") || fieldName.equals("pid")) {
				pId = (String) f.get(t);
			} else if (fieldName.equals("chapterName")) {
				name = (String) f.get(t);
			} else if (fieldName.equals("size")) {
				size = (String) f.get(t);
			} else if (fieldName.equals("bool")) {
				bool = (String) f.get(t);
			}
		}
		return new Node(_id, _pId, id, pId, name, size, bool);
	}

	private void addNode(Node node, int defaultExpandLevel) {
		mAllNodes.add(node);
		// With defaultExpandLevel 1, roots (level 0) open and level-1 nodes stay closed, so the
		// roots' children show but grandchildren do not.
		node.setExpand(node.getLevel() < defaultExpandLevel);
		for (Node child : node.getChildren()) {
			addNode(child, defaultExpandLevel);
		}
	}

	private void filterVisibleNode() {
		mNodes.clear();
		for (Node node : mAllNodes) {
			if (node.isVisible()) {
				mNodes.add(node);
			}
		}
	}

	private void expandOrCollapse(Node node) {
		// A click on a leaf leaves the list unchanged, but the listener is still called.
		if (!node.isLeaf()) {
			node.setExpand(!node.isExpand());
			filterVisibleNode();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		// The subclass builds the row, and the next line adds 30 pixels per level to its current
		// left padding, e.g. 60 at level 2.
		convertView = getConvertView(node, position, convertView, parent);
		// 按层级缩进
		convertView.setPadding(convertView.getPaddingLeft() + node.getLevel() * 30, convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
