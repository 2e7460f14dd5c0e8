/* Stand-in for Google Mobile Ads (see MobileAds): the initialisation status, with nothing to report. */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
