/*
 * Draws a month header above the first record of each month, in a RecyclerView whose positions
 * index the same list that is passed in. getItemOffsets reserves titleHeight above such items, and
 * onDraw paints a grey band and the month text into that gap. Both decide through isGroupFirst,
 * which compares each record's month title with the previous record's. Records of one month must
 * be adjacent, otherwise that month gets several headers.
 */
package com.xy.cqlichuan.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.xy.cqlichuan.model.GasRecordInfo;
import com.xy.cqlichuan.utils.DateUtil;

import java.util.List;

/**
 * 按月份分组的标题: 每组第一条记录上方留出 titleHeight 并画出 "yyyy年MM月"
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {
    private final List<GasRecordInfo> mDatas;
    private final int mTitleHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TitleItemDecoration(Context context, List<GasRecordInfo> datas, int titleHeight) {
        mDatas = datas;
        mTitleHeight = titleHeight;
        mPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static String getTitle(GasRecordInfo info) {
        return DateUtil.formatTime(info.insertTime, "yyyy年MM月");
    }

    /**
     * Position -1 (a view not bound to the adapter) and positions past the list return false;
     * position 0 always starts a group.
     */
    private boolean isGroupFirst(int position) {
        return position >= 0 && position < mDatas.size()
                && (position == 0 || !getTitle(mDatas.get(position)).equals(getTitle(mDatas.get(position - 1))));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, isGroupFirst(position) ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (isGroupFirst(position)) {
                int bottom = child.getTop();
                mPaint.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
                c.drawRect(parent.getPaddingLeft(), bottom - mTitleHeight, parent.getWidth() - parent.getPaddingRight(), bottom, mPaint);
                mPaint.setColor(Color.DKGRAY);
                c.drawText(getTitle(mDatas.get(position)), parent.getPaddingLeft() + 32,
                        bottom - (mTitleHeight - mPaint.getTextSize()) / 2, mPaint);
            }
        }
    }
}
