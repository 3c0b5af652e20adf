/*
 * Lists the payment records of every bound device in one RecyclerView. loadRecords first fetches
 * the bound devices and clears the adapter when that answer arrives. It then sends one record
 * request per device through the two-argument overload, whose callbacks append cells as each
 * answer comes in. The load runs when the view is created and again each time the fragment is
 * shown after being hidden.
 */
package com.xy.cqlichuan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.base.RVSimpleAdapter;
import com.xy.cqlichuan.cell.GasRecordCell;
import com.xy.cqlichuan.model.DeviceBindInfo;
import com.xy.cqlichuan.model.GasRecordInfo;
import com.xy.cqlichuan.model.GasRecordRequestBody;
import com.xy.cqlichuan.model.GasRecordResponseBody;
import com.xy.cqlichuan.model.GetBindDevResponseBody;
import com.xy.cqlichuan.model.ResponseObject;
import com.xy.cqlichuan.network.WebServiceIf;
import com.xy.cqlichuan.utils.ToastUtil;

/**
 * 订单: 已绑定设备的缴费记录
 */
public class OrderFragment extends Fragment {
    private RVSimpleAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_order);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new RVSimpleAdapter();
        recyclerView.setAdapter(mAdapter);
        loadRecords();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires only for hide and show changes, not on creation, which is why
        // onCreateView also loads.
        if (!hidden) {
            loadRecords();
        }
    }

    private void loadRecords() {
        final Context ctx = getActivity();
        WebServiceIf.getBindDevs(ctx, new WebServiceIf.IResponseCallback() {
            @Override
            public void onResponse(Object response) {
                ResponseObject responseObject = (ResponseObject) response;
                GetBindDevResponseBody body = new Gson().fromJson(String.valueOf(responseObject.body),
                        GetBindDevResponseBody.class);
                // The adapter is cleared even when the answer is not OK, which leaves the list
                // empty; on a network error, the old records stay.
                mAdapter.clear();
                if (AppConstants.RET_OK.equals(responseObject.header.resCode) && body.bindDeviceList != null) {
                    for (DeviceBindInfo info : body.bindDeviceList) {
                        // These requests run in parallel, so records are grouped by device in the
                        // order the answers arrive, not in device order.
                        loadRecords(ctx, info);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(ctx, "网络错误");
            }
        });
    }

    private void loadRecords(final Context ctx, DeviceBindInfo info) {
        GasRecordRequestBody requestBody = new GasRecordRequestBody();
        requestBody.appDeviceBindId = info.id;
        // Only the first page of records is requested for each device.
        requestBody.page = "1";
        WebServiceIf.getGasRecordList(ctx, requestBody, new WebServiceIf.IResponseCallback() {
            @Override
            public void onResponse(Object response) {
                ResponseObject responseObject = (ResponseObject) response;
                GasRecordResponseBody body = new Gson().fromJson(String.valueOf(responseObject.body),
                        GasRecordResponseBody.class);
                // A non-OK answer or a null list adds nothing for that device and shows no
                // message.
                if (AppConstants.RET_OK.equals(responseObject.header.resCode) && body.appGasRecord != null) {
                    for (GasRecordInfo record : body.appGasRecord) {
                        mAdapter.add(new GasRecordCell(record));
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(ctx, "网络错误");
            }
        });
    }
}
