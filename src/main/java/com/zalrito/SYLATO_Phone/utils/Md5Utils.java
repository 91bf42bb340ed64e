/*
 * Computes MD5 digests of strings and files and renders them as lowercase hex. md5 and fileMd5
 * share toHex for the rendering, and md5Half trims the full 32-character result. md5Hex formats
 * with its own nibble table, and md5Bytes returns the raw 16 bytes. md5 and md5Bytes check their
 * text with TextUtils and return null for null or empty input.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {
    public static final String md5Half(String text) {
        return md5(text, true);
    }

    public static final String md5Full(String text) {
        return md5(text, false);
    }

    /**
     * Hashes the UTF-8 bytes of the text; if the digest or the charset is unavailable, the
     * exception is printed and null is returned.
     */
    static final String md5(String text, boolean half) {
        if (TextUtils.isEmpty(text)) {
            return null;
        } else {
            String result = null;

            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                result = toHex(digest.digest(text.getBytes("utf-8")));
                if (half) {
                    // keep only the middle 16 hex characters
                    result = result.substring(8, 24);
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    /**
     * Maps each signed byte into 0..255 and writes it as two hex digits, so 16 digest bytes give
     * 32 characters. E.g. -1 becomes 255 and "ff", and 10 becomes "0a" through the leading zero.
     */
    static final String toHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();

        for(int i = 0; i < bytes.length; ++i) {
            int value = bytes[i];
            if (value < 0) {
                value += 256;
            }

            if (value < 16) {
                buffer.append("0");
            }

            buffer.append(Integer.toHexString(value));
        }

        return buffer.toString();
    }

    /**
     * Unlike md5, hashes text.getBytes() in the platform default charset. Any exception, including
     * one from a null text, becomes a null result.
     */
    public static String md5Hex(String text) {
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        try {
            byte[] input = text.getBytes();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input);
            byte[] digestBytes = digest.digest();
            char[] chars = new char[digestBytes.length * 2];
            int pos = 0;
            int index = 0;

            byte value;
            for(int length = digestBytes.length; index < length; ++index) {
                value = digestBytes[index];
                // The mask after >>> 4 drops the sign-extended bits, so the high nibble comes out
                // right for negative bytes too. E.g. 0xAB gives index 10 ('a') and then 11 ('b').
                chars[pos++] = hexDigits[value >>> 4 & 15];
                chars[pos++] = hexDigits[value & 15];
            }

            return new String(chars);
        } catch (Exception e) {
            return null;
        }
    }

    @WorkerThread
    public static String fileMd5(@NonNull File file) {
        // Missing paths and directories return null without any hashing.
        if (!file.isFile()) {
            return null;
        } else {
            byte[] buffer = new byte[1024];

            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
                FileInputStream stream = new FileInputStream(file);

                try {
                    int read;
                    // Reads in 1024-byte chunks and feeds only the bytes actually read, so a short
                    // last chunk adds no stale buffer content.
                    while((read = stream.read(buffer, 0, 1024)) != -1) {
                        digest.update(buffer, 0, read);
                    }
                } finally {
                    // The stream is closed even when a read throws; the outer catch then returns
                    // null.
                    stream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            return toHex(digest.digest());
        }
    }

    /**
     * Returns the raw 16-byte digest of the UTF-8 text, or null for empty input or a missing
     * algorithm.
     */
    public static byte[] md5Bytes(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        } else {
            byte[] result = null;

            try {
                result = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            return result;
        }
    }
}
