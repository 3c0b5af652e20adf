/*
 * Opens the result screen with the extras each of its three callers passes, with the balance in
 * fen. It checks the device, balance and dosage texts, then presses the given back control and
 * expects the screen to finish.
 */
package com.xy.cqlichuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.xy.cqlichuan.R;
import com.xy.cqlichuan.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayResultActivityTest extends TestSupport {

    /** Shows what each of its three callers passes (balance in fen as yuan), and goes back. */
    @Test
    public void showsWhatCallersPassAndGoesBack() {
        // Each case holds the extra key and value, the balance in fen, the expected device,
        // balance and dosage texts, and the back control to press. For example, -250 fen shows as
        // "-2.50元".
        Object[][] cases = {
                {"from", "FarMeterPayActivity", "-250", "", "余额: -2.50元", "", R.id.bt_pay_result_back},
                {"from", "MachineMeterPayActivity", "0", "", "余额: 0.00元", "", R.id.ivBack_titlebar_layout},
                {"deviceNumber", "IC20220001", "1234", "设备编号: IC20220001", "余额: 12.34元", "充值气量: 10m³", R.id.bt_pay_result_back}};
        for (Object[] c : cases) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayResultActivity.class)
                    .putExtra((String) c[0], (String) c[1]).putExtra("balance", (String) c[2]);
            // A dosage is passed only where a dosage text is expected. Otherwise the dosage view
            // stays empty.
            if (!"".equals(c[5])) intent.putExtra("dosageCharge", 10);
            PayResultActivity result = open(intent);
            for (int i = 0; i < 3; i++) {
                int id = new int[] {R.id.tv_pay_result_device, R.id.tv_pay_result_balance, R.id.tv_pay_result_dosage}[i];
                assertEquals(c[3 + i], ((TextView) result.findViewById(id)).getText().toString());
            }
            click(result, (Integer) c[6]);
            assertTrue(result.isFinishing());
        }
    }
}
