package com.telbetor.downloadbook.online;

/**
 * Chapter text as the reader shows it.
 */
public class TxtBookPageParserUtils {

	/**
	 * Drops the HTML breaks and spaces some sources leave in, trims each paragraph and drops empty
	 * ones; each paragraph starts with a full-width indent and paragraphs are joined with CRLF, the
	 * line break the page parser reads.
	 */
	public static String cleanBookContent(String content) {
		// All line endings become \n first so no stray \r is left on a line; content must not be
		// null.
		String text = content.replace("\r\n", "\n").replace('\r', '\n')
				.replaceAll("(?i)<br\\s*/?>", "\n").replace("&nbsp;", " ");
		StringBuilder sb = new StringBuilder();
		for (String line : text.split("\n")) {
			// Full-width spaces are trimmed too, so an existing indent is not doubled.
			String p = line.replace('\u3000', ' ').trim();
			if (p.length() > 0) {
				// CRLF goes only between paragraphs, never after the last.
				if (sb.length() > 0) {
					sb.append("\r\n");
				}
				sb.append("\u3000\u3000").append(p);
			}
		}
		return sb.toString();
	}
}
