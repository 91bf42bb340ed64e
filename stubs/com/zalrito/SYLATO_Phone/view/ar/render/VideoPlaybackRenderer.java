// Stand-in for the AR scanner's render layer (the app's own classes around the Vuforia engine, a
// renderer that can't be had here): the GL renderer that would draw each recognised target's video.
// No camera picture or target reaches it here, so it keeps the targets' players, sources, textures
// and sizes and clears the surface each frame.
package com.zalrito.SYLATO_Phone.view.ar.render;

import android.app.Activity;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.vuforia.Vec3F;
import com.zalrito.SYLATO_Phone.model.apimodel.ARTargetModel;

import java.util.List;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoPlaybackRenderer implements GLSurfaceView.Renderer {
    public final Vec3F[] targetSizes;
    public final int[] textureIds;
    private final ArVideoPlayer[] players;
    private Vector<ArTexture> textures;
    private boolean renderingEnabled = true;
    private boolean alphaEnabled;
    private boolean videoStarting;
    private int fullScreenIndex = -1;

    public VideoPlaybackRenderer(Activity activity, ArTracker2 tracker, List<ARTargetModel> targets) {
        int count = ArState.targetCount;
        targetSizes = new Vec3F[count];
        textureIds = new int[count];
        players = new ArVideoPlayer[count];
        for (int i = 0; i < count; i++) {
            targetSizes[i] = new Vec3F();
            textureIds[i] = -1;
        }
    }

    public void setTextures(Vector<ArTexture> textures) {
        this.textures = textures;
    }

    public void setRenderer(int index, ArVideoPlayer player) {
        players[index] = player;
    }

    /** Loads the target's video at the position, and plays it when asked to. */
    public void setVideoSource(int index, String path, int seekPosition, boolean playImmediately) {
        ArVideoPlayer player = players[index];
        if (player == null) {
            return;
        }
        player.load(path, seekPosition);
        if (playImmediately) {
            videoStarting = true;
            player.play(false, seekPosition);
        }
    }

    public void setAlphaEnabled(boolean alphaEnabled) {
        this.alphaEnabled = alphaEnabled;
    }

    public void enableRendering() {
        renderingEnabled = true;
    }

    public void disableRendering() {
        renderingEnabled = false;
    }

    public boolean isVideoStarting() {
        return videoStarting;
    }

    public void clearVideoStarting() {
        videoStarting = false;
    }

    /** No target is projected on the screen here, so no touch lands on one. */
    public boolean isTouchOnTarget(int index, float x, float y) {
        return false;
    }

    public boolean isFullScreen() {
        return fullScreenIndex >= 0;
    }

    public int getFullScreenIndex() {
        return fullScreenIndex;
    }

    /** Shows the target's video on the target; with no target projected here it has nowhere else to go. */
    public void updateDisplayMode(int index) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, alphaEnabled ? 0f : 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (renderingEnabled) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        }
    }
}
