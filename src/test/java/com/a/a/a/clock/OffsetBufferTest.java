/*
 * Checks that an OffsetBuffer made with offset 4 maps position 3 to absolute 7.
 */
package com.a.a.a.clock;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OffsetBufferTest {
    @Test
    public void toAbsoluteAddsTheOffset() {
        assertEquals(7, new OffsetBuffer(new byte[8], 4).toAbsolute(3));
    }
}
