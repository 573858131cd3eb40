package com.telbetor.downloadbook.online;

/**
 * Placeholder lines: a page of blank lines the reader appends for an ad and draws as empty.
 */
public class WordUtils {

	private static final String PLACEHOLDER = "\u200B";

	/** lineCount placeholder lines, each on its own line. */
	public static String getPlaceHolderPage(int lineCount) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lineCount; i++) {
			// Each line starts with CRLF, so the page opens with a line break; 3 gives three
			// placeholder lines.
			sb.append("\r\n").append(PLACEHOLDER);
		}
		return sb.toString();
	}

	public static boolean isPlaceHolderBlank(String line) {
		// True for any non-empty line of only placeholders and whitespace, so a plain blank line
		// counts too.
		return line != null && line.length() > 0 && line.replace(PLACEHOLDER, "").trim().isEmpty();
	}
}
