/*
 * Accumulates received chunks in arrival order; toBytes returns a copy of everything appended so
 * far, and no method here removes bytes.
 */
package com.quarilia.mit_atrade.commons.socket.kline;

import java.io.ByteArrayOutputStream;

/**
 * 接收数据缓存：依次追加包头和包体，取出完整报文
 */
public final class ResponseBuffer {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public static void append(ResponseBuffer buffer, byte[] bytes) {
        buffer.out.write(bytes, 0, bytes.length);
    }

    public byte[] toBytes() {
        return out.toByteArray();
    }
}
