// Stand-in for the Vuforia AR engine's com.vuforia.Matrix34F; Vuforia is not served by any registry.
// A 3x4 matrix, row by row.
package com.vuforia;

public class Matrix34F {
    private final float[] data = new float[12];

    public float[] getData() {
        return data;
    }
}
