/*
 * Shows one bound utility account row and routes taps on it. Binding fills in the user number, a
 * masked name, and a type label and icon chosen by DeviceBindInfo.type. A tap on an account with
 * no user number starts binding. For a bound account, the tap goes where the constructor's from
 * string says; otherwise it falls back to a payment screen picked by deviceCategory, which also
 * writes the shared Globals.payDeviceType. A long press asks for confirmation, then broadcasts
 * ACTION_DEVICE_BIND_DEL carrying the item and leaves the deletion itself to the receiver.
 */
package com.xy.cqlichuan.cell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.Globals;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.activity.BusinessHollListActivity;
import com.xy.cqlichuan.activity.CardMeterPayActivity;
import com.xy.cqlichuan.activity.CompanyListActivity;
import com.xy.cqlichuan.activity.ComplaintsAndRepairListActivity;
import com.xy.cqlichuan.activity.GasRecordListActivity;
import com.xy.cqlichuan.activity.MachineMeterBillListActivity;
import com.xy.cqlichuan.activity.SmartMeterPayActivity;
import com.xy.cqlichuan.activity.StatisticsActivity;
import com.xy.cqlichuan.base.RVBaseCell;
import com.xy.cqlichuan.base.RVBaseViewHolder;
import com.xy.cqlichuan.model.DeviceBindInfo;
import com.xy.cqlichuan.utils.ToastUtil;

/**
 * @ClassName: DevsListItemCell
 * @Description:设备列表item的处理类
 */
public class DevsListItemCell extends RVBaseCell<DeviceBindInfo> {

    /**
     * Values of DeviceBindInfo.type; they pick the label and icon in the bind and the binding path
     * in onItemClick.
     */
    private static final int PAY_TYPE_GAS = 0;
    private static final int PAY_TYPE_WATER = 1;
    private static final int PAY_TYPE_ELECTRICITY = 2;

    /**
     * Caller tag read by onItemClick; a null or empty value behaves like an unmatched one and
     * leads to the deviceCategory branch.
     */
    private String from = "";

    private Context mContext;

    public DevsListItemCell(Context ctx, DeviceBindInfo deviceBindInfo, String mFrom) {
        super(deviceBindInfo);
        mContext = ctx;
        from = mFrom;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_bind, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        ImageView iv_head = holder.getView(R.id.iv_user_bind_head_icon);
        TextView tv_pay_type = holder.getView(R.id.tv_user_bind_type);
        TextView tv_pay_number = holder.getView(R.id.tv_user_bind_number);
        TextView tv_user_bind_state = holder.getView(R.id.tv_user_bind_state);
        LinearLayout item = holder.getView(R.id.ll_item_device);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(mContext);
            }
        });

        item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemLongClick(mContext, mData);
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire.
                return true;
            }
        });

        //用户编号
        String userNumber = "";
        //用户姓名
        String name = "";
        //数据绑定显示
        if (!TextUtils.isEmpty(mData.userNumber)){
            // A bound account shows its number; INVISIBLE hides the unbound label but keeps its
            // space in the row.
            tv_user_bind_state.setVisibility(View.INVISIBLE);
            userNumber = mData.userNumber;
        } else {
            tv_user_bind_state.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mData.userName)) {
            // replace swaps every occurrence of the first character, not only the first position:
            // a name "ABA" shows as "*B*".
            name = mData.userName.replace(mData.userName.substring(0, 1), "*");
        }
        if (!name.equals("")) {
            // Example: number "1001" and name "ABC" give "1001 | *BC"; with no number, the text
            // starts with " | ".
            userNumber = userNumber + " | " + name;
        }
        tv_pay_number.setText(userNumber);

        //判断可以支付的类型
        switch (mData.type) {
            case PAY_TYPE_GAS: {
                tv_pay_type.setText("燃气费");
                iv_head.setImageResource(R.drawable.icon_pay_gas);
                break;
            }
            case PAY_TYPE_WATER: {
                tv_pay_type.setText("水费");
                iv_head.setImageResource(R.drawable.icon_pay_water);
                break;
            }
            case PAY_TYPE_ELECTRICITY: {
                tv_pay_type.setText("电费");
                iv_head.setImageResource(R.drawable.icon_pay_electricity);
                break;
            }
        }
    }

    /**
     * 根据设备的功能更改点击事件
     * @param ctx
     */
    private void onItemClick(Context ctx){
        // Every branch that starts an activity or returns a result sends the device under the
        // "DeviceInfo" key.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DeviceInfo", mData);
        intent.putExtras(bundle);
        //用户编号为空的话就去绑定设备
        if(TextUtils.isEmpty(mData.userNumber)) {
            //跳转去绑定燃气表设备
            if(mData.type == PAY_TYPE_GAS) {
                intent.setClass(ctx, CompanyListActivity.class);
                ctx.startActivity(intent);
            } else if (mData.type == PAY_TYPE_WATER) {
                ToastUtil.showToast(mContext,"敬请期待");
            }else if (mData.type == PAY_TYPE_ELECTRICITY) {
                ToastUtil.showToast(mContext,"敬请期待");
            }
        } else {
            //跳转进入相关的设备
            if(!TextUtils.isEmpty(from) && from.equals("complain")) {
                intent.setClass(ctx, ComplaintsAndRepairListActivity.class);
                ctx.startActivity(intent);
            }  else if(!TextUtils.isEmpty(from) && from.equals("businessHoll")) {
                intent.setClass(ctx, BusinessHollListActivity.class);
                ctx.startActivity(intent);
            } else if(!TextUtils.isEmpty(from) && from.equals("addCR")) {
                ((Activity) ctx).setResult(Activity.RESULT_OK, intent.putExtra("devInfo", mData));
                ((Activity) ctx).finish();
            } else if(!TextUtils.isEmpty(from) && from.equals("statistics")) {
                intent.setClass(ctx, StatisticsActivity.class);
                ctx.startActivity(intent);
            } else if(!TextUtils.isEmpty(from) && from.equals("from_usercenter")) {
                // For "from_usercenter", a tap on a bound account does nothing.
                return;
            } else if (!TextUtils.isEmpty(from) && from.equals("commdity")) {
                intent.setClass(ctx, GasRecordListActivity.class);
                ctx.startActivity(intent);
            } else {
                // deviceCategory chooses the payment screen: 1 gives the smart meter screen, 2 the
                // machine meter bill list and 3 the card meter screen. Category 0, an empty id, or
                // any other value leaves the tap without effect.
                int type = mData.deviceCategory;
                //类型为空，则不动作
                if (TextUtils.isEmpty(mData.id) || type == 0) {
                    return;
                }
                if(type == 1){
                    // The shared Globals.payDeviceType is written just before each of the three
                    // payment screens starts, recording the meter kind alongside the intent.
                    Globals.payDeviceType = AppConstants.PAY_DEVICE_TYPE_SMART_METER;
                    intent.setClass(ctx, SmartMeterPayActivity.class);
                    ctx.startActivity(intent);
                } else if(type == 2) {
                    Globals.payDeviceType = AppConstants.PAY_DEVICE_TYPE_MACHINE_METER;
                    intent.setClass(ctx, MachineMeterBillListActivity.class);
                    ctx.startActivity(intent);
                } else if(type == 3) {
                    Globals.payDeviceType = AppConstants.PAY_DEVICE_TYPE_CARD_METER;
                    intent.setClass(ctx, CardMeterPayActivity.class);
                    ctx.startActivity(intent);
                }
            }

        }
    }

    /**
     * 设备长按后删除提示框
     */
    private void onItemLongClick(final Context ctx, final DeviceBindInfo info) {
        //设备id为空的话什么都不干
        if(TextUtils.isEmpty(info.id)) {
        } else {
            // Only rows with a device id get the delete prompt; a row with an empty id ignores the
            // long press. The dialog can be cancelled with the back key.
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setMessage("是否删除此设备");
            builder.setCancelable(true);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    Intent intent = new Intent();
                    // The broadcast carries mData, the same object as info, under "DelDevice" to
                    // any receiver registered for ACTION_DEVICE_BIND_DEL.
                    intent.setAction(AppConstants.ACTION_DEVICE_BIND_DEL);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DelDevice", mData);
                    intent.putExtras(bundle);
                    ctx.sendBroadcast(intent);
                }
            });
            // Cancel only closes the dialog.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        }
    }

}
