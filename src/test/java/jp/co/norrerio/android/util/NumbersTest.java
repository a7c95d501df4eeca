/*
 * Checks Numbers.getDigit, which picks a decimal place counting from the ones place at 1 and gives
 * its last argument when the place is past the number's digits. Also checks the signed big-endian
 * short and int reads from a byte array.
 */
package jp.co.norrerio.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumbersTest {

    @Test
    public void getDigitPicksPlaceOrPosMax() {
        assertEquals(7, Numbers.getDigit(4567, 1, -1));
        assertEquals(6, Numbers.getDigit(4567, 2, -1));
        assertEquals(4, Numbers.getDigit(4567, 4, -1));
        assertEquals(-1, Numbers.getDigit(4567, 5, -1));
        assertEquals(5, Numbers.getDigit(5, 0, -1));
        assertEquals(-1, Numbers.getDigit(99999, 12, -1));
    }

    @Test
    public void readsBigEndianSigned() {
        byte[] data = {(byte) 0xFF, (byte) 0xFE, 0x01, 0x02, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        // 0xFF 0xFE read as signed is -2, not 65534.
        assertEquals(-2, Numbers.readShort(data, 0));
        // Bytes 0x01 0x02 give 1 * 256 + 2 = 258.
        assertEquals(258, Numbers.readShort(data, 2));
        assertEquals(-1, Numbers.readInt(data, 4));
        // The high byte 0x01 is positive, so trailing 0xFF bytes do not make the int negative.
        assertEquals(0x0102FFFF, Numbers.readInt(data, 2));
    }
}
