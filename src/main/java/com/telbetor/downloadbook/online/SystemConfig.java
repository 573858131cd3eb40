package com.telbetor.downloadbook.online;

/**
 * Names of the book sources.
 */
public class SystemConfig {

	/** The name shown for a source; an unknown source is shown as it is. */
	public static String getNameBySource(String source) {
		// Null, empty or "sys" in any case gives the default name.
		if (source == null || source.length() == 0 || "sys".equalsIgnoreCase(source)) {
			return "书阁";
		}
		return source;
	}
}
