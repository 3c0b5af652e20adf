/*
 * RecyclerView holder that caches child views by id in a SparseArray, so each id is looked up with
 * findViewById only once.
 */
package com.xy.cqlichuan.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 通用 ViewHolder, 缓存查找过的子 View
 */
public class RVBaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public RVBaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        // A null result from findViewById is cached too, so the lookup repeats on later calls for
        // that id.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked cast: the caller's expected type must match the actual view, or a
        // ClassCastException occurs where the result is used.
        return (T) view;
    }

    public void setText(int id, CharSequence text) {
        TextView tv = getView(id);
        tv.setText(text);
    }
}
