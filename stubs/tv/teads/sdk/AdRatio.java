// Stand-in for the Teads SDK's ad ratio: the width / height ratio of an ad's content.
package tv.teads.sdk;

public class AdRatio {

    private final float mRatio;

    public AdRatio(float ratio) {
        mRatio = ratio;
    }

    /**
     * The width / height ratio the slot needs at this width; the stand-in's ads have no bars
     * around their content, so it is the content ratio whatever the width.
     */
    public float getAdSlotRatio(int width) {
        return mRatio;
    }
}
