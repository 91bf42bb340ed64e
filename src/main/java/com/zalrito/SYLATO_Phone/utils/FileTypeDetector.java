package com.zalrito.SYLATO_Phone.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells an image's real format from the first bytes of the file, whatever its suffix says.
 */
public class FileTypeDetector {

    /**
     * "gif", "png" or "jpg"; null for any other content or an empty path.
     */
    public String detectType(String filePath) throws IOException {
        if (filePath == null || filePath.length() == 0) {
            return null;
        }
        byte[] head = new byte[8];
        int read;
        try (InputStream in = new FileInputStream(filePath)) {
            read = in.read(head);
        }
        if (read >= 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return "gif";
        }
        if (read >= 4 && (head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return "png";
        }
        if (read >= 3 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8 && (head[2] & 0xFF) == 0xFF) {
            return "jpg";
        }
        return null;
    }
}
