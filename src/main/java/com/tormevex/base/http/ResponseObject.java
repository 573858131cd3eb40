/*
 * Gson target for a reply; keys missing from the JSON leave code 0 and the others null.
 */
package com.tormevex.base.http;

import java.util.List;
import java.util.Map;

/**
 * A {code, msg, contents} reply.
 */
public class ResponseObject {

	private int code;

	private String msg;

	private List<Map<String, Object>> contents;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<Map<String, Object>> getContents() {
		return contents;
	}
}
