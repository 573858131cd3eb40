/*
 * Callbacks of DownloadTask on the main thread: onPreExecute first, then either onSuccess or
 * onFail.
 */
package com.tormevex.base.http;

public interface HttpTaskListener {

	void onSuccess(String url, ResponseObject responseObject);

	void onFail(Exception e, String msg);

	void onPreExecute();
}
