/*
 * Wraps one EditText built from the container's own attribute set, so layout attributes such as
 * hint or inputType reach the inner field; getEditText hands that field out.
 */
package com.xy.cqlichuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 输入框容器, 内部的 EditText 取布局中给出的 hint、inputType 等属性
 */
public class TransparentInput extends LinearLayout {
    private EditText mEditText;

    public TransparentInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new EditText(context, attrs);
        // The attribute set also carries the layout's id, so clearing it keeps the inner field
        // from sharing the container's id.
        mEditText.setId(NO_ID);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return mEditText;
    }
}
