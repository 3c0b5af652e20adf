/*
 * Builds the home list from a header cell, an ad cell and then pages of messages fetched from the
 * server. loadMessages is the only path for fetching: it runs once at creation and again whenever
 * the last adapter item becomes visible. While a request is pending it appends a loading row, and
 * it turns each received message into a system cell or a bill cell. isLoading, isLastPage and page
 * are shared between the scroll listener and the response callbacks, and they decide whether
 * another request is sent and which page it asks for.
 */
package com.xy.cqlichuan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.base.RVSimpleAdapter;
import com.xy.cqlichuan.cell.HomeHeaderCell;
import com.xy.cqlichuan.cell.LoadMoreCell;
import com.xy.cqlichuan.cell.NotifyAdvCell;
import com.xy.cqlichuan.cell.NotifyMachineBillCell;
import com.xy.cqlichuan.cell.NotifySystemCell;
import com.xy.cqlichuan.model.HomeNotifyInfo;
import com.xy.cqlichuan.model.MessageListRequestBody;
import com.xy.cqlichuan.model.MessageListResponseBody;
import com.xy.cqlichuan.model.ResponseObject;
import com.xy.cqlichuan.network.WebServiceIf;
import com.xy.cqlichuan.utils.GetBindDevUtil;

/**
 * 首页: 功能入口、广告和用户的消息, 滑到底部时加载下一页消息
 */
public class HomeFragment extends Fragment {
    private RVSimpleAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private LoadMoreCell mLoadMoreCell = new LoadMoreCell(null);
    /**
     * Counts the pages already loaded; the next request asks for page + 1, so the first request
     * asks for page 1.
     */
    private int page = 0;
    private boolean isLoading = false;
    private boolean isLastPage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_home);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new RVSimpleAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.add(new HomeHeaderCell(null, getActivity()));
        mAdapter.add(new NotifyAdvCell(null, R.drawable.ic_home_ad));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This fires on every scroll step while the end of the list is visible; the guards
                // in loadMessages keep it to one request at a time.
                if (mLayoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1) {
                    loadMessages();
                }
            }
        });
        loadMessages();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 绑定的设备可能已在设备列表中改变, 功能入口读取本地设备表
        GetBindDevUtil.getBindDevs(getActivity());
    }

    private void loadMessages() {
        if (isLoading || isLastPage) {
            return;
        }
        isLoading = true;
        // The loading row stays at the end of the list until either callback removes it.
        mAdapter.add(mLoadMoreCell);
        MessageListRequestBody body = new MessageListRequestBody();
        body.messageType = "";
        body.page = String.valueOf(page + 1);
        WebServiceIf.getMessageList(getActivity(), body, new WebServiceIf.IResponseCallback() {
            @Override
            public void onResponse(Object response) {
                isLoading = false;
                mAdapter.remove(mLoadMoreCell);
                ResponseObject responseObject = (ResponseObject) response;
                MessageListResponseBody responseBody = new Gson().fromJson(String.valueOf(responseObject.body),
                        MessageListResponseBody.class);
                // A non-OK code or an empty page stops paging for good, because isLastPage is
                // never reset in this fragment.
                if (!AppConstants.RET_OK.equals(responseObject.header.resCode) || responseBody.pushMessageList == null
                        || responseBody.pushMessageList.isEmpty()) {
                    isLastPage = true;
                    return;
                }
                page++;
                for (HomeNotifyInfo info : responseBody.pushMessageList) {
                    // Messages without billMoney become system cells; any message with an amount
                    // becomes a bill cell.
                    if (TextUtils.isEmpty(info.billMoney)) {
                        mAdapter.add(new NotifySystemCell(info));
                    } else {
                        mAdapter.add(new NotifyMachineBillCell(info));
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // page is not advanced on failure, so the next scroll to the end asks for the same
                // page again.
                isLoading = false;
                mAdapter.remove(mLoadMoreCell);
            }
        });
    }
}
