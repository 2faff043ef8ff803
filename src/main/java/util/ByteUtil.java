/*
 * Static helpers that turn bytes into text, hex strings and little-endian integers.
 */
package util;

public class ByteUtil {
    /**
     * One builder is shared by all calls, which is why toHex is synchronized.
     */
    private static final StringBuilder hexBuilder = new StringBuilder();

    public static String toText(byte[] bytes) {
        return new String(bytes);
    }

    public static synchronized String toHex(byte[] bytes) {
        hexBuilder.setLength(0);
        for (int i = 0; i < bytes.length; i++) {
            hexBuilder.append(String.format("%02X", bytes[i]));
        }

        return hexBuilder.toString();
    }

    public static int unsigned(byte b) {
        return b & 0xFF;
    }

    /**
     * Little-endian with b1 lowest; masking with 0xFF stops sign extension, so byte -1 contributes
     * 255.
     */
    public static int toInt(byte b1, byte b2, byte b3, byte b4) {
        return (b1 & 0xFF) | ((b2 & 0xFF) << 8) | ((b3 & 0xFF) << 16) | ((b4 & 0xFF) << 24);
    }

    /**
     * Gives 0 to 65535, for example 0x34, 0x12 gives 0x1234.
     */
    public static int toShort(byte b1, byte b2) {
        return (b1 & 0xFF) | ((b2 & 0xFF) << 8);
    }

}
