/*
 * Shows the text passed in the detail extra under a fixed title, and the back icon closes the
 * page.
 */
package com.xy.cqlichuan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xy.cqlichuan.R;
import com.xy.cqlichuan.view.TitleBar;

public class MessageDetailActivity extends BasicActivity{
	private TitleBar mTitleBar;
	private TextView tv_content;
	private String detail = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_message_detail);
		detail = getIntent().getStringExtra("detail");
		mTitleBar = findViewById(R.id.titlebar_message_detail);
		mTitleBar.setTitle("消息详情");
		
		mTitleBar.setLeftIconClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		tv_content = findViewById(R.id.tv_message_detail);
		// A missing or empty extra leaves the layout's own text in place.
		if (!TextUtils.isEmpty(detail)) {
			tv_content.setText(detail);
		}

	}
}
