package com.tormevex.ebase.data;

import java.io.Serializable;

/**
 * A menu (category) of the content feeds.
 */
public class TataActicleMenu implements Serializable {

	/**
	 * There are no setters, so fields stay null unless filled reflectively, as by deserialization.
	 */
	private Long id;

	private String name;

	private String code;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}
}
