// Stand-in for the Vuforia AR engine's com.vuforia.VIDEO_BACKGROUND_REFLECTION; Vuforia is not served by any registry.
package com.vuforia;

public final class VIDEO_BACKGROUND_REFLECTION {
    public static final int VIDEO_BACKGROUND_REFLECTION_OFF = 0;
    public static final int VIDEO_BACKGROUND_REFLECTION_ON = 1;
}
