/*
 * A serializable record that openLocalBook passes to the reader in an intent. The title is the
 * file name without a ".txt" ending in any letter case, and the time is kept as text.
 */
package com.telbetor.downloadbook.local.data;

import java.io.File;
import java.io.Serializable;

/**
 * A .txt file kept as a local book.
 */
public class LocalBook implements Serializable {

	private String localPath;

	private String title;

	private String time;

	public LocalBook() {
	}

	public LocalBook(String localPath, long time) {
		this.localPath = localPath;
		String name = new File(localPath).getName();
		// For example, "/sd/Novel.TXT" gives the title "Novel", while "notes.md" stays as it is.
		this.title = name.toLowerCase().endsWith(".txt") ? name.substring(0, name.length() - 4) : name;
		this.time = String.valueOf(time);
	}

	/** The book's id: its path. */
	public String id() {
		return localPath;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}
}
