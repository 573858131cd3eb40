package com.tormevex.base.http;

/**
 * Raw result of a background request: the response and its body as text.
 */
public interface HttpHandleListener {

	void onFail(String url, String msg);

	/**
	 * data is the body as text; response keeps the status and headers.
	 */
	void onComplete(String url, DownloadResponse response, String data);
}
