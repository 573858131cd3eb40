/*
 * Loads one batch of express ads directly into a set of view groups, with no caching. loadAds
 * builds a listener that asks the SDK for as many ads as there are groups. The SDK then calls back
 * onNoAD, which hides every group, or onADLoaded, which fills the groups in order. Each call gets
 * its own listener, so batches from separate calls share no state. The other callbacks only log.
 */
package com.telbetor.downloader;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeAdGroupLoader {

    /**
     * posid comes before appid here, and the two are handed to the listener constructor in its
     * appId, posId order.
     */
    public static void loadAds(Context context, ViewGroup[] posViewArr, String posid, String appid, int width, int height) {
        NativeAdGroupListener listener = new NativeAdGroupListener(context, appid, posid, posViewArr, width, height);
        listener.loadAd();
    }

    /**
     * Listener for one request. It owns the SDK loader it creates and the views it last placed; a
     * later onADLoaded on the same listener destroys those views.
     */
    static class NativeAdGroupListener implements NativeExpressAD.NativeExpressADListener {

        /**
         * Application context, so the SDK loader does not hold the context of the screen that
         * asked.
         */
        private final Context appContext;

        private NativeExpressAD nativeExpressAd;

        private final String appId;

        private final String posId;

        private final ViewGroup[] groups;

        /**
         * Views placed by the last onADLoaded; the list is empty until the first batch arrives.
         */
        private List<NativeExpressADView> loadedViews = new ArrayList<NativeExpressADView>();


        public NativeAdGroupListener(Context context, String appId, String posId, ViewGroup[] adGroup, int width, int height) {
            appContext = context.getApplicationContext();
            this.appId = appId;
            this.posId = posId;
            this.groups = adGroup;
            ADSize adSize = new ADSize(width, height);
            nativeExpressAd = new NativeExpressAD(appContext, adSize, this.appId, this.posId, this);
        }

        /**
         * Asks for one ad per group, so three groups give loadAD(3) and an empty array asks for
         * zero.
         */
        void loadAd() {
            nativeExpressAd.loadAD(groups.length);
        }

        @Override
        public void onNoAD(AdError adError) {
            // With no fill, every slot is hidden rather than left blank.
            for(ViewGroup group : this.groups) {
                group.setVisibility(View.GONE);
            }
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            Log.i("qqexpressad", "onADClicked:" + nativeExpressADView);
        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            Log.i("qqexpressad", "onADClosed: " + nativeExpressADView);
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            Log.i("qqexpressad", "onADExposure: " + nativeExpressADView);
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            Log.i("qqexpressad", "onADLeftApplication: " + nativeExpressADView);
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            Log.i("qqexpressad", "onADLoaded: " + list.size());

            // Destroys any earlier batch's views on this listener before the new ones replace
            // them.
            for (NativeExpressADView adView : this.loadedViews) {
                if (adView != null) {
                    adView.destroy();
                }
            }

            // Only slots that will get an ad are made visible: with three groups and two ads,
            // groups 0 and 1 are shown and group 2 keeps its current visibility.
            for (int i = 0; i < groups.length && i < list.size(); i++) {
                ViewGroup group = groups[i];
                if (group.getVisibility() != View.VISIBLE) {
                    group.setVisibility(View.VISIBLE);
                }    
            }

            this.loadedViews.clear();
            for (int i = 0; i < groups.length && i < list.size(); i++) {
                NativeExpressADView adView = list.get(i);
                this.loadedViews.add(adView);

                // Clears the slot so only the new ad is shown in it.
                groups[i].removeAllViews();
                groups[i].addView(adView);
                // Each view is rendered only after it is attached to its group.
                adView.render();
            }

        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
            Log.i("qqexpressad", "onADOpenOverlay: " + nativeExpressADView);
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            Log.i("qqexpressad", "onRenderFail: " + nativeExpressADView);
        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            Log.i("qqexpressad", "onRenderSuccess: " + nativeExpressADView);
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
            Log.i("qqexpressad", "onADCloseOverlay: " + nativeExpressADView);
        }
    }
}
