// Stand-in for the Youdao SDK's request signer (not served here): the MD5 hex digest of its inputs.
package com.youdao.sdk.ydtranslate;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TranslateSdk {
    public String sign(Context context, String key, String keyfrom, String q) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((key + keyfrom + q).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
