/*
 * Shows the intro layout; it holds no arguments or state, so newInstance only constructs it.
 */
package com.zalrito.SYLATO_Phone.view.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.R;

/**
 * The intro page; its enter button calls IntroActivity.onEnterClickEvent through android:onClick.
 */
public class IntroFragment extends Fragment {

    public static IntroFragment newInstance() {
        return new IntroFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container supplies layout params only; the fragment manager adds the returned view
        // itself.
        return inflater.inflate(R.layout.intro_fragment, container, false);
    }
}
