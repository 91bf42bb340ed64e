package com.zalrito.SYLATO_Phone.view.components.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.zalrito.SYLATO_Phone.R;

/**
 * The app's on/off switch. A ScrollChangeListener hears only the user's own taps and slides;
 * setCheckedState changes the state without telling it.
 */
public class SwitchButton extends SwitchCompat {

    public interface ScrollChangeListener {
        void onSwitchChanged(View v, boolean checked);
    }

    private ScrollChangeListener scrollChangeListener;
    private boolean settingState;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rows inflated with the application context have no AppCompat switch style: give the
        // switch its thumb and track, no on/off texts (onMeasure lays out the texts it shows), and
        // the clicks that style gives, so a finger's tap toggles it.
        if (getThumbDrawable() == null) {
            setClickable(true);
            setThumbResource(R.drawable.abc_switch_thumb_material);
            setTrackResource(R.drawable.abc_switch_track_mtrl_alpha);
            setShowText(false);
        }
    }

    public void setSwitchButtonScrollChangeListener(ScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    /** Sets the state quietly; without animate the thumb jumps to its place. */
    public void setCheckedState(boolean checked, boolean animate) {
        settingState = true;
        setChecked(checked);
        settingState = false;
        if (!animate) {
            jumpDrawablesToCurrentState();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && !settingState && scrollChangeListener != null) {
            scrollChangeListener.onSwitchChanged(this, checked);
        }
    }
}
