// Stand-in for the Vuforia AR engine's com.vuforia.COORDINATE_SYSTEM_TYPE; Vuforia is not served by any registry.
package com.vuforia;

public final class COORDINATE_SYSTEM_TYPE {
    public static final int COORDINATE_SYSTEM_CAMERA = 1;
}
