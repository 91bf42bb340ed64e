// Stand-in for the Vuforia AR engine's com.vuforia.CameraDevice; Vuforia is not served by any registry.
// There is no camera: its video mode is 0x0 and its field of view 0.
package com.vuforia;

public class CameraDevice {
    private static final CameraDevice instance = new CameraDevice();

    public static CameraDevice getInstance() {
        return instance;
    }

    public VideoMode getVideoMode(int mode) {
        return new VideoMode();
    }

    public boolean setFocusMode(int focusMode) {
        return false;
    }

    public CameraCalibration getCameraCalibration() {
        return new CameraCalibration();
    }

    public static final class MODE {
        public static final int MODE_DEFAULT = -1;
    }

    public static final class FOCUS_MODE {
        public static final int FOCUS_MODE_CONTINUOUSAUTO = 2;
    }
}
