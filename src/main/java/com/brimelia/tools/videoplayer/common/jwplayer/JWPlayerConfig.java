package com.brimelia.tools.videoplayer.common.jwplayer;

/**
 * Holds the VAST tag shared by the JW players.
 */
public class JWPlayerConfig {
    private static JWPlayerConfig sInstance;

    private String mVastTag;

    public static JWPlayerConfig get() {
        if (sInstance == null) {
            sInstance = new JWPlayerConfig();
        }
        return sInstance;
    }

    /**
     * Without replace, a tag stored earlier is kept.
     */
    public void initialize(String vastTag, boolean replace) {
        if (replace || mVastTag == null) {
            mVastTag = vastTag;
        }
    }

    public void resetTag() {
        mVastTag = null;
    }

    public String getVastTag() {
        return mVastTag;
    }
}
