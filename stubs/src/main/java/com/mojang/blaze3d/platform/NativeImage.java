// Stand-in for Minecraft's NativeImage (the game is not available here): checks a PNG's header, no pixels.
package com.mojang.blaze3d.platform;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public final class NativeImage implements AutoCloseable {
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    /**
     * Width and height are dropped here; Minecraft's allocates pixel memory for them.
     */
    public NativeImage(int width, int height) {
    }

    // read: a PNG stream; throws IOException when it is not a PNG with an IHDR chunk
    public static NativeImage m_85058_(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        byte[] signature = new byte[8];
        data.readFully(signature);
        if (!Arrays.equals(signature, PNG_SIGNATURE)) throw new IOException("Bad PNG Signature");
        int length = data.readInt();
        byte[] type = new byte[4];
        data.readFully(type);
        if (length != 13 || !"IHDR".equals(new String(type, java.nio.charset.StandardCharsets.US_ASCII)))
            throw new IOException("Bad PNG: IHDR chunk missing");
        int w = data.readInt(), h = data.readInt();
        if (w <= 0 || h <= 0) throw new IOException("Bad PNG size " + w + "x" + h);
        return new NativeImage(w, h);
    }

    @Override public void close() {}
}
