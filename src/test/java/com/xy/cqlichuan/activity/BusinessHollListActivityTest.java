/*
 * Tests the business-hall list screen against the stub server. The seeded account 1001 lists three
 * halls, while an account newly bound under company 2 shows the empty-list remind and no rows.
 */
package com.xy.cqlichuan.activity;

import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusinessHollListActivityTest extends TestSupport {

    /**
     * The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so the wrapped
     * adapter's count gives hall rows only, without header or footer rows.
     */
    private static int halls(BusinessHollListActivity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview_business_holl_list)).getRefreshableView();
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void listsTheCompanysHalls() {
        BusinessHollListActivity screen = open(withDevice(BusinessHollListActivity.class, "1001"));
        waitFor(() -> halls(screen) == 3);
        waitFor(() -> shows(screen, "渝城燃气解放碑营业厅"));
    }

    @Test
    public void companyWithoutHallsShowsTheRemind() {
        login(PHONE, PASSWORD);
        // Account 5001 must be bound first, because withDevice looks it up among the user's bound
        // devices and fails if it is missing.
        bind(2, "5001");
        BusinessHollListActivity screen = open(withDevice(BusinessHollListActivity.class, "5001"));
        waitFor(() -> shows(screen, "暂无营业网点信息"));
        assertEquals(0, halls(screen));
    }
}
