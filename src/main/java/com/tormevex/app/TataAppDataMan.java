/*
 * Singleton that gives the app list in two ways. getTataApps parses JSON stored under a preference
 * key into AppInfo objects. fetchApps sends the query through SuperDataMan.handle with a
 * TataAppResponseHandler bound to this instance.
 */
package com.tormevex.app;

import android.text.TextUtils;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.basic.URLS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TataAppDataMan extends SuperDataMan {

    private static TataAppDataMan instance = null;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static TataAppDataMan getInstance() {
        if (instance == null) {
            instance = new TataAppDataMan();
        }
        return instance;
    }

    private TataAppDataMan() {
    }

    public List<AppInfo> getTataApps() {
        String appListJson = getPref("tata_family_app", "");
        List<AppInfo> appInfos;
        // With nothing stored, a new empty list is returned instead of parsing.
        if (!TextUtils.isEmpty(appListJson)) {
            // Gson first reads the JSON as a generic map; ReflectionUtil then builds the AppInfo
            // objects from that map.
            HashMap<String, Object> reply = ETMan.getMananger().getGson().fromJson(appListJson, HashMap.class);
            appInfos = ReflectionUtil.fillMapByReflect(AppInfo.class, reply);
        } else {
            appInfos = new ArrayList<AppInfo>();
        }
        return appInfos;
    }

    public void fetchApps(final HttpModuleHandleListener listener) {
        // The handler name is added as the h parameter; the request has no other parameters.
        String url = URLS.TATAERAAPI_URL + "h=QueryTataAppHandler";
        Map<String, String> params = new HashMap<String, String>();
        handle(url, params, listener, new TataAppResponseHandler(this));
    }
}
