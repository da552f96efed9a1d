/*
 * Flattens sections into adapter positions, with each section taking one header row followed by
 * its items. locate walks the sections to map a flat position back to a section and an in-section
 * index. View type and binding both go through it, so each lookup costs time in proportion to the
 * number of sections before the position.
 */
package com.norlatro.base.stickyheadergrid;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 分组网格适配器: 每组一个头部 (占满一行), 其后是该组的条目.
 * 子类给出组数、每组条目数以及头部/条目的 ViewHolder.
 */
public abstract class StickyHeaderGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	static final int TYPE_HEADER = 0;
	static final int TYPE_ITEM = 1;

	public abstract int getSectionCount();

	public abstract int getSectionItemCount(int section);

	public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType);

	public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType);

	public abstract void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section);

	public abstract void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int position);

	@Override
	public int getItemCount() {
		int count = 0;
		// Example: sections of 2 and 0 items give (1+2)+(1+0) = 4 rows, because an empty section
		// still shows its header.
		for (int s = 0; s < getSectionCount(); s++) {
			count += 1 + getSectionItemCount(s);
		}
		return count;
	}

	/** 返回 {组号, 组内位置}; 组内位置 -1 表示该组头部 */
	int[] locate(int position) {
		// Example with section sizes 2 and 3: position 3 passes section 0 (3 rows) and leaves 0,
		// giving {1, -1}, the header of section 1. Position 5 gives {1, 1}.
		for (int s = 0; s < getSectionCount(); s++) {
			int size = 1 + getSectionItemCount(s);
			if (position < size) {
				return new int[]{s, position - 1};
			}
			position -= size;
		}
		// Reached for any position at or past getItemCount.
		throw new IndexOutOfBoundsException();
	}

	@Override
	public int getItemViewType(int position) {
		return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The header or item type passed to the subclass is always 0.
		return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, 0) : onCreateItemViewHolder(parent, 0);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int[] at = locate(position);
		if (at[1] < 0) {
			// The casts hold because onCreateViewHolder builds headers and items only through the
			// subclass methods that return these types.
			onBindHeaderViewHolder((HeaderViewHolder) holder, at[0]);
		} else {
			onBindItemViewHolder((ItemViewHolder) holder, at[0], at[1]);
		}
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		// The lookup is installed only if a GridLayoutManager is already set when the adapter is
		// attached. Headers then take getSpanCount columns and items take one.
		if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
			final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
			grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					return getItemViewType(position) == TYPE_HEADER ? grid.getSpanCount() : 1;
				}
			});
		}
	}

	public static class HeaderViewHolder extends RecyclerView.ViewHolder {
		public HeaderViewHolder(View itemView) {
			super(itemView);
		}
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		public ItemViewHolder(View itemView) {
			super(itemView);
		}
	}
}
