/*
 * Base for full-width state rows: subclasses supply the view, and onCreateViewHolder wraps it in
 * an RVBaseViewHolder with MATCH_PARENT width and the stored height.
 */
package com.xy.cqlichuan.cell;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.xy.cqlichuan.base.RVBaseCell;
import com.xy.cqlichuan.base.RVBaseViewHolder;

/**
 * 状态行 (如加载更多) 的基类: 视图由 getDefaultView 提供, 高度由 setHeight 设定
 */
public abstract class RVAbsStateCell extends RVBaseCell<Object> {
    /**
     * Defaults to WRAP_CONTENT; setHeight only affects holders created afterwards, because the
     * value is read in onCreateViewHolder.
     */
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public RVAbsStateCell(Object o) {
        super(o);
    }

    protected abstract View getDefaultView(Context context);

    public void setHeight(int height) {
        mHeight = height;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getDefaultView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
        return new RVBaseViewHolder(view);
    }
}
