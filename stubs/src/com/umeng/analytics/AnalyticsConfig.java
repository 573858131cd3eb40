// Stand-in for the Umeng analytics SDK in the form the app calls (the served 6.x jars have no AnalyticsConfig.setAppkey/setChannel): records nothing.
package com.umeng.analytics;

public class AnalyticsConfig {
    public static void setAppkey(String appkey) {
    }

    public static void setChannel(String channel) {
    }
}
