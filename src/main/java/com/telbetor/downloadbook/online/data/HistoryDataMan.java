/*
 * Keeps the keywords as one JSON array in a single preference; every read parses it again and
 * every change rewrites it whole. Because all the public methods are synchronized on the one
 * instance, the read, edit and save in addHistoryBookQueryKeyword cannot interleave with another
 * call.
 */
package com.telbetor.downloadbook.online.data;

import com.google.gson.reflect.TypeToken;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;

import java.util.ArrayList;
import java.util.List;

/**
 * The search keywords a user has entered, newest first.
 */
public class HistoryDataMan extends SuperDataMan {

	private static final String KEY = "history_book_query_keywords";

	private static final int MAX = 10;

	private static HistoryDataMan historyDataMan;

	public static synchronized HistoryDataMan getHistoryDataMan() {
		if (historyDataMan == null) {
			historyDataMan = new HistoryDataMan();
		}
		return historyDataMan;
	}

	public synchronized List<String> getHistoryBookQueryKeywords() {
		// The "[]" default makes the first read return an empty list; a null parse result also
		// becomes a new empty list.
		List<String> words = ETMan.getMananger().getGson().fromJson(getPref(KEY, "[]"), new TypeToken<List<String>>() {
		}.getType());
		return words == null ? new ArrayList<String>() : words;
	}

	/** Puts the keyword first; an earlier entry of it is dropped, and only the newest ten stay. */
	public synchronized void addHistoryBookQueryKeyword(String keyword) {
		if (keyword == null || keyword.trim().length() == 0) {
			return;
		}
		List<String> words = getHistoryBookQueryKeywords();
		// Removes by exact equality, so "Abc" and "abc" both stay, and the untrimmed " abc" is a
		// different entry from "abc".
		words.remove(keyword);
		words.add(0, keyword);
		// With ten saved, adding a new keyword makes eleven, and the oldest, last in the list, is
		// dropped.
		while (words.size() > MAX) {
			words.remove(words.size() - 1);
		}
		savePref(KEY, ETMan.getMananger().getGson().toJson(words));
	}

	public synchronized void clearHistoryBookQueryKeyword() {
		// Writes an empty array rather than removing the key, so the next read still parses a
		// list.
		savePref(KEY, "[]");
	}
}
