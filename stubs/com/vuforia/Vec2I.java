// Stand-in for the Vuforia AR engine's com.vuforia.Vec2I; Vuforia is not served by any registry.
package com.vuforia;

public class Vec2I {
    private final int[] data;

    public Vec2I(int x, int y) {
        data = new int[]{x, y};
    }

    public int[] getData() {
        return data;
    }
}
