/*
 * A serializable holder of an id, title, code and content; only getters are shown, and nothing in
 * this class assigns the fields.
 */
package com.tormevex.ebase.data;

import java.io.Serializable;

/**
 * An article of the content feeds.
 */
public class TataActicle implements Serializable {

	private Long id;

	private String title;

	private String code;

	private String content;

	public Long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCode() {
		return code;
	}

	public String getContent() {
		return content;
	}
}
