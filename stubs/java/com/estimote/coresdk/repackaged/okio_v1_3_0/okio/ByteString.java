// Stand-in for Estimote coresdk's repackaged okio ByteString: hands on to okio's own ByteString.
package com.estimote.coresdk.repackaged.okio_v1_3_0.okio;

public final class ByteString {
    private final okio.ByteString bytes;

    private ByteString(okio.ByteString bytes) {
        this.bytes = bytes;
    }

    public static ByteString decodeHex(String hex) {
        return new ByteString(okio.ByteString.decodeHex(hex));
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }
}
