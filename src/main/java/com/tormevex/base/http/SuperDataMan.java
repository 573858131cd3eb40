/*
 * Base of the data managers. A request takes the post data as a list of pairs, a map or an object
 * read by reflection, appends product, user and device fields, and POSTs it as a form on a
 * ThreadHelper worker thread. The reply body is turned into a result there by one of three
 * converters, and deliver then posts the outcome to the main thread: onComplete for a non-null
 * result, otherwise onFail, both with the post data as tag. Static preference helpers share one
 * preference file under one lock.
 */
package com.tormevex.base.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.Looper;

import com.tormevex.base.ETApplication;
import com.tormevex.base.ETMan;
import com.tormevex.base.UserConfig;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.ReflectionUtil;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the data managers: form POSTs on a worker thread with the reply converted there and the
 * listener called on the main thread, and the app's preferences.
 */
public class SuperDataMan {

	private static final String PREF_NAME = "tata_config";

	/**
	 * Serialises preference reads and writes from worker and main threads.
	 */
	private static final Object PREF_LOCK = new Object();

	/**
	 * Handler on the main looper, so listeners always run on the main thread.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * The common form the three handle overloads reduce to; it runs on the worker thread, and a
	 * null return means failure.
	 */
	private interface Converter {
		Object convert(String body);
	}

	/**
	 * The body is passed to the converter whole, as text.
	 */
	public void handle(String url, Object postData, HttpModuleHandleListener listener, final IHttpJsonConvert convert) {
		request(url, postData, listener, new Converter() {
			@Override
			public Object convert(String body) {
				return convert.convert(body);
			}
		});
	}

	/**
	 * Empty or unparsable JSON gives a null map or an exception, and both end in onFail; the
	 * parser gets the url and post data through a TataContext.
	 */
	public void handle(final String url, final Object postData, HttpModuleHandleListener listener, final HttpParser parser) {
		request(url, postData, listener, new Converter() {
			@Override
			@SuppressWarnings("unchecked")
			public Object convert(String body) {
				Map<String, Object> map = ETMan.getMananger().getGson().fromJson(body, HashMap.class);
				return map == null ? null : parser.parse(map, new TataContext(url, postData));
			}
		});
	}

	/**
	 * Returns the reply's "datas" value. handle runs on the worker thread only when that value is
	 * present; without it, the listener gets onFail with "result is null".
	 */
	public void handle(String url, Object postData, HttpModuleHandleListener listener, final HttpResponseHandle handle) {
		request(url, postData, listener, new Converter() {
			@Override
			public Object convert(String body) {
				Map<?, ?> map = ETMan.getMananger().getGson().fromJson(body, HashMap.class);
				Object packet = map == null ? null : map.get("datas");
				if (packet != null) {
					handle.handle(packet);
				}
				return packet;
			}
		});
	}

	private void request(final String url, final Object postData, final HttpModuleHandleListener listener, final Converter converter) {
		// Checked before any work: offline, the listener gets onFail with "network unavailable"
		// through the main thread, and nothing is sent.
		if (!AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
			deliver(listener, postData, null, "network unavailable");
			return;
		}
		final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// List elements must be NameValuePair, or the cast throws on the caller's thread.
		if (postData instanceof List<?>) {
			for (Object o : (List<?>) postData) {
				pairs.add((NameValuePair) o);
			}
		} else if (postData instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) postData).entrySet()) {
				// Keys and values go through String.valueOf, so {"page": 1} sends page=1 and a
				// null value sends "null".
				pairs.add(new BasicNameValuePair(String.valueOf(e.getKey()), String.valueOf(e.getValue())));
			}
		} else {
			pairs.addAll(ReflectionUtil.getPostUrlDataByReflect(postData));
		}
		// The common fields come after the caller's pairs; a name given by both is sent twice.
		fullRequestParams(pairs);
		SwUrlGenerator generator = new SwUrlGenerator(ETApplication.getInstance());
		generator.generateParams();
		pairs.addAll(generator.getValuePairs());
		ThreadHelper.run(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				// Kept when the request succeeds but the converter returns null.
				String error = "result is null";
				AndroidHttpClient client = HttpClient.getHttpClient();
				try {
					HttpPost post = new HttpPost(url);
					// Gzip is requested; asResponseString un-gzips the reply.
					post.setHeader("Accept-Encoding", "gzip");
					post.setEntity(new UrlEncodedFormEntity(pairs));
					DownloadResponse response = new DownloadResponse(client.execute(post));
					if (response.getStatusCode() != 200) {
						// A non-200 status skips the converter; the failure message is e.g. "HTTP
						// 500".
						error = "HTTP " + response.getStatusCode();
					} else {
						result = converter.convert(HttpResponses.asResponseString(response));
					}
				} catch (Exception e) {
					result = null;
					// Catches converter exceptions too; a null exception message becomes the text
					// "null".
					error = String.valueOf(e.getMessage());
				} finally {
					client.close();
				}
				deliver(listener, postData, result, error);
			}
		});
	}

	private static void deliver(final HttpModuleHandleListener listener, final Object postData, final Object result, final String error) {
		// Without a listener the request still runs, and its result is dropped.
		if (listener == null) {
			return;
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (result != null) {
					listener.onComplete(postData, result);
				} else {
					listener.onFail(postData, error);
				}
			}
		});
	}

	/**
	 * The product and user fields every request carries.
	 */
	protected void fullRequestParams(List<NameValuePair> pairs) {
		pairs.add(new BasicNameValuePair("product", UserConfig.product));
		pairs.add(new BasicNameValuePair("verCode", UserConfig.verCode));
		pairs.add(new BasicNameValuePair("channel", UserConfig.CHANNEL));
		// User fields only go out when someone is logged in; a null token would be sent as the
		// text "null".
		if (UserConfig.loginUserId != null) {
			pairs.add(new BasicNameValuePair("userId", UserConfig.loginUserId));
			pairs.add(new BasicNameValuePair("accessToken", String.valueOf(UserConfig.loginToken)));
		}
	}

	private static SharedPreferences prefs() {
		return ETApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The stored value of the default's type (String, Integer, Long or Boolean), or the default.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getPref(String key, T defValue) {
		synchronized (PREF_LOCK) {
			SharedPreferences sp = prefs();
			// A missing key returns the default without reading a typed value.
			if (!sp.contains(key)) {
				return defValue;
			}
			Object v;
			// The getter is chosen by the default's type; a null or String default reads a string.
			// If the stored type differs, SharedPreferences throws a ClassCastException.
			if (defValue instanceof Integer) {
				v = sp.getInt(key, (Integer) defValue);
			} else if (defValue instanceof Long) {
				v = sp.getLong(key, (Long) defValue);
			} else if (defValue instanceof Boolean) {
				v = sp.getBoolean(key, (Boolean) defValue);
			} else {
				v = sp.getString(key, (String) defValue);
			}
			return (T) v;
		}
	}

	public static void savePref(String key, Object value) {
		synchronized (PREF_LOCK) {
			SharedPreferences.Editor editor = prefs().edit();
			if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				editor.putLong(key, (Long) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			} else if (value == null) {
				editor.remove(key);
			} else {
				editor.putString(key, value.toString());
			}
			// commit writes to disk on the calling thread before returning.
			editor.commit();
		}
	}
}
