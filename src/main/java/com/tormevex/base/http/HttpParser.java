package com.tormevex.base.http;

import java.util.Map;

/**
 * Turns the reply's JSON object into the result; null means the request failed.
 */
public interface HttpParser {

	/**
	 * Runs on the worker thread; params is the whole decoded reply.
	 */
	Object parse(Map<String, Object> params, TataContext context);
}
