/*
 * Holds the Bluetooth LE UUIDs and fixed byte arrays shared by the device code: the main service
 * and its seven characteristics, the standard battery service and level, the client configuration
 * descriptor and a second service. The arrays are shared static instances, so callers must not
 * write into them.
 */
package util;

import java.util.UUID;

public class BleUuids {
    public static final UUID SERVICE_MAIN = UUID.fromString("03B80E5A-EDE8-4B33-A751-6CE34EC4C700");

    /**
     * Seven characteristics on one base UUID, differing only in the last digit of the first group,
     * FAB1 to FAB7.
     */
    public static final UUID CHAR_1 = UUID.fromString("0100FAB1-0DF1-EE99-4044-CE17A517DADE");
    public static final UUID CHAR_2 = UUID.fromString("0100FAB2-0DF1-EE99-4044-CE17A517DADE");
    public static final UUID CHAR_3 = UUID.fromString("0100FAB3-0DF1-EE99-4044-CE17A517DADE");
    public static final UUID CHAR_4 = UUID.fromString("0100FAB4-0DF1-EE99-4044-CE17A517DADE");
    public static final UUID CHAR_5 = UUID.fromString("0100FAB5-0DF1-EE99-4044-CE17A517DADE");
    public static final UUID CHAR_6 = UUID.fromString("0100FAB6-0DF1-EE99-4044-CE17A517DADE");
    public static final UUID CHAR_7 = UUID.fromString("0100FAB7-0DF1-EE99-4044-CE17A517DADE");

    /**
     * Standard 16-bit UUIDs 0x180F and 0x2A19 expanded onto the Bluetooth base UUID; the battery
     * level characteristic holds a percentage byte.
     */
    public static final UUID BATTERY_SERVICE = UUID.fromString("0000180F-0000-1000-8000-00805F9B34FB");
    public static final UUID BATTERY_LEVEL = UUID.fromString("00002A19-0000-1000-8000-00805F9B34FB");

    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor, which is written to
     * switch notifications or indications on.
     */
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    public static final UUID SERVICE_1530 = UUID.fromString("00001530-1212-EFDE-1523-785FEABCD123");

    /**
     * A fader advertises the primary service in normal mode and the alternate one (the DFU service)
     * in DFU mode.
     */
    public static final UUID PRIMARY_SERVICE_UUID = SERVICE_MAIN;
    public static final UUID ALTERNATE_SERVICE_UUID = SERVICE_1530;


    public static final byte[] HEADER_PREFIX = new byte[]{0x11, 0x08};

    public static final byte[] PARAM_ONE = new byte[]{1};
    public static final byte[] PARAM_TWO = new byte[]{2};
    public static final byte[] PARAM_THREE = new byte[]{3};
    public static final byte[] PARAM_FOUR = new byte[]{4};

    public static final byte[] CONFIG_A = new byte[]{3, 1, 0};
    public static final byte[] CONFIG_B = new byte[]{3, 1, 1};
    public static final byte[] STEP_1 = new byte[]{1};
    public static final byte[] STEP_2 = new byte[]{2};
    public static final byte[] STEP_3 = new byte[]{3};
    public static final byte[] STEP_4 = new byte[]{4};
    public static final byte[] STEP_5 = new byte[]{5};
    public static final byte[] STEP_6 = new byte[]{6};
    public static final byte[] STEP_7 = new byte[]{7};
    public static final byte[] STEP_8 = new byte[]{8};

    public static final byte[] MODE_1 = new byte[]{1};
    public static final byte[] MODE_2 = new byte[]{2};
    public static final byte[] MODE_OFF = new byte[]{0};

    /**
     * Several arrays hold equal bytes, such as SET_1 and SET_ON, but each is a separate instance,
     * so comparisons must use Arrays.equals rather than ==.
     */
    public static final byte[] SET_1 = new byte[]{1};
    public static final byte[] SET_OFF = new byte[]{0};
    public static final byte[] SET_ON = new byte[]{1};
    public static final byte[] SET_2 = new byte[]{2};
    public static final byte[] SET_3 = new byte[]{3};
    public static final byte[] SET_4 = new byte[]{4};
    public static final byte[] SET_5 = new byte[]{5};
    public static final byte[] SET_6 = new byte[]{6};
    public static final byte[] SET_7 = new byte[]{7};

    public static final byte[] RESET_ZERO = new byte[]{0};
    public static final byte[] RESET_3 = new byte[]{3};
    public static final byte[] RESET_4 = new byte[]{4};
    public static final byte[] RESET_6 = new byte[]{6};
}
