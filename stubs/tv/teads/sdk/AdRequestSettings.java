// Stand-in for the Teads SDK's request settings: the page URL the ad slot is on.
package tv.teads.sdk;

public class AdRequestSettings {

    private final String mPageSlotUrl;

    private AdRequestSettings(String pageSlotUrl) {
        mPageSlotUrl = pageSlotUrl;
    }

    public String getPageSlotUrl() {
        return mPageSlotUrl;
    }

    public static class Builder {
        private String mPageSlotUrl;

        public Builder pageSlotUrl(String url) {
            mPageSlotUrl = url;
            return this;
        }

        public AdRequestSettings build() {
            return new AdRequestSettings(mPageSlotUrl);
        }
    }
}
