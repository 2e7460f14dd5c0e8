/*
 * Stand-in for Google Mobile Ads (not served here), under the names the screens call: no ad
 * server, no network. Initialisation completes at once and the request configuration is kept.
 */
package com.google.android.gms.ads;

import android.content.Context;

import java.util.function.Consumer;

import e2.b_2;
import y1.t_2;

public class MobileAds {
    private static t_2 requestConfiguration;

    /** Initialises the SDK and reports that initialisation is complete. */
    public static void a(Context context, Consumer<b_2> onInitialized) {
        onInitialized.accept(new b_2());
    }

    /** Sets the request configuration. */
    public static void b(t_2 configuration) {
        requestConfiguration = configuration;
    }
}
