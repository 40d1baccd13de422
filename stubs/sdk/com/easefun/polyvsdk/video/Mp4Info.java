// Part of the Polyv video SDK stand-in: reads a video's duration and size from its MP4 boxes
// (moov/mvhd and the first trak/tkhd with a size), the only decoding the stand-in player does.
package com.easefun.polyvsdk.video;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

final class Mp4Info {
    int durationMs = -1;
    int width;
    int height;

    /** Returns the info, or null when the bytes hold no movie header. */
    static Mp4Info read(InputStream in) throws IOException {
        Mp4Info info = new Mp4Info();
        try {
            info.boxes(new DataInputStream(in), Long.MAX_VALUE);
        } catch (EOFException e) {
            // the bytes end here; what was read counts
        }
        return info.durationMs < 0 ? null : info;
    }

    /** Walks the boxes in the next length bytes; true once duration and size are known. */
    private boolean boxes(DataInputStream in, long length) throws IOException {
        long read = 0;
        while (read + 8 <= length) {
            long size = in.readInt() & 0xffffffffL;
            String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "ISO-8859-1");
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = length - read;
            }
            if (size < header) {
                throw new IOException("bad box " + type);
            }
            long body = size - header;
            if ("moov".equals(type) || "trak".equals(type)) {
                if (boxes(in, body)) {
                    return true;
                }
            } else if ("mvhd".equals(type)) {
                int version = in.readInt() >>> 24;
                skip(in, version == 1 ? 16 : 8);
                long timescale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                durationMs = timescale == 0 ? 0 : (int) (duration * 1000 / timescale);
                skip(in, body - (version == 1 ? 32 : 20));
            } else if ("tkhd".equals(type)) {
                int version = in.readInt() >>> 24;
                skip(in, (version == 1 ? 32 : 20) + 52);
                int w = in.readInt() >>> 16;
                int h = in.readInt() >>> 16;
                if (width == 0 && w > 0) {
                    width = w;
                    height = h;
                }
                skip(in, body - (version == 1 ? 96 : 84));
            } else {
                skip(in, body);
            }
            read += size;
            if (durationMs >= 0 && width > 0) {
                return true;
            }
        }
        return false;
    }

    private static void skip(DataInputStream in, long n) throws IOException {
        while (n > 0) {
            long skipped = in.skip(n);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            n -= skipped;
        }
    }
}
