package com.xy.cqlichuan.activity;

import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.TestSupport;
import com.xy.cqlichuan.model.BindDevRequestBody;
import com.xy.cqlichuan.network.WebServiceIf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BusinessHollListActivityTest extends TestSupport {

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
        BindDevRequestBody body = new BindDevRequestBody();
        body.theCompanyId = 2;
        body.userNumber = "5001";
        boolean[] bound = {false};
        WebServiceIf.bindDev(RuntimeEnvironment.getApplication(), body, new WebServiceIf.IResponseCallback() {
            @Override
            public void onResponse(Object response) {
                bound[0] = true;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        waitFor(() -> bound[0]);
        BusinessHollListActivity screen = open(withDevice(BusinessHollListActivity.class, "5001"));
        waitFor(() -> shows(screen, "暂无营业网点信息"));
        assertEquals(0, halls(screen));
    }
}
