package com.telbetor.downloadbook.online;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A data manager's result handed to a screen: the result under its request code.
 */
public class BookCallBackResult implements Serializable {

	private final Serializable requestCode;

	private final HashMap<Serializable, Serializable> resultMap = new HashMap<Serializable, Serializable>();

	public BookCallBackResult(Serializable requestCode, Object result) {
		this.requestCode = requestCode;
		// A null or non-Serializable result is dropped, leaving the map empty while the request
		// code is still kept.
		if (result instanceof Serializable) {
			resultMap.put(requestCode, (Serializable) result);
		}
	}

	public Serializable getRequestCode() {
		return requestCode;
	}

	public Map<Serializable, Serializable> getResultMap() {
		return resultMap;
	}
}
