/*
 * Holds a byte array with a start offset; toAbsolute adds the offset, so offset 4 and index 2 give
 * position 6.
 */
package com.a.a.a.clock;

/**
 * 数据数组及其在数组中的起始偏移
 */
public final class OffsetBuffer {

    public final byte[] data;
    private final int offset;

    public OffsetBuffer(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
    }

    public int toAbsolute(int index) {
        return offset + index;
    }
}
