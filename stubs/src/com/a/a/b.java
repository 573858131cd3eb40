// Stand-in for a status-bar tint library (not served here; only called below API 21): no effect.
package com.a.a;

import android.app.Activity;

public class b {
    public b(Activity activity) {
    }

    public void a(boolean enabled) {
    }

    public void c(int color) {
    }
}
