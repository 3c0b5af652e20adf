/*
 * Keeps an ordered list of Cell objects and answers every RecyclerView callback by delegating to
 * the cell at that position, which supplies its own view type, holder and binding. mData is
 * private, so only add, addAll, remove and clear change it, and each one follows the change with
 * the matching notify call.
 */
package com.xy.cqlichuan.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 由 Cell 组成的 RecyclerView 适配器, 每种 Cell 的 getItemType 即为其 view type
 */
public class RVSimpleAdapter extends RecyclerView.Adapter<RVBaseViewHolder> {
    private final List<Cell> mData = new ArrayList<>();

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder comes from the first cell whose type matches, so cells that share a type must
        // build the same kind of holder. A type with no cell left in the list throws.
        for (Cell cell : mData) {
            if (cell.getItemType() == viewType) {
                return cell.onCreateViewHolder(parent, viewType);
            }
        }
        throw new IllegalStateException("no cell of type " + viewType);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        mData.get(position).onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onViewRecycled(RVBaseViewHolder holder) {
        // getAdapterPosition gives -1 once the item has left the adapter, so the bounds check
        // skips the release in that case.
        int position = holder.getAdapterPosition();
        if (position >= 0 && position < mData.size()) {
            mData.get(position).releaseResource();
        }
    }

    public void add(Cell cell) {
        mData.add(cell);
        notifyItemInserted(mData.size() - 1);
    }

    public void addAll(List<? extends Cell> cells) {
        int start = mData.size();
        mData.addAll(cells);
        notifyItemRangeInserted(start, cells.size());
    }

    public void remove(Cell cell) {
        int index = mData.indexOf(cell);
        if (index >= 0) {
            mData.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }
}
