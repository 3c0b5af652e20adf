/*
 * Checks four pairs of WeChat result code and pay device type. For each pair, the pay entry screen
 * is given that result, and the test checks the toast it shows and the one broadcast action it
 * sends. A single receiver, registered for all four actions, appends each action it gets to a
 * shared list. That list is cleared before every case. Globals.payDeviceType is set before each
 * answer because the test expects it to pick which action is sent.
 */
package com.xy.cqlichuan.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode;
import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.Globals;
import com.xy.cqlichuan.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest extends TestSupport {

    /** Each answer shows its toast, and the broadcast for the screen that paid is sent. */
    @Test
    public void answerToastsAndBroadcastPerDeviceType() {
        Object[][] cases = {
                {ErrCode.ERR_OK, "支付成功", AppConstants.PAY_DEVICE_TYPE_SMART_METER, AppConstants.ACTION_PAY_RESULT_SMART},
                {ErrCode.ERR_COMM, "支付异常", AppConstants.PAY_DEVICE_TYPE_MACHINE_METER, AppConstants.ACTION_PAY_RESULT_MACHINE},
                {ErrCode.ERR_USER_CANCEL, "已取消", AppConstants.PAY_DEVICE_TYPE_MACHINE_BILL_LIST, AppConstants.ACTION_PAY_RESULT_MACHINE_BILL_LIST},
                {ErrCode.ERR_OK, "支付成功", AppConstants.PAY_DEVICE_TYPE_CARD_METER, AppConstants.ACTION_PAY_RESULT_CARD},
        };
        List<String> got = new ArrayList<>();
        Context app = RuntimeEnvironment.getApplication();
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                got.add(i.getAction());
            }
        };
        IntentFilter f = new IntentFilter();
        // The filter takes all four actions, so a wrong action for a case is still recorded and
        // fails the list comparison instead of being dropped unseen.
        for (Object[] c : cases) f.addAction((String) c[3]);
        app.registerReceiver(r, f);
        for (Object[] c : cases) {
            got.clear();
            // This must be set before the answer is delivered, because the case's expected action
            // is tied to this device type.
            Globals.payDeviceType = (Integer) c[2];
            // The screen must already be finishing right after handling the answer.
            assertTrue(weChatAnswers((Integer) c[0]).isFinishing());
            // This waits only for the first action; the equality check below then fails if a
            // different action arrived, or if a second one arrived by that time.
            waitFor(() -> !got.isEmpty());
            assertEquals(c[1], latestToast());
            assertEquals(List.of(c[3]), got);
        }
    }
}
