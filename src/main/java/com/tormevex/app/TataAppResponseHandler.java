/*
 * Converter the data manager runs on its worker thread for the app list reply. It parses the JSON
 * into a HashMap with the shared Gson, builds the AppInfo list through ReflectionUtil, and saves
 * the raw reply in the preferences under "tata_family_app".
 */
package com.tormevex.app;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.util.ReflectionUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Reads the app list reply and keeps it for the next start.
 */
class TataAppResponseHandler implements IHttpJsonConvert {
    final TataAppDataMan dataMan;

    TataAppResponseHandler(TataAppDataMan dataMan) {
        this.dataMan = dataMan;
    }

    @Override
    public Object convert(String json) {
        try {
            List<AppInfo> apps = ReflectionUtil.fillMapByReflect(AppInfo.class, ETMan.getMananger().getGson().fromJson(json, HashMap.class));
            // The reply is saved only after the list was built without an exception.
            TataAppDataMan.savePref("tata_family_app", json);
            return apps;
        } catch (RuntimeException e) {
            // A null result makes SuperDataMan call the listener's onFail.
            return null;
        }
    }
}
