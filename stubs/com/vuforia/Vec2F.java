// Stand-in for the Vuforia AR engine's com.vuforia.Vec2F; Vuforia is not served by any registry.
package com.vuforia;

public class Vec2F {
    private final float[] data = new float[2];

    public float[] getData() {
        return data;
    }
}
