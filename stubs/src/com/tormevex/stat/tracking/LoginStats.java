// Stand-in for the maker's analytics SDK (an analytics service, not served here): records nothing.
package com.tormevex.stat.tracking;

import android.content.Context;

import java.util.Map;

public class LoginStats {
    public static void track(Context context, String event, String value, Map<String, ?> custom) {
    }
}
