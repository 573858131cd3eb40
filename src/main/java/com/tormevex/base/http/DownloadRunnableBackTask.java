package com.tormevex.base.http;

import android.net.http.AndroidHttpClient;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Runs one request on its own thread; the listener gets the read response there, or null when
 * the request failed.
 */
public class DownloadRunnableBackTask implements Runnable {

	public interface DownloadTaskListener {
		void onComplete(String url, DownloadResponse response);
	}

	private final DownloadTaskListener listener;

	private final HttpUriRequest request;

	public DownloadRunnableBackTask(DownloadTaskListener listener, HttpUriRequest request) {
		this.listener = listener;
		this.request = request;
	}

	public void start() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		DownloadResponse response = null;
		AndroidHttpClient client = HttpClient.getHttpClient();
		try {
			// Any failure leaves response null; the client is closed either way.
			response = new DownloadResponse(client.execute(request));
		} catch (Exception e) {
			EToolLog.d("request failed: " + e);
		} finally {
			client.close();
		}
		// Called on this worker thread after the client is closed. A non-200 status still counts
		// as a response here.
		listener.onComplete(request.getURI().toString(), response);
	}
}
