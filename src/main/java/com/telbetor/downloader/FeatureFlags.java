/*
 * Compile-time switch; as a static final constant, its value is inlined wherever it is used.
 */
package com.telbetor.downloader;

public final class FeatureFlags {
    public static final boolean debugEnabled = false;
}
