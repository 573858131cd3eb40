// Stand-in for the Umeng analytics SDK (an analytics service, not served here): records nothing.
package com.umeng.analytics;

public class MobclickAgent {
    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
