// Stand-in for the Umeng analytics SDK (an analytics service, not served here): records nothing.
package com.umeng.analytics;

public class AnalyticsConfig {
    public static void setAppkey(String appkey) {
    }

    public static void setChannel(String channel) {
    }
}
