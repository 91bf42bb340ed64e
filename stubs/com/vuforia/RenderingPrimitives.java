// Stand-in for the Vuforia AR engine's com.vuforia.RenderingPrimitives; Vuforia is not served by any registry.
// Holds no rendering view (there is no device); its per-view answers are empty.
package com.vuforia;

public class RenderingPrimitives {
    public ViewList getRenderingViews() {
        return new ViewList();
    }

    public Vec4I getViewport(int viewId) {
        return new Vec4I(0, 0, 0, 0);
    }

    public Matrix34F getProjectionMatrix(int viewId, int coordinateSystem) {
        return new Matrix34F();
    }

    public Matrix34F getEyeDisplayAdjustmentMatrix(int viewId) {
        return new Matrix34F();
    }

    public Matrix34F getVideoBackgroundProjectionMatrix(int viewId, int coordinateSystem) {
        return new Matrix34F();
    }

    public Mesh getVideoBackgroundMesh(int viewId) {
        return new Mesh();
    }
}
