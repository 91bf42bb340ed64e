/*
 * Compiles both shader sources and links them into one program. Failures are logged with the GL
 * info log and reported by returning 0. checkGlError drains every pending GL error. As with any
 * GLES20 call, these must run on a thread that has a current GL context.
 */
package com.zalrito.SYLATO_Phone.view.ar.render;

import android.opengl.GLES20;
import android.util.Log;

/**
 * GL helpers of the AR renderer: builds a shader program and logs GL errors.
 */
public class ShaderUtils {
    private static final String TAG = "ShaderUtils";

    /**
     * The linked program of the two shader sources, or 0 when a shader does not compile or the
     * program does not link.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // glDeleteShader ignores the name 0, so deleting both shaders also covers the case where
        // only one of them failed to compile.
        if (vertexShader == 0 || fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        // glCreateProgram returns 0 on failure, and that 0 is passed straight back to the caller.
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            checkGlError("glAttachShader");
            GLES20.glAttachShader(program, fragmentShader);
            checkGlError("glAttachShader");
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // When linking fails, the program is deleted and 0 is returned, so callers only need
            // to test for 0.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    private static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A compile status of 0 is GL_FALSE; the shader is deleted and 0 is returned to signal
            // the failure.
            if (compiled[0] == 0) {
                Log.e(TAG, "Could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    public static void checkGlError(String op) {
        // glGetError returns one error flag per call, so the loop repeats until GL_NO_ERROR to log
        // and clear every queued error.
        for (int error = GLES20.glGetError(); error != GLES20.GL_NO_ERROR; error = GLES20.glGetError()) {
            Log.e(TAG, "After operation " + op + " got glError 0x" + Integer.toHexString(error));
        }
    }
}
