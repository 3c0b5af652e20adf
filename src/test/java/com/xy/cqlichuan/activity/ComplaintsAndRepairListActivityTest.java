/*
 * Tests the complaint and repair list and its add screen. It covers listing and adding a complaint
 * under a device, picking the device through the device list for a result, and the order in which
 * empty inputs are refused. fill opens the add screen, chooses the complaint type and fills all
 * four text fields, so a test can clear just one of them.
 */
package com.xy.cqlichuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.cqlichuan.R;
import com.xy.cqlichuan.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ComplaintsAndRepairListActivityTest extends TestSupport {

    /**
     * The first three entries line up with the messages array in emptyFieldsAreRefused: clearing
     * FIELDS[i] must give messages[i]. The phone field is checked on its own after them.
     */
    private static final int[] FIELDS = {R.id.et_content, R.id.et_request, R.id.et_contact_people, R.id.et_phone1};

    private static AddCRActivity fill(Intent intent) {
        AddCRActivity add = open(intent);
        click(add, R.id.tv_choose_service_type);
        // Chooses the complaint service type; an add screen opened without fill is refused with
        // the service-type message instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_complain).performClick();
        for (int id : FIELDS) {
            // One digit string serves every field, including the phone field.
            type(add, id, "13800000001");
        }
        return add;
    }

    @Test
    public void listsAndAddsComplaints() {
        // Kept as a controller so the list can be paused and resumed later to make it reload.
        ActivityController<ComplaintsAndRepairListActivity> controller = Robolectric.buildActivity(
                ComplaintsAndRepairListActivity.class, withDevice(ComplaintsAndRepairListActivity.class, "1001")).setup();
        ComplaintsAndRepairListActivity list = controller.get();
        ListView listView = list.findViewById(R.id.listview_cr_list);
        // The seeded account 1001 starts with two entries.
        waitFor(() -> listView.getAdapter().getCount() == 2);
        click(list, R.id.tv_right_titlebar);
        Intent intent = nextStarted(list);
        assertEquals("b1", intent.getStringExtra("devId"));
        AddCRActivity add = fill(intent);
        assertEquals(intent.getStringExtra("devNum"), ((TextView) add.findViewById(R.id.tv_choose_device)).getText().toString());
        click(add, R.id.bt_complaint_repair_sub);
        waitForToast("提交成功");
        assertTrue(add.isFinishing());
        // Resuming reloads the list, which now holds the seeded two plus the new entry.
        controller.pause().resume();
        waitFor(() -> listView.getAdapter().getCount() == 3);
        assertTrue(shows(list, "待处理"));
    }

    /** Opened without a device, submitting asks for one; 选择设备 picks it from the device list and the complaint is filed under it. */
    @Test
    public void choosesTheDeviceFromTheList() {
        login(PHONE, PASSWORD);
        // No devId extra, so submitting first asks for a device.
        AddCRActivity add = fill(new Intent().setClassName("com.xy.cqlichuan", AddCRActivity.class.getName()));
        click(add, R.id.bt_complaint_repair_sub);
        assertEquals("请选择设备后提交", latestToast());
        click(add, R.id.tv_choose_device);
        // The pick intent is replayed into a real DevsListActivity; its result is then handed back
        // by hand through receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        DevsListActivity devices = Robolectric.buildActivity(DevsListActivity.class, pick.intent).setup().get();
        // Six rows are expected for the seeded user's devices.
        waitFor(() -> DevsListActivityTest.rv(devices).getAdapter().getItemCount() == 6);
        DevsListActivityTest.row(devices, 0).performClick();
        assertTrue(devices.isFinishing());
        shadowOf(add).receiveResult(pick.intent, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
        assertEquals(boundDevice("1001").deviceNumber, ((TextView) add.findViewById(R.id.tv_choose_device)).getText().toString());
        click(add, R.id.bt_complaint_repair_sub);
        waitForToast("提交成功");
        // Reopens the list under account 1001 to confirm the new complaint was filed under that
        // device.
        ComplaintsAndRepairListActivity list = open(withDevice(ComplaintsAndRepairListActivity.class, "1001"));
        waitFor(() -> ((ListView) list.findViewById(R.id.listview_cr_list)).getAdapter().getCount() == 3);
    }

    /** Each empty field stops the submission with its own message. */
    @Test
    public void emptyFieldsAreRefused() {
        // A devId is given so only the field checks can refuse the submission.
        Intent intent = new Intent().setClassName("com.xy.cqlichuan", AddCRActivity.class.getName()).putExtra("devId", "b1");
        String[] messages = {"请输入描述后提交", "请输入要求后提交", "请输入联系人后提交"};
        for (int i = 0; i < messages.length; i++) {
            AddCRActivity add = fill(intent);
            type(add, FIELDS[i], "");
            click(add, R.id.bt_complaint_repair_sub);
            assertEquals(messages[i], latestToast());
        }
        AddCRActivity add = fill(intent);
        type(add, R.id.et_phone1, "");
        click(add, R.id.bt_complaint_repair_sub);
        assertEquals("请输入电话后提交", latestToast());
        // Opened without fill, so no service type is chosen and every field is empty. The
        // service-type message appearing shows that check runs before the field checks.
        add = open(intent);
        click(add, R.id.bt_complaint_repair_sub);
        assertEquals("请输入选择服务类型后提交", latestToast());
        assertFalse(add.isFinishing());
    }
}
