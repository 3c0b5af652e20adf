/*
 * Title bar view that inflates layout_titlebar into itself, paints the primary colour and offers
 * setters for the title text, the back icon's click listener and a right-hand text view. The two
 * text views are looked up once in the constructor.
 */
package com.xy.cqlichuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.cqlichuan.R;

/**
 * 标题栏: 左侧返回图标, 中间标题, 右侧可选文字
 */
public class TitleBar extends RelativeLayout {
    private TextView tvTitle, tvRight;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the layout's views directly as children of this RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_titlebar, this, true);
        setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvTitle = findViewById(R.id.tv_title_titlebar);
        tvRight = findViewById(R.id.tv_right_titlebar);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setLeftIconClickListener(View.OnClickListener listener) {
        // Looked up on each call rather than cached.
        findViewById(R.id.ivBack_titlebar_layout).setOnClickListener(listener);
    }

    public void setRightIconClickListener(View.OnClickListener listener) {
        // The listener goes on the right-hand text view.
        tvRight.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        tvRight.setText(text);
        // Setting text also forces the view visible; no setter here hides it again.
        tvRight.setVisibility(VISIBLE);
    }
}
