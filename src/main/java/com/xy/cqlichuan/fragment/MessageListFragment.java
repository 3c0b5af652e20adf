/*
 * Shows one page of messages, of the type set by setType, in a ListView, with an empty-state label
 * when there are none. loadMessages fills mList from the server when the view is created. The
 * adapter reads mList directly, so every change to the list is followed by notifyDataSetChanged.
 * Clicking an item opens MessageDetailActivity with its text and then asks the server to mark it
 * read; the item changes to read only when the server answers OK. setType must be called before
 * the view is created, because mType is only read when the request is built.
 */
package com.xy.cqlichuan.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.activity.MessageDetailActivity;
import com.xy.cqlichuan.model.HomeNotifyInfo;
import com.xy.cqlichuan.model.MessageListRequestBody;
import com.xy.cqlichuan.model.MessageListResponseBody;
import com.xy.cqlichuan.model.MessageReadedRequestBody;
import com.xy.cqlichuan.model.ResponseObject;
import com.xy.cqlichuan.network.WebServiceIf;
import com.xy.cqlichuan.utils.DateUtil;
import com.xy.cqlichuan.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一种类型的消息列表, 点击查看详情并标记为已读
 */
public class MessageListFragment extends Fragment {
    /**
     * Sent unchanged as messageType; an empty string is sent when setType is never called.
     */
    private String mType = "";
    private final List<HomeNotifyInfo> mList = new ArrayList<>();
    private MessageAdapter mAdapter;
    private TextView tv_empty;

    public void setType(String type) {
        mType = type;
    }

    /** 所有消息显示为已读 */
    public void setAllReaded() {
        for (HomeNotifyInfo info : mList) {
            info.isRead = 1;
        }
        // mAdapter exists only after onCreateView, so calling this earlier updates only the data.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_list, container, false);
        ListView listView = view.findViewById(R.id.listview_message_list);
        tv_empty = view.findViewById(R.id.tv_message_list_empty);
        mAdapter = new MessageAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                HomeNotifyInfo info = mList.get(position);
                Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
                // The extra is content alone, or content followed by a line break and commont when
                // commont is non-empty; for example, content "A" and commont "B" give A, a line
                // break, then B.
                intent.putExtra("detail", TextUtils.isEmpty(info.commont) ? info.content : info.content + "\n" + info.commont);
                startActivity(intent);
                // The detail screen opens before the read request completes, and a failed request
                // leaves the item shown as unread.
                setReaded(info);
            }
        });
        loadMessages();
        return view;
    }

    private void loadMessages() {
        final Context ctx = getActivity();
        MessageListRequestBody body = new MessageListRequestBody();
        body.messageType = mType;
        body.page = "1";
        WebServiceIf.getMessageList(ctx, body, new WebServiceIf.IResponseCallback() {
            @Override
            public void onResponse(Object response) {
                ResponseObject responseObject = (ResponseObject) response;
                MessageListResponseBody responseBody = new Gson().fromJson(String.valueOf(responseObject.body),
                        MessageListResponseBody.class);
                // The list is cleared before the result check, so a non-OK answer shows the empty
                // label rather than the old items.
                mList.clear();
                if (AppConstants.RET_OK.equals(responseObject.header.resCode) && responseBody.pushMessageList != null) {
                    mList.addAll(responseBody.pushMessageList);
                }
                tv_empty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure, the list and the empty label keep their previous state.
                ToastUtil.showToast(ctx, "网络错误");
            }
        });
    }

    private void setReaded(final HomeNotifyInfo info) {
        MessageReadedRequestBody body = new MessageReadedRequestBody();
        body.messageType = info.messageType;
        body.messageId = info.id;
        WebServiceIf.setMessageReaded(getActivity(), body, new WebServiceIf.IResponseCallback() {
            @Override
            public void onResponse(Object response) {
                // Only a server-confirmed OK changes isRead; errors are ignored.
                if (AppConstants.RET_OK.equals(((ResponseObject) response).header.resCode)) {
                    info.isRead = 1;
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so they change when the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Rows are reused through the recycled view and only inflated when none is offered.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
            }
            // insertTime must hold a decimal long for Long.parseLong below, which throws on null
            // or on other text. isRead 1 shows as read, and any other value shows as unread.
            HomeNotifyInfo info = mList.get(position);
            ((TextView) view.findViewById(R.id.tv_item_message_content)).setText(info.content);
            ((TextView) view.findViewById(R.id.tv_item_message_time))
                    .setText(DateUtil.getRelativeTimeSpanString(Long.parseLong(info.insertTime)));
            ((TextView) view.findViewById(R.id.tv_item_message_state)).setText(info.isRead == 1 ? "已读" : "未读");
            return view;
        }
    }
}
