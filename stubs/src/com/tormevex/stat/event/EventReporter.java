// Stand-in for the maker's analytics SDK (an analytics service, not served here): records nothing.
package com.tormevex.stat.event;

import android.content.Context;

import java.util.Map;

public class EventReporter {
    public static void report(Context context, String event, String value, Map<String, ?> custom) {
    }
}
