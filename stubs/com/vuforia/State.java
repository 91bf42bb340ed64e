// Stand-in for the Vuforia AR engine's com.vuforia.State; Vuforia is not served by any registry.
// One camera frame's tracking state; with no camera it holds nothing.
package com.vuforia;

public class State {
}
