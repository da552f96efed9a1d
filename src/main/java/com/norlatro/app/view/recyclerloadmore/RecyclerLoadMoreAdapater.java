/*
 * Keeps a list of T as RecyclerView rows and, when a footer view is set, adds one more row that
 * holds it. Rows below the list size are created and bound by the subclass. setFooterView, addAll
 * and clear each call notifyDataSetChanged, so any one of them rebinds every row.
 */
package com.norlatro.app.view.recyclerloadmore;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 带底部加载视图的列表适配器：数据项由子类通过 onCreateViewHolderSuper / onBindViewHolderSuper 提供，
 * 设了 footer 时它总排在最后一项。
 */
public abstract class RecyclerLoadMoreAdapater<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Integer.MIN_VALUE keeps the footer's type apart from the 0 this class returns for every data
     * row.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private final List<T> mDataList = new ArrayList<T>();
    private View mFooterView;

    public RecyclerLoadMoreAdapater() {
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so edits made through it reach the RecyclerView only after some later
     * notify.
     */
    public List<T> getDataList() {
        return mDataList;
    }

    public void addAll(List<T> list) {
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolderSuper(ViewGroup parent, int viewType);

    public abstract void onBindViewHolderSuper(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        // Example: 5 items with a footer give 6 rows, with the footer at position 5; without a
        // footer there are 5 rows.
        return mDataList.size() + (mFooterView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (mFooterView != null && position == mDataList.size()) {
            return TYPE_FOOTER;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // 只有一个 footer 视图：新建持有者前先从旧父视图上摘下
            if (mFooterView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mFooterView.getParent()).removeView(mFooterView);
            }
            // RecyclerView.ViewHolder is abstract, so the footer view is wrapped in an empty
            // anonymous subclass.
            return new RecyclerView.ViewHolder(mFooterView) {
            };
        }
        return onCreateViewHolderSuper(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder is never bound; its view shows as it was set.
        if (getItemViewType(position) != TYPE_FOOTER) {
            onBindViewHolderSuper(holder, position);
        }
    }
}
