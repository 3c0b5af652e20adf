/*
 * Drives the home screen's function grid, which sits inside the first child of the home
 * RecyclerView, by tapping each tile and checking where the tap leads. The grid helper holds the
 * test until the recycler has a child and the local device table has the expected count. Only then
 * does tap run: it clears the toast record, clicks one tile and returns the next activity the home
 * screen started. A user with no devices must be sent to the device list from every tile with no
 * "from" extra. A user with three devices must reach a different target from each tile.
 */
package com.xy.cqlichuan.cell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.xy.cqlichuan.R;
import com.xy.cqlichuan.TestSupport;
import com.xy.cqlichuan.activity.DevsListActivity;
import com.xy.cqlichuan.activity.HandleGasLeakInstructionActivity;
import com.xy.cqlichuan.activity.HomeActivity;
import com.xy.cqlichuan.activity.MessageCenterActivity;
import com.xy.cqlichuan.activity.SafetyGasUseageDetailActivity;
import com.xy.cqlichuan.db.DeviceDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeHeaderCellTest extends TestSupport {

    /** Logs in, waits for the bound devices to reach the local table, and returns the function grid. */
    private GridView grid(HomeActivity home, int devices) {
        RecyclerView recycler = home.findViewById(R.id.recycler_home);
        // The wait needs the device count as well as the child, so that taps do not run while the
        // table is still filling; with 0 expected, the check passes as soon as the cell is drawn.
        waitFor(() -> recycler.getChildCount() > 0 && DeviceDao.getDeviceList(home).size() == devices);
        return recycler.getChildAt(0).findViewById(R.id.gridview_home);
    }

    private static Intent tap(HomeActivity home, GridView grid, int position) {
        // The toast record is cleared before every tap, so that getTextOfLatestToast afterwards
        // reflects only this tile and not a toast left by an earlier one.
        ShadowToast.reset();
        // The position doubles as the item id passed to the click.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // getNextStartedActivity takes the intent off Robolectric's queue, so each tap sees only
        // its own start; the result is null when the tile started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void withoutDevicesEveryTileOpensTheDeviceList() {
        HomeActivity home = open(login(PHONE_NO_DEVICES, PASSWORD));
        GridView grid = grid(home, 0);
        for (int i = 0; i < grid.getCount(); i++) {
            Intent intent = tap(home, grid, i);
            assertEquals(DevsListActivity.class.getName(), intent.getComponent().getClassName());
            assertNull(intent.getStringExtra("from"));
        }
    }

    @Test
    public void withDevicesEachTileGoesToItsScreen() {
        HomeActivity home = open(login(PHONE, PASSWORD));
        GridView grid = grid(home, 3);
        // Row i describes tile i. A class means the tap must start that activity with the given
        // "from" extra, where null means no extra. A null class means no activity, and the given
        // text must be the latest toast; the final {null, null} row means no toast at all.
        Object[][] routes = {
                {DevsListActivity.class, null}, {DevsListActivity.class, "commdity"},
                {DevsListActivity.class, "complain"}, {MessageCenterActivity.class, null},
                {DevsListActivity.class, "businessHoll"}, {null, "敬请期待"},
                {SafetyGasUseageDetailActivity.class, null}, {null, "敬请期待"}, {null, null},
        };
        // The loop runs over routes and not grid.getCount(), so the grid must have at least nine
        // tiles, and any tile past the ninth goes unchecked.
        for (int i = 0; i < routes.length; i++) {
            Intent intent = tap(home, grid, i);
            if (routes[i][0] == null) {
                assertNull(intent);
                assertEquals(routes[i][1], ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(((Class<?>) routes[i][0]).getName(), intent.getComponent().getClassName());
                assertEquals(routes[i][1], intent.getStringExtra("from"));
            }
        }
    }

    @Test
    public void safeGasUseLeadsToLeakHandling() {
        HomeActivity home = open(login(PHONE, PASSWORD));
        // Tile 6 is the one the routes table maps to SafetyGasUseageDetailActivity.
        SafetyGasUseageDetailActivity safety = open(tap(home, grid(home, 3), 6));
        click(safety, R.id.bt_gas_leak_handle);
        HandleGasLeakInstructionActivity leak = open(nextStarted(safety));
        click(leak, R.id.ivBack_titlebar_layout);
        // The back view in the title bar must finish the leak screen itself.
        assertEquals(true, leak.isFinishing());
    }
}
