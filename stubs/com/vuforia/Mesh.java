// Stand-in for the Vuforia AR engine's com.vuforia.Mesh; Vuforia is not served by any registry.
// A mesh of triangles; with no camera the video background has none.
package com.vuforia;

import java.nio.ByteBuffer;

public class Mesh {
    public int getNumTriangles() {
        return 0;
    }

    public ByteBuffer getPositions() {
        return ByteBuffer.allocate(0);
    }

    public ByteBuffer getUVs() {
        return ByteBuffer.allocate(0);
    }

    public ByteBuffer getTriangles() {
        return ByteBuffer.allocate(0);
    }
}
