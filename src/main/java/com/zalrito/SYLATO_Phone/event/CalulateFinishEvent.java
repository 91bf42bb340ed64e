/*
 * Reports a finished size calculation as a long total size and a list of files. Both are set once
 * in the constructor and exposed only through getters.
 */
package com.zalrito.SYLATO_Phone.event;

import java.io.File;
import java.util.List;

public class CalulateFinishEvent {
    private long totalSize;
    private List<File> files;

    public CalulateFinishEvent(long totalSize, List<File> files){
        this.totalSize = totalSize;
        this.files = files;
    }

    public List<File> getFiles(){
        return files;
    }

    public long getTotalSize(){
        return totalSize;
    }
}
