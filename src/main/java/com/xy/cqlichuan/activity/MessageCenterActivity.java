/*
 * Hosts four message tabs (device, gas-stop, safety inspection, other) in a ViewPager driven by
 * ViewPagerIndicator, each page a MessageListFragment tagged with its channel id. The title bar's
 * right button asks the server to mark every message read. On success isAllReaded is set and the
 * adapter refreshes every registered page through setAllReaded. Leaving through the title bar's
 * back icon after that broadcasts ACTION_MESSAGE_ARRIVER with isArrive false.
 */
package com.xy.cqlichuan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.android.volley.VolleyError;
import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.Globals;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.fragment.MessageListFragment;
import com.xy.cqlichuan.model.MessageChannelInfo;
import com.xy.cqlichuan.model.MessageReadedRequestBody;
import com.xy.cqlichuan.model.ResponseHeader;
import com.xy.cqlichuan.model.ResponseObject;
import com.xy.cqlichuan.network.WebServiceIf;
import com.xy.cqlichuan.utils.GetBindDevUtil;
import com.xy.cqlichuan.utils.LogUtil;
import com.xy.cqlichuan.utils.ToastUtil;
import com.xy.cqlichuan.view.LoadingDialog;
import com.xy.cqlichuan.view.TitleBar;
import com.xy.cqlichuan.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class MessageCenterActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * 设备消息
	 */
	public static final String MESSAGE_TYPE_DEV = "0";
	/**
	 * 停气消息
	 */
	public static final String MESSAGE_TYPE_GAS_STOP = "1";
	/**
	 * 安检消息
	 */
	public static final String MESSAGE_TYPE_SECURITY = "2";
	/**
	 * 其他消息
	 */
	public static final String MESSAGE_TYPE_OTHER = "3";

	private TitleBar mTitleBar;
	private ViewPager mViewPager;
	private MessageListFragmentAdapter mAdapter;
	private ViewPagerIndicator mIndicator;
	/**
	 * Tab titles; their index order must match the channel order built in initChannels, which
	 * takes each name from here by index.
	 */
	private List<String> mDatas = Arrays.asList("设备消息", "停气通知", "安检通知", "其它");
	private ArrayList<MessageChannelInfo> channels = new ArrayList<MessageChannelInfo>();

	private boolean isAllReaded = false; // 标记用户是否选择了全部已读

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message_center);
		mTitleBar = findViewById(R.id.message_center_back);
		mTitleBar.setTitle("消息");
		mTitleBar.setRightText("全部已读");
		mTitleBar.setLeftIconClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (isAllReaded) {
					Intent intent = new Intent();
					intent.setAction(AppConstants.ACTION_MESSAGE_ARRIVER);
					intent.putExtra("isArrive", false);
					sendBroadcast(intent);
				}
				MessageCenterActivity.this.finish();
			}
		});
		mTitleBar.setRightIconClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty type and id are ignored because setAll is true.
				setMessageReaded("", "", true);
			}
		});
		mViewPager = findViewById(R.id.viewpager_messaget_center);
		mIndicator = findViewById(R.id.viewpager_indicator);

		initChannels();
		mIndicator.setTabItemTitles(mDatas);
		mAdapter = new MessageListFragmentAdapter(getSupportFragmentManager(),
				channels);
		mViewPager.setAdapter(mAdapter);
		// Keeps one page on each side of the current page alive.
		mViewPager.setOffscreenPageLimit(1);
		// Globals.toMessageType selects the tab shown first.
		mIndicator.setViewPager(mViewPager, Globals.toMessageType);

		mIndicator.setOnPageChangeListener(new ViewPagerIndicator.PageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Looks up the selected page's fragment, which is null if that page has not been
				// instantiated yet.
				mAdapter.getCurItem(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Builds channels in tab order, each using its message-type string as both id and type, so
	 * channels.get(i) describes tab i.
	 */
	private void initChannels() {
		MessageChannelInfo channel1 = new MessageChannelInfo();
		channel1.id = MESSAGE_TYPE_DEV;
		channel1.name = mDatas.get(0);
		channel1.type = MESSAGE_TYPE_DEV;

		MessageChannelInfo channel2 = new MessageChannelInfo();
		channel2.id = MESSAGE_TYPE_GAS_STOP;
		channel2.name = mDatas.get(1);
		channel2.type = MESSAGE_TYPE_GAS_STOP;

		MessageChannelInfo channel3 = new MessageChannelInfo();
		channel3.id = MESSAGE_TYPE_SECURITY;
		channel3.name = mDatas.get(2);
		channel3.type = MESSAGE_TYPE_SECURITY;

		MessageChannelInfo channel4 = new MessageChannelInfo();
		channel4.id = MESSAGE_TYPE_OTHER;
		channel4.name = mDatas.get(3);
		channel4.type = MESSAGE_TYPE_OTHER;

		channels.add(channel1);
		channels.add(channel2);
		channels.add(channel3);
		channels.add(channel4);
	}

	class MessageListFragmentAdapter extends FragmentStatePagerAdapter {
		/**
		 * Pages keyed by channel id; a channel's entry is replaced each time its page is
		 * instantiated again.
		 */
		private HashMap<String, MessageListFragment> mFragments = new HashMap<String, MessageListFragment>();
		private ArrayList<MessageChannelInfo> mChannelList = new ArrayList<MessageChannelInfo>();

		public MessageListFragmentAdapter(FragmentManager fm,
				ArrayList<MessageChannelInfo> channels) {
			super(fm);
			// Holds the activity's channels list itself rather than a copy.
			this.mChannelList = channels;

		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// Channels whose page was never instantiated have no entry and are skipped.
			for (int i = 0; i < mChannelList.size(); i++) {
				MessageListFragment fragment = mFragments
						.get(mChannelList.get(i).id);
				if (fragment != null) {
					fragment.setAllReaded();
				}
			}
		}

		@Override
		public Fragment getItem(int position) {
			// Always a new page: a cached one may just have been removed by destroyItem. New and
			// restored fragments are both registered in instantiateItem.
			return new MessageListFragment();

		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mChannelList.get(position).name;
		}

		@Override
		public int getCount() {
			// A null list yields zero pages.
			int count = 0;
			if (mChannelList != null) {
				count = mChannelList.size();
			}
			return count;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MessageListFragment fragment = (MessageListFragment) super
					.instantiateItem(container, position);
			// The type is set on every instantiation, so a fragment restored by the
			// FragmentManager also learns its channel.
			fragment.setType(mChannelList.get(position).id);
			mFragments.put(mChannelList.get(position).id, fragment);
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
			// so pages are rebuilt instead of kept.
			return POSITION_NONE;
		}

		public MessageListFragment  getCurItem(int position) {
			return mFragments.get(mChannelList.get(position).id);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}

	}

	/**
	 * @param messageType
	 *            消息类型
	 * @param messageId
	 *            消息Id
	 * @param setAll
	 *            是否设置所有消息为已读
	 */
	private void setMessageReaded(String messageType, String messageId,
			boolean setAll) {
		final Dialog dialog = LoadingDialog.createLoadingDialog(this);
		dialog.show();
		MessageReadedRequestBody requestBody = new MessageReadedRequestBody();
		if (setAll) {
			// -1 asks the server to mark messages of every type read; messageId is left unset.
			requestBody.messageType = "-1";
		} else {
			requestBody.messageType = messageType;
			requestBody.messageId = messageId;
		}
		 
		WebServiceIf.IResponseCallback callback = new WebServiceIf.IResponseCallback() {

			@Override
			public void onResponse(Object response) throws JSONException {
				if (response != null) {
					ResponseObject responseObject = (ResponseObject) response;
					ResponseHeader header = responseObject.header;
					if (header != null) {
						// Calling equals on the constant means a null resCode counts as failure
						// rather than throwing.
						if (AppConstants.RET_OK.equals(header.resCode)) {
							// Set only on success, so the back icon's broadcast is sent only after
							// a successful mark-all.
							isAllReaded = true;
							ToastUtil.showToast(MessageCenterActivity.this,
									"全部标记已读成功");
							if (null != mAdapter) {
								mAdapter.notifyDataSetChanged();
							}
						} else {
							ToastUtil.showToast(MessageCenterActivity.this,
									"全部标记已读失败");
							LogUtil.i(GetBindDevUtil.class.getSimpleName(),
									"全部标记已读失败");
						}
					}
				}
				// Dismissed after any response, including a null response or null header, which
				// show no toast.
				dialog.dismiss();
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast(MessageCenterActivity.this, "标记已读失败");
				dialog.dismiss();
				error.printStackTrace();
			}
		};
		WebServiceIf.setMessageReaded(this, requestBody, callback);
	}
}
