/*
 * Stores a Parcelable in its own nested Bundle, keyed by the object's runtime class name, and
 * reads it back by the name of the class passed in. The nested Bundle carries the object's class
 * loader so unparceling can find the class. Because lookup uses clz.getName(), an object stored as
 * a subclass is not found through its parent class.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ParcelableBundles {

    public static <T extends Parcelable> void putParcelable(@NonNull Bundle bundle, @NonNull T t) {
        String key = t.getClass().getName();
        Bundle bundleT = new Bundle();
        bundleT.setClassLoader(t.getClass().getClassLoader());
        bundleT.putParcelable(key, t);
        bundle.putBundle(key, bundleT);
    }

    @Nullable
    public static <T extends Parcelable> T getParcelable(@NonNull Bundle bundle, @NonNull Class<T> clz) {
        String clzName = clz.getName();
        Bundle bundleT = bundle.getBundle(clzName);
        if (bundleT == null) {
            return null;
        }
        return bundleT.getParcelable(clzName);
    }
}
