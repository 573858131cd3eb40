package com.telbetor.downloadbook.online;

import android.app.Activity;

import com.telbetor.downloadbook.online.data.BookData;
import com.tormevex.base.http.HttpModuleHandleListener;

import java.lang.ref.WeakReference;

/**
 * A data manager listener bound to a screen: the result comes as a BookCallBackResult under the
 * request's own code, and the screen is handed back while it is still held.
 */
public abstract class AppCallBack implements HttpModuleHandleListener {

	private static final String REQUEST_CODE = "result";

	/**
	 * Held weakly so a pending request does not keep a closed screen in memory.
	 */
	private final WeakReference<Activity> activity;

	public AppCallBack(Activity activity) {
		this.activity = new WeakReference<Activity>(activity);
	}

	/** The screen, even one that has finished since (it may hand on to the next screen), or null once it is collected. */
	private Activity alive() {
		return activity.get();
	}

	/** Called first with every result, whatever becomes of the screen. */
	public abstract void onSync(Activity activity, BookCallBackResult result);

	public abstract void onParser(BookCallBackResult result);

	protected abstract void onSuccess(Activity activity, BookCallBackResult result);

	protected abstract void onFail(Activity activity, BookCallBackResult result);

	/** A book reply (BookData) is handed on as its book. */
	@Override
	public void onComplete(Object tag, Object data) {
		// A book reply is unwrapped to its book; any other reply is passed on as it is.
		Object value = data instanceof BookData ? ((BookData) data).getDatas() : data;
		BookCallBackResult result = new BookCallBackResult(REQUEST_CODE, value);
		// onSync runs first, then onParser, then onSuccess; any of them may get a null screen once
		// it is collected.
		onSync(activity.get(), result);
		onParser(result);
		onSuccess(alive(), result);
	}

	@Override
	public void onFail(Object tag, String msg) {
		// The failure message is the result, filed under the same code as a success.
		onFail(alive(), new BookCallBackResult(REQUEST_CODE, msg));
	}
}
