/*
 * Serializable holder for the update server's offer: version code, title, remark and package url,
 * read only through getters.
 */
package com.tormevex.appupdate;

import java.io.Serializable;

/**
 * The newest version the update server offers.
 */
public class AppUpdate implements Serializable {

	private int verCode;

	private String title;

	private String remark;

	private String url;

	public int getVerCode() {
		return verCode;
	}

	public String getTitle() {
		return title;
	}

	public String getRemark() {
		return remark;
	}

	public String getUrl() {
		return url;
	}
}
