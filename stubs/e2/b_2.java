/* Stand-in for Google Mobile Ads (see MobileAds): the initialisation status, with nothing to report. */
package e2;

public class b_2 {
}
