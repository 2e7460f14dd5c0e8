/* Stand-in for Google Mobile Ads (see MobileAds): the interstitial's load callback. */
package l2;

import y1.m_2;

public interface b_2 {
    /** The load failed. */
    void a(m_2 loadAdError);

    /** The ad was loaded. */
    void b(a_2 interstitialAd);
}
