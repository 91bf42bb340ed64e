/*
 * Callback that ArRenderer invokes once per non-post-process view to draw the scene.
 */
package com.zalrito.SYLATO_Phone.view.ar.render;

import com.vuforia.State;

public interface RenderCallback {
	void renderFrame(State state, float[] projectionMatrix);
}
