/* Stand-in for Google Mobile Ads (see MobileAds): the callback of a full-screen ad. */
package y1;

public interface l_2 {
    /** The ad was dismissed. */
    void b();

    /** The ad failed to show. */
    void c(b_2 adError);

    /** The ad was shown. */
    void e();
}
