package com.tormevex.base.http;

/**
 * Result of a data manager request, on the main thread; tag is the request's post data.
 */
public interface HttpModuleHandleListener {

	void onFail(Object tag, String msg);

	/**
	 * result is never null here: a null result arrives through onFail instead.
	 */
	void onComplete(Object tag, Object result);
}
