/*
 * Builds one equal-width TextView tab per title and keeps it in step with a ViewPager. Clicking a
 * tab moves the pager to that page, and the pager's page-selected callback recolors the tabs. All
 * three pager callbacks are passed on to an optional PageChangeListener. Call setTabItemTitles
 * before setViewPager so the first highlight has tabs to color. setViewPager must also run before
 * any tab is clicked, because the click handler uses mViewPager.
 */
package com.xy.cqlichuan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.cqlichuan.R;

import java.util.List;

/**
 * ViewPager 的标签栏, 选中的标签高亮, 点击标签切换页面
 */
public class ViewPagerIndicator extends LinearLayout {
    private ViewPager mViewPager;
    /**
     * May be set before or after setViewPager, since each forwarded callback reads it at call time
     * and skips it when null.
     */
    private PageChangeListener mListener;

    public interface PageChangeListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Child index equals title index, which highlight relies on to match a page position to its
     * tab.
     */
    public void setTabItemTitles(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tv = new TextView(getContext());
            tv.setText(titles.get(i));
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the bar evenly: with three titles, each tab gets a
            // third.
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        mListener = listener;
    }

    /**
     * position is the page shown first; the same index is highlighted.
     */
    public void setViewPager(ViewPager viewPager, int position) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                highlight(position);
                if (mListener != null) {
                    mListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mListener != null) {
                    mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mListener != null) {
                    mListener.onPageScrollStateChanged(state);
                }
            }
        });
        // setCurrentItem does not report a page that is already current, such as 0 on a fresh
        // pager. The tab is therefore also highlighted directly on the next line.
        mViewPager.setCurrentItem(position);
        highlight(position);
    }

    /**
     * Colors the tab at position with colorPrimary and every other tab gray; a position outside
     * the tab range leaves all tabs gray. Every child is cast to TextView.
     */
    private void highlight(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(getResources().getColor(
                    i == position ? R.color.colorPrimary : android.R.color.darker_gray));
        }
    }
}
