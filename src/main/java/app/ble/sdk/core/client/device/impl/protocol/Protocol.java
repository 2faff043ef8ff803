/*
 * Collects the fader protocol's constants and its byte conversions in one static class. Commands
 * and events share the Command frame layout, which frame() builds. Advertisement fields are read
 * at the ADVERT_* offsets of the manufacturer entry. toRgb and toColour convert between ARGB ints
 * and three-byte colours, and toBytes and toFloat handle position floats.
 */
package app.ble.sdk.core.client.device.impl.protocol;

import java.util.UUID;

import app.ble.sdk.core.client.device.impl.protocol.command.Command;
import util.BleUuids;
import util.ByteUtil;

/**
 * The fader protocol, for the app and for anything that stands in for a fader.
 * <p>
 * GATT: the service PRIMARY_SERVICE_UUID holds COMMAND_UUID, which the app writes, and EVENT_UUID,
 * which the fader notifies once the app has written ENABLE_NOTIFICATION_VALUE to its 0x2902
 * descriptor. Both carry one frame per value, [id, length, payload...] (Command).
 * <p>
 * Advertisement: PRIMARY_SERVICE_UUID in its service UUIDs (ALTERNATE_SERVICE_UUID in DFU mode), the
 * fader's name as local name, and a first manufacturer-specific entry of ADVERT_LENGTH bytes: serial
 * (2 bytes, shown as 4 hex digits), mode state (3 = DFU), role (0 = master), software version,
 * hardware version (the app lists a fader from 9 on), colour (3 bytes R, G, B).
 */
public final class Protocol {
    /**
     * Aliases of the BleUuids values, so that every side of the protocol reads the same three
     * identities from one place.
     */
    public static final UUID SERVICE_UUID = BleUuids.PRIMARY_SERVICE_UUID;
    public static final UUID COMMAND_UUID = BleUuids.CHAR_1;
    public static final UUID EVENT_UUID = BleUuids.CHAR_2;

    /**
     * Offsets within the manufacturer entry. The serial takes offsets 0 and 1, so the mode state
     * is at 2, and the colour spans 6, 7 and 8, which makes the length 9.
     */
    public static final int ADVERT_LENGTH = 9;
    public static final int ADVERT_SERIAL = 0;
    public static final int ADVERT_MODE_STATE = 2;
    public static final int ADVERT_ROLE = 3;
    public static final int ADVERT_SOFTWARE_VERSION = 4;
    public static final int ADVERT_HARDWARE_VERSION = 5;
    public static final int ADVERT_COLOUR = 6;
    public static final int MODE_STATE_DFU = 3;
    public static final int ROLE_MASTER = 0;

    /** No payload; answered by EVT_STATS. */
    public static final int CMD_REQUEST_STATS = 1;
    /** The new name's bytes (3 to 17); answered by EVT_NAME. */
    public static final int CMD_RENAME = 2;
    /** R, G, B; answered by EVT_COLOUR. */
    public static final int CMD_COLOUR = 3;
    /** 1 starts, 0 stops; answered by EVT_CALIBRATION codes and EVT_POSITION frames. */
    public static final int CMD_CALIBRATION = 4;
    /** 1 or 0: the crossfader orientation switch. */
    public static final int CMD_ORIENTATION = 5;
    /** Blink: {0x0C} up to protocol version 0x0A, {1, 6} after. */
    public static final int CMD_IDENTIFY = 6;
    /** 1 or 0: EVT_POSITION frames on every move, or not. */
    public static final int CMD_POSITION_UPDATES = 7;
    /** No payload: stand-by to on; answered by EVT_STATE. */
    public static final int CMD_TURN_ON = 8;
    /** No payload: on to stand-by; answered by EVT_STATE. */
    public static final int CMD_STAND_BY = 9;
    /**
     * No payload: the fader drops the link and restarts in DFU mode, where it advertises
     * MODE_STATE_DFU and DFU_SERVICE_UUID.
     */
    public static final int CMD_DFU = 10;

    /**
     * DFU mode: the app connects and writes the firmware image to COMMAND_UUID of DFU_SERVICE_UUID,
     * one frame per write: DFU_START (the image's size, little-endian int32), DFU_DATA frames (the
     * image's bytes in order, DFU_CHUNK at most each), DFU_END (its CRC-32, little-endian int32), then
     * drops the link. The fader installs the image if it arrived whole, and restarts in normal mode
     * when the link drops.
     */
    public static final UUID DFU_SERVICE_UUID = BleUuids.ALTERNATE_SERVICE_UUID;
    /**
     * DFU frame ids for the writes in the order the javadoc above gives.
     */
    public static final int DFU_START = 1;
    public static final int DFU_DATA = 2;
    public static final int DFU_END = 3;
    /**
     * A 200-byte image goes out as DATA frames of 64, 64, 64 and 8 bytes; each frame is two header
     * bytes plus its chunk.
     */
    public static final int DFU_CHUNK = 64;

    /** Made by the app, never sent: the link's LINK_* state. */
    public static final int EVT_LINK = 0;
    /** STATE_*. Sent when notifications are enabled and on every change. */
    public static final int EVT_STATE = 1;
    /** Level 0 to 100, then charging 1 or 0. Sent when notifications are enabled and on every change. */
    public static final int EVT_BATTERY = 2;
    /** Position 0 to 1 as a little-endian float. */
    public static final int EVT_POSITION = 3;
    /** Made by the app from advertisements and readRemoteRssi, never sent. */
    public static final int EVT_RSSI = 4;
    /** Four little-endian int32: cross-fader cycles, battery cycles, button clicks, connections. */
    public static final int EVT_STATS = 5;
    /** One CALIBRATION_* code. */
    public static final int EVT_CALIBRATION = 6;
    /** The name's bytes. */
    public static final int EVT_NAME = 7;
    /** R, G, B. */
    public static final int EVT_COLOUR = 8;
    /** One byte. */
    public static final int EVT_MODE = 12;

    /**
     * Values carried by EVT_LINK.
     */
    public static final int LINK_DOWN = 0;
    public static final int LINK_CONNECTING = 1;
    public static final int LINK_READY = 2;

    /**
     * Values carried by EVT_STATE.
     */
    public static final int STATE_STAND_BY = 0;
    public static final int STATE_OFF = 1;
    public static final int STATE_ON = 2;

    public static final int CALIBRATION_STARTED = 1;
    /** 2 and 3 ask the user to move the fader. */
    public static final int CALIBRATION_MOVE = 2;
    public static final int CALIBRATION_MOVE_AGAIN = 3;
    public static final int CALIBRATION_FAILED = 4;
    public static final int CALIBRATION_DONE = 6;

    /**
     * The length byte is the payload count, so frame(CMD_CALIBRATION, (byte) 1) yields {4, 1, 1},
     * and a call with no payload gives a two-byte frame.
     */
    public static byte[] frame(int id, byte... payload) {
        return new Command((byte) id, (byte) payload.length, payload).toBytes();
    }

    /**
     * R, G, B of an ARGB colour; transparent (no colour) is 0, 0, 0.
     */
    public static byte[] toRgb(int colour) {
        // Each cast keeps the low byte of the shifted value, so alpha is dropped: 0xFF336699 gives
        // {0x33, 0x66, 0x99}.
        return new byte[]{(byte) (colour >> 16), (byte) (colour >> 8), (byte) colour};
    }

    /**
     * The opaque ARGB colour of R, G, B at offset, or 0 (transparent) for 0, 0, 0.
     */
    public static int toColour(byte[] bytes, int offset) {
        // Each byte goes through ByteUtil.unsigned before shifting; {0x33, 0x66, 0x99} gives rgb
        // 0x336699, returned as 0xFF336699.
        int rgb = (ByteUtil.unsigned(bytes[offset]) << 16) | (ByteUtil.unsigned(bytes[offset + 1]) << 8) | ByteUtil.unsigned(bytes[offset + 2]);
        return rgb == 0 ? 0 : 0xFF000000 | rgb;
    }

    public static byte[] toBytes(float value) {
        // Writes the raw IEEE bits low byte first: 1.0f has bits 0x3F800000 and yields {0x00,
        // 0x00, 0x80, 0x3F}.
        int bits = Float.floatToIntBits(value);
        return new byte[]{(byte) bits, (byte) (bits >> 8), (byte) (bits >> 16), (byte) (bits >> 24)};
    }

    public static float toFloat(byte[] bytes, int offset) {
        // Reinterprets, as float bits, the int that ByteUtil.toInt makes of the four bytes from
        // offset; offset + 3 must be inside the array.
        return Float.intBitsToFloat(ByteUtil.toInt(bytes[offset], bytes[offset + 1], bytes[offset + 2], bytes[offset + 3]));
    }
}
