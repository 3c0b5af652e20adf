/*
 * Shows the complaint and repair records of one bound device, passed in as the DeviceInfo extra. A
 * title-bar action opens AddCRActivity for that device. The list is reloaded from the server in
 * every onResume, so a record added on the next screen appears on return. mList is shared with
 * CRListAdapter and refilled in place.
 */
package com.xy.cqlichuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.adapter.CRListAdapter;
import com.xy.cqlichuan.model.CRInfo;
import com.xy.cqlichuan.model.CRListRequestBody;
import com.xy.cqlichuan.model.CRListResponseBody;
import com.xy.cqlichuan.model.DeviceBindInfo;
import com.xy.cqlichuan.model.ResponseObject;
import com.xy.cqlichuan.network.WebServiceIf;
import com.xy.cqlichuan.utils.ToastUtil;
import com.xy.cqlichuan.view.TitleBar;

import java.util.ArrayList;

/**
 * 设备的投诉与报修列表, 可新增
 */
public class ComplaintsAndRepairListActivity extends BasicActivity {
    private final ArrayList<CRInfo> mList = new ArrayList<>();
    private CRListAdapter mAdapter;
    private DeviceBindInfo deviceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaints_repair_list);
        // Expected to be a DeviceBindInfo extra. The add action and every reload read its id, so a
        // missing extra fails there.
        deviceInfo = (DeviceBindInfo) getIntent().getSerializableExtra("DeviceInfo");
        TitleBar titleBar = findViewById(R.id.titlebar_cr_list);
        titleBar.setTitle("投诉与报修");
        titleBar.setRightText("新增");
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ComplaintsAndRepairListActivity.this, AddCRActivity.class);
                // The add screen receives the device id and number as separate extras instead of
                // the whole object.
                intent.putExtra("devId", deviceInfo.id);
                intent.putExtra("devNum", deviceInfo.deviceNumber);
                startActivity(intent);
            }
        });
        mAdapter = new CRListAdapter(this, mList);
        ((ListView) findViewById(R.id.listview_cr_list)).setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次进入都刷新列表, 新增的记录回来即可看到
        CRListRequestBody body = new CRListRequestBody();
        body.deviceId = deviceInfo.id;
        WebServiceIf.getCRList(this, body, new WebServiceIf.IResponseCallback() {
            @Override
            public void onResponse(Object response) {
                ResponseObject responseObject = (ResponseObject) response;
                CRListResponseBody responseBody = new Gson().fromJson(String.valueOf(responseObject.body),
                        CRListResponseBody.class);
                // Cleared before the result check, so a failed result code or a null list leaves
                // the screen empty and shows the empty text instead of stale records.
                mList.clear();
                if (AppConstants.RET_OK.equals(responseObject.header.resCode) && responseBody.applyMessageList != null) {
                    mList.addAll(responseBody.applyMessageList);
                }
                mAdapter.notifyDataSetChanged();
                // The empty text is toggled by hand from mList after each response that arrives.
                findViewById(R.id.tv_cr_list_empty).setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the previous list stays as it was.
                ToastUtil.showToast(ComplaintsAndRepairListActivity.this, "网络错误");
            }
        });
    }
}
