// Stand-in for the Vuforia AR engine's com.vuforia.ViewList; Vuforia is not served by any registry.
package com.vuforia;

public class ViewList {
    public int getNumViews() {
        return 0;
    }

    public int getView(int index) {
        throw new IndexOutOfBoundsException("no view " + index);
    }
}
