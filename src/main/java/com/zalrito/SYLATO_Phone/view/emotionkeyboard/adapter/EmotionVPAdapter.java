/*
 * Creates one EmotionTemplateFragment per emoticon set for a ViewPager. It passes the night-mode
 * flag and the set in an argument Bundle and gives each fragment the click listener held at
 * creation time. A position past the list gets an empty Fragment.
 */
package com.zalrito.SYLATO_Phone.view.emotionkeyboard.adapter;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonSetModel;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.fragment.EmotionTemplateFragment;

import java.util.List;

public class EmotionVPAdapter extends FragmentPagerAdapter {
    private AdapterView.OnItemClickListener itemClickListener;
    private boolean nightMode;
    @NonNull
    private List<EmoticonSetModel> emoticonSets;

    public EmotionVPAdapter(FragmentManager fm, @NonNull List<EmoticonSetModel> list,boolean nightMode) {
        super(fm);
        emoticonSets = list;
        this.nightMode = nightMode;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside the list fall to a plain empty Fragment instead of throwing.
        if (position < getCount()) {
            Bundle arguments = new Bundle();
            arguments.putBoolean("is_support_night_model",nightMode);
            EmotionTemplateFragment emotionTemplateFragment = EmotionTemplateFragment.newInstance(arguments);
            // The set is put into the same Bundle after newInstance has already been called with
            // it.
            arguments.putParcelable("EMOTION_MAP_TYPE", emoticonSets.get(position));
            // FragmentPagerAdapter calls getItem only when it has no fragment for a position, so
            // the listener should be set before pages are first created.
            emotionTemplateFragment.setOnItemClickListener(itemClickListener);
            return emotionTemplateFragment;
        } else {
            return new Fragment();
        }
    }

    @Override
    public int getCount() {
        return emoticonSets.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Delegates entirely to FragmentPagerAdapter's own detach handling.
        super.destroyItem(container, position, object);
    }

    public void setItemClickListener(@Nullable AdapterView.OnItemClickListener mListener) {
        itemClickListener = mListener;
    }
}
