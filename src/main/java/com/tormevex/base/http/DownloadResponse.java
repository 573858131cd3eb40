/*
 * Reads a reply fully when constructed, so status, headers and body stay usable after the HTTP
 * client is closed.
 */
package com.tormevex.base.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * A reply read whole while its connection is open: status, headers and body bytes.
 */
public class DownloadResponse {

	private final int statusCode;

	private final Header[] headers;

	private final byte[] body;

	public DownloadResponse(HttpResponse response) throws IOException {
		statusCode = response.getStatusLine().getStatusCode();
		headers = response.getAllHeaders();
		HttpEntity entity = response.getEntity();
		// A reply without an entity gets an empty body rather than null.
		body = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
	}

	public int getStatusCode() {
		return statusCode;
	}

	public Header[] getHeaders() {
		return headers;
	}

	/**
	 * Names match ignoring case, so "content-encoding" finds a "Content-Encoding" header; the
	 * first match wins, and no match gives null.
	 */
	public String getFirstHeader(String name) {
		for (Header h : headers) {
			if (h.getName().equalsIgnoreCase(name)) {
				return h.getValue();
			}
		}
		return null;
	}

	public byte[] getByteArray() {
		return body;
	}
}
