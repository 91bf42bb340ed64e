// Stand-in for the Vuforia AR engine's com.vuforia.Matrix44F; Vuforia is not served by any registry.
// A 4x4 matrix in OpenGL's column order.
package com.vuforia;

public class Matrix44F {
    private final float[] data = new float[16];

    public float[] getData() {
        return data;
    }
}
