/*
 * device(row) logs in, opens the device list with no "from" extra and taps a row, returning the
 * pay screen intent this starts. Row 0 is the smart meter of 1001. One test recharges 50 yuan and
 * checks the order, that an OK answer is refused while unpaid, and the result screen and balance
 * after marking paid. The other runs typed amounts against balances to check the arrears rule.
 */
package com.xy.cqlichuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode;
import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.Globals;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.TestSupport;
import com.xy.cqlichuan.model.DeviceBindInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmartMeterPayActivityTest extends TestSupport {

    /** Logs in, opens 我的设备 and taps the device in that row; returns the screen it starts. */
    static Intent device(int row) {
        login(PHONE, PASSWORD);
        DevsListActivity list = Robolectric.buildActivity(DevsListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recycler_devs_list);
        // Waits until the row is an attached child, because getChildAt reads only laid-out views.
        waitFor(() -> rv.getChildCount() > row);
        rv.getChildAt(row).findViewById(R.id.ll_item_device).performClick();
        return nextStarted(list);
    }

    /** 50 yuan for the smart meter: order of 5000 fen, unpaid answer refused, paid answer opens the result. */
    @Test
    public void rechargeReachesResultOnlyWhenPaid() {
        SmartMeterPayActivity pay = open(device(0));
        assertEquals(AppConstants.PAY_DEVICE_TYPE_SMART_METER, Globals.payDeviceType);
        // The balance of -250 fen shows as -2.5 yuan.
        assertEquals("-2.5", ((TextView) pay.findViewById(R.id.tvMoneyTotal)).getText().toString());
        type(pay, R.id.et_far_meter_money_add, "50");
        click(pay, R.id.bt_pay_far_meter);
        waitForToast("正在支付...");
        assertEquals(5000, server.lastOrder().money);
        weChatAnswers(ErrCode.ERR_OK);
        waitForToast("充值失败");
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());
        server.markPaid(server.lastOrder().outTradeNo);
        weChatAnswers(ErrCode.ERR_OK);
        Intent result = nextStarted(pay);
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen gets the balance from before the recharge, -250. The server balance
        // becomes -250 + 5000 = 4750 fen.
        assertEquals("-250", result.getStringExtra("balance"));
        assertEquals(4750, (int) server.balanceOf("1001"));
    }

    /** The amount must be given and cover the arrears in whole yuan, rounded up; an accepted amount is ordered in fen. */
    @Test
    public void amountAndArrearsRule() {
        Intent intent = device(0);
        DeviceBindInfo info = (DeviceBindInfo) intent.getSerializableExtra("DeviceInfo");
        // Each case holds the balance in fen, the typed amount, and the expected toast or the
        // order in fen. With -250 fen of arrears, the least amount is 3 yuan (2.50 rounded up), so
        // 2 is refused and 3 orders 300. -201 also needs 3, -200 accepts exactly 2, and a positive
        // balance takes any amount, so 1 gives 100.
        Object[][] cases = {{-250, "", "请输入金额"}, {-250, "2", "至少要抵扣欠费"}, {-250, "3", 300},
                {-201, "2", "至少要抵扣欠费"}, {-200, "2", 200}, {5000, "1", 100}};
        for (Object[] c : cases) {
            info.balance = (Integer) c[0];
            SmartMeterPayActivity pay = open(intent.putExtra("DeviceInfo", info));
            // Clears toasts and dialogs from the previous case, so the checks see only this
            // attempt. A refused amount opens no dialog.
            ShadowToast.reset();
            ShadowDialog.reset();
            type(pay, R.id.et_far_meter_money_add, (String) c[1]);
            click(pay, R.id.bt_pay_far_meter);
            if (c[2] instanceof String) {
                assertEquals(c[2], latestToast());
                assertNull(ShadowDialog.getLatestDialog());
            } else {
                waitForToast("正在支付...");
                assertEquals(c[2], server.lastOrder().money);
            }
        }
    }
}
