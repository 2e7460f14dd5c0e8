/* Stand-in for Google Mobile Ads (see MobileAds): an ad request, with nothing to target. */
package y1;

public class g_2 {
    public static class a_2 {
        /** Builds the request. */
        public g_2 k() {
            return new g_2();
        }
    }
}
