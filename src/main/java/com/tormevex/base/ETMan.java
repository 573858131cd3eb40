package com.tormevex.base;

import com.google.gson.Gson;

/**
 * Shared library objects; one Gson for the whole process.
 */
public class ETMan {

	private static final ETMan manager = new ETMan();

	/**
	 * Gson is thread-safe, so this one instance serves the worker threads too.
	 */
	private final Gson gson = new Gson();

	public static ETMan getMananger() {
		return manager;
	}

	public Gson getGson() {
		return gson;
	}
}
