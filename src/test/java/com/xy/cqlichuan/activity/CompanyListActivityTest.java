/*
 * Tests binding a gas account through the company list. A user with no devices reaches it from
 * device-list row 0, while rows 1 and 2 only toast. After the bind, the device list reloads when
 * it resumes. Refused binds show the server's message and leave the screen open. The bind helper
 * drives the dialog for both tests.
 */
package com.xy.cqlichuan.activity;

import static com.xy.cqlichuan.activity.DevsListActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.xy.cqlichuan.Globals;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CompanyListActivityTest extends TestSupport {

    /** Picks the company at a row, types the user number and confirms. */
    static void bind(CompanyListActivity c, int row, String number) {
        ListView lv = c.findViewById(R.id.listview_company_list);
        // Waits until both companies have arrived from the server, since a row index means nothing
        // before the list is filled.
        waitFor(() -> lv.getCount() == 2);
        lv.performItemClick(null, row, 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(number);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void newUserBindsGasMeter() {
        login(PHONE_NO_DEVICES, PASSWORD);
        ActivityController<DevsListActivity> list = list(null, 3);
        DevsListActivity a = list.get();
        ShadowToast.reset();
        row(a, 1).performClick();
        row(a, 2).performClick();
        // One toast for each of rows 1 and 2.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("敬请期待", latestToast());
        row(a, 0).performClick();
        CompanyListActivity c = open(shadowOf(a).getNextStartedActivity());
        bind(c, 1, "5001");
        waitForToast("绑定成功");
        assertTrue(Globals.isDevsListChanged && c.isFinishing());
        // Pausing and resuming makes the list reload, because the bind set isDevsListChanged; the
        // check below shows the reload clears the flag again.
        list.pause().resume();
        waitFor(() -> rv(a).getAdapter().getItemCount() == 4);
        assertEquals("5001 | *婷", text(a, 0, R.id.tv_user_bind_number));
        assertFalse(Globals.isDevsListChanged);
    }

    @Test
    public void refusedBindShowsServerMessage() {
        login(PHONE, PASSWORD);
        // Globals is static state, so it is cleared here; the later assertion then reflects only
        // this screen's binds.
        Globals.isDevsListChanged = false;
        CompanyListActivity c = open(new Intent(RuntimeEnvironment.getApplication(), CompanyListActivity.class));
        // 9999 is not a known user number, and 1001 is already bound to the seeded user.
        String[][] cases = {{"9999", "用户编号不存在"}, {"1001", "该设备已绑定"}};
        for (String[] k : cases) {
            bind(c, 0, k[0]);
            waitForToast(k[1]);
            assertFalse(Globals.isDevsListChanged || c.isFinishing());
        }
    }
}
