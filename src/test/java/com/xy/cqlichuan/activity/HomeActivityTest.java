/*
 * Logs in, opens home and checks several things. The three bottom tabs swap which fragment is not
 * hidden. The notice list starts with the ad, then ten system or bill messages, and pages on
 * scroll. The orders tab lists 16 records. The user center shows the phone and opens devices,
 * statistics and logout. Back presses on home and login exit as set. shown() takes the first
 * fragment that is not hidden, so tab checks rely on the other fragments being hidden.
 */
package com.xy.cqlichuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.xy.cqlichuan.R;
import com.xy.cqlichuan.TestSupport;
import com.xy.cqlichuan.cell.LoadMoreCell;
import com.xy.cqlichuan.cell.NotifyAdvCell;
import com.xy.cqlichuan.cell.NotifyMachineBillCell;
import com.xy.cqlichuan.cell.NotifySystemCell;
import com.xy.cqlichuan.db.DeviceDao;
import com.xy.cqlichuan.fragment.HomeFragment;
import com.xy.cqlichuan.fragment.OrderFragment;
import com.xy.cqlichuan.fragment.UserCenterFragment;
import com.xy.cqlichuan.utils.SharedPreferencesInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends TestSupport {

    private HomeActivity home() {
        return open(login(PHONE, PASSWORD));
    }

    private static RecyclerView.Adapter<?> adapterOf(HomeActivity home, int recyclerId) {
        return ((RecyclerView) home.findViewById(recyclerId)).getAdapter();
    }

    /**
     * Returns the first fragment in manager order that isn't hidden, or null when all are hidden.
     */
    private static Fragment shown(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchFragments() {
        HomeActivity home = home();
        assertTrue(shown(home) instanceof HomeFragment);
        click(home, R.id.ibtn_order);
        waitFor(() -> shown(home) instanceof OrderFragment);
        click(home, R.id.ibtn_center);
        waitFor(() -> shown(home) instanceof UserCenterFragment);
        click(home, R.id.ibtn_home);
        waitFor(() -> shown(home) instanceof HomeFragment);
    }

    /** The ad, then the messages (bills as bill cells); the end of the list loads the next page. */
    @Test
    public void noticesLoadPageByPage() {
        HomeActivity home = home();
        RecyclerView recycler = home.findViewById(R.id.recycler_home);
        // The first page gives 12 items: the ad at position 1 and ten messages at positions 2 to
        // 11. Position 0 is not checked.
        waitFor(() -> recycler.getAdapter().getItemCount() == 12);
        RecyclerView.Adapter<?> adapter = recycler.getAdapter();
        assertEquals(NotifyAdvCell.type, adapter.getItemViewType(1));
        int bills = 0;
        for (int i = 2; i < 12; i++) {
            int type = adapter.getItemViewType(i);
            assertTrue(type == NotifySystemCell.type || type == NotifyMachineBillCell.type);
            bills += type == NotifyMachineBillCell.type ? 1 : 0;
        }
        // The ten messages must mix kinds, with at least one bill cell and at least one system
        // cell.
        assertTrue(bills > 0 && bills < 10);
        // Scrolling far past the end reaches the bottom, where a load-more cell sits at position
        // 12 until the next page arrives.
        recycler.scrollBy(0, 100000);
        assertEquals(new LoadMoreCell(null).getItemType(), adapter.getItemViewType(12));
        // The next page brings the count from 12 to 15, and the last item is data, no longer the
        // load-more cell.
        waitFor(() -> adapter.getItemCount() == 15 && adapter.getItemViewType(14) != new LoadMoreCell(null).getItemType());
    }

    @Test
    public void ordersTabListsEveryDevicesRecords() {
        HomeActivity home = home();
        click(home, R.id.ibtn_order);
        // Checks for the view first, because the order fragment's recycler may not exist right
        // after the click.
        waitFor(() -> home.findViewById(R.id.recycler_order) != null
                && adapterOf(home, R.id.recycler_order).getItemCount() == 16);
    }

    @Test
    public void userCenterShowsUserOpensDevicesAndLogsOut() {
        HomeActivity home = home();
        click(home, R.id.ibtn_center);
        waitFor(() -> home.findViewById(R.id.tv_user_center_phone) != null);
        assertEquals(PHONE, ((TextView) home.findViewById(R.id.tv_user_center_phone)).getText().toString());
        click(home, R.id.tv_user_center_devices);
        Intent devices = nextStarted(home);
        assertEquals(DevsListActivity.class.getName(), devices.getComponent().getClassName());
        assertEquals("from_usercenter", devices.getStringExtra("from"));
        // The device table fills after login. Waiting for it means the empty table after logout is
        // caused by logout.
        waitFor(() -> !DeviceDao.getDeviceList(home).isEmpty());
        click(home, R.id.tv_user_center_logout);
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Logout leaves the stored token as an empty string.
        assertEquals("", SharedPreferencesInfo.getTagString(home, "token"));
        assertTrue(DeviceDao.getDeviceList(home).isEmpty()); // the next user isn't routed by these devices
    }

    /** 用气统计 lists the devices; the one tapped shows its totals over every page of records. */
    @Test
    public void userCenterOpensStatistics() {
        HomeActivity home = home();
        click(home, R.id.ibtn_center);
        waitFor(() -> home.findViewById(R.id.tv_user_center_statistics) != null);
        click(home, R.id.tv_user_center_statistics);
        DevsListActivity devices = open(nextStarted(home));
        // Reuses the device list test helpers. The account shows 6 rows, as in those tests.
        waitFor(() -> DevsListActivityTest.rv(devices).getAdapter().getItemCount() == 6);
        DevsListActivityTest.row(devices, 0).performClick();
        StatisticsActivity screen = open(nextStarted(devices));
        // Waiting for "13" marks that the totals have arrived before the other two values are
        // checked.
        waitFor(() -> shows(screen, "13"));
        assertTrue(shows(screen, "121") && shows(screen, "452.35"));
    }

    /** Back twice on home exits; back on the login screen clears the login and exits. */
    @Test
    public void backLeavesTheApp() {
        HomeActivity home = home();
        // The first back only shows the toast and keeps home open. The second finishes it.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        waitForToast("再次按返回退出!");
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // A register screen is built first so the test can show that back on login finishes it
        // too.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.onBackPressed();
        assertTrue(login.isFinishing() && register.isFinishing());
        assertEquals("", SharedPreferencesInfo.getTagString(login, "token"));
    }
}
