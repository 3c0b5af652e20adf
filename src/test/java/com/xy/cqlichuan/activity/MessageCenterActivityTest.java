/*
 * Logs in and opens the message center on tab 0. page() finds the visible tab's list through the
 * fragment that has a view and is user-visible. The first test checks the first tab's 7 messages,
 * that reading one opens its detail and marks it read on the server and in the list, and that the
 * second tab holds one message. The second test checks that the all-read title button marks every
 * message read on the server and in the shown list.
 */
package com.xy.cqlichuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.cqlichuan.Globals;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.TestSupport;
import com.xy.cqlichuan.model.HomeNotifyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest extends TestSupport {

    /** The message list of the tab shown now. */
    private static ListView page(MessageCenterActivity center, int tab) {
        // The tab argument only names the page in the failure message. The page is chosen by
        // user-visible hint, so the caller must already have switched tabs.
        for (Fragment f : center.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getUserVisibleHint()) {
                return f.getView().findViewById(R.id.listview_message_list);
            }
        }
        throw new AssertionError("no page shown for tab " + tab);
    }

    @Test
    public void tabsListTheirMessagesAndReadingMarksThem() {
        login(PHONE, PASSWORD);
        // Resets the shared tab selector so the center opens on tab 0, whatever an earlier test
        // left.
        Globals.toMessageType = 0;
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        ViewGroup tabs = center.findViewById(R.id.viewpager_indicator);
        assertEquals("停气通知", ((TextView) tabs.getChildAt(1)).getText().toString());
        waitFor(() -> page(center, 0).getCount() == 7);
        ListView list = page(center, 0);
        HomeNotifyInfo message = (HomeNotifyInfo) list.getItemAtPosition(0);
        // Confirms the message starts unread, so the read state seen later comes from opening it.
        assertFalse(server.isRead(message.id));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = nextStarted(center);
        MessageDetailActivity screen = open(detail);
        assertTrue(shows(screen, "余额不足提醒\n户号1001 余额已不足，请尽快充值"));
        waitFor(() -> server.isRead(message.id) && shows(center, "已读"));
        tabs.getChildAt(1).performClick();
        waitFor(() -> page(center, 1).getCount() == 1);
        assertEquals("停气通知", ((HomeNotifyInfo) page(center, 1).getItemAtPosition(0)).content);
    }

    @Test
    public void allReadMarksEveryMessageOnServerAndPages() {
        login(PHONE, PASSWORD);
        Globals.toMessageType = 0;
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        waitFor(() -> page(center, 0).getCount() == 7 && shows(center, "未读"));
        click(center, R.id.tv_right_titlebar);
        waitForToast("全部标记已读成功");
        // m4 to m13 are ten messages, more than the 7 listed on the first page, so all-read also
        // covers messages not yet shown.
        for (int i = 4; i <= 13; i++) {
            assertTrue(server.isRead("m" + i));
        }
        waitFor(() -> !shows(center, "未读") && shows(center, "已读"));
    }
}
