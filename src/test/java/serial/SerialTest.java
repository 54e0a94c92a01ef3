package serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class SerialTest {

    /** Runs without a device at /dev/ttyUSB1, as on a machine where the stand-in is not started. */
    @Test(timeout = 30000)
    public void missingPortPrintsErrorAndFails() throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), Serial.class.getName(), "raw").start();
        String err = new String(p.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(1, p.waitFor());
        assertTrue(err, err.contains("NoSuchPortException"));
    }
}
