/*
 * Shows the unpaid bills of a mechanical meter and pays them either one at a time or several
 * together. In normal mode, tapping a bill opens MachineMeterPayActivity for a result, and the
 * list reloads when it returns RESULT_OK. In multi-select mode, taps toggle each bill's isChecked
 * flag, and the pay button sums the checked bills into one order, requests WeChat pay parameters
 * from the server and launches the payment. The outcome comes back as a broadcast, which queries
 * the order by the saved outTradeNo and reloads the bills once the server reports it paid.
 */
package com.xy.cqlichuan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.Globals;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.adapter.MachineMeterBillAdapter;
import com.xy.cqlichuan.model.CreateOrderRequestBody;
import com.xy.cqlichuan.model.CreateOrderResponseObject;
import com.xy.cqlichuan.model.DeviceBindInfo;
import com.xy.cqlichuan.model.MachineMeterBillInfo;
import com.xy.cqlichuan.model.MachineMeterBillRequestBody;
import com.xy.cqlichuan.model.MachineMeterBillResponseBody;
import com.xy.cqlichuan.model.PayResultRequestBody;
import com.xy.cqlichuan.model.PayResultResponseBody;
import com.xy.cqlichuan.model.ResponseObject;
import com.xy.cqlichuan.network.WebServiceIf;
import com.xy.cqlichuan.utils.ToastUtil;
import com.xy.cqlichuan.utils.WXPayUtil;
import com.xy.cqlichuan.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 机械表的未缴账单: 点击账单单独缴费, 多选模式下合并为一个订单缴费
 */
public class MachineMeterBillListActivity extends BasicActivity {
    /**
     * Request code that ties onActivityResult to the single-bill pay screen.
     */
    private static final int REQUEST_PAY_BILL = 1001;

    private DeviceBindInfo deviceInfo;
    private final List<MachineMeterBillInfo> billList = new ArrayList<>();
    private MachineMeterBillAdapter mAdapter;
    private TitleBar mTitleBar;
    private View ll_multi;
    private CheckBox cb_all;
    /**
     * Read by the item click handler. Only setMultiMode changes it, so the title text, bottom bar
     * and adapter stay in step.
     */
    private boolean isMultiMode = false;
    /**
     * Trade number of the last order created here. The pay-result receiver queries with it, so it
     * must be set before the payment broadcast arrives; until then it is empty.
     */
    private String outTradeNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_meter_bill_list);
        deviceInfo = (DeviceBindInfo) getIntent().getSerializableExtra("DeviceInfo");
        mTitleBar = findViewById(R.id.titlebar_bill_list);
        mTitleBar.setTitle("燃气账单");
        mTitleBar.setRightText("多选");
        mTitleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMultiMode(!isMultiMode);
            }
        });
        ll_multi = findViewById(R.id.ll_bill_multi);
        cb_all = findViewById(R.id.cb_bill_all);
        cb_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check box's new state is applied to every bill.
                setAllSelected(cb_all.isChecked());
            }
        });
        findViewById(R.id.bt_bill_multi_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payChecked();
            }
        });

        ListView listView = findViewById(R.id.listview_bill_list);
        listView.setEmptyView(findViewById(R.id.tv_bill_list_empty));
        mAdapter = new MachineMeterBillAdapter(this, billList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MachineMeterBillInfo info = billList.get(position);
                if (isMultiMode) {
                    // Toggles the selection on the model object itself, which payChecked later
                    // reads.
                    info.isChecked = !info.isChecked;
                    if (!info.isChecked) {
                        // 取消一条账单即取消全选, 其余账单保持勾选
                        cb_all.setChecked(false);
                        // Unchecking any bill drops the select-all state. Checking the last
                        // unchecked bill does not turn it back on.
                        mAdapter.setAllSelected(false);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Records in Globals that this payment is for a single mechanical-meter bill.
                    Globals.payDeviceType = AppConstants.PAY_DEVICE_TYPE_MACHINE_METER;
                    Intent intent = new Intent(MachineMeterBillListActivity.this, MachineMeterPayActivity.class);
                    intent.putExtra("DeviceInfo", deviceInfo);
                    intent.putExtra("MachineMeterBillInfo", info);
                    startActivityForResult(intent, REQUEST_PAY_BILL);
                }
            }
        });

        IntentFilter filter = new IntentFilter(AppConstants.ACTION_PAY_RESULT_MACHINE_BILL_LIST);
        // Registered in onCreate and unregistered in onDestroy, so a result broadcast is handled
        // for the whole life of this screen, even while the pay flow is in front.
        registerReceiver(payReceiver, filter);
        getBillList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return reloads the list; backing out leaves it as it is.
        if (requestCode == REQUEST_PAY_BILL && resultCode == RESULT_OK) {
            getBillList();
        }
    }

    /**
     * Every mode switch clears all selections, including the select-all box.
     */
    private void setMultiMode(boolean multi) {
        isMultiMode = multi;
        mTitleBar.setRightText(multi ? "取消" : "多选");
        ll_multi.setVisibility(multi ? View.VISIBLE : View.GONE);
        cb_all.setChecked(false);
        setAllSelected(false);
        mAdapter.setMultiMode(multi);
        mAdapter.notifyDataSetChanged();
    }

    private void setAllSelected(boolean all) {
        for (MachineMeterBillInfo info : billList) {
            info.isChecked = all;
        }
        // The adapter keeps its own select-all flag, so it is updated along with the bills.
        mAdapter.setAllSelected(all);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the bills for the bound device and always leaves multi mode afterwards, which also
     * clears all selections.
     */
    private void getBillList() {
        MachineMeterBillRequestBody body = new MachineMeterBillRequestBody();
        body.appDeviceBindId = deviceInfo.id;
        WebServiceIf.getMachineMeterBillList(this, body, new WebServiceIf.IResponseCallback() {
            @Override
            public void onResponse(Object response) {
                ResponseObject responseObject = (ResponseObject) response;
                MachineMeterBillResponseBody responseBody = new Gson().fromJson(String.valueOf(responseObject.body),
                        MachineMeterBillResponseBody.class);
                // Cleared first, so a failed result code or a null list shows the empty view
                // together with the server message.
                billList.clear();
                if (AppConstants.RET_OK.equals(responseObject.header.resCode) && responseBody.gasBillList != null) {
                    billList.addAll(responseBody.gasBillList);
                } else {
                    ToastUtil.showToast(MachineMeterBillListActivity.this, responseObject.header.resMsg);
                }
                // Runs after the refill: it leaves multi mode, resets the checks, and its
                // notifyDataSetChanged redraws the new data.
                setMultiMode(false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(MachineMeterBillListActivity.this, "网络错误");
            }
        });
    }

    /** 勾选的账单合并为一个订单 */
    private void payChecked() {
        // Integer sums over the checked bills. For example, bills with money 1250 and 800 and
        // dosages 10 and null give money 2050 and dosage 10.
        int money = 0;
        int dosage = 0;
        List<Integer> billIds = new ArrayList<>();
        for (MachineMeterBillInfo info : billList) {
            if (info.isChecked) {
                money += info.money;
                // A null gasDosage counts as 0, so unboxing cannot fail.
                dosage += info.gasDosage == null ? 0 : info.gasDosage;
                billIds.add(info.id);
            }
        }
        // No order is created unless at least one bill is checked.
        if (billIds.isEmpty()) {
            ToastUtil.showToast(this, "请选择账单");
            return;
        }
        // Marks this payment in Globals as a combined bill-list payment.
        Globals.payDeviceType = AppConstants.PAY_DEVICE_TYPE_MACHINE_BILL_LIST;
        CreateOrderRequestBody requestBody = new CreateOrderRequestBody();
        requestBody.deviceId = deviceInfo.deviceInformationId;
        requestBody.deviceCategory = deviceInfo.deviceCategory;
        requestBody.userId = deviceInfo.userId;
        requestBody.userName = deviceInfo.userName;
        requestBody.userNumber = deviceInfo.userNumber;
        requestBody.tradeType = AppConstants.TRADE_TYPE_WX_PAY;
        requestBody.money = money;
        requestBody.theCompanyID = deviceInfo.theCompanyId;
        requestBody.cardNumber = deviceInfo.cardNumber;
        requestBody.gasDosage = dosage;
        requestBody.rechargeType = 0;
        requestBody.gasBillId = billIds;
        WebServiceIf.getOrderTokenId(this, requestBody, new WebServiceIf.IResponseCallback() {
            @Override
            public void onResponse(Object response) {
                ResponseObject responseObject = (ResponseObject) response;
                if (AppConstants.RET_OK.equals(responseObject.header.resCode)) {
                    Gson gson = new Gson();
                    // The response is serialized back to JSON and parsed as
                    // CreateOrderResponseObject to reach the typed order fields.
                    CreateOrderResponseObject order = gson.fromJson(gson.toJson(response), CreateOrderResponseObject.class);
                    // Saved before the payment is launched, so the result receiver can query this
                    // order.
                    outTradeNo = order.body.outTradeNo;
                    // Hands the server's prepay id, nonce, timestamp and sign to WXPayUtil, along
                    // with the constant app settings.
                    WXPayUtil.sendPayRequest(MachineMeterBillListActivity.this, AppConstants.WXPAY_APPID,
                            AppConstants.WXPAY_PARTNER_ID, order.body.prepayid, AppConstants.WXPAY_PACKAGE_VALUE,
                            order.body.noncestr, order.body.timestamp, order.body.sign);
                } else {
                    ToastUtil.showToast(MachineMeterBillListActivity.this, responseObject.header.resMsg);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(MachineMeterBillListActivity.this, "网络错误");
            }
        });
    }

    // 微信支付结果广播, 查询订单后刷新账单
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        // The broadcast only triggers a server query. Paid status is taken from the server's
        // answer, not from the intent.
        @Override
        public void onReceive(final Context context, Intent intent) {
            PayResultRequestBody body = new PayResultRequestBody();
            body.outTradeNo = outTradeNo;
            WebServiceIf.getPayResult(context, body, new WebServiceIf.IResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    ResponseObject responseObject = (ResponseObject) response;
                    PayResultResponseBody responseBody = new Gson().fromJson(String.valueOf(responseObject.body),
                            PayResultResponseBody.class);
                    // Only state 1 with a good result code counts as paid and reloads the bills;
                    // any other state leaves the list unchanged.
                    if (AppConstants.RET_OK.equals(responseObject.header.resCode) && responseBody.state == 1) {
                        ToastUtil.showToast(context, "缴费成功");
                        getBillList();
                    } else {
                        ToastUtil.showToast(context, "未获取到订单支付状态");
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.showToast(context, "网络错误");
                }
            });
        }
    };
}
