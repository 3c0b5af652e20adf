/*
 * Row for one gas payment record on a device's record list; tapping it opens
 * GasRecordDetailActivity with the record under "recordDetail". Binding shows the dosage, the
 * amount divided by 100 with a leading minus sign, and, from insertTime, a weekday label and an
 * "MM-dd" date. The DeviceBindInfo given to the constructor only decides whether the dosage view
 * is hidden, and it must not be null.
 */
package com.xy.cqlichuan.cell;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xy.cqlichuan.R;
import com.xy.cqlichuan.activity.GasRecordDetailActivity;
import com.xy.cqlichuan.base.RVBaseCell;
import com.xy.cqlichuan.base.RVBaseViewHolder;
import com.xy.cqlichuan.model.DeviceBindInfo;
import com.xy.cqlichuan.model.GasRecordInfo;
import com.xy.cqlichuan.utils.DateUtil;

/**
 * @ClassName: GasRecordListCell
 * @Description: 燃气缴费记录item
 */
public class GasRecordListCell extends RVBaseCell<GasRecordInfo> {

    private Context mContext;
    /**
     * Only deviceCategory is read, at each bind.
     */
    private DeviceBindInfo deviceBindInfo;

    public GasRecordListCell(Context ctx, GasRecordInfo gasRecordInfo, DeviceBindInfo deviceInfo) {
        super(gasRecordInfo);
        mContext = ctx;
        deviceBindInfo = deviceInfo;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gas_record, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        TextView tv_record_normal_dosage = holder.getView(R.id.tv_record_normal_dosage);
        TextView tv_record_normal_money = holder.getView(R.id.tv_record_normal_money);
        TextView tv_record_normal_year = holder.getView(R.id.tv_record_normal_year);
        TextView tv_record_normal_week = holder.getView(R.id.tv_record_normal_week);

        holder.getView(R.id.ll_gas_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(mContext, mData);
            }
        });
        //设备类别为1时，不显示用气量
        if(deviceBindInfo.deviceCategory == 1) {
            tv_record_normal_dosage.setVisibility(View.GONE);
        }

        tv_record_normal_dosage.setText(mData.gasDosage+" m³");
        String temp = "";
        double money = 0;
        // An amount whose text form is "null" leaves money at 0.
        if (!"null".equals(String.valueOf(mData.money))) {
            money = mData.money;
        }
        money = Double.parseDouble(String.valueOf(money));

        // Example: 500 gives "5.0", shown as "- 5.0"; the minus sign is text only, and the value
        // stays positive.
        temp = String.valueOf(money / 100);
        tv_record_normal_money.setText("- " + temp);
        // The weekday comes from the same insertTime, passed on as a "yyyy-MM-dd" string.
        tv_record_normal_week.setText(DateUtil.getWeekByDateStr(DateUtil.formatTime(mData.insertTime,"yyyy-MM-dd")));
        tv_record_normal_year.setText(DateUtil.formatTime(mData.insertTime,"MM-dd"));
    }

    private void onItemClick(Context ctx, GasRecordInfo info) {
        Intent intent = new Intent(ctx, GasRecordDetailActivity.class);
        // The record is stored as an extra, so GasRecordInfo has to be Serializable or Parcelable
        // for this putExtra overload to apply.
        intent.putExtra("recordDetail", info);
        ctx.startActivity(intent);
    }
}
