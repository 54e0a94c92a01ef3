/*
 * Opens a fixed serial port at 57600 baud with 8 data bits, 1 stop bit and no parity, then
 * hex-dumps each received byte to standard output from a background thread. main accepts exactly
 * one argument, hdlc or raw, and hands it with the port name to the constructor. The constructor
 * configures the port and starts a SerialReader on its input stream. The reader splits output
 * lines by the chosen format until the stream ends.
 */
package serial;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.io.IOException;
import java.io.InputStream;

public class Serial {
    
    public static void main(String[] args) {
        if (args.length == 1) {
            String port = "/dev/ttyUSB1";
            String format = args[0];
            // Any other format string prints usage and exits with status 1.
            if (!(format.equals("hdlc") || format.equals("raw"))) {
                usage();
                System.exit(1);
            }
            try {
                new Serial(port, format);
            } catch (Exception e) {
                System.err.println(e);
                System.exit(1);
            }
        } else {
            usage();
            System.exit(1);
        }
    }
    
    private static void usage() {
        System.out.println("usage: java -jar serial.jar hdlc|raw");
    }

    public Serial(String portname, String format) throws Exception {
        CommPortIdentifier portId = CommPortIdentifier.getPortIdentifier(portname);
        // Exits instead of throwing when another owner holds the port.
        if (portId.isCurrentlyOwned()) {
            System.out.println("Error: Port is currently in use");
            System.exit(1);
        }
  
        // The second argument is the open timeout in milliseconds, here 0.
        SerialPort sport = (SerialPort)portId.open(this.getClass().getName(), 0);
        
        int baudrate = 57600;
        sport.setSerialPortParams(baudrate, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);

        InputStream in = sport.getInputStream();
        (new Thread(new SerialReader(in, format))).start();
    }
    
    public static class SerialReader implements Runnable {
        private InputStream in;
        private String format;
        /**
         * Minimum number of bytes a line must hold before hdlc mode may break it.
         */
        private int linesize = 14;
        
        public SerialReader(InputStream in, String format) {
            this.in = in;
            this.format = format;
        }
        
        @Override
        public void run() {
            try {
                int b; int len = 0;
                while ((b = this.in.read()) != -1) {
                    // Each byte prints as two uppercase hex digits and a space; a byte of 126
                    // prints "7E ".
                    System.out.format("%02X ", b);
                    len++;
                    // With linesize 14, a 7E arriving as the 5th byte stays on the line, but one
                    // arriving as the 14th or later ends it.
                    if (format.equals("hdlc")) {
                        // break the line at a frame flag once the line holds enough bytes
                        if (len >= linesize && b == 0x7e) {
                            System.out.println();
                            len = 0;
                        }
                    } else {
                        // Raw mode ends a line after every 16 bytes, regardless of their values.
                        if (len == 16) {
                            System.out.println();
                            len = 0;
                        }
                    }
                }
            } catch (IOException e) {
                System.err.println(e);
                System.exit(-1);
            }
        }
    }
}
