// Stand-in for the ad service's request (Google Mobile Ads' AdRequest). No ad server is asked, so
// it carries nothing.
package unnamed;

public class AdRequestData {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequestData build() {
            return new AdRequestData();
        }
    }
}
