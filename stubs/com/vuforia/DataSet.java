// Stand-in for the Vuforia AR engine's com.vuforia.DataSet; Vuforia is not served by any registry.
package com.vuforia;

public interface DataSet {
    boolean load(String path, int storageType);
}
