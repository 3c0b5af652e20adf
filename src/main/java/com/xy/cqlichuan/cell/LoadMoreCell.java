/*
 * Footer row shown while more items load on scrolling up. Its view comes from getDefaultView,
 * which fixes the height at 80 dp, and binding changes nothing.
 */
package com.xy.cqlichuan.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.xy.cqlichuan.R;
import com.xy.cqlichuan.base.RVBaseViewHolder;
import com.xy.cqlichuan.base.Utils;

/**
 * 上拉加载更多展示的cell
 */
public class LoadMoreCell extends RVAbsStateCell {

    public static final int mDefaultHeight = 80;

    public LoadMoreCell(Object data) {
        super(data);
    }

    @Override
    public int getItemType() {
        // A fixed type far above the 0 to 9 used by the other cells, so it does not coincide with
        // theirs.
        return 2147483643;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {

    }

    @Override
    protected View getDefaultView(Context context) {

        // The height is set before inflating; Utils.dpToPx converts the 80 dp into pixels for the
        // device's screen.
        setHeight(Utils.dpToPx(context, mDefaultHeight));

        int layoutId = R.layout.rv_load_more_layout;
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
