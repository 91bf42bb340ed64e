/*
 * Drives per-frame augmented-reality drawing with the Vuforia engine. The constructor validates
 * the clip planes and device mode and configures the shared Device. start compiles the
 * textured-mesh shader. updateViewport refreshes orientation, screen size, the optional video
 * background layout and the cached rendering primitives. render pulls one tracking state per frame
 * and, for each rendering view, sets viewport and scissor, builds a projection matrix and hands
 * both to the RenderCallback. renderVideoBackground reads the currentView that render sets just
 * before each callback, so it belongs inside renderFrame, and start and updateViewport must both
 * run first on the GL thread.
 */
package com.zalrito.SYLATO_Phone.view.ar.render;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;

import com.vuforia.COORDINATE_SYSTEM_TYPE;
import com.vuforia.CameraDevice;
import com.vuforia.Device;
import com.vuforia.GLTextureUnit;
import com.vuforia.Matrix34F;
import com.vuforia.Matrix44F;
import com.vuforia.Mesh;
import com.vuforia.Renderer;
import com.vuforia.RenderingPrimitives;
import com.vuforia.State;
import com.vuforia.Tool;
import com.vuforia.TrackerManager;
import com.vuforia.VIDEO_BACKGROUND_REFLECTION;
import com.vuforia.VIEW;
import com.vuforia.Vec2I;
import com.vuforia.Vec4I;
import com.vuforia.VideoBackgroundConfig;
import com.vuforia.VideoMode;
import com.vuforia.ViewList;

public class ArRenderer {
    private RenderingPrimitives renderingPrimitives = null;
    private RenderCallback renderCallback = null;
    private Activity activity = null;
    private Renderer renderer = null;
    /**
     * Written by render just before each callback and read by renderVideoBackground to pick that
     * view's background matrix and mesh.
     */
    private int currentView = VIEW.VIEW_SINGULAR;
    /**
     * -1 only until the constructor stores the caller's planes through setClipPlanes.
     */
    float nearPlane = -1.0f;
    float farPlane = -1.0f;
    GLTextureUnit videoTexture = null;
    private int shaderProgram = 0;
    private int textureSamplerLocation = 0;
    private int vertexPositionLocation = 0;
    private int vertexTexCoordLocation = 0;
    private int projectionMatrixLocation = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Kept unchanged when the orientation is undefined, so it starts as landscape sizing until a
     * portrait configuration is seen.
     */
    private boolean portrait = false;


    /**
     * Throws IllegalArgumentException when far is below near (equal values pass) or the mode is
     * neither AR nor VR; the Device is configured only after both checks pass.
     */
    public ArRenderer(RenderCallback rc, Activity appSession, int deviceMode, boolean stereo, float nearPlane, float farPlane) {
        this.activity = appSession;
        this.renderCallback = rc;
        this.renderer = Renderer.getInstance();

        if (farPlane < nearPlane) {
            throw new IllegalArgumentException();
        }

        setClipPlanes(nearPlane, farPlane);

        if ((deviceMode != Device.MODE.MODE_AR) && (deviceMode != Device.MODE.MODE_VR))
            throw new IllegalArgumentException();

        Device device = Device.getInstance();
        device.setViewerActive(stereo);
        device.setMode(deviceMode);
    }

    public void start() {
        loadShaders();
    }

    public void updateViewport(boolean updateVideoConfig) {
        // Orientation and screen size are refreshed first because updateVideoBackgroundConfig
        // sizes the background from portrait, screenWidth and screenHeight.
        updateOrientation();
        updateScreenSize();
        if (updateVideoConfig) {
            updateVideoBackgroundConfig();
        }

        // Replaced on every call; render and renderVideoBackground dereference this cache, so
        // render before any updateViewport fails.
        this.renderingPrimitives = Device.getInstance()
                .getRenderingPrimitives();
    }


    /**
     * Unlike the constructor, stores the values without checking that far is at least near.
     */
    public void setClipPlanes(float near, float far) {
        nearPlane = near;
        farPlane = far;
    }


    void loadShaders() {
        // Vertices are transformed by the projection uniform and the texture coordinate is passed
        // through for the fragment shader to sample.
        final String VERTEX_SHADER = "attribute vec4 vertexPosition;\n"
                + "attribute vec2 vertexTexCoord;\n"
                + "uniform mat4 projectionMatrix;\n"
                + "varying vec2 texCoord;\n"
                + "void main()\n" + "{\n"
                + "    gl_Position = projectionMatrix * vertexPosition;\n"
                + "    texCoord = vertexTexCoord;\n" + "}\n";

        final String FRAGMENT_SHADER = "precision mediump float;\n"
                + "varying vec2 texCoord;\n"
                + "uniform sampler2D texSampler2D;\n"
                + "void main ()\n"
                + "{\n"
                + "    gl_FragColor = texture2D(texSampler2D, texCoord);\n"
                + "}\n";

        shaderProgram = ShaderUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);

        // Locations are looked up only for a positive program id; otherwise they stay 0 and the
        // program stays 0.
        if (shaderProgram > 0) {
            GLES20.glUseProgram(shaderProgram);

            textureSamplerLocation = GLES20.glGetUniformLocation(shaderProgram, "texSampler2D");
            projectionMatrixLocation = GLES20.glGetUniformLocation(shaderProgram, "projectionMatrix");
            vertexPositionLocation = GLES20.glGetAttribLocation(shaderProgram, "vertexPosition");
            vertexTexCoordLocation = GLES20.glGetAttribLocation(shaderProgram, "vertexTexCoord");
            projectionMatrixLocation = GLES20.glGetUniformLocation(shaderProgram, "projectionMatrix");
            textureSamplerLocation = GLES20.glGetUniformLocation(shaderProgram, "texSampler2D");
            // Unbinds the program so later GL state is not affected; renderVideoBackground binds
            // it again each time it draws.
            GLES20.glUseProgram(0);
        }


        // Created whatever the shader result, since renderVideoBackground always dereferences it.
        videoTexture = new GLTextureUnit();
    }


    public void render() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);


        // One state is fetched per frame and shared by every view and callback in the loop.
        State state = TrackerManager.getInstance().getStateUpdater().updateState();

        renderer.begin(state);


        // Front-face winding is flipped when the video background is mirrored, so face culling
        // stays consistent with the reflected image.
        if (Renderer.getInstance().getVideoBackgroundConfig().getReflection() == VIDEO_BACKGROUND_REFLECTION.VIDEO_BACKGROUND_REFLECTION_ON)
            GLES20.glFrontFace(GLES20.GL_CW);
        else
            GLES20.glFrontFace(GLES20.GL_CCW);

        ViewList viewList = renderingPrimitives.getRenderingViews();
        for (int v = 0; v < viewList.getNumViews(); v++) {
            int viewID = viewList.getView(v);

            Vec4I viewport = renderingPrimitives.getViewport(viewID);

            // Viewport data is x, y, width, height, and the scissor box uses the same rectangle so
            // each view draws only inside its area.
            GLES20.glViewport(viewport.getData()[0], viewport.getData()[1],
                    viewport.getData()[2], viewport.getData()[3]);

            GLES20.glScissor(viewport.getData()[0], viewport.getData()[1],
                    viewport.getData()[2], viewport.getData()[3]);

            Matrix34F projMatrix = renderingPrimitives.getProjectionMatrix(viewID, COORDINATE_SYSTEM_TYPE.COORDINATE_SYSTEM_CAMERA);

            // Turns the camera-space projection into a GL matrix using the stored clip planes.
            float[] rawProjectionMatrixGL = Tool.convertPerspectiveProjection2GLMatrix(
                    projMatrix,
                    nearPlane,
                    farPlane)
                    .getData();

            Matrix44F eyeAdjustmentMatrix = Tool.convert2GLMatrix(renderingPrimitives.getEyeDisplayAdjustmentMatrix(viewID));
            float eyeAdjustmentMatrixGL[] = eyeAdjustmentMatrix.getData();

            float[] projectionMatrix = new float[16];
            // Column-major product raw × eyeAdjustment, so the eye display adjustment is applied
            // to vertices before the perspective projection.
            Matrix.multiplyMM(projectionMatrix, 0, rawProjectionMatrixGL,
                    0, eyeAdjustmentMatrixGL, 0);

            currentView = viewID;

            // Post-process views get no callback, so no scene or background is drawn for them.
            if (currentView != VIEW.VIEW_POSTPROCESS) {
                renderCallback.renderFrame(state, projectionMatrix);
            }
        }

        // Closes the begin call above; it must follow every view so the frame is submitted once.
        renderer.end();
    }

    public void renderVideoBackground() {
        // Skips post-process views and returns without drawing when the camera frame could not be
        // bound to texture unit 0.
        if (currentView == VIEW.VIEW_POSTPROCESS) return;

        videoTexture.setTextureUnit(0);
        if (!renderer.updateVideoBackgroundTexture(videoTexture))
            return;

        Matrix34F projMatrix = renderingPrimitives
                .getVideoBackgroundProjectionMatrix(currentView, COORDINATE_SYSTEM_TYPE.COORDINATE_SYSTEM_CAMERA);
        float[] projectionMatrix = Tool.convert2GLMatrix(projMatrix).getData();

        // With a viewer active the background is scaled equally in x and y (z untouched) to match
        // the camera's field of view.
        if (Device.getInstance().isViewerActive()) {
            float sceneScaleFactor = (float) getAspectRatioScale();
            Matrix.scaleM(projectionMatrix, 0, sceneScaleFactor,
                    sceneScaleFactor, 1.0f);
        }

        // Depth, culling and scissor are switched off so the full-screen background is not clipped
        // or rejected; they remain off after this method returns.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);

        Mesh vbMesh = renderingPrimitives.getVideoBackgroundMesh(currentView);

        GLES20.glUseProgram(shaderProgram);

        // Positions are three tightly packed floats per vertex and UVs two, matching the vec4 and
        // vec2 attributes in the shader.
        GLES20.glVertexAttribPointer(vertexPositionLocation, 3,
                GLES20.GL_FLOAT, false, 0, vbMesh.getPositions()
                        .asFloatBuffer());
        GLES20.glVertexAttribPointer(vertexTexCoordLocation, 2,
                GLES20.GL_FLOAT, false, 0, vbMesh.getUVs()
                        .asFloatBuffer());

        GLES20.glUniform1i(textureSamplerLocation, 0);

        GLES20.glEnableVertexAttribArray(vertexPositionLocation);
        GLES20.glEnableVertexAttribArray(vertexTexCoordLocation);

        GLES20.glUniformMatrix4fv(projectionMatrixLocation, 1, false,
                projectionMatrix, 0);

        // Index count is three per triangle, e.g. a two-triangle mesh draws 6 unsigned-short
        // indices.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES,
                vbMesh.getNumTriangles() * 3,
                GLES20.GL_UNSIGNED_SHORT, vbMesh.getTriangles()
                        .asShortBuffer());

        GLES20.glDisableVertexAttribArray(vertexPositionLocation);
        GLES20.glDisableVertexAttribArray(vertexTexCoordLocation);

        ShaderUtils.checkGlError("Rendering of the video background failed");
    }

    /**
     * Divides the tangent of half the second camera field-of-view component by the tangent of a
     * fixed angle, e.g. a component of 1.4835286 radians gives a scale of 1.0.
     */
    double getAspectRatioScale() {
        double aspectRatioScale = Math.tan(CameraDevice.getInstance()
                .getCameraCalibration().getFieldOfViewRads().getData()[1] / 2.0f)
                / Math.tan(0.7417643f);

        return aspectRatioScale;
    }

    /**
     * Sizes the camera image to cover the whole screen while keeping its aspect ratio, so one axis
     * may exceed the screen and be cropped.
     */
    public void updateVideoBackgroundConfig() {
        VideoMode currentVideoMode = CameraDevice.getInstance().getVideoMode(
                CameraDevice.MODE.MODE_DEFAULT);

        VideoBackgroundConfig vbConfig = new VideoBackgroundConfig();
        vbConfig.setEnabled(true);

        vbConfig.setPosition(new Vec2I(0, 0));

        int xSize = 0, ySize = 0;
        // Portrait maps the video width onto the screen height; e.g. 1280×720 video on a 1080×1920
        // screen gives 720·1920/1280 = 1080 wide by 1920 high, already covering the width.
        if (portrait) {
            xSize = (int) (currentVideoMode.getHeight() * (screenHeight / (float) currentVideoMode
                    .getWidth()));
            ySize = screenHeight;

            // When the height-based width is too narrow, the width is pinned to the screen and the
            // height recomputed from it instead.
            if (xSize < screenWidth) {
                xSize = screenWidth;
                ySize = (int) (screenWidth * (currentVideoMode.getWidth() / (float) currentVideoMode
                        .getHeight()));
            }
        } else {
            // Landscape starts from the screen width; e.g. 1280×720 video on 2340×1080 gives
            // height 720·2340/1280 = 1316, which covers 1080, so the extra rows are cropped.
            xSize = screenWidth;
            ySize = (int) (currentVideoMode.getHeight() * (screenWidth / (float) currentVideoMode
                    .getWidth()));

            if (ySize < screenHeight) {
                xSize = (int) (screenHeight * (currentVideoMode.getWidth() / (float) currentVideoMode
                        .getHeight()));
                ySize = screenHeight;
            }
        }

        vbConfig.setSize(new Vec2I(xSize, ySize));
        int[] rect = new int[]{(screenWidth - xSize) / 2 + vbConfig.getPosition().getData()[0],
                (screenHeight - ySize) / 2 + vbConfig.getPosition().getData()[1],
                xSize, ySize};
        Renderer.getInstance().setVideoBackgroundConfig(vbConfig);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void updateScreenSize() {
        Point point = new Point();
        // getRealSize includes system decoration areas and needs API 17, hence the TargetApi
        // annotation.
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
    }

    private void updateOrientation() {
        Configuration configuration = activity.getResources().getConfiguration();
        switch (configuration.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                portrait = true;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                portrait = false;
                break;
            // Undefined orientation falls through with no change, keeping the last known value.
            case Configuration.ORIENTATION_UNDEFINED:
            default:
                break;
        }
    }
}
