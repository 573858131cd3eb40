// Stand-in for the maker's analytics SDK (an analytics service, not served here): records nothing.
package com.tormevex.stat;

import android.content.Context;

import java.util.Map;

public class StatAgent {
    public static void init(Context context, String product) {
    }

    public static void onEvent(String event, String value, Map<String, ?> custom) {
    }
}
