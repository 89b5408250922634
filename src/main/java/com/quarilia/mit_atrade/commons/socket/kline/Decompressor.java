/*
 * Inflates a compressed packet body. It chooses gzip when the first two bytes are the gzip magic
 * number and zlib otherwise, and returns the input unchanged when inflation fails.
 */
package com.quarilia.mit_atrade.commons.socket.kline;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * 压缩包体解压：gzip（1F 8B开头）或zlib
 */
public final class Decompressor {

    private Decompressor() {
    }

    public static byte[] decompress(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in;
            // The length check keeps empty or one-byte input from indexing past the end; such
            // input goes to the zlib path.
            if (data.length > 1 && (data[0] & 0xFF) == 0x1F && (data[1] & 0xFF) == 0x8B) {
                in = new GZIPInputStream(new ByteArrayInputStream(data));
            } else {
                in = new InflaterInputStream(new ByteArrayInputStream(data));
            }
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, which ends the copy.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            in.close();
        } catch (IOException e) {
            // 解压失败时按原数据处理
            e.printStackTrace();
            return data;
        }
        return out.toByteArray();
    }
}
