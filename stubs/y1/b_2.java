/* Stand-in for Google Mobile Ads (see MobileAds): an ad error. */
package y1;

public class b_2 {
    private final String message;

    public b_2(String message) {
        this.message = message;
    }

    /** The error's message. */
    public String c() {
        return message;
    }
}
