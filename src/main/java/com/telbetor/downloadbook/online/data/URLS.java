package com.telbetor.downloadbook.online.data;

/**
 * Addresses of the book servers.
 */
public class URLS {

	public static final String SERVER_HOST = "http://book.example/";

	/** The handler endpoint; callers append "h=..." and their parameters. */
	public static String getServerUrl() {
		// Built on SERVER_HOST, so changing the host moves this endpoint too.
		return SERVER_HOST + "dushu/api.s?";
	}

	/** The book API; callers append the method path. */
	public static String getBookApiUrl() {
		// Ends with "/", so method paths are appended without a leading slash.
		return "http://bookapi.example/api/";
	}

	/** The endpoint of the other sources of a book. */
	public static String getSwitchSource() {
		return "http://source.example/dushu/api.s?";
	}
}
