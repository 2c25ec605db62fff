/*
 * Shows one picture from the arguments in an image view, loaded with a cross-fade and a default
 * image on error. Tapping it asks the host activity to go full screen through the Callbacks
 * interface. mCallbacks points at the host between onAttach and onDetach, and at the do-nothing
 * mGalleryCallbacks otherwise, so a tap while detached does nothing.
 */
package com.lorvoro.lib.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.lorvoro.lib.R;
import com.lorvoro.lib.objects.Picture;

public class GalleryFragment extends Fragment {

    public static final String LOG_TAG = "GalleryFragment";

    public static final String ARG_PICTURE = "picture";

    private Picture mPicture;

    /**
     * Shared no-op callbacks; because the field is static, one instance serves every fragment.
     */
    public static GalleryFragment.Callbacks mGalleryCallbacks = new GalleryFragment.Callbacks() {
        @Override
        public void onFullScreen() {
        }
    };

    public GalleryFragment.Callbacks mCallbacks = mGalleryCallbacks;

    @Override
    public void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ARG_PICTURE must be present, because onCreateView reads mPicture.mUrl without a null
        // check.
        if (getArguments() != null) {
            mPicture = getArguments().getParcelable(ARG_PICTURE);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // With attachToRoot false, the caller adds the returned view to the container itself.
        View mView = inflater.inflate(R.layout.fragment_gallery, container, false);

        ImageView mPictureView = (ImageView) mView.findViewById(R.id.gallery_picture);
        DrawableCrossFadeFactory factory =
                new DrawableCrossFadeFactory.Builder()
                        .setCrossFadeEnabled(true)
                        .build();

        Glide.with(mView.getContext())
                .load(mPicture.mUrl)
                .error(R.drawable.img_default)
                .transition(DrawableTransitionOptions.withCrossFade(factory))
                .into(mPictureView);
        mPictureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mCallbacks.onFullScreen();
            }
        });
        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resets to the no-op so that no tap reaches an activity that has been detached.
        mCallbacks = mGalleryCallbacks;
    }

    /**
     * Empty hook: a call with any page number does nothing here.
     */
    public void onRefreshPage(int page) {

    }

    /**
     * A callback interface that all activities containing this fragment must
     * implement. It notifies the activity when the picture is clicked to be
     * shown full screen.
     */
    public interface Callbacks {
        void onFullScreen();
    }
}
