package com.tormevex.base.http;

/**
 * What a parser knows of its request.
 */
public class TataContext {

	private final String url;

	/**
	 * The post data as the caller gave it, without the common fields.
	 */
	private final Object postData;

	public TataContext(String url, Object postData) {
		this.url = url;
		this.postData = postData;
	}

	public String getUrl() {
		return url;
	}

	public Object getPostData() {
		return postData;
	}
}
