package com.tormevex.appupdate;

/**
 * An app download: where from, under what name, and whether it is running.
 */
public class AppDData {

	private final String url;

	private final String name;

	private boolean downloading;

	public AppDData(String url, String name) {
		this.url = url;
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public boolean isDownloading() {
		return downloading;
	}

	/**
	 * Package-private, so only this package sets the flag; AppDownload sets it after the request
	 * is queued.
	 */
	void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}
}
