/*
 * Saved view state that carries one expanded flag alongside the parent state. The flag is written
 * as 1 or 0 after the super state, and the private parcel constructor reads it back in the same
 * order. The CREATOR uses that constructor when the system restores the view.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;

public class FlockAnimationSaveState extends View.BaseSavedState {

    public boolean expanded;

    public FlockAnimationSaveState(Parcelable superState) {
        super(superState);
    }

    private FlockAnimationSaveState(Parcel in) {
        super(in);
        expanded = (in.readInt() == 1);
    }

    public static final Parcelable.Creator<FlockAnimationSaveState> CREATOR =
            new Parcelable.Creator<FlockAnimationSaveState>() {

                @Override
                public FlockAnimationSaveState createFromParcel(Parcel in) {
                    return new FlockAnimationSaveState(in);
                }

                @Override
                public FlockAnimationSaveState[] newArray(int size) {
                    return new FlockAnimationSaveState[size];
                }
            };

    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(expanded ? 1 : 0);
    }
}
