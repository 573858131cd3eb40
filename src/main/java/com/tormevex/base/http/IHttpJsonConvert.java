package com.tormevex.base.http;

/**
 * Turns a reply body into the result; null means the request failed.
 */
public interface IHttpJsonConvert {

	/**
	 * Runs on the worker thread. json is null when the body couldn't be read.
	 */
	Object convert(String json);
}
