package com.zalrito.SYLATO_Phone.modules.sharecard.c;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.ImageFileCreator;

import java.io.File;
import java.util.concurrent.Callable;

public class ShareFileMover implements Callable {

    @NonNull
    private final Context context;

    private File tempFile;

    @WorkerThread
    @Override
    public Object call() throws Exception {
        return moveFile();
    }

    public ShareFileMover(@NonNull Context context, @NonNull File tempFile) {
        this.context = context;
        this.tempFile = tempFile;
    }

    /**
     * Moves the temp file into a new image file from ImageFileCreator. Where renameTo fails, for
     * example across file systems, the file is copied there; returns null when that fails too.
     */
    @WorkerThread
    public File moveFile() {
        File dest = ImageFileCreator.createImageFile(context, false);
        boolean renamed = tempFile.renameTo(dest)
                || FileStorage.getInstance().copyFile(tempFile.getPath(), dest.getParent(), dest.getPath());
        return renamed ? dest : null;
    }
}
