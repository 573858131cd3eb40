package com.telbetor.downloadbook.online.data;

import java.io.Serializable;
import java.util.List;

/**
 * A category; parentId null or negative marks a top category, datas holds its children where a
 * screen groups them.
 */
public class DuShuCategory implements Serializable {

	private Long id;

	/**
	 * Boxed, so a reply without parentId leaves null here.
	 */
	private Long parentId;

	private String name;

	private String code;

	private String imgUrl;

	/**
	 * May be null when no children are attached.
	 */
	public List<DuShuCategory> datas;

	public Long getId() {
		return id;
	}

	public Long getParentId() {
		return parentId;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
