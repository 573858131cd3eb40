/*
 * AsyncTask that sends one request and parses the reply with Gson into a ResponseObject.
 * doInBackground returns either that object or an Exception, never throwing, and onPostExecute
 * routes it on the main thread to onSuccess or onFail.
 */
package com.tormevex.base.http;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import com.google.gson.Gson;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Sends one request in the background and reads its {code, msg, contents} reply; the listener
 * is called on the main thread.
 */
public class DownloadTask extends AsyncTask<HttpUriRequest, Void, Object> {

	private final HttpTaskListener listener;

	private String url;

	public DownloadTask(HttpTaskListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		listener.onPreExecute();
	}

	@Override
	protected Object doInBackground(HttpUriRequest... requests) {
		// Only the first request is sent, and its url is kept for onSuccess.
		url = requests[0].getURI().toString();
		AndroidHttpClient client = HttpClient.getHttpClient();
		try {
			DownloadResponse response = new DownloadResponse(client.execute(requests[0]));
			// A non-200 status is returned as an Exception with its message, e.g. "HTTP 404", so
			// onPostExecute reports a failure.
			if (response.getStatusCode() != 200) {
				return new Exception("HTTP " + response.getStatusCode());
			}
			// When the body cannot be read, asResponseString gives null, Gson returns null for it,
			// and the result becomes the "empty reply" exception.
			ResponseObject result = new Gson().fromJson(HttpResponses.asResponseString(response), ResponseObject.class);
			return result == null ? new Exception("empty reply") : result;
		} catch (Exception e) {
			return e;
		} finally {
			// The client is closed on every path.
			client.close();
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result instanceof ResponseObject) {
			listener.onSuccess(url, (ResponseObject) result);
		} else {
			Exception e = (Exception) result;
			// The message may be null for exceptions built without one.
			listener.onFail(e, e.getMessage());
		}
	}
}
