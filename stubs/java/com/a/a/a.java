// Stand-in for an obfuscated varint reader (com.a.a.a) used by MarketSocketUtils.readSignedVarint:
// hands on to protobuf-java's CodedInputStream; a() reads one ZigZag-encoded (signed) 64-bit varint,
// the INT64 encoding the quote server writes (protocol.md 3.3, 3.6).
package com.a.a;

import com.google.protobuf.CodedInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class a {

    private final CodedInputStream input;

    private a(CodedInputStream input) {
        this.input = input;
    }

    public static a a(ByteArrayInputStream stream) {
        return new a(CodedInputStream.newInstance(stream));
    }

    public long a() throws IOException {
        return input.readSInt64();
    }
}
