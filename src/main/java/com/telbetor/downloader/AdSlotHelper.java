package com.telbetor.downloader;

import android.app.Activity;

import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.TimeUtil;

/**
 * When a slot's ad may show: not before the app has been opened "depth" times, and once a day.
 */
class AdSlotHelper {

    /**
     * Every call counts as one open of the slot, even when it returns false, so call it once per
     * chance to show. A null or non-numeric depth means no minimum. Example: depth "3" gives false
     * on calls one and two, and true on the third if the slot was not shown today.
     */
    static boolean shouldShowAd(String slotKey, String depth) {
        int opens = SuperDataMan.getPref("ad_opens_" + slotKey, 0) + 1;
        SuperDataMan.savePref("ad_opens_" + slotKey, opens);
        int needed = 0;
        try {
            needed = depth == null ? 0 : Integer.parseInt(depth.trim());
        } catch (NumberFormatException e) {
            needed = 0;
        }
        // Compares day strings, so after markAdShown the slot stays shut until the date string
        // changes.
        String today = TimeUtil.getDate(System.currentTimeMillis());
        return opens >= needed && !today.equals(SuperDataMan.getPref("ad_shown_" + slotKey, ""));
    }

    /**
     * Call only after the ad has really shown; this date is what holds the slot to once a day.
     */
    static void markAdShown(String slotKey) {
        SuperDataMan.savePref("ad_shown_" + slotKey, TimeUtil.getDate(System.currentTimeMillis()));
    }

    /** The interstitial: an express ad of that slot, loaded through the express ad cache. */
    static void showInterstitialAd(Activity activity, String appId, String posId) {
        NativeExpressAdManager.preloadAd(activity, posId, appId, 300, 250);
    }
}
