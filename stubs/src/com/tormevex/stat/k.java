// Stand-in for the maker's analytics SDK (an analytics service, not served here): records nothing.
package com.tormevex.stat;

import java.util.Map;

public class k {
    public static void a(String event, String value, Map<String, ?> custom) {
    }
}
