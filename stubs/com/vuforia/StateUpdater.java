// Stand-in for the Vuforia AR engine's com.vuforia.StateUpdater; Vuforia is not served by any registry.
package com.vuforia;

public class StateUpdater {
    public State updateState() {
        return new State();
    }
}
