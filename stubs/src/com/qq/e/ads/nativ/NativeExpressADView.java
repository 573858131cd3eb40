// Stand-in for the QQ ad SDK's express ad view (an ad service, not served here); never filled.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    /**
     * This draws nothing here.
     */
    public void render() {
    }

    public void destroy() {
    }
}
