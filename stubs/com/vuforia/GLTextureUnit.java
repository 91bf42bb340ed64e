// Stand-in for the Vuforia AR engine's com.vuforia.GLTextureUnit; Vuforia is not served by any registry.
// The texture unit a camera frame would be drawn into; with no camera nothing is drawn.
package com.vuforia;

public class GLTextureUnit {
    public void setTextureUnit(int unit) {
    }
}
