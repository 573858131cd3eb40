package com.telbetor.downloader;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Robolectric plugin (registered in META-INF/services/org.robolectric.config.AndroidConfigurer).
 *
 * <p>android-all 15 ships a handful of ancient org.apache.http classes (conn.ssl.*, conn.scheme.*,
 * params.*). Robolectric's sandbox class loader prefers android-all's bytes over the test
 * classpath for every class it "acquires", so httpclient 4.4+ breaks with
 * NoSuchFieldError: INSTANCE (AllowAllHostnameVerifier) in SSLConnectionSocketFactory.&lt;clinit&gt;.
 * Not acquiring org.apache.http.* makes those classes come from the normal classpath, where
 * httpclient/httpcore precede android-all.
 */
public class HttpClientAndroidConfigurer extends AndroidConfigurer {
  public HttpClientAndroidConfigurer(ShadowProviders shadowProviders) {
    super(shadowProviders);
  }

  @Override
  public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
    // The default configuration is applied first so its acquire rules stay in place. This call
    // only adds the exclusion. The trailing dot makes the prefix cover org.apache.http and its
    // subpackages.
    super.configure(builder, interceptors);
    builder.doNotAcquirePackage("org.apache.http.");
  }
}
