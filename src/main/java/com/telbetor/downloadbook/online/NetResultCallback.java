package com.telbetor.downloadbook.online;

import com.telbetor.downloadbook.online.data.BookChapterData;
import com.telbetor.downloadbook.online.data.BookData;
import com.tormevex.base.http.HttpModuleHandleListener;

/**
 * A data manager listener that wants only the value of a successful reply: a book reply
 * (BookData) is handed on as its book, a chapter reply (BookChapterData) as its chapter. A failed
 * or empty reply is dropped.
 */
public abstract class NetResultCallback<T> implements HttpModuleHandleListener {

	public abstract void onSuccess(T result);

	@Override
	@SuppressWarnings("unchecked")
	public void onComplete(Object tag, Object data) {
		// Book and chapter replies are unwrapped to the value inside.
		Object value = data instanceof BookData ? ((BookData) data).getDatas()
				: data instanceof BookChapterData ? ((BookChapterData) data).getDatas() : data;
		// A null value never reaches onSuccess.
		if (value != null) {
			// Unchecked: a value of another type fails only where onSuccess uses it.
			onSuccess((T) value);
		}
	}

	@Override
	public void onFail(Object tag, String msg) {
	}
}
