// Stand-in for the maker's analytics SDK (an analytics service, not served here): records nothing.
package com.tormevex.stat.core;

import android.content.Context;

import java.util.Map;

public class LoginStats {
    public static void onEvent(Context context, String event, String value, Map<String, ?> custom) {
    }

    public static void trackEvent(Context context, String event, String value, Map<String, ?> custom) {
    }
}
