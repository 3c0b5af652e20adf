/*
 * Drives the device list screen against the test server. list() builds the screen with a "from"
 * extra and waits for an exact row count. row() lays the recycler out so a row's view holder can
 * be read, and unbind() long-presses a row and confirms the dialog. The tests check row texts, the
 * stored device table, the push tags set after a 500 ms idle, that the tags left after each unbind
 * equal what a fresh list sets, and which screen a tapped row starts for each "from" value or
 * device category. Push tags are cleared before each list, so tag checks see only that list's
 * work.
 */
package com.xy.cqlichuan.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.Globals;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.TestSupport;
import com.xy.cqlichuan.db.DeviceDao;
import com.xy.cqlichuan.model.DeviceBindInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DevsListActivityTest extends TestSupport {

    /**
     * Clears the push tags before building, so later tag assertions count only what this screen
     * sets. setup() runs create through resume, and the wait ends once the adapter holds exactly
     * rows items, for example 6 for the default account.
     */
    static ActivityController<DevsListActivity> list(String from, int rows) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DevsListActivity.class).putExtra("from", from);
        PushManager.clearTags();
        ActivityController<DevsListActivity> c = Robolectric.buildActivity(DevsListActivity.class, i).setup();
        waitFor(() -> rv(c.get()).getAdapter().getItemCount() == rows);
        return c;
    }

    static RecyclerView rv(Activity a) {
        return a.findViewById(R.id.recycler_devs_list);
    }

    /**
     * Measures and lays out at 480x1600 before the lookup, because
     * findViewHolderForAdapterPosition only finds holders for positions that have been laid out.
     */
    static View row(Activity a, int i) {
        rv(a).measure(480, 1600);
        rv(a).layout(0, 0, 480, 1600);
        return rv(a).findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(Activity a, int i, int id) {
        return ((TextView) row(a, i).findViewById(id)).getText().toString();
    }

    /**
     * Advances the main looper clock by 500 ms. The tags are set only after this delay, as the
     * empty set asserted before it shows.
     */
    static void idle500ms() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void listsDevicesFillsTableAndSetsTags() {
        login(PHONE, PASSWORD);
        DevsListActivity a = list(null, 6).get();
        assertEquals("1001 | *伟", text(a, 0, R.id.tv_user_bind_number));
        assertEquals("电费", text(a, 5, R.id.tv_user_bind_type));
        // Six rows hold three stored devices. With none bound the list still has three entry rows
        // (last test), so each device adds one row.
        assertEquals(3, DeviceDao.getDeviceList(a).size());
        assertTrue(PushManager.getTags().isEmpty());
        idle500ms();
        Set<String> tags = PushManager.getTags();
        // The three devices yield 19 distinct tags. containsAll samples the single and combined
        // forms: purpose, company, company-purpose, province-purpose, city, area and village.
        assertEquals(19, tags.size());
        assertTrue(tags.containsAll(Set.of("purpose_1", "company_1", "company_1-purpose_1", "province_50-purpose_1",
                "city_5001", "area_500105", "area_500108-purpose_1", "village_31", "village_11-purpose_1")));
    }

    /**
     * The long press opens the confirm dialog, and its positive button sends the unbind. The wait
     * ends when the adapter shrinks to rowsLeft.
     */
    static void unbind(Activity a, int i, int rowsLeft) {
        row(a, i).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rv(a).getAdapter().getItemCount() == rowsLeft);
    }

    @Test
    public void unbindRemovesRowTableEntryAndItsTags() {
        login(PHONE, PASSWORD);
        DevsListActivity a = list(null, 6).get();
        idle500ms();
        // Row 0 holds device b1 (row i holds "b" + (i+1)). Unbinding it turns 6 rows into 5 and 3
        // stored devices into 2.
        unbind(a, 0, 5);
        assertEquals("设备解绑成功", latestToast());
        assertTrue(text(a, 0, R.id.tv_user_bind_number).startsWith("2001 "));
        for (DeviceBindInfo d : DeviceDao.getDeviceList(a)) assertNotEquals("b1", d.id);
        assertEquals(2, DeviceDao.getDeviceList(a).size());
        Set<String> tags = PushManager.getTags();
        // Tags that only b1 contributed are gone, while a combined tag that other devices share
        // stays. So tags are removed per device, not reset.
        assertFalse(tags.contains("area_500103") || tags.contains("village_11-purpose_1"));
        assertTrue(tags.contains("company_1-purpose_1"));
        list(null, 5); // the server no longer lists it
    }

    /** After each unbind the tags left are those a fresh list of the devices left sets: three devices of two
     *  companies, then two of one company and two purposes (5001 and 5002), then the last one. */
    @Test
    public void tagsLeftMatchTheDevicesLeft() {
        // This account starts with no devices, so three binds give 3 device rows plus 3 entry
        // rows, 6 in all.
        login(PHONE_NO_DEVICES, PASSWORD);
        bind(2, "5001");
        bind(2, "5002");
        bind(1, "1002");
        ActivityController<DevsListActivity> first = list(null, 6);
        idle500ms();
        unbindAndCompare(first.get(), "5002", 5);
        unbindAndCompare(first.get(), "1002", 4);
        first.destroy(); // one list open at a time: each hears the unbind broadcast
        bind(2, "5002");
        ActivityController<DevsListActivity> second = list(null, 5);
        DevsListActivity a = second.get();
        idle500ms();
        unbindAndCompare(a, "5001", 4);
        unbindAndCompare(a, "5002", 3);
        assertTrue(DeviceDao.getDeviceList(a).isEmpty());
        Globals.isDevsListChanged = true; // reloaded with none bound: the three entry rows, once
        // Pausing and resuming with the flag set makes the screen reload. The loading dialog
        // closing shows that the reload finished before the count is read.
        second.pause().resume();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals(3, rv(a).getAdapter().getItemCount());
    }

    private static void unbindAndCompare(DevsListActivity a, String userNumber, int rowsLeft) {
        int i = 0;
        while (!text(a, i, R.id.tv_user_bind_number).startsWith(userNumber + " ")) i++;
        unbind(a, i, rowsLeft);
        Set<String> left = PushManager.getTags();
        // A fresh list for the devices left clears and then resets the tags. After its idle, they
        // are compared with the set that the unbind left.
        list(null, rowsLeft).destroy();
        idle500ms();
        assertEquals("after unbinding " + userNumber, PushManager.getTags(), left);
    }

    /** A device row opens the screen its "from" names, else the one its category names. */
    @Test
    public void opensDeviceByFromOrCategory() {
        login(PHONE, PASSWORD);
        // Each case holds the "from" extra, the row tapped, the expected screen (null means none
        // starts) and the expected Globals.payDeviceType. Row 2 opens gas records with "commdity"
        // but card meter pay with null, so "from" wins over category.
        Object[][] cases = {
                {"complain", 0, ComplaintsAndRepairListActivity.class, 0},
                {"businessHoll", 0, BusinessHollListActivity.class, 0},
                {"statistics", 0, StatisticsActivity.class, 0},
                {"commdity", 2, GasRecordListActivity.class, 0},
                {"from_usercenter", 0, null, 0},
                {null, 0, SmartMeterPayActivity.class, AppConstants.PAY_DEVICE_TYPE_SMART_METER},
                {"", 1, MachineMeterBillListActivity.class, AppConstants.PAY_DEVICE_TYPE_MACHINE_METER},
                {null, 2, CardMeterPayActivity.class, AppConstants.PAY_DEVICE_TYPE_CARD_METER},
        };
        for (Object[] c : cases) {
            // Reset on each pass, so the assertion sees the value this tap set rather than one
            // left over. Cases routed by "from" expect 0.
            Globals.payDeviceType = 0;
            DevsListActivity a = list((String) c[0], 6).get();
            row(a, (int) c[1]).performClick();
            Intent started = shadowOf(a).getNextStartedActivity();
            String msg = c[0] + "/" + c[1];
            if (c[2] == null) {
                assertNull(msg, started);
                continue;
            }
            assertEquals(msg, ((Class<?>) c[2]).getName(), started.getComponent().getClassName());
            DeviceBindInfo d = (DeviceBindInfo) started.getSerializableExtra("DeviceInfo");
            // Row i carries device "b" + (i+1), so row 2 gives "b3".
            assertEquals(msg, "b" + ((int) c[1] + 1), d.id);
            assertEquals(msg, c[3], Globals.payDeviceType);
        }
    }
}
