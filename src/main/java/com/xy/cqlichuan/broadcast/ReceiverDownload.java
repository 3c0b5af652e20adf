/*
 * Listens for DownloadManager broadcasts and shows a toast. For a completed download it reports
 * the task id, which reads -1 if the intent carries none. For a notification click it shows a
 * fixed message.
 */
package com.xy.cqlichuan.broadcast;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xy.cqlichuan.utils.ToastUtil;

public class ReceiverDownload extends BroadcastReceiver {
	public ReceiverDownload() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			//得到当前下载任务的id  
			long id=intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);  
			ToastUtil.showToast(context, "编号："+id+"的下载任务已经完成！");
			
		} else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
			ToastUtil.showToast(context, "别瞎点！！！");
		}
	}
}
