// Stand-in for the Vuforia AR engine's com.vuforia.Vec3F; Vuforia is not served by any registry.
package com.vuforia;

public class Vec3F {
    private final float[] data = new float[3];

    public float[] getData() {
        return data;
    }

    public void setData(float[] values) {
        System.arraycopy(values, 0, data, 0, data.length);
    }
}
