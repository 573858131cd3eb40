package com.tormevex.base.http;

/**
 * Handles the reply's "datas" on the worker thread; the same packet then reaches the listener.
 */
public interface HttpResponseHandle {

	/**
	 * Not called when the reply has no datas; the listener then gets onFail.
	 */
	void handle(Object packet);
}
