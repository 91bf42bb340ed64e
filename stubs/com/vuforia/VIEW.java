// Stand-in for the Vuforia AR engine's com.vuforia.VIEW; Vuforia is not served by any registry.
package com.vuforia;

public final class VIEW {
    public static final int VIEW_SINGULAR = 0;
    public static final int VIEW_POSTPROCESS = 3;
}
