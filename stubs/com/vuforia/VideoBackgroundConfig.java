// Stand-in for the Vuforia AR engine's com.vuforia.VideoBackgroundConfig; Vuforia is not served by any registry.
package com.vuforia;

public class VideoBackgroundConfig {
    private Vec2I position = new Vec2I(0, 0);

    public void setEnabled(boolean enabled) {
    }

    public void setPosition(Vec2I position) {
        this.position = position;
    }

    public Vec2I getPosition() {
        return position;
    }

    public void setSize(Vec2I size) {
    }

    public int getReflection() {
        return VIDEO_BACKGROUND_REFLECTION.VIDEO_BACKGROUND_REFLECTION_OFF;
    }
}
