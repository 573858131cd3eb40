/*
 * Holds only the callback through which a choice popup reports a pick.
 */
package com.telbetor.downloadbook.online;

/**
 * A choice popup.
 */
public interface IPopupShow {

	interface OnPopupItemClickListener {
		void onItemClick(int index, String type, String tag);
	}
}
