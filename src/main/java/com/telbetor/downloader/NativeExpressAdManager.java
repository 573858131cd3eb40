/*
 * Serves express ads to view groups from a static in-memory cache and keeps that cache topped up.
 * showAd takes the oldest cached view for the ids and size if there is one; otherwise it loads
 * straight into the group through NativeAdGroupLoader. In both cases it then calls fillCache,
 * which, like preloadAd, requests a new batch whenever fewer than preloadLimit views are cached.
 * Batches arrive through NativeAdCacheListener.onADLoaded, which appends them to the cache list,
 * so views wait unrendered until showAd attaches them.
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NativeExpressAdManager {
    /**
     * Cached views per key, where the key is appid, posid, width and height joined as text: appid
     * a, posid b and a size of 320 by 50 give "ab32050". Views are taken from the front of each
     * list.
     */
    static private Map<String, List<NativeExpressADView>> adCache = new ConcurrentHashMap<String, List<NativeExpressADView>>();

    /**
     * One cache loader per appid plus posid; it is created on the first request and reused for
     * every later request with those ids.
     */
    static private Map<String, NativeAdCacheListener> loaderCache = new ConcurrentHashMap<String, NativeAdCacheListener>();
    /**
     * Serves as both the refill threshold and the batch size: with two views cached, a refill asks
     * for three more, so a list can reach five.
     */
    static private int preloadLimit = 3;

    /**
     * Each group is served on its own through showAd, so the groups take cached views in turn and
     * each call may trigger a refill.
     */
    public static void loadAdsIntoGroups(Context context, ViewGroup[] posViewArr, String posid, String appid, int width, int height) {
        for(ViewGroup group : posViewArr) {
            loadAdIntoGroup(context, group, posid, appid, width, height);
        }
    }

    public static void loadAdIntoGroup(Context context, ViewGroup adGroup, String posid, String appid, int width, int height) {
        showAd(context, adGroup, posid, appid, width, height);
    }

    /**
     * Runs the same check as preloadAd after every showAd.
     */
    private static void fillCache(Context context, String posid, String appid, int width, int height) {
        if(NativeExpressAdManager.isBelowPreloadLimit(appid, posid, width, height)) {
            requestAd(context, posid, appid, width, height);
        }
    }

    public static void preloadAd(Context context, String posid, String appid, int width, int height) {
        if(NativeExpressAdManager.isBelowPreloadLimit(appid, posid, width, height)) {
            requestAd(context, posid, appid, width, height);
        }
    }

    /**
     * True when no list exists yet for the key or the list holds no views.
     */
    private static boolean isCacheEmpty(String appid, String posid, int width, int height) {
        boolean cacheIsEmpty = false;
        List<NativeExpressADView> cache = adCache.get(appid + posid + width + height);
        if (cache == null || cache.size() < 1) {
            cacheIsEmpty = true;
        }
        return cacheIsEmpty;
    }

    /**
     * True when no list exists or it holds fewer than preloadLimit views, that is 0, 1 or 2 with
     * the limit at 3.
     */
    private static boolean isBelowPreloadLimit(String appid, String posid, int width, int height) {
        boolean belowLimit = false;
        List<NativeExpressADView> cache = adCache.get(appid + posid + width + height);
        if(cache == null || cache.size() < preloadLimit) {
            belowLimit = true;
        }

        return belowLimit;
    }

    /**
     * Removes and returns the first view, so views are used in arrival order; returns null when
     * the list is missing or empty.
     */
    private static NativeExpressADView pollCachedView(String appid, String posid, int width, int height) {
        List<NativeExpressADView> cache = adCache.get(appid + posid + width + height);
        NativeExpressADView view = null;
        if (cache != null && cache.size() >= 1) {
            view = cache.get(0);
            cache.remove(0);
        }
        return view;
    }

    public static void showAd(Context context, ViewGroup tl, String posid, String appid, int width, int height) {
        if(!isCacheEmpty(appid, posid, width, height)) {
            NativeExpressADView adView = NativeExpressAdManager.pollCachedView(appid, posid, width, height);
            if(adView != null) {
                if (tl.getVisibility() != View.VISIBLE) {
                    tl.setVisibility(View.VISIBLE);
                }
                // Clears the slot so only the polled ad is shown; the view is rendered after it is
                // attached.
                tl.removeAllViews();
                tl.addView(adView);
                adView.render();
            }
        } else {
            // With nothing cached, a one-group load fills the slot directly while fillCache below
            // starts a cache batch.
            NativeAdGroupLoader.loadAds(context, new ViewGroup[]{tl}, posid, appid, width, height);
        }
        fillCache(context, posid, appid, width, height);
    }

    /**
     * Reuses the loader for these ids if one exists, so its width and height, and the cache key it
     * fills, come from the first request with these ids.
     */
    private static void requestAd(Context context, String posid, String appid, int width, int height) {
        NativeAdCacheListener listener = loaderCache.get(appid + posid);
        if (listener == null) {
            listener = new NativeAdCacheListener(context, appid, posid, width, height);
            loaderCache.put(appid + posid, listener);
        }
        listener.loadAd();
    }

    static class NativeAdCacheListener implements NativeExpressAD.NativeExpressADListener {

        /**
         * Application context, so this long-lived loader kept in loaderCache does not hold a
         * screen's context.
         */
        private final Context appContext;
        private NativeExpressAD nativeExpressAd;

        private final String appId;
        private final String posId;
        private final int width;
        private final int height;

        public NativeAdCacheListener(Context context, String appId, String posId, int width, int height) {
            appContext = context.getApplicationContext();
            this.appId = appId;
            this.posId = posId;
            this.width = width;
            this.height = height;
            ADSize adSize = new ADSize(width, height);
            nativeExpressAd = new NativeExpressAD(appContext, adSize, this.appId, this.posId, this);
        }

        /**
         * Each call asks the SDK for preloadLimit ads, that is three.
         */
        void loadAd() {
            nativeExpressAd.loadAD(NativeExpressAdManager.preloadLimit);
        }

        /**
         * A batch with no fill leaves the cache unchanged; the next showAd or preload asks again.
         */
        @Override
        public void onNoAD(AdError adError) {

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

        /**
         * The list for this loader's key is created on the first batch; later batches are appended
         * after views already waiting.
         */
        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            Log.i("qqexpressad", "onADLoaded: " + list.size());

            String key = appId + posId + width + height;
            List<NativeExpressADView> cache = adCache.get(key);
            if(cache == null) {
                cache = new ArrayList<NativeExpressADView>();
                adCache.put(key, cache);
            }

            cache.addAll(list);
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
