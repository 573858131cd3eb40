/*
 * Hands one package download to the system DownloadManager, which then runs it on its own and
 * shows a notification titled with the app's name.
 */
package com.tormevex.appupdate;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

/**
 * Downloads an app's package through the system's download manager.
 */
public class AppDownload {

	private final Context context;

	private final AppDData data;

	public AppDownload(Context context, AppDData data) {
		this.context = context;
		this.data = data;
	}

	public void startDownload() {
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(data.getUrl()));
		request.setTitle(data.getName());
		// The notification stays visible while the download runs and after it completes.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		manager.enqueue(request);
		// The flag is set only after enqueue returns; if enqueue throws, it stays false.
		data.setDownloading(true);
	}
}
