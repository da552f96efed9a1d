/*
 * RecyclerView adapter that puts an optional header view at position 0, the data items next and an
 * optional footer last. Subclasses create holders for data rows through onCreateBaseViewHolder,
 * while header and footer get plain holders wrapping the stored views. Negative view types mark
 * header and footer. The grid span lookup reads them to give those rows a full line, and
 * RecyclerViewItemDecoration reads them to give those rows no spacing.
 */
package com.norlatro.app.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类: 可加一个头部和一个脚部 (在网格中占满一行), 数据位置从头部之后算起.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Negative so they cannot clash with the 0 that getItemViewType returns for data rows.
	 */
	private static final int TYPE_HEADER = -1;
	private static final int TYPE_FOOTER = -2;

	protected List<T> mDatas = new ArrayList<T>();
	private View mHeaderView;
	private View mFootView;
	private OnItemClickListener<T> mListener;

	public abstract BaseViewHolder<T> onCreateBaseViewHolder(ViewGroup parent, int viewType);

	public void addHeaderView(View view) {
		mHeaderView = view;
		notifyDataSetChanged();
	}

	public void addFootView(View view) {
		mFootView = view;
		notifyDataSetChanged();
	}

	public void addAll(List<T> list) {
		mDatas.addAll(list);
		notifyDataSetChanged();
	}

	public void clearList() {
		mDatas.clear();
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener<T> listener) {
		mListener = listener;
	}

	private int headerCount() {
		return mHeaderView == null ? 0 : 1;
	}

	@Override
	public int getItemCount() {
		// Example: a header, three items and a footer give 5.
		return headerCount() + mDatas.size() + (mFootView == null ? 0 : 1);
	}

	@Override
	public int getItemViewType(int position) {
		if (mHeaderView != null && position == 0) {
			return TYPE_HEADER;
		}
		// With a header, three items and a footer, position 4 is the footer.
		if (mFootView != null && position == getItemCount() - 1) {
			return TYPE_FOOTER;
		}
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_HEADER) {
			return new RecyclerView.ViewHolder(mHeaderView) {
			};
		}
		if (viewType == TYPE_FOOTER) {
			return new RecyclerView.ViewHolder(mFootView) {
			};
		}
		return onCreateBaseViewHolder(parent, viewType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (!(holder instanceof BaseViewHolder)) {
			return;
		}
		// Skips past the header: with a header present, adapter position 1 is data index 0.
		final int index = position - headerCount();
		final T data = mDatas.get(index);
		((BaseViewHolder<T>) holder).bindData(data);
		// Set again on every bind because holders are reused, and data and index are captured as
		// they were at bind time.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(data, index);
				}
			}
		});
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// The layout manager must already be set when the adapter is attached, or no span lookup
		// is installed.
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		if (manager instanceof GridLayoutManager) {
			final GridLayoutManager grid = (GridLayoutManager) manager;
			grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// Header and footer take the whole row, and each data item takes one span.
					return getItemViewType(position) < 0 ? grid.getSpanCount() : 1;
				}
			});
		}
	}

	public static class BaseViewHolder<T> extends RecyclerView.ViewHolder {

		public BaseViewHolder(ViewGroup parent, int layoutId) {
			super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
		}

		/**
		 * Does nothing by default; subclasses override it to fill their views.
		 */
		public void bindData(T data) {
		}
	}

	public interface OnItemClickListener<T> {
		void onItemClick(T data, int position);
	}
}
