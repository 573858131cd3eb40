/*
 * Turns a read reply into text.
 */
package com.tormevex.base.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public class HttpResponses {

	/**
	 * The body as UTF-8 text, un-gzipped when the server sent it gzipped; null on a read error.
	 */
	public static String asResponseString(DownloadResponse response) {
		byte[] body = response.getByteArray();
		try {
			// Un-gzips when the header says gzip or the body starts with the gzip magic bytes 0x1f
			// 0x8b, so a compressed body is found even without the header.
			if ("gzip".equalsIgnoreCase(response.getFirstHeader("Content-Encoding"))
					|| (body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b)) {
				InputStream in = new GZIPInputStream(new ByteArrayInputStream(body));
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				// read returns -1 at the end of the stream, which ends the loop.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				body = out.toByteArray();
			}
			return new String(body, StandardCharsets.UTF_8);
		} catch (IOException e) {
			// A read error, such as a broken gzip stream, gives null rather than an exception.
			return null;
		}
	}
}
