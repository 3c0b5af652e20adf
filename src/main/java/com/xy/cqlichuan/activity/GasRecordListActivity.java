/*
 * Loads the gas price records of one bound device, passed in the "DeviceInfo" extra, and appends
 * each record as a GasRecordListCell row. Requests go through WebServiceIf.getGasRecordList with
 * the binding id and the current page number, starting from page 1. TitleItemDecoration is given
 * the same mRecordList that the callback appends to, so the records it draws group titles from
 * stay in the same order as the adapter rows. When a page returns no records, the page counter is
 * stepped back by one.
 */
package com.xy.cqlichuan.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.base.RVSimpleAdapter;
import com.xy.cqlichuan.cell.GasRecordListCell;
import com.xy.cqlichuan.decoration.TitleItemDecoration;
import com.xy.cqlichuan.model.DeviceBindInfo;
import com.xy.cqlichuan.model.GasRecordInfo;
import com.xy.cqlichuan.model.GasRecordRequestBody;
import com.xy.cqlichuan.model.GasRecordResponseBody;
import com.xy.cqlichuan.model.ResponseHeader;
import com.xy.cqlichuan.model.ResponseObject;
import com.xy.cqlichuan.network.WebServiceIf;
import com.xy.cqlichuan.utils.ToastUtil;
import com.xy.cqlichuan.view.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 气价信息记录列表
 */
public class GasRecordListActivity extends AppCompatActivity {
    private static final String TAG = GasRecordListActivity.class.getSimpleName();
    private Context mContext;

    private ArrayList<GasRecordInfo> mRecordList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private RVSimpleAdapter rvSimpleAdapter;
    /**
     * Its id is the appDeviceBindId for every request; a missing extra makes initLayout throw at
     * deviceInfo.id.
     */
    private DeviceBindInfo deviceInfo; // 由上一页面传入的设备信息
    private CollapsingToolbarLayout mToolbarLayout;
    private Toolbar mToolbar;

    /**
     * Current page number, sent as a string. It is decremented when the server returns an empty
     * page.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_record);
        mContext = this;
        deviceInfo = (DeviceBindInfo) getIntent().getSerializableExtra("DeviceInfo");
        initLayout();
    }

    private void initLayout() {
        mToolbar = findViewById(R.id.toolbar_gas_record);
        setSupportActionBar(mToolbar);
        // 显示返回按钮并监听点击
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GasRecordListActivity.this.finish();
            }
        });

        mToolbarLayout = findViewById(R.id.collapsing_toolbar);

        mRecyclerView = findViewById(R.id.recycler_gas_record);
        mRecyclerView.setHasFixedSize(true);
        // 添加分组标题装饰
        mRecyclerView.addItemDecoration(new TitleItemDecoration(GasRecordListActivity.this, mRecordList, 120));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        rvSimpleAdapter = new RVSimpleAdapter();

        mRecyclerView.setAdapter(rvSimpleAdapter);
        // Loads the first page as soon as the views are in place.
        getGasRecordList(mContext, deviceInfo.id, String.valueOf(page));
    }

    /**
     * 获取气价数据记录
     *
     * @param ctx
     * @param devId
     * @param pageCode
     */
    private void getGasRecordList(final Context ctx, String devId, String pageCode) {

        // Dismissed as soon as either callback runs, before the response is processed.
        final Dialog dialog = LoadingDialog.createLoadingDialog(ctx);
        dialog.show();
        GasRecordRequestBody requestBody = new GasRecordRequestBody();
        requestBody.appDeviceBindId = devId;
        requestBody.page = pageCode;
        WebServiceIf.IResponseCallback callback = new WebServiceIf.IResponseCallback() {
            @Override
            public void onResponse(Object response) throws JSONException {
                dialog.dismiss();
                if (response != null) {
                    Gson gson = new Gson();
                    ResponseObject responseObject = (ResponseObject) response;
                    final GasRecordResponseBody responseBody = gson.fromJson(String.valueOf(responseObject.body), GasRecordResponseBody.class);
                    ResponseHeader header = responseObject.header;
                    // A RET_OK response with records appends them, a RET_OK response without
                    // records steps the page back and shows the server message, and any other code
                    // shows a generic failure toast.
                    if (header.resCode.equals(AppConstants.RET_OK)) {
                        if (responseBody.appGasRecord != null && responseBody.appGasRecord.size() > 0) {
                            // Records are appended, not replaced, so each successful page grows
                            // both the decoration's list and the adapter.
                            mRecordList.addAll(responseBody.appGasRecord);
                            for (GasRecordInfo info : responseBody.appGasRecord) {
                                GasRecordListCell cell = new GasRecordListCell(ctx, info, deviceInfo);
                                rvSimpleAdapter.add(cell);
                            }
                            rvSimpleAdapter.notifyDataSetChanged();
                        } else {
                            // Example: if page 2 comes back empty, page returns to 1 and no rows
                            // are added.
                            page = page - 1;
                            ToastUtil.showToast(ctx, header.resMsg);
                        }

                    } else {
                        ToastUtil.showToast(ctx, "查询失败");
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // The page counter is not changed on a network error.
                ToastUtil.showToast(ctx, "网络错误");
                error.printStackTrace();
            }
        };
        WebServiceIf.getGasRecordList(ctx, requestBody, callback);

    }
}
