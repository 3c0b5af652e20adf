/*
 * Opens the bill list of the device in row 1, which has three bills, and pays against the test
 * server. It pays one bill from its own pay screen, the remaining bills through select-all and
 * merged payment, and a merged order of picked bills, and also backs out before paying. Orders are
 * checked through server.lastOrder(), with money in fen and bill ids. A payment completes only
 * when the order is marked paid on the server before the OK answer.
 */
package com.xy.cqlichuan.activity;

import static com.xy.cqlichuan.activity.SmartMeterPayActivityTest.device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode;
import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.Globals;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MachineMeterBillListActivityTest extends TestSupport {
    private MachineMeterBillListActivity list;
    private ListView bills;

    private void openList() {
        list = open(device(1));
        bills = list.findViewById(R.id.listview_bill_list);
        waitFor(() -> bills.getCount() == 3);
    }

    /**
     * Waits for an order to exist before reading it. The bill ids must equal the order's list in
     * the same order.
     */
    private void assertLastOrder(int money, Integer... billIds) {
        waitFor(() -> server.lastOrder() != null);
        assertEquals(money, server.lastOrder().money);
        assertEquals(List.of(billIds), server.lastOrder().gasBillId);
    }

    /** A tapped 12.34 bill is ordered as 1234 fen and paid; then 全选 merges the other two into one paid order. */
    @Test
    public void payOneBillThenTheRestTogether() {
        openList();
        // Bill 0 is 12.34 yuan, so its order is 1234 fen for bill 902.
        shadowOf(bills).performItemClick(0);
        Intent started = nextStarted(list);
        MachineMeterPayActivity pay = open(started);
        assertEquals("-12.34", ((TextView) pay.findViewById(R.id.tv_gas_bill_money)).getText().toString());
        click(pay, R.id.bt_gas_bill_pay);
        assertLastOrder(1234, 902);
        weChatAnswers(ErrCode.ERR_OK);
        // An OK answer alone is not enough: the server has not marked the order paid, so the
        // screen reports no payment status.
        waitForToast("未获取到订单支付状态");
        server.markPaid(server.lastOrder().outTradeNo);
        weChatAnswers(ErrCode.ERR_OK);
        assertEquals(PayResultActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
        // Passes the pay screen's result code back to the list, which reloads and drops the paid
        // bill (3 rows become 2).
        shadowOf(list).receiveResult(started, shadowOf(pay).getResultCode(), null);
        waitFor(() -> bills.getCount() == 2);

        click(list, R.id.tv_right_titlebar);
        list.findViewById(R.id.cb_bill_all).performClick();
        click(list, R.id.bt_bill_multi_pay);
        // The two remaining bills total 33.50 yuan, ordered as 3350 fen.
        waitFor(() -> server.lastOrder().money == 3350);
        assertEquals(AppConstants.PAY_DEVICE_TYPE_MACHINE_BILL_LIST, Globals.payDeviceType);
        server.markPaid(server.lastOrder().outTradeNo);
        weChatAnswers(ErrCode.ERR_OK);
        waitFor(() -> bills.getCount() == 0);
        assertEquals("缴费成功", latestToast());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_bill_list_empty).getVisibility());
    }

    /** 合并支付 orders only the picked bills (none picked is refused); an unpaid answer keeps the list. */
    @Test
    public void mergedOrderHoldsPickedBills() {
        openList();
        click(list, R.id.tv_right_titlebar);
        click(list, R.id.bt_bill_multi_pay);
        assertEquals("请选择账单", latestToast());
        // Tapping item 1 after select-all deselects it, so only bills 902 and 904 are ordered:
        // 12.34 + 8.00 yuan = 2034 fen.
        list.findViewById(R.id.cb_bill_all).performClick();
        shadowOf(bills).performItemClick(1);
        waitFor(() -> true);
        click(list, R.id.bt_bill_multi_pay);
        assertLastOrder(2034, 902, 904);
        weChatAnswers(ErrCode.ERR_OK);
        waitForToast("未获取到订单支付状态");
        // Without the server marking the order paid, all three bills stay listed.
        assertEquals(3, bills.getCount());
    }

    /** Back on a bill before paying returns to the list without an order. */
    @Test
    public void backBeforePaying() {
        openList();
        shadowOf(bills).performItemClick(2);
        MachineMeterPayActivity pay = open(nextStarted(list));
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
        // No order is placed until the pay button is pressed.
        assertNull(server.lastOrder());
    }
}
