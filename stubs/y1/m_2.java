/* Stand-in for Google Mobile Ads (see MobileAds): an error while loading an ad. */
package y1;

public class m_2 extends b_2 {
    public m_2(String message) {
        super(message);
    }
}
