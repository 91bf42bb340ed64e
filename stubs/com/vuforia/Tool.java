// Stand-in for the Vuforia AR engine's com.vuforia.Tool; Vuforia is not served by any registry.
// Turns 3x4 row matrices into 4x4 OpenGL (column order) ones.
package com.vuforia;

public class Tool {
    public static Matrix44F convert2GLMatrix(Matrix34F matrix) {
        Matrix44F result = new Matrix44F();
        float[] in = matrix.getData();
        float[] out = result.getData();
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 4; col++) {
                out[col * 4 + row] = in[row * 4 + col];
            }
        }
        out[15] = 1f;
        return result;
    }

    /** The third row maps camera depth between near and far onto OpenGL's -1..1; w takes the depth. */
    public static Matrix44F convertPerspectiveProjection2GLMatrix(Matrix34F projection, float near, float far) {
        Matrix44F result = convert2GLMatrix(projection);
        float[] out = result.getData();
        out[2] = 0f;
        out[6] = 0f;
        out[10] = (far + near) / (far - near);
        out[14] = -2f * far * near / (far - near);
        out[3] = 0f;
        out[7] = 0f;
        out[11] = 1f;
        out[15] = 0f;
        return result;
    }
}
