// Stand-in for the support library's android.support.v4.view.GravityCompat (newer than the served r7).
package android.support.v4.view;

import android.view.Gravity;

public class GravityCompat {
    public static final int START = Gravity.START;
    public static final int END = Gravity.END;
}
