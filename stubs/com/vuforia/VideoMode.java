// Stand-in for the Vuforia AR engine's com.vuforia.VideoMode; Vuforia is not served by any registry.
package com.vuforia;

public class VideoMode {
    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }
}
