/*
 * Opens the gas record list of device 1001. It checks that the first item decoration adds a
 * 120-pixel top offset only where a month begins, positions 0, 2 and 7 among the 10 first-page
 * records. It then taps the first record and checks that the detail screen shows that record's
 * date and normal dosage.
 */
package com.xy.cqlichuan.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xy.cqlichuan.R;
import com.xy.cqlichuan.TestSupport;
import com.xy.cqlichuan.model.GasRecordInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GasRecordListActivityTest extends TestSupport {

    @Test
    public void recordsGroupedByMonthOpenTheirDetail() {
        GasRecordListActivity list = open(withDevice(GasRecordListActivity.class, "1001"));
        RecyclerView recycler = list.findViewById(R.id.recycler_gas_record);
        // Waits for all 10 records and at least three laid-out children, so offsets are read from
        // real child views.
        waitFor(() -> recycler.getAdapter().getItemCount() == 10 && recycler.getChildCount() >= 3);
        // Page 1 holds December 08 and 01, then November from position 2, October from 7
        Rect offsets = new Rect();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View child = recycler.getChildAt(i);
            recycler.getItemDecorationAt(0).getItemOffsets(offsets, child, recycler, null);
            int position = recycler.getChildAdapterPosition(child);
            // Positions that open a month expect 120 and all others expect 0. Only the first item
            // decoration is asked.
            assertEquals("position " + position, position == 0 || position == 2 || position == 7 ? 120 : 0, offsets.top);
        }
        recycler.getChildAt(0).findViewById(R.id.ll_gas_record).performClick();
        Intent detail = nextStarted(list);
        assertEquals(GasRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        GasRecordInfo record = (GasRecordInfo) detail.getSerializableExtra("recordDetail");
        GasRecordDetailActivity screen = open(detail);
        assertEquals("2026年12月08日", ((TextView) screen.findViewById(R.id.tv_time_normal)).getText().toString());
        // The dosage text is the passed record's dosageNormal followed by "m³", which ties the
        // screen to the record it was given.
        assertEquals(record.dosageNormal + "m³", ((TextView) screen.findViewById(R.id.tv_record_dosage_normal)).getText().toString());
    }
}
