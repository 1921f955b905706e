/*
 * Stand-in for the ad network's SDK, which is not rebuilt here. It serves no ads: it reports
 * itself ready a moment after it is set up, as a network SDK does once it has started.
 */
package standin.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdNetwork {
    /** How long the stand-in takes to become ready, in milliseconds. */
    public static final long READY_DELAY = 1000;

    public static void initialize(Context context, Runnable onReady) {
        new Handler(Looper.getMainLooper()).postDelayed(onReady, READY_DELAY);
    }
}
