// Stand-in for the Vuforia AR engine's com.vuforia.CameraCalibration; Vuforia is not served by any registry.
package com.vuforia;

public class CameraCalibration {
    public Vec2F getFieldOfViewRads() {
        return new Vec2F();
    }
}
