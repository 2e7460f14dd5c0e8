/* Stand-in for Google Mobile Ads (see MobileAds): a banner view, which keeps its settings and shows no ad. */
package y1;

import android.content.Context;
import android.widget.FrameLayout;

public class k_2 extends FrameLayout {
    private String adUnitId;
    private h_2 adSize;

    public k_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(h_2 adSize) {
        this.adSize = adSize;
    }

    /** Loads an ad for the request: none here. */
    public void b(g_2 request) {
    }
}
