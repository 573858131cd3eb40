package com.tormevex.base;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's plain screens; the stat members name the screen for the analytics calls.
 */
public class ETActivity extends Activity {

	/**
	 * Returns a new map on each call. Subclasses change the two values by overriding the getters
	 * below.
	 */
	public Map<String, Object> getStatMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", getStatType());
		map.put("value", getStatValue());
		return map;
	}

	public String getStatType() {
		return getClass().getSimpleName();
	}

	public String getStatValue() {
		// Empty by default, so screens with no detail send only their type.
		return "";
	}
}
