// Stands in for the app's servers: the videos that the content names (article videos, AR targets' videos). Each is the same
// small MP4 built here: a 16x16 grey H.264 picture (baseline, one PCM macroblock) shown for SECONDS seconds,
// one key frame a second, so that players find a real video of a known length.
package com.zalrito.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class Videos {

    private static final int SECONDS = 3;
    private static final byte[] SPS = {0x67, 0x42, (byte) 0xc0, 0x0a, (byte) 0xf4, (byte) 0xf2};
    private static final byte[] PPS = {0x68, (byte) 0xce, 0x38, (byte) 0x80};

    static Object movie(Call call) throws IOException {
        // The key frame: an IDR slice (I, first macroblock, QP delta 0) whose one macroblock is I_PCM,
        // 256 luma and 128 chroma samples of mid grey, then the stop bit.
        byte[] frame = new byte[4 + 5 + 384 + 1];
        frame[3] = (byte) (frame.length - 4);
        frame[2] = (byte) ((frame.length - 4) >> 8);
        System.arraycopy(new byte[]{0x65, (byte) 0x88, (byte) 0x84, 0x08, 0x68}, 0, frame, 4, 5);
        Arrays.fill(frame, 9, frame.length, (byte) 0x80);

        byte[] avcC = bytes(1, 0x42, 0xc0, 0x0a, 0xff, 0xe1, 0, SPS.length, SPS, 1, 0, PPS.length, PPS);
        byte[] avc1 = box("avc1", new byte[6], bytes(0, 1), new byte[16], bytes(0, 16, 0, 16, 0, 0x48, 0, 0, 0, 0x48, 0, 0),
                new byte[4], bytes(0, 1), new byte[32], bytes(0, 0x18, 0xff, 0xff), box("avcC", avcC));
        byte[] sizes = new byte[0];
        for (int i = 0; i < SECONDS; i++) {
            sizes = bytes(sizes, int32(frame.length));
        }
        byte[] ftyp = box("ftyp", ascii("isom"), int32(512), ascii("isomavc1"));
        int duration = SECONDS * 1000;
        byte[] matrix = bytes(int32(0x10000), new byte[12], int32(0x10000), new byte[12], int32(0x40000000));
        for (int offset = 0; ; ) {
            byte[] stbl = box("stbl",
                    box("stsd", int32(0), int32(1), avc1),
                    box("stts", int32(0), int32(1), int32(SECONDS), int32(1000)),
                    box("stsc", int32(0), int32(1), int32(1), int32(SECONDS), int32(1)),
                    box("stsz", int32(0), int32(0), int32(SECONDS), sizes),
                    box("stco", int32(0), int32(1), int32(offset)));
            byte[] minf = box("minf", box("vmhd", int32(1), new byte[8]),
                    box("dinf", box("dref", int32(0), int32(1), box("url ", int32(1)))), stbl);
            byte[] mdia = box("mdia", box("mdhd", int32(0), new byte[8], int32(1000), int32(duration), bytes(0x55, 0xc4, 0, 0)),
                    box("hdlr", int32(0), int32(0), ascii("vide"), new byte[12], ascii("video\0")), minf);
            byte[] tkhd = box("tkhd", int32(3), new byte[8], int32(1), int32(0), int32(duration), new byte[16], matrix,
                    int32(16 << 16), int32(16 << 16));
            byte[] mvhd = box("mvhd", int32(0), new byte[8], int32(1000), int32(duration), int32(0x10000), bytes(1, 0),
                    new byte[10], matrix, new byte[24], int32(2));
            byte[] moov = box("moov", mvhd, box("trak", tkhd, mdia));
            if (offset == ftyp.length + moov.length + 8) {
                byte[] data = new byte[0];
                for (int i = 0; i < SECONDS; i++) {
                    data = bytes(data, frame);
                }
                return new AppServer.Reply(200, "video/mp4", bytes(ftyp, moov, box("mdat", data)));
            }
            offset = ftyp.length + moov.length + 8;
        }
    }

    private static byte[] box(String type, Object... parts) throws IOException {
        byte[] body = bytes(parts);
        return bytes(int32(body.length + 8), ascii(type), body);
    }

    /** Joins byte arrays and single bytes given as ints. */
    private static byte[] bytes(Object... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            if (part instanceof byte[]) {
                out.write((byte[]) part);
            } else {
                out.write((Integer) part);
            }
        }
        return out.toByteArray();
    }

    private static byte[] int32(int value) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new DataOutputStream(out).writeInt(value);
        return out.toByteArray();
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }
}
