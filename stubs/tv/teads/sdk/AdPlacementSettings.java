// Stand-in for the Teads SDK's placement settings: the app only builds the default ones.
package tv.teads.sdk;

public class AdPlacementSettings {

    private AdPlacementSettings() {
    }

    public static class Builder {
        public AdPlacementSettings build() {
            return new AdPlacementSettings();
        }
    }
}
