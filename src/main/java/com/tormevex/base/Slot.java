package com.tormevex.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One ad slot of the slot config: its name (position-product-version) and the list positions it
 * takes, comma separated.
 */
public class Slot implements Serializable {

	private String name;

	private String pos;

	public String getName() {
		return name;
	}

	/** The positions as numbers; an empty or missing list gives none. */
	public List<Integer> toPos() {
		// Example: " 3, 7,,12 " gives [3, 7, 12]. A part that isn't a number throws
		// NumberFormatException.
		List<Integer> out = new ArrayList<Integer>();
		if (pos != null) {
			for (String p : pos.split(",")) {
				p = p.trim();
				if (p.length() > 0) {
					out.add(Integer.valueOf(p));
				}
			}
		}
		return out;
	}
}
