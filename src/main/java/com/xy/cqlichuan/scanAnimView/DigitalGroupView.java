/*
 * Shows an int as a horizontal row of white 36sp TextViews, one per character of its decimal form,
 * rebuilt whenever setDigits is called.
 */
package com.xy.cqlichuan.scanAnimView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一位一格显示的数字, 可在任意线程设置
 */
public class DigitalGroupView extends LinearLayout {
    private int mDigits;

    public DigitalGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        showDigits();
    }

    public void setDigits(int digits) {
        mDigits = digits;
        // The value is stored at once but the cells are rebuilt in a posted runnable, so callers
        // off the UI thread never touch views.
        post(new Runnable() {
            @Override
            public void run() {
                showDigits();
            }
        });
    }

    private void showDigits() {
        removeAllViews();
        // Example: 305 gives three cells 3, 0 and 5; a negative value adds a '-' cell, and the
        // initial 0 shows a single cell.
        for (char c : String.valueOf(mDigits).toCharArray()) {
            TextView tv = new TextView(getContext());
            tv.setText(String.valueOf(c));
            tv.setTextSize(36);
            tv.setTextColor(Color.WHITE);
            addView(tv);
        }
    }
}
