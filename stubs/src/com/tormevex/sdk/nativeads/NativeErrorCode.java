// Stand-in for the maker's native ad SDK (an ad service, not served here).
package com.tormevex.sdk.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL
}
