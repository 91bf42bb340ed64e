// Stand-in for the Vuforia AR engine's com.vuforia.Tracker; Vuforia is not served by any registry.
package com.vuforia;

public abstract class Tracker {
    public abstract boolean start();

    public abstract void stop();
}
