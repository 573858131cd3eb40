package com.telbetor.downloadbook.online;

/**
 * Reader options the app sets at start.
 */
public class BookConfig {

	/** Whether leaving a book that is not on the shelf asks to save it there. */
	public static boolean isSaveTip = true;
}
