/*
 * Hosts one video fragment (Dailymotion, YouTube, JWPlayer, classic JWPlayer, native or WebView)
 * inside an inflated base container, working with either AndroidX or platform fragments. A setup
 * overload must run before any load or release: it records the activity and fragment manager, and
 * whether an AndroidX activity was given decides which fragment family is used. Each load method
 * re-reads the fragment stored under a fixed tag, keeps it if its type matches or creates a new
 * one, then hands it the internal listener and parameters and commits a replace. The internal
 * listener lets the fragment move the base container between this view and a fullscreen parent,
 * and forwards size and controller events to the public Listener.
 */
package com.brimelia.tools.videoplayer;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brimelia.tools.videoplayer.common.BaseVideoFragment;
import com.brimelia.tools.videoplayer.common.PlayerParameters;
import com.brimelia.tools.videoplayer.common.jwplayer.JWPlayerConfig;
import com.brimelia.tools.videoplayer.common.listeners.VideoPlayerListener;
import com.brimelia.tools.videoplayer.common.listeners.YouTubeListener;
import com.brimelia.tools.videoplayer.common.youtube.YoutubePresenter;
import com.brimelia.tools.videoplayer.normal.BaseNormalVideoFragment;
import com.brimelia.tools.videoplayer.normal.DailymotionNormalFragment;
import com.brimelia.tools.videoplayer.normal.JWPlayerClassicNormalFragment;
import com.brimelia.tools.videoplayer.normal.JWPlayerNormalFragment;
import com.brimelia.tools.videoplayer.normal.NativeVideoNormalFragment;
import com.brimelia.tools.videoplayer.normal.WebviewNormalFragment;
import com.brimelia.tools.videoplayer.normal.YoutubeNormalFragment;
import com.brimelia.tools.videoplayer.support.BaseSupportVideoFragment;
import com.brimelia.tools.videoplayer.support.DailymotionSupportFragment;
import com.brimelia.tools.videoplayer.support.JWPlayerClassicSupportFragment;
import com.brimelia.tools.videoplayer.support.JWPlayerSupportFragment;
import com.brimelia.tools.videoplayer.support.NativeVideoSupportFragment;
import com.brimelia.tools.videoplayer.support.WebviewSupportFragment;
import com.brimelia.tools.videoplayer.support.YoutubeSupportFragment;

/**
 * Un reproductor de videos que funciona tanto con los fragments de AndroidX
 * como con los de Android.
 */
public class VideoPlayer extends FrameLayout {
    /**
     * The current fragment is committed under this tag and looked up by it again in
     * synchronizeCurrentFragment, so the player picks up whatever fragment the manager holds.
     */
    private static final String FRAGMENT_TAG = "VIDEO_PLAYER_FRAGMENT";

    /**
     * Every transaction targets this container's id, and fullscreen works by moving this container
     * between parents.
     */
    private FrameLayout mBaseContainer;
    /**
     * The activity's content root, used as the fullscreen parent when no custom container was
     * given.
     */
    private ViewGroup mAndroidContent;
    /**
     * Non-null only after a setup overload that takes a container; one-argument setups never clear
     * it.
     */
    private ViewGroup mFullscreenContainer;

    /**
     * A non-null support activity puts the player in AndroidX mode (see isSupport); otherwise the
     * normal pair is used.
     */
    private FragmentActivity mSupportActivity;
    private androidx.fragment.app.FragmentManager mSupportFragmentManager;
    private Activity mNormalActivity;
    private FragmentManager mNormalFragmentManager;

    /**
     * Only a cache: each load method overwrites it from the fragment manager first.
     */
    private BaseVideoFragment mCurrentFragment;
    private PlayerParameters mParameters;
    private VideoPlayer.Listener mListener;

    public static void initializeJWPlayerVast(String vastTag) {
        // This public entry passes replace = true, whereas the loaders that take a VAST tag pass
        // false.
        initializeJWPlayerVast(vastTag, true);
    }

    private static void initializeJWPlayerVast(String vastTag, boolean replace) {
        Utils.log("new JWPlayer VAST tag: " + vastTag);
        JWPlayerConfig.get().initialize(vastTag, replace);
    }

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this view as root attaches the layout to it, so the container is looked
        // up inside this view; with the one-argument constructor attrs is null.
        mBaseContainer = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.fragment_container, this).findViewById(R.id.fragment_container);
        mParameters = new PlayerParameters(context, attrs);
    }

    // =============================================================================================
    // Setup
    // =============================================================================================

    /**
     * Permite manejar el modo fullscreen, valiéndose de un container base
     */
    private VideoPlayerListener mInternalListener = new VideoPlayerListener() {
        @Override
        public void removeBaseContainer() {
            ((ViewGroup) mBaseContainer.getParent()).removeView(mBaseContainer);
        }

        @Override
        public void addToBaseContainer() {
            VideoPlayer.this.addView(mBaseContainer);
            // The custom container is visible only while in fullscreen, so it is hidden again on
            // return.
            if (hasCustomFullscreenContainer()) {
                mFullscreenContainer.setVisibility(GONE);
            }
        }

        @Override
        public void addToFullscreenContainer() {
            if (hasCustomFullscreenContainer()) {
                // A custom container gets the base container at index 0, beneath its own children;
                // the content root gets it appended, on top of everything, with MATCH_PARENT width
                // and height.
                mFullscreenContainer.setVisibility(VISIBLE);
                getFullscreenContainer().addView(mBaseContainer, 0,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                getFullscreenContainer().addView(mBaseContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }

        @Override
        public boolean hasCustomFullscreenContainer() {
            return mFullscreenContainer != null;
        }

        @Override
        public ViewGroup getFullscreenContainer() {
            // E.g. after setup(activity) alone, fullscreen uses the activity's content root.
            return hasCustomFullscreenContainer() ? mFullscreenContainer : mAndroidContent;
        }

        @Override
        public void onSizeChanged(boolean fullscreen) {
            // Events arriving before setListener are dropped.
            if (mListener != null) {
                mListener.onSizeChanged(fullscreen);
            }
        }

        @Override
        public void onControllerVisibilityChanged(boolean shown) {
            if (mListener != null) {
                mListener.onControllerVisibilityChanged(shown);
            }
        }
    };

    // Support
    public void setup(FragmentActivity activity) {
        mSupportActivity = activity;
        // The activity-level manager is used here, while the Fragment overloads use the child
        // manager so the player fragment belongs to that fragment.
        mSupportFragmentManager = mSupportActivity.getSupportFragmentManager();
        mAndroidContent = ((ViewGroup) activity.findViewById(android.R.id.content));
    }

    public void setup(FragmentActivity activity, ViewGroup fullscreenContainer) {
        setup(activity);
        // The base setup runs first, then the custom fullscreen container is stored.
        mFullscreenContainer = fullscreenContainer;
    }

    public void setup(Fragment fragment) {
        // The fragment must be attached, since the activity it returns is dereferenced right away.
        mSupportActivity = fragment.getActivity();
        mSupportFragmentManager = fragment.getChildFragmentManager();
        mAndroidContent = ((ViewGroup) mSupportActivity.findViewById(android.R.id.content));
    }

    public void setup(Fragment fragment, ViewGroup fullscreenContainer) {
        setup(fragment);
        mFullscreenContainer = fullscreenContainer;
    }

    // Normal
    public void setup(Activity activity) {
        mNormalActivity = activity;
        // Platform setup leaves mSupportActivity as it was, so a view set up for AndroidX earlier
        // stays in AndroidX mode.
        mNormalFragmentManager = mNormalActivity.getFragmentManager();
        mAndroidContent = ((ViewGroup) activity.findViewById(android.R.id.content));
    }

    public void setup(Activity activity, ViewGroup fullscreenContainer) {
        setup(activity);
        mFullscreenContainer = fullscreenContainer;
    }

    public void setup(android.app.Fragment fragment) {
        mNormalActivity = fragment.getActivity();
        mNormalFragmentManager = fragment.getChildFragmentManager();
        mAndroidContent = ((ViewGroup) mNormalActivity.findViewById(android.R.id.content));
    }

    public void setup(android.app.Fragment fragment, ViewGroup fullscreenContainer) {
        setup(fragment);
        mFullscreenContainer = fullscreenContainer;
    }

    // =============================================================================================
    // Options
    // =============================================================================================

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public PlayerParameters getParameters() {
        // This same object, built in the constructor, is passed to every fragment in initialize.
        return mParameters;
    }

    // =============================================================================================
    // Loaders
    // =============================================================================================

    public void loadDailymotion(String videoId) {
        // Reading the manager first means the type check sees the fragment it currently holds
        // under the tag, not a stale field.
        synchronizeCurrentFragment();

        if (shouldRecreateInstance(BaseVideoFragment.Type.DAILYMOTION)) {
            mCurrentFragment = isSupport() ? DailymotionSupportFragment.newInstance(videoId) : DailymotionNormalFragment.newInstance(videoId);
        }

        initialize();
    }

    public void loadYouTube(String videoId, String playlistId, YouTubeListener listener) {
        synchronizeCurrentFragment();

        if (shouldRecreateInstance(BaseVideoFragment.Type.YOUTUBE)) {
            // The embed URL is built from both the video and the playlist id.
            mCurrentFragment = isSupport() ? YoutubeSupportFragment.newInstance(null, YoutubePresenter.getEmbedUrl(videoId, playlistId)) : YoutubeNormalFragment.newInstance(null, YoutubePresenter.getEmbedUrl(videoId, playlistId));
        }

        // After the check above the fragment has the YOUTUBE type, which these casts rely on; the
        // listener is attached to new and kept fragments alike.
        if (listener != null) {
            if (isSupport()) {
                ((YoutubeSupportFragment) mCurrentFragment).setYouTubeListener(listener);
            } else {
                ((YoutubeNormalFragment) mCurrentFragment).setYouTubeListener(listener);
            }
        }

        initialize();
    }

    public void loadJWPlayer(String videoUrl) {
        // Unlike the overload with a VAST tag, this calls resetTag on the shared config before the
        // fragment is chosen.
        JWPlayerConfig.get().resetTag();

        synchronizeCurrentFragment();

        if (shouldRecreateInstance(BaseVideoFragment.Type.JWPLAYER)) {
            mCurrentFragment = isSupport() ? JWPlayerSupportFragment.newInstance(videoUrl) : JWPlayerNormalFragment.newInstance(videoUrl);
        }

        initialize();
    }

    public void loadJWPlayer(String videoUrl, String vastTag) {
        // replace = false here, unlike the public initializeJWPlayerVast.
        initializeJWPlayerVast(vastTag, false);

        synchronizeCurrentFragment();

        if (shouldRecreateInstance(BaseVideoFragment.Type.JWPLAYER)) {
            mCurrentFragment = isSupport() ? JWPlayerSupportFragment.newInstance(videoUrl) : JWPlayerNormalFragment.newInstance(videoUrl);
        }

        initialize();
    }

    public void loadJWPlayerClassic(String videoUrl) {
        JWPlayerConfig.get().resetTag();

        synchronizeCurrentFragment();

        if (shouldRecreateInstance(BaseVideoFragment.Type.JWPLAYERCLASSIC)) {
            mCurrentFragment = isSupport() ? JWPlayerClassicSupportFragment.newInstance(videoUrl) : JWPlayerClassicNormalFragment.newInstance(videoUrl);
        }

        initialize();
    }

    public void loadJWPlayerClassic(String videoUrl, String vastTag) {
        initializeJWPlayerVast(vastTag, false);

        synchronizeCurrentFragment();

        if (shouldRecreateInstance(BaseVideoFragment.Type.JWPLAYERCLASSIC)) {
            mCurrentFragment = isSupport() ? JWPlayerClassicSupportFragment.newInstance(videoUrl) : JWPlayerClassicNormalFragment.newInstance(videoUrl);
        }

        initialize();
    }

    public void loadNative(String videoUrl) {
        synchronizeCurrentFragment();

        if (shouldRecreateInstance(BaseVideoFragment.Type.NATIVE)) {
            mCurrentFragment = isSupport() ? NativeVideoSupportFragment.newInstance(videoUrl) : NativeVideoNormalFragment.newInstance(videoUrl);
        }

        initialize();
    }

    public void loadWebview(String videoUrl) {
        synchronizeCurrentFragment();

        if (shouldRecreateInstance(BaseVideoFragment.Type.WEBVIEW)) {
            mCurrentFragment = isSupport() ? WebviewSupportFragment.newInstance(videoUrl) : WebviewNormalFragment.newInstance(videoUrl);
        }

        initialize();
    }

    private boolean shouldRecreateInstance(BaseVideoFragment.Type newType) {
        // E.g. current DAILYMOTION, then loadNative: types differ, so a new fragment is created;
        // loadNative again keeps it, and the new URL is not passed to it here (refreshWithUrl does
        // that).
        return mCurrentFragment == null ? true : (mCurrentFragment.getType() != newType);
    }

    public void refreshWithUrl(String videoUrl) {
        // Needs a fragment from an earlier load, since the field is not null-checked here.
        mCurrentFragment.refreshWithUrl(videoUrl);
    }

    // =============================================================================================
    // Actions
    // =============================================================================================

    private void initialize() {
        // Runs for kept fragments too, so the listener and parameters are bound again before the
        // replace.
        mCurrentFragment.setup(mInternalListener, mParameters);

        if (isSupport()) {
            // replace clears whatever sits in the base container; commit() is scheduled rather
            // than run at once, so a load right after another may find nothing under the tag yet
            // and create a fresh fragment.
            mSupportFragmentManager.beginTransaction().replace(mBaseContainer.getId(), (BaseSupportVideoFragment) mCurrentFragment, FRAGMENT_TAG).commit();
        } else {
            mNormalFragmentManager.beginTransaction().replace(mBaseContainer.getId(), (BaseNormalVideoFragment) mCurrentFragment, FRAGMENT_TAG).commit();
        }
    }

    private void synchronizeCurrentFragment() {
        if (isSupport()) {
            // Overwrites the field, giving null when nothing is stored under the tag; the cast
            // assumes any fragment under that tag is a BaseVideoFragment.
            this.mCurrentFragment = (BaseVideoFragment) mSupportFragmentManager.findFragmentByTag(FRAGMENT_TAG);
        } else {
            this.mCurrentFragment = (BaseVideoFragment) mNormalFragmentManager.findFragmentByTag(FRAGMENT_TAG);
        }
    }

    // =============================================================================================
    // Player Actions
    // =============================================================================================

    public void play() {
        // Does nothing until a load has set the field.
        if (mCurrentFragment == null) return;

        mCurrentFragment.play();
    }

    public void pause() {
        if (mCurrentFragment == null) return;

        mCurrentFragment.pause();
    }

    public void release() {
        if (mCurrentFragment == null) return;

        // The fragment releases its player before being removed; the field is not cleared, so it
        // still points at that fragment until the next load reads the manager again.
        mCurrentFragment.release();

        if (isSupport()) {
            mSupportFragmentManager.beginTransaction().remove((BaseSupportVideoFragment) mCurrentFragment).commit();
        } else {
            mNormalFragmentManager.beginTransaction().remove((BaseNormalVideoFragment) mCurrentFragment).commit();
        }
    }

    public boolean isPlaying() {
        return mCurrentFragment == null ? false : mCurrentFragment.isPlaying();
    }

    public boolean onBackPressed() {
        Log.d("VideoPlayer", "onBackPressed");
        // Returns false without a fragment so the caller handles back itself; otherwise the
        // fragment's own answer is returned.
        if (mCurrentFragment == null) return false;

        return mCurrentFragment.onBackPressed();
    }

    // =============================================================================================
    // Auxiliary
    // =============================================================================================

    private boolean isSupport() {
        // The mode depends only on whether an AndroidX setup ran; before any setup both managers
        // are null, so loads need setup first.
        return mSupportActivity != null;
    }

    // =============================================================================================
    // Interfaces
    // =============================================================================================

    public interface Listener {
        /**
         * Called through the internal listener whenever a fragment reports a fullscreen change or
         * its controls appear or hide.
         */
        void onSizeChanged(boolean fullscreen);

        void onControllerVisibilityChanged(boolean shown);
    }

}
