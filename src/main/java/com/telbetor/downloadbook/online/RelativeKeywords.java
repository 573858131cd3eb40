/*
 * A serializable holder of suggestions; the setter stores the list as given, without copying it,
 * and it may be null.
 */
package com.telbetor.downloadbook.online;

import java.io.Serializable;
import java.util.List;

/**
 * Type-ahead suggestions.
 */
public class RelativeKeywords implements Serializable {

	private List<String> datas;

	public List<String> getDatas() {
		return datas;
	}

	public void setDatas(List<String> datas) {
		this.datas = datas;
	}
}
