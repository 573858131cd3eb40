/*
 * Builds its whole layout in code: a FrameLayout holding the ad image and, at the end edge, a
 * close text. Tapping the image dismisses the dialog and then calls the optional click listener;
 * tapping close only dismisses. The listener is read at tap time, so it may be set after
 * construction.
 */
package com.telbetor.downloader;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.util.ImageManager;
import com.tormevex.sdk.nativeads.NativeResponse;

/**
 * An ad shown in a dialog: its image, which opens the ad, and a close mark.
 */
public class NativeAdDialog extends Dialog {

    public interface NativeAdDialogListener {
        void onAdClick();
    }

    private NativeAdDialogListener adClickListener;

    public NativeAdDialog(Context context, NativeResponse response) {
        super(context);
        // Must come before setContentView, or requesting the feature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(context);
        ImageView image = new ImageView(context);
        // Lets the image keep its aspect ratio as it scales.
        image.setAdjustViewBounds(true);
        ImageManager.bindImage(image, response.getMainImageUrl());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so the callback runs with the dialog already
                // closing.
                dismiss();
                if (adClickListener != null) {
                    adClickListener.onAdClick();
                }
            }
        });
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setPadding(16, 16, 16, 16);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(image);
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.END));
        setContentView(root);
    }

    public void setAdClickListener(NativeAdDialogListener listener) {
        adClickListener = listener;
    }
}
