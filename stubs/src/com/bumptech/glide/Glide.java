// Stand-in for Glide, in the shrunk form the code calls (with(ctx).load(url).transform(..).f().d(res)
// .into(iv)): the served Glide lacks those names. It fetches the image on a worker thread through
// HttpURLConnection (so the JVM proxy setting applies), decodes it, applies the transformations and
// sets it on the ImageView on the main thread; the d(res) placeholder shows first.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Glide {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final BitmapPool NO_POOL = new BitmapPool() {
        @Override
        public Bitmap a(int width, int height, Bitmap.Config config) {
            return null;
        }
    };

    public static Glide with(Context context) {
        return new Glide();
    }

    public Request load(String url) {
        return new Request(url);
    }

    public static class Request {
        private final String url;
        private BitmapTransformation[] transformations = new BitmapTransformation[0];
        private int placeholder;

        Request(String url) {
            this.url = url;
        }

        public Request transform(BitmapTransformation... transformations) {
            this.transformations = transformations;
            return this;
        }

        /** Shrunk name kept by the callers; loads as a bitmap, as every request here does. */
        public Request f() {
            return this;
        }

        /** The placeholder resource shown until the image arrives. */
        public Request d(int resId) {
            placeholder = resId;
            return this;
        }

        /**
         * There is no cache and no cancelling: each call fetches again, and an older load for the
         * same view can land after this one. Glide clears a view's previous request.
         */
        public void into(final ImageView view) {
            if (placeholder != 0) {
                view.setImageResource(placeholder);
            }
            if (url == null || url.length() == 0) {
                return;
            }
            final Handler main = new Handler(Looper.getMainLooper());
            LOADER.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = fetch();
                    if (bitmap == null) {
                        return;
                    }
                    int w = view.getWidth() > 0 ? view.getWidth() : bitmap.getWidth();
                    int h = view.getHeight() > 0 ? view.getHeight() : bitmap.getHeight();
                    for (BitmapTransformation t : transformations) {
                        bitmap = t.apply(NO_POOL, bitmap, w, h);
                    }
                    final Bitmap result = bitmap;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(result);
                        }
                    });
                }
            });
        }

        private Bitmap fetch() {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = conn.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                return null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
