/* Stand-in for Google Mobile Ads (see MobileAds): the request configuration. */
package y1;

import java.util.List;

public class t_2 {
    private final List<String> testDeviceIds;

    t_2(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public static class a_2 {
        private List<String> testDeviceIds;

        /** Sets the test device ids. */
        public a_2 b(List<String> testDeviceIds) {
            this.testDeviceIds = testDeviceIds;
            return this;
        }

        /** Builds the configuration. */
        public t_2 a() {
            return new t_2(testDeviceIds);
        }
    }
}
