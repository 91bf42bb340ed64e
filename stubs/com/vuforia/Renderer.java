// Stand-in for the Vuforia AR engine's com.vuforia.Renderer; Vuforia is not served by any registry.
// No camera frame ever arrives, so the video background texture is never updated.
package com.vuforia;

public class Renderer {
    private static final Renderer instance = new Renderer();
    private VideoBackgroundConfig videoBackgroundConfig = new VideoBackgroundConfig();

    public static Renderer getInstance() {
        return instance;
    }

    public State begin(State state) {
        return state;
    }

    public void end() {
    }

    public boolean updateVideoBackgroundTexture(GLTextureUnit unit) {
        return false;
    }

    public VideoBackgroundConfig getVideoBackgroundConfig() {
        return videoBackgroundConfig;
    }

    public void setVideoBackgroundConfig(VideoBackgroundConfig config) {
        videoBackgroundConfig = config;
    }
}
