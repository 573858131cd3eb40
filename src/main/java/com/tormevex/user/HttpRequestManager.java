/*
 * Singleton HTTP helper that posts form-encoded requests and passes responses back through
 * listener chains. request and requestWithParams both go through requestWithConvert, which wraps
 * the caller's listener and a JSON converter in a RequestResultListener and calls doPost. doPost
 * builds the form pairs, appends the shared request parameters and those from SwUrlGenerator, then
 * runs the post on a DownloadTask whose result goes to a DownloadResultListener. getCookieValue
 * reads one cookie value out of response headers.
 */
package com.tormevex.user;

import com.tormevex.base.ETApplication;
import com.tormevex.base.http.DownloadTask;
import com.tormevex.base.http.HttpHandleListener;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.http.SwUrlGenerator;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.AsyncTasks;
import com.tormevex.base.util.ReflectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class HttpRequestManager extends SuperDataMan {
    /**
     * Marked volatile so that a thread passing the unlocked check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile HttpRequestManager instance;

    private HttpRequestManager() {

    }

    public static HttpRequestManager getInstance() {
        if (instance == null) {
            synchronized (HttpRequestManager.class) {
                if (instance == null) {
                    instance = new HttpRequestManager();
                }
            }
        }
        return instance;
    }

    public void request(String url, HttpModuleHandleListener listener) {
        Map<String, String> headers = new HashMap<>();
        // Sends no extra headers and pairs the response with RequestConvert, while
        // requestWithParams uses HeaderRequestConvert.
        requestWithConvert(url, headers, listener, new RequestConvert(this));
    }

    public void requestWithParams(String url, Map<String, String> headers, HttpModuleHandleListener listener) {
        requestWithConvert(url, headers, listener, new HeaderRequestConvert(this));
    }

    public void requestWithConvert(String url, Map<String, String> headers, final HttpModuleHandleListener listener, IHttpJsonConvert convert) {
        // The body parameters are always the empty string; only the headers and the converter
        // differ between callers.
        doPost(url, "", headers, new RequestResultListener(this, listener, headers, convert));
    }

    protected void doPost(final String url, Object params, Map<String, String> headers, HttpHandleListener listener) {
        // With no network the listener fails at once with empty strings, and no request is built.
        if (!AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
            listener.onFail("", "");
        } else {
            ArrayList pairs = new ArrayList();
            // A List is taken as ready-made pairs; any other object goes through reflection to
            // produce them.
            if (params instanceof List) {
                pairs.addAll((List) params);
            } else {
                pairs.addAll(ReflectionUtil.getPostUrlDataByReflect(params));
            }

            // Common parameters go after the caller's pairs and before the generator's, which
            // fixes their order in the body.
            this.fullRequestParams(pairs);
            final SwUrlGenerator generator = new SwUrlGenerator(ETApplication.getInstance());
            generator.generateParams();
            pairs.addAll(generator.getValuePairs());

            try {
                HttpPost post = new HttpPost(url);
                // Set first so that a Content-Type entry in headers replaces it, since setHeader
                // overwrites an existing header of the same name.
                post.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    post.setHeader(entry.getKey(), entry.getValue());
                }

                post.setEntity(new UrlEncodedFormEntity(pairs));
                AsyncTasks.safeExecuteOnExecutor(new DownloadTask(new DownloadResultListener(this, listener)), post);
            } catch (Exception e) {
                // Errors while building the request or starting the task reach the listener with
                // the URL and the exception message.
                listener.onFail(url, e.getMessage());
            }

        }
    }


    /**
     * Returns the text after the first '=' in the first Set-Cookie segment that starts with name,
     * or null when no segment matches. Segments are not trimmed, so after "DICT_SESS=abc; Path=/"
     * is split only "DICT_SESS=abc" can match, giving "abc". Matching is by prefix, so a name that
     * begins another cookie's name can match that cookie; a segment with no '=' comes back whole,
     * because indexOf gives -1.
     */
    public String getCookieValue(Header[] headers, String name) {
        for (Header header : headers) {
            if ("Set-Cookie".equals(header.getName())) {
                String[] params = header.getValue().split(";");

                for (String str : params) {
                    if (str.startsWith(name)) {
                        return str.substring(str.indexOf("=") + 1);
                    }
                }
            }
        }

        return null;
    }

}
