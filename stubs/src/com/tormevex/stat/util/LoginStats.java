// Stand-in for the maker's analytics SDK (an analytics service, not served here): records nothing.
package com.tormevex.stat.util;

import android.content.Context;

import java.util.Map;

public class LoginStats {
    public static void logEvent(Context context, String event, String value, Map<String, ?> custom) {
    }

    public static void recordEvent(Context context, String event, String value, Map<String, ?> custom) {
    }
}
