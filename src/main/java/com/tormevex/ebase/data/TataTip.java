package com.tormevex.ebase.data;

import java.io.Serializable;

/**
 * A short tip of the content feeds.
 */
public class TataTip implements Serializable {

	/**
	 * There are no setters, so fields stay null unless filled reflectively, as by deserialization.
	 */
	private Long id;

	private String content;

	public Long getId() {
		return id;
	}

	public String getContent() {
		return content;
	}
}
