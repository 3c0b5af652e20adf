/*
 * Header row for the card-meter gas payment list; its GasRecordInfo is passed to the parent, and
 * the binding does not read it. The layout holds a connection-detail label. Tapping that label
 * opens a BTConnectHintDialog built on the Context given to the constructor, so that Context must
 * be able to host a dialog.
 */
package com.xy.cqlichuan.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xy.cqlichuan.R;
import com.xy.cqlichuan.base.RVBaseCell;
import com.xy.cqlichuan.base.RVBaseViewHolder;
import com.xy.cqlichuan.model.GasRecordInfo;
import com.xy.cqlichuan.view.BTConnectHintDialog;

/**
 * @ClassName: CardMeterPayHeaderCell
 * @Description: IC卡表缴费的头部布局
 */
public class CardMeterPayHeaderCell extends RVBaseCell<GasRecordInfo>{

    /**
     * Held for the click handler, which runs well after construction and builds the dialog on this
     * Context.
     */
    private Context mContext;

    public CardMeterPayHeaderCell(Context ctx, GasRecordInfo gasRecordInfo) {
        super(gasRecordInfo);
        mContext = ctx;
    }

    @Override
    public int getItemType() {
        // Type 0, while GasRecordCell returns 1, so the two differ if they are placed in one list.
        return 0;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_card_meter_add_gas_header, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        TextView tv_connect_detail = holder.getView(R.id.tv_device_connect_detail);
        tv_connect_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BTConnectHintDialog connectDialog = new BTConnectHintDialog(mContext);
                // Lets a tap outside the hint dismiss it.
                connectDialog.setCanceledOnTouchOutside(true);
                connectDialog.show();
            }
        });
    }
}
