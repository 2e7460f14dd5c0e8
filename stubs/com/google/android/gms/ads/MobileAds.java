/*
 * Stand-in for Google Mobile Ads (not served here): no ad server, no network. Initialisation
 * completes at once and the request configuration is kept.
 */
package com.google.android.gms.ads;

import android.content.Context;

import java.util.function.Consumer;

import com.google.android.gms.ads.initialization.InitializationStatus;

public class MobileAds {
    private static RequestConfiguration requestConfiguration;

    /** Initialises the SDK and reports that initialisation is complete. */
    public static void initialize(Context context, Consumer<InitializationStatus> onInitialized) {
        onInitialized.accept(new InitializationStatus());
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
