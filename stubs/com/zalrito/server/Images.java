// Stands in for the app's servers: the pictures that the content names (covers, thumbnails, channel
// icons). Each is a plain PNG of one colour that the picture's path picks, so that pictures differ; a channel's
// logo (channel_<pk>.png, .../logo/<pk>.png), which the box tints and titles below, is a square on a clear ground.
package com.zalrito.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Images {

    private static final int SIZE = 64;

    static Object picture(Call call) throws IOException {
        return new AppServer.Reply(200, "image/png", png(call.path));
    }

    /** The picture of a path or file name. */
    static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        boolean logo = name.matches(".*/(channel_\\d+(_large)?|logo/(ipad3/)?\\d+)\\.png");
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(rows)) {
            for (int y = 0; y < SIZE; y++) {
                deflater.write(0);
                for (int x = 0; x < SIZE; x++) {
                    boolean clear = logo && (x < 18 || x >= 46 || y < 13 || y >= 40);
                    deflater.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, (byte) (clear ? 0 : 255)}, 0, logo ? 4 : 3);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream headerOut = new DataOutputStream(header);
        headerOut.writeInt(SIZE);
        headerOut.writeInt(SIZE);
        headerOut.write(new byte[]{8, (byte) (logo ? 6 : 2), 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", rows.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.ISO_8859_1);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
