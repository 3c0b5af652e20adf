/*
 * Sends the system download-complete broadcast for download id 7 to the application and expects a
 * toast naming that id.
 */
package com.xy.cqlichuan.broadcast;

import android.app.DownloadManager;
import android.content.Intent;

import com.xy.cqlichuan.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiverDownloadTest extends TestSupport {

    @Test
    public void downloadCompleteShowsItsToast() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        // The 7 in this text must match the EXTRA_DOWNLOAD_ID value put on the intent above.
        waitForToast("编号：7的下载任务已经完成！");
    }
}
