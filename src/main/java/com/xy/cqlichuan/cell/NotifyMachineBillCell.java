/*
 * Home message-centre row for a mechanical meter bill, item type 3, showing a relative time, the
 * amount and the user name.
 */
package com.xy.cqlichuan.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xy.cqlichuan.R;
import com.xy.cqlichuan.base.RVBaseCell;
import com.xy.cqlichuan.base.RVBaseViewHolder;
import com.xy.cqlichuan.model.HomeNotifyInfo;
import com.xy.cqlichuan.utils.DateUtil;

/**
 * @ClassName: NotifyMachineBillCell
 * @Description: 首页的消息中心机械表账单item
 */
public class NotifyMachineBillCell extends RVBaseCell<HomeNotifyInfo>{
    public static final int type = 3;
    public NotifyMachineBillCell(HomeNotifyInfo homeNotifyInfo) {
        super(homeNotifyInfo);
    }

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notify_type_machine_meter_bill, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        // insertTime is a String here and must hold a whole number; otherwise Long.parseLong
        // throws NumberFormatException during binding.
        holder.setText(R.id.tv_time,DateUtil.getRelativeTimeSpanString(Long.parseLong(mData.insertTime)));
        // The bill amount is shown as received, with no division by 100 as in the gas record rows.
        holder.setText(R.id.tv_money,"¥ " + mData.billMoney);
        // The user name is shown after the gas fee label.
        holder.setText(R.id.tv_pay_user,"气费-" + mData.userName);
    }
}
