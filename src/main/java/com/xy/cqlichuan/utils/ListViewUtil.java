/*
 * Gives a PullToRefreshListView a centred TextView showing remind as its empty view.
 */
package com.xy.cqlichuan.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 列表为空时的提示
 */
public class ListViewUtil {

    public static void setNoDataRemind(Context ctx, PullToRefreshListView listView, String remind) {
        // Each call builds a new TextView from ctx.
        TextView tv = new TextView(ctx);
        tv.setText(remind);
        tv.setGravity(Gravity.CENTER);
        listView.setEmptyView(tv);
    }
}
