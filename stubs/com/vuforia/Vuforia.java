// Stand-in for the Vuforia AR engine's com.vuforia.Vuforia; Vuforia is not served by any registry.
// A camera device and renderer cannot be had here: this stand-in reports that there is none.
package com.vuforia;

public class Vuforia {
    public static boolean setHint(long hint, int value) {
        return false;
    }

    public static boolean requiresAlpha() {
        return false;
    }
}
