/*
 * Stand-in for Google Mobile Ads (see MobileAds): an interstitial ad. A load answers on the main
 * thread with a loaded ad; showing it reports shown, then dismissed.
 */
package l2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import y1.g_2;
import y1.l_2;
import y1.m_2;

public class a_2 {
    /** Set by a test only: the next load fails with this error. */
    public static m_2 nextLoadError;

    private l_2 callback;

    /** Loads an interstitial for the unit id and reports the result to loadCallback. */
    public static void b(Context context, String adUnitId, g_2 request, b_2 loadCallback) {
        m_2 error = nextLoadError;
        nextLoadError = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) loadCallback.a(error);
            else loadCallback.b(new a_2());
        });
    }

    /** Sets the callback for the full-screen content. */
    public void c(l_2 fullScreenContentCallback) {
        callback = fullScreenContentCallback;
    }

    /** Shows the ad, which the user closes at once. */
    public void e(Activity activity) {
        if (callback == null) return;
        callback.e();
        callback.b();
    }
}
