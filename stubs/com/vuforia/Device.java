// Stand-in for the Vuforia AR engine's com.vuforia.Device; Vuforia is not served by any registry.
// With no device there is nothing to render: its rendering primitives hold no view.
package com.vuforia;

public class Device {
    private static final Device instance = new Device();
    private boolean viewerActive;

    public static Device getInstance() {
        return instance;
    }

    public boolean setViewerActive(boolean active) {
        viewerActive = active;
        return true;
    }

    public boolean isViewerActive() {
        return viewerActive;
    }

    public boolean setMode(int mode) {
        return true;
    }

    public RenderingPrimitives getRenderingPrimitives() {
        return new RenderingPrimitives();
    }

    public static final class MODE {
        public static final int MODE_AR = 0;
        public static final int MODE_VR = 1;
    }
}
