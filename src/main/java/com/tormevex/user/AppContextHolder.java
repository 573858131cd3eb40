/*
 * Holds a process-wide Context and a UserStore built from it; init must run first, since both
 * getters return null until then, and each init call replaces the store.
 */
package com.tormevex.user;

import android.content.Context;

public class AppContextHolder {
    private static UserStore userStore;
    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
        userStore = new UserStore(appContext);
    }

    public static UserStore getUserStore() {
        return userStore;
    }

    public static Context getContext() {
        return appContext;
    }
}
