package com.telbetor.downloadbook.online;

import java.io.Serializable;

/**
 * A hot word, under its category.
 */
public class BookCategoryItem implements Serializable {

	/**
	 * The category the hot word falls under.
	 */
	private String category;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
