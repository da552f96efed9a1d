/*
 * Base adapter for lists and grids: getView hands every row to the subclass's bindView, which
 * reads its item through getItem. The list given to setList is held as is, so clearList and
 * addList also change the caller's list.
 */
package com.norlatro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView/GridView 适配器基类: 直接持有调用方传入的 List (不复制), 调用方改动列表后 notifyDataSetChanged 即可.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;
	/**
	 * Stays null until setList is called; getCount treats null as zero rows.
	 */
	private List<T> mList;

	public BaseListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	protected abstract View bindView(int position, View convertView, ViewGroup parent);

	public List<T> getList() {
		return mList;
	}

	public void setList(List<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	/** 在 index 处插入 list */
	public void addList(int index, List<T> list) {
		// setList must have been called first, and index must be between 0 and the list size.
		mList.addAll(index, list);
		notifyDataSetChanged();
	}

	public void clearList() {
		if (mList != null) {
			mList.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		// Needs a non-null list and a position below getCount.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position itself is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent);
	}
}
