/*
 * Totals a device's gas records by fetching pages 1, 2, 3 and so on one after another, each
 * request started from the previous response. Every record adds to the count, dosage and money
 * fields, which persist across calls. The first page that fails, is empty or has no list ends the
 * chain and shows the totals, with money formatted through NumUtil.intToDoubleStr.
 */
package com.xy.cqlichuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.model.DeviceBindInfo;
import com.xy.cqlichuan.model.GasRecordInfo;
import com.xy.cqlichuan.model.GasRecordRequestBody;
import com.xy.cqlichuan.model.GasRecordResponseBody;
import com.xy.cqlichuan.model.ResponseObject;
import com.xy.cqlichuan.network.WebServiceIf;
import com.xy.cqlichuan.utils.NumUtil;
import com.xy.cqlichuan.utils.ToastUtil;
import com.xy.cqlichuan.view.TitleBar;

/**
 * 设备的用气统计: 逐页读取全部记录, 合计次数、气量和金额
 */
public class StatisticsActivity extends BasicActivity {
    private DeviceBindInfo deviceInfo;
    /**
     * Running totals shared by all page callbacks. They start at zero once per activity, since
     * getRecords(1) runs only in onCreate.
     */
    private int count = 0;
    private int dosage = 0;
    private int money = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        deviceInfo = (DeviceBindInfo) getIntent().getSerializableExtra("DeviceInfo");
        TitleBar titleBar = findViewById(R.id.titlebar_statistics);
        titleBar.setTitle("用气统计");
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getRecords(1);
    }

    private void getRecords(final int page) {
        GasRecordRequestBody body = new GasRecordRequestBody();
        body.appDeviceBindId = deviceInfo.id;
        body.page = String.valueOf(page);
        WebServiceIf.getGasRecordList(this, body, new WebServiceIf.IResponseCallback() {
            @Override
            public void onResponse(Object response) {
                ResponseObject responseObject = (ResponseObject) response;
                GasRecordResponseBody responseBody = new Gson().fromJson(String.valueOf(responseObject.body),
                        GasRecordResponseBody.class);
                if (AppConstants.RET_OK.equals(responseObject.header.resCode) && responseBody.appGasRecord != null
                        && !responseBody.appGasRecord.isEmpty()) {
                    for (GasRecordInfo info : responseBody.appGasRecord) {
                        count++;
                        // Null values add 0. For example, records with dosage 5 and dosage null
                        // add 5 to dosage and 2 to count.
                        dosage += info.gasDosage == null ? 0 : info.gasDosage;
                        money += info.money == null ? 0 : info.money;
                    }
                    // The next page is requested only after this one is summed, so pages are
                    // processed in order and never overlap.
                    getRecords(page + 1);
                } else {
                    ((TextView) findViewById(R.id.tv_statistics_count)).setText(String.valueOf(count));
                    ((TextView) findViewById(R.id.tv_statistics_dosage)).setText(String.valueOf(dosage));
                    ((TextView) findViewById(R.id.tv_statistics_money)).setText(NumUtil.intToDoubleStr(money));
                }
            }

            // A network error stops the chain without showing the partial totals.
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(StatisticsActivity.this, "网络错误");
            }
        });
    }
}
