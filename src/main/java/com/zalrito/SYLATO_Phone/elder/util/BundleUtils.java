/*
 * Compares two Bundles by content, because Bundle inherits identity equals.
 */
package com.zalrito.SYLATO_Phone.elder.util;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.Objects;

public class BundleUtils {
    // android.os.Bundle没有equals方法
    public static boolean bundlesEqual(@Nullable Bundle bundle1, @Nullable Bundle bundle2) {
        // If either bundle is null, they are equal only when both are null.
        if (bundle1 == null || bundle2 == null) {
            return Objects.equals(bundle1, bundle2);
        }
        // With equal sizes, finding every key of bundle1 in bundle2 proves the key sets are
        // identical.
        if (bundle1.size() != bundle2.size()) {
            return false;
        }
        for (String key : bundle1.keySet()) {
            if (!bundle2.containsKey(key)) {
                return false;
            }
            Object obj1 = bundle1.get(key);
            Object obj2 = bundle2.get(key);
            // Nested bundles are compared recursively. Any other value uses Objects.equals, so
            // arrays match only when they are the same instance.
            if (obj1 instanceof Bundle && obj2 instanceof Bundle) {
                if (!bundlesEqual((Bundle) obj1, (Bundle) obj2)) {
                    return false;
                }
            } else if (!Objects.equals(obj1, obj2)) {
                return false;
            }
        }
        return true;
    }
}
