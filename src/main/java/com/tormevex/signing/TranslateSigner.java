/*
 * Loads the dict-parser native library once when the class loads, then passes signing arguments
 * straight to a new TranslateSdk.
 */
package com.tormevex.signing;

import android.content.Context;

import com.youdao.sdk.ydtranslate.TranslateSdk;

public class TranslateSigner {

    static {
        System.loadLibrary("dict-parser");
    }

    public static String sign2(Context context, String key, String keyfrom, String q) {
        return new TranslateSdk().sign(context, key, keyfrom, q);
    }

}
