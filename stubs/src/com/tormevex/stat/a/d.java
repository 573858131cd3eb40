// Stand-in for the maker's analytics SDK (an analytics service, not served here): records nothing.
package com.tormevex.stat.a;

import android.content.Context;

import java.util.Map;

public class d {
    public static void a() {
    }

    public static void a(Context context, String event, String value, Map<String, ?> custom) {
    }
}
