// Stand-in for the AR scanner's render layer (the app's own classes around the Vuforia engine,
// which is a camera device and renderer that can't be had here): the number of targets of the
// AR session in progress.
package com.zalrito.SYLATO_Phone.view.ar.render;

public class ArState {
    public static int targetCount = 0;
}
