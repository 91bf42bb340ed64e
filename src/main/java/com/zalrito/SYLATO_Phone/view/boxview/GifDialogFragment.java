/*
 * Shows a guide dialog that plays an animated GIF decoded from a raw resource through GifDrawable;
 * tapping the text view closes it.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;

import com.zalrito.SYLATO_Phone.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 动画指引框
 */
public class GifDialogFragment extends FixedDialogFragment implements View.OnClickListener {
    private TextView contentTextView;
    private ImageView gifView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The two-argument inflate attaches the layout to container whenever a container is given.
        View view = inflater.inflate(R.layout.gif_dialog_fragment, container);
        gifView = (ImageView) view.findViewById(R.id.gif_subscription_view);
        contentTextView = (TextView) view.findViewById(R.id.textContent_view);

        contentTextView.setOnClickListener(this);
        try {
            // If the resource cannot be read, the IOException is printed and the dialog still
            // opens, without the animation.
            GifDrawable gifDrawable = new GifDrawable(getResources().openRawResource(R.drawable.subscription_lead));
            gifView.setImageDrawable(gifDrawable);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, ThemeManager.getDialogThemeStyle());
    }


    @Override
    public void onClick(View v) {
        // Uses plain dismiss, which runs only while the fragment is attached to an activity.
        if (this.getActivity() == null) return;
        dismiss();
    }
}
