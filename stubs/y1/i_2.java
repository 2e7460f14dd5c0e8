/* Stand-in for Google Mobile Ads (see MobileAds): the banner's ad view. */
package y1;

import android.content.Context;

public class i_2 extends k_2 {
    public i_2(Context context) {
        super(context);
    }
}
