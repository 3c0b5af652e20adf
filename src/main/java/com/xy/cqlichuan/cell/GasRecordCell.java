/*
 * Row for one gas payment record, item type 1, showing dosage in m³, the amount divided by 100 and
 * a relative time from insertTime. A record without gasDosage sets all three fields to empty text,
 * which also clears text left from a previous bind of the same holder.
 */
package com.xy.cqlichuan.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xy.cqlichuan.R;
import com.xy.cqlichuan.base.RVBaseCell;
import com.xy.cqlichuan.base.RVBaseViewHolder;
import com.xy.cqlichuan.model.GasRecordInfo;
import com.xy.cqlichuan.utils.DateUtil;

/**
 * @ClassName: GasRecordCell
 * @Description: 燃气缴费记录item
 */
public class GasRecordCell extends RVBaseCell<GasRecordInfo> {


    public GasRecordCell(GasRecordInfo gasRecordInfo) {
        super(gasRecordInfo);
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_read_card_gas_record, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        TextView tv_record_normal_dosage = holder.getView(R.id.tv_record_normal_dosage);
        TextView tv_record_normal_money = holder.getView(R.id.tv_record_normal_money);
        TextView tv_record_normal_year = holder.getView(R.id.tv_record_normal_year);

        // With no dosage the three fields, money and time included, are left empty.
        if(mData.gasDosage != null) {
            tv_record_normal_dosage.setText(mData.gasDosage+"m³");
            String temp = "";
            double money = 0;
            // An amount whose text form is "null" leaves money at 0, shown as "0.0".
            if (!"null".equals(String.valueOf(mData.money))) {
                money = mData.money;
            }
            // Example: a stored amount of 1250 becomes "12.5"; 0 becomes "0.0".
            temp = String.valueOf(Double.parseDouble(String.valueOf(money)) / 100);
            tv_record_normal_money.setText(temp);
            tv_record_normal_year.setText(DateUtil.getRelativeTimeSpanString(mData.insertTime));
        } else {
            tv_record_normal_dosage.setText("");
            tv_record_normal_money.setText("");
            tv_record_normal_year.setText("");
        }
    }
}
