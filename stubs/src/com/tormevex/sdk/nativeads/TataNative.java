// Stand-in for the maker's native ad SDK (an ad service, not served here): every request answers
// "no ad" through the listener the app passes, on the main thread.
package com.tormevex.sdk.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class TataNative {

    public interface TataNativeListener {
        void onNativeLoad(NativeResponse response);

        void onNativeFail(NativeErrorCode errorCode);

        void onNativeImpression(View view, NativeResponse response);

        void onNativeClick(View view, NativeResponse response);
    }

    public interface TataNativeEventListener {
        void onNativeImpression(View view, NativeResponse response);

        void onNativeClick(View view, NativeResponse response);
    }

    public interface NativeAdListener {
        void onAdLoaded(List<NativeResponse> ads);

        void onAdFailed(String status, String message);
    }

    private final TataNativeListener nativeListener;
    private final NativeAdListener adListener;

    public TataNative(Context context, String slot, TataNativeListener listener) {
        this.nativeListener = listener;
        this.adListener = null;
    }

    public TataNative(Context context, String slot, NativeAdListener listener) {
        this.nativeListener = null;
        this.adListener = listener;
    }

    public void makeRequest() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (nativeListener != null) {
                    nativeListener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                } else if (adListener != null) {
                    adListener.onAdFailed("204", "no ad");
                }
            }
        });
    }
}
