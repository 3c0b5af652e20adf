/*
 * Shows the details of one gas price record passed in the "recordDetail" extra. It shows the
 * dosage for the normal, first and second tiers with a m³ suffix, each tier's amount formatted by
 * NumUtil.intToDoubleStr, and the record date. Each view is written only when its source value is
 * non-null; otherwise the layout's default text stays.
 */
package com.xy.cqlichuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xy.cqlichuan.R;
import com.xy.cqlichuan.model.GasRecordInfo;
import com.xy.cqlichuan.utils.DateUtil;
import com.xy.cqlichuan.utils.NumUtil;
import com.xy.cqlichuan.view.TitleBar;

/**
 * 气价信息记录详情页面
 */
public class GasRecordDetailActivity extends BasicActivity {

    private TextView tv_money_normal, tv_money_one, tv_money_two;
    private TextView tv_dos_normal, tv_dos_one, tv_dos_two;
    private TextView tv_time_normal,tv_time_one,tv_time_two;
    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_record_detail);
        mTitleBar = findViewById(R.id.titlebar_gas_record_detail);
        mTitleBar.setTitle("气价详情");
        mTitleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GasRecordDetailActivity.this.finish();
            }
        });

        tv_dos_normal = findViewById(R.id.tv_record_dosage_normal);
        tv_dos_one = findViewById(R.id.tv_record_dosageOne);
        tv_dos_two = findViewById(R.id.tv_record_dosageTwo);
        tv_money_normal = findViewById(R.id.tv_record_moneyNormal);
        tv_money_one = findViewById(R.id.tv_record_moneyOne);
        tv_money_two = findViewById(R.id.tv_record_moneyTwo);
        tv_time_normal = findViewById(R.id.tv_time_normal);
        tv_time_one = findViewById(R.id.tv_time_one);
        tv_time_two = findViewById(R.id.tv_time_two);

        // A missing extra leaves info null, and the dosage check below then throws.
        GasRecordInfo info = (GasRecordInfo) getIntent().getSerializableExtra("recordDetail");

        if (info.dosageNormal != null) {
            tv_dos_normal.setText(info.dosageNormal + "m\u00b3");
        }

        if (info.dosageOne != null) {
            tv_dos_one.setText(info.dosageOne + "m\u00b3");
        }

        if (info.dosageTwo != null) {
            tv_dos_two.setText(info.dosageTwo + "m\u00b3");
        }

        if (info.moneyNormal != null) {
            // intValue() drops any fractional part before NumUtil formats the number; the other
            // two tiers are handled the same way.
            tv_money_normal.setText("金额(元)" + NumUtil.intToDoubleStr(info.moneyNormal.intValue()));
        }

        if (info.moneyOne != null) {
            tv_money_one.setText("金额(元)" + NumUtil.intToDoubleStr(info.moneyOne.intValue()));
        }

        if (info.moneyTwo != null) {
            tv_money_two.setText("金额(元)" + NumUtil.intToDoubleStr(info.moneyTwo.intValue()));
        }

        // All three date views show the same insertTime in year-month-day form, and they are
        // filled only when insertDateStr is non-null.
        if (info.insertDateStr != null) {
            tv_time_normal.setText(DateUtil.formatTime(info.insertTime,"yyyy年MM月dd日"));
            tv_time_one.setText(DateUtil.formatTime(info.insertTime,"yyyy年MM月dd日"));
            tv_time_two.setText(DateUtil.formatTime(info.insertTime,"yyyy年MM月dd日"));
        }
    }
}
