/*
 * Holds one reader comment as a serializable bean; each field is set and read through its own
 * getter and setter with no checks, so any of them may be null.
 */
package com.telbetor.downloadbook.online;

import java.io.Serializable;

/**
 * A reader comment on a book.
 */
public class BookMsg implements Serializable {

	/**
	 * Boxed, so an unset id stays null rather than 0.
	 */
	private Long id;

	private String userName;

	private String photoUrl;

	private String imgUrl;

	private String content;

	private String type;

	private String upStrs;

	/**
	 * Boxed like id, so it stays null until it is set.
	 */
	private Long updateTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUpStrs() {
		return upStrs;
	}

	public void setUpStrs(String upStrs) {
		this.upStrs = upStrs;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}
}
