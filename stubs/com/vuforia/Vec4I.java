// Stand-in for the Vuforia AR engine's com.vuforia.Vec4I; Vuforia is not served by any registry.
package com.vuforia;

public class Vec4I {
    private final int[] data;

    public Vec4I(int x, int y, int z, int w) {
        data = new int[]{x, y, z, w};
    }

    public int[] getData() {
        return data;
    }
}
