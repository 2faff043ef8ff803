/*
 * Holds one frame as an id byte, a length byte and a payload. fromBytes parses a received frame
 * and toBytes rebuilds the bytes to write.
 */
package app.ble.sdk.core.client.device.impl.protocol.command;

import java.util.Arrays;

/**
 * One frame of the fader protocol: [id, length, payload...]. Commands the app writes and events the
 * fader notifies share this layout (see Protocol).
 */
public class Command {
    private final byte id;
    private final byte length;
    private final byte[] payload;

    public Command(byte id, byte length, byte[] payload) {
        this.id = id;
        this.length = length;
        this.payload = payload;
    }

    /**
     * Reads a frame; the payload is the length byte's count of bytes after the header.
     */
    public static Command fromBytes(byte[] frame) {
        // Read unsigned, so a length byte of 0xC8 means 200 payload bytes; bytes past 2 + length
        // are ignored.
        int length = frame[1] & 0xFF;
        return new Command(frame[0], frame[1], Arrays.copyOfRange(frame, 2, 2 + length));
    }

    public int getId() {
        // Masked so ids above 127 come out as 128 to 255, not negative.
        return id & 0xFF;
    }

    public byte[] getPayload() {
        return payload;
    }

    public byte[] toBytes() {
        byte[] frame = new byte[2 + payload.length];
        frame[0] = id;
        // Writes the stored length byte as given, not payload.length; Protocol.frame makes the two
        // equal.
        frame[1] = length;
        System.arraycopy(payload, 0, frame, 2, payload.length);
        return frame;
    }
}
