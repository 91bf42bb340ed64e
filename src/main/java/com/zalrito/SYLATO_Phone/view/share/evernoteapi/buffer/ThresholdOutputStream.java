/*
 * Collects written bytes in memory until their total would pass a threshold, then copies the
 * buffered bytes into a file in the given directory and sends all later bytes there. Writes go
 * through currentStream, which points at either the memory buffer or the file stream. After the
 * spill memoryBuffer is null, and the other methods use this to tell the two modes apart. Write
 * failures are stored in the error field and not thrown. openInputStream ends writing and returns
 * the bytes from wherever they are held; reset drops the state, and renewFile also deletes the
 * file and picks a new name.
 */
package com.zalrito.SYLATO_Phone.view.share.evernoteapi.buffer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 缓冲字节数组的输出流，根据设定的大小阀值将输出的内容限定在内存中或转储到临时文件
 *
 */
public class ThresholdOutputStream extends OutputStream {
    protected File directory;
    protected int threshold;
    protected File file;

    protected FileOutputStream fileStream = null;

    protected ByteArrayOutputStream memoryBuffer = null;

    protected FileInputStream fileInput = null;

    protected OutputStream currentStream = null;

    protected int count = 0;

    protected Exception error;

    /**
     * 构造
     *
     * @param directory
     * @param prefix
     * @param threshold 阀值
     */
    public ThresholdOutputStream(File directory, String prefix, int threshold) throws IOException {
        // The directory is created up front; the temp file is only named here and is first created
        // by a spill.
        directory.mkdirs();
        this.directory = directory;
        this.file = createTempFile();
        this.threshold = threshold;
    }

    protected File createTempFile() {
        // The file name is a random double written in decimal with the tft suffix, and it is not
        // checked against existing files.
        double random = Math.random() * Long.MAX_VALUE;
        return new File(this.directory, random + ".tft");
    }

    public void write(byte[] buf, int offset, int length) {
        initMemoryBuffer();
        try {
            // Example: with a threshold of 1024 and 1000 bytes buffered, writing 100 gives 1100 >
            // 1024, so the 1000 bytes move to the file first and the 100 follow them there.
            if (exceedsThreshold(length)) {
                spillToFile();
            }

            count = count + length;
            currentStream.write(buf, offset, length);
        } catch (Exception ex) {
            // Failures are recorded in error and not rethrown.
            error = ex;
        }
    }

    /***
     * 是否超出限定的字节数
     */
    private boolean exceedsThreshold(int addedNum) {
        // Once the spill has happened, memoryBuffer is null, so later writes go straight to the
        // file without spilling again.
        return ((count + addedNum) > threshold) && memoryBuffer != null;
    }

    public void write(int b) {
        try {
            initMemoryBuffer();
            if (exceedsThreshold(1)) {
                spillToFile();
            }
            count = count + 1;
            currentStream.write(b);
        } catch (Exception ex) {
            error = ex;
        }
    }

    /***
     * 初始化字节数组
     */
    private void initMemoryBuffer() {
        // Only the first write after construction or reset creates the buffer; later calls keep
        // whichever stream is current.
        if (currentStream == null) {
            memoryBuffer = new ByteArrayOutputStream();
            currentStream = memoryBuffer;
        }
    }

    /***
     * 输出文件
     *
     * @throws IOException
     */
    protected void spillToFile() throws IOException {
        // Opening the file this way truncates any earlier contents of it.
        fileStream = new FileOutputStream(file);
        memoryBuffer.writeTo(fileStream);
        memoryBuffer = null;
        currentStream = fileStream;
    }

    /***
     * 重置
     */
    public void reset() {
        // The file is not deleted here; after a reset, writing starts a new buffer, and a later
        // spill overwrites the same file.
        memoryBuffer = null;
        currentStream = null;
        if (fileInput != null)
            try {
                fileInput.close();
            } catch (IOException ignore) {
            }
        fileInput = null;
        if (fileStream != null)
            try {
                fileStream.close();
            } catch (IOException ignore) {
            }
        fileStream = null;
        count = 0;
    }

    /***
     * 获取字节长度
     */
    public int getCount() {
        return count;
    }

    /***
     * 打开
     *
     * @throws IOException
     */
    public InputStream openInputStream() throws IOException {
        initMemoryBuffer();
        // Closes the writing side; for the memory buffer this has no effect and its bytes stay
        // readable. If nothing was written, an empty buffer is created and an empty stream is
        // returned.
        currentStream.close();

        if (memoryBuffer != null) {
            return new ByteArrayInputStream(memoryBuffer.toByteArray());
        } else {
            // The file input is kept in a field so that reset can close it.
            return fileInput = new FileInputStream(file);
        }
    }

    public void renewFile() throws IOException {
        reset();
        // reset runs first so the streams on the old file are closed before the file is deleted.
        if (this.file.isFile()) {
            this.file.delete();
        }
        this.file = createTempFile();
        this.error = null;
    }
}
