/*
 * Checks that the reader prints each byte from an in-memory stream as two uppercase hex digits and
 * a space, and breaks lines by format: raw after every sixteen bytes, hdlc at a 0x7E flag once the
 * line is long enough.
 */
package serial;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SerialReaderTest {

    /** Runs the reader on the bytes, as Serial hands it the port's stream, and returns the lines it prints. */
    private static String[] read(String format, int... bytes) {
        byte[] in = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Values from 0x80 to 0xFF become negative bytes; the expected FF and A5 show the
            // reader must still print them unsigned.
            in[i] = (byte) bytes[i];
        }
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // The reader prints to System.out, so output is captured by swapping the stream.
        System.setOut(new PrintStream(captured, true));
        try {
            new Serial.SerialReader(new ByteArrayInputStream(in), format).run();
        } finally {
            System.setOut(out);
        }
        // Split drops trailing empty strings, so a final line separator adds no empty element.
        return captured.toString().split(System.lineSeparator());
    }

    /**
     * The timeout fails the test instead of hanging if the reader does not return at end of
     * stream.
     */
    @Test(timeout = 5000)
    public void hdlcEndsLineAtFirstFlagAfterFourteenBytes() {
        // The five-byte frame ends too early for a break, so it runs on into the next frame's
        // line.
        String[] lines = read("hdlc",
                0x7E, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 0xFF, 0x7E,
                0x7E, 1, 2, 3, 0x7E,
                0x7E, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 0xFF, 0x7E);
        assertArrayEquals(new String[] {
                "7E 01 02 03 04 05 06 07 08 09 0A 0B 0C 0D 0E FF 7E ",
                "7E 01 02 03 7E 7E 01 02 03 04 05 06 07 08 09 0A 0B 0C 0D 0E FF 7E "}, lines);
    }

    @Test(timeout = 5000)
    public void rawEndsLineEverySixteenBytes() {
        String[] lines = read("raw",
                0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 0x7E, 0x80, 0xA5, 0xFE, 0xFF);
        assertArrayEquals(new String[] {
                "00 01 02 03 04 05 06 07 08 09 0A 0B 0C 0D 0E 7E ",
                "80 A5 FE FF "}, lines);
    }
}
