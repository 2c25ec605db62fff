package com.lorvoro.lib.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: preInit, then the getLayoutId layout is inflated, then init on it.
 */
public abstract class BaseFragment extends Fragment {

    public AppCompatActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // preInit comes first: subclasses read their arguments there, and getLayoutId may use them.
        preInit();
        View view = inflater.inflate(getLayoutId(), container, false);
        init(view);
        return view;
    }

    protected void preInit() {
    }

    protected abstract int getLayoutId();

    protected void init(View view) {
    }
}
