/* Stand-in for Google Mobile Ads (see MobileAds): a banner size. */
package y1;

import android.content.Context;

public class h_2 {
    private final int width;

    private h_2(int width) {
        this.width = width;
    }

    /** The adaptive banner size for a width in dp. */
    public static h_2 a(Context context, int width) {
        return new h_2(width);
    }
}
