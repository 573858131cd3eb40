package com.telbetor.downloadbook.online.data;

import com.google.gson.reflect.TypeToken;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Books the server no longer offers (delisted): asked for by id, missing from its reply.
 */
public class BlackDataMan extends SuperDataMan {

	private static final String KEY = "black_book_ids";

	private static BlackDataMan blackDataMan;

	public static synchronized BlackDataMan getBlackDataMan() {
		if (blackDataMan == null) {
			blackDataMan = new BlackDataMan();
		}
		return blackDataMan;
	}

	/**
	 * Kept as a JSON array of id strings; with nothing stored it reads as an empty set.
	 */
	private Set<String> load() {
		Set<String> ids = ETMan.getMananger().getGson().fromJson(getPref(KEY, "[]"), new TypeToken<HashSet<String>>() {
		}.getType());
		return ids == null ? new HashSet<String>() : ids;
	}

	public synchronized boolean isBlack(String bookId) {
		return load().contains(bookId);
	}

	/**
	 * ids is the comma-separated list asked for; those the reply holds are listed again, the
	 * others are delisted.
	 */
	public synchronized void checkBlack(String ids, List<Book> books) {
		if (ids == null || books == null) {
			return;
		}
		// Ids are compared as strings, the way they were sent in the request.
		Set<String> returned = new HashSet<String>();
		for (Book b : books) {
			returned.add(String.valueOf(b.getId()));
		}
		Set<String> black = load();
		// An id asked for and returned leaves the list; one asked for but missing joins it. Ids
		// not asked for keep their state.
		for (String id : ids.split(",")) {
			id = id.trim();
			if (id.length() == 0) {
				continue;
			}
			if (returned.contains(id)) {
				black.remove(id);
			} else {
				black.add(id);
			}
		}
		savePref(KEY, ETMan.getMananger().getGson().toJson(black));
	}
}
