// Stand-in for the maker's native ad SDK (an ad service, not served here). The stand-in never
// delivers an ad, so no instance is made by it; the members are those the app calls.
package com.tormevex.sdk.nativeads;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class NativeResponse {
    private final Map<String, Object> extras = new HashMap<String, Object>();
    private String creativeId;
    private String mainImageUrl;
    private String iconUrl;

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void recordImpression(View view) {
    }

    public void recordClick(View view) {
    }

    public void handleImpression(View container, View view) {
    }

    public void handleClick(View view) {
    }
}
