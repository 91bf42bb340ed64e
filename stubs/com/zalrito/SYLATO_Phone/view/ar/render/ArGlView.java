// Stand-in for the AR scanner's render layer (the app's own classes around the Vuforia engine, a
// renderer that can't be had here): the GL surface the camera picture and the target videos are
// drawn on.
package com.zalrito.SYLATO_Phone.view.ar.render;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

public class ArGlView extends GLSurfaceView {
    public ArGlView(Context context) {
        super(context);
    }

    public void configure(boolean translucent, int depth, int stencil) {
        if (translucent) {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        setEGLContextClientVersion(2);
        setEGLConfigChooser(translucent ? 8 : 5, translucent ? 8 : 6, translucent ? 8 : 5, translucent ? 8 : 0, depth, stencil);
    }
}
