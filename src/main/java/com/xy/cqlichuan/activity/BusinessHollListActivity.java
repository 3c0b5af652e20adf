/*
 * Shows the service halls for the device passed in the "DeviceInfo" extra. Each onResume calls
 * getHollList, which sends devID through WebServiceIf.getHollList; the callback then parses the
 * response body with Gson into HollListResponseBody. hollList is the same list object the adapter
 * holds, so it is cleared and refilled in place before notifyDataSetChanged. An empty list or a
 * failure shows a no-data hint instead. Pull-to-refresh is disabled, so the list is only refreshed
 * on resume.
 */
package com.xy.cqlichuan.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.adapter.BusinessHollListAdapter;
import com.xy.cqlichuan.model.DeviceBindInfo;
import com.xy.cqlichuan.model.HollInfo;
import com.xy.cqlichuan.model.HollListRequestBody;
import com.xy.cqlichuan.model.HollListResponseBody;
import com.xy.cqlichuan.model.ResponseHeader;
import com.xy.cqlichuan.model.ResponseObject;
import com.xy.cqlichuan.network.WebServiceIf;
import com.xy.cqlichuan.utils.ListViewUtil;
import com.xy.cqlichuan.utils.LogUtil;
import com.xy.cqlichuan.view.LoadingDialog;
import com.xy.cqlichuan.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class BusinessHollListActivity extends BasicActivity {
	private static final String TAG = BusinessHollListActivity.class.getSimpleName();

	private TitleBar mTitlebar;
	private PullToRefreshListView mListView;
	private BusinessHollListAdapter mAdapter;
	/**
	 * Shared by reference with mAdapter. Replace its contents with clear and addAll rather than
	 * reassigning the field, or the adapter keeps showing the old list.
	 */
	private List<HollInfo> hollList = new ArrayList<HollInfo>();
	private String devID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_holl_list);
		DeviceBindInfo devInfo = (DeviceBindInfo) getIntent().getSerializableExtra("DeviceInfo");
		if (devInfo != null) {
			// Without the extra, devID keeps its initial value and the request is still sent with
			// it.
			devID = devInfo.id;
		}
		mTitlebar = findViewById(R.id.titlebar_business_holl_list);
		mTitlebar.setTitle("营业网点");
		mTitlebar.setLeftIconClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = findViewById(R.id.listview_business_holl_list);
		mAdapter = new BusinessHollListAdapter(this, hollList);
		mListView.setAdapter(mAdapter);
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次进入都刷新列表
		getHollList();
	}

	private void getHollList() {
		final Dialog dialog = LoadingDialog.createLoadingDialog(this);
		dialog.show();
		HollListRequestBody requestBody = new HollListRequestBody();
		requestBody.deviceId = devID;
		WebServiceIf.IResponseCallback callback = new WebServiceIf.IResponseCallback() {

			@Override
			public void onResponse(Object result) throws JSONException {
				if (result != null) {
					Gson gson = new Gson();
					ResponseObject object = (ResponseObject) result;
					// The body is turned into a string with String.valueOf and parsed before the
					// header is checked.
					HollListResponseBody responseBody = gson.fromJson(String.valueOf(object.body),
							HollListResponseBody.class);
					ResponseHeader header = object.header;
					// Cleared before the result code is checked, so a failed response also removes
					// rows shown from an earlier load.
					hollList.clear();
					if (header.resCode.equals(AppConstants.RET_OK)) {
						if (responseBody.appBusinessHallList != null && responseBody.appBusinessHallList.size() > 0) {
							hollList.addAll(responseBody.appBusinessHallList);
						} else {
							ListViewUtil.setNoDataRemind(BusinessHollListActivity.this, mListView, "暂无营业网点信息");
							LogUtil.d(TAG, "暂无营业厅网点信息");
						}
					} else {
						ListViewUtil.setNoDataRemind(BusinessHollListActivity.this, mListView, "暂无营业网点信息");
						LogUtil.d(TAG, "获取营业厅网点信息失败");
					}
					mAdapter.notifyDataSetChanged();
				}
				// Dismissed for a null result as well. The isRefreshing check matters only if the
				// list mode allows pulling.
				dialog.dismiss();
				if (mListView.isRefreshing()) {
					mListView.onRefreshComplete();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ListViewUtil.setNoDataRemind(BusinessHollListActivity.this, mListView, "暂无营业网点信息");
				LogUtil.d(TAG, "获取营业厅网点信息失败");
				error.printStackTrace();
				dialog.dismiss();
				if (mListView.isRefreshing()) {
					mListView.onRefreshComplete();
				}
			}
		};
		// Uses the application context rather than the activity for the request.
		WebServiceIf.getHollList(getApplicationContext(), requestBody, callback);
	}
}
