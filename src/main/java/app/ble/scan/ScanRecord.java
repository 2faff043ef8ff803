/*
 * Parses raw advertisement bytes into service UUIDs, a local name and manufacturer entries, which
 * the getters then hand out unchanged. parseFromBytes walks the AD structures in order and passes
 * each UUID list to addUuids with the width its type implies. Any parse failure makes the whole
 * result null. The private constructor builds the object once, and its references never change
 * afterwards.
 */
package app.ble.scan;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The parts of a BLE advertisement the app reads, parsed from its raw AD structures (length, type,
 * data). The scanner library keeps its own parser private.
 */
public final class ScanRecord {
    /**
     * Short 16 and 32 bit UUIDs are ORed into the top 32 bits of this value, so 0x180D becomes
     * 0000180D-0000-1000-8000-00805F9B34FB.
     */
    private static final UUID BASE_UUID = UUID.fromString("00000000-0000-1000-8000-00805F9B34FB");

    /**
     * Stays null, not empty, when the advertisement carries no UUID list.
     */
    private final List<ParcelUuid> serviceUuids;
    private final SparseArray<byte[]> manufacturerSpecificData;
    private final String name;

    private ScanRecord(List<ParcelUuid> serviceUuids, SparseArray<byte[]> manufacturerSpecificData, String name) {
        this.serviceUuids = serviceUuids;
        this.manufacturerSpecificData = manufacturerSpecificData;
        this.name = name;
    }

    /**
     * Service UUIDs (16, 32 and 128 bit lists), the local name (short or complete) and the
     * manufacturer-specific entries keyed by company id. Returns null for bytes that do not parse.
     */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        List<ParcelUuid> serviceUuids = null;
        SparseArray<byte[]> manufacturerData = new SparseArray<>();
        String name = null;
        int position = 0;
        try {
            while (position < scanRecord.length) {
                // The length byte counts the type byte plus the data, and is read unsigned so that
                // values 0x80 to 0xFF stay positive.
                int length = scanRecord[position++] & 0xFF;
                // A zero length marks the padding after the last structure, so parsing stops
                // there.
                if (length == 0) {
                    break;
                }
                int type = scanRecord[position] & 0xFF;
                // Here position points at the type byte. For {0x02, 0x01, 0x06}, length is 2, type
                // is 0x01, data is {0x06}, and position + length lands on 3, where the next
                // structure starts.
                byte[] data = Arrays.copyOfRange(scanRecord, position + 1, position + length);
                switch (type) {
                    case 0x02:
                    case 0x03:
                        serviceUuids = addUuids(serviceUuids, data, 2);
                        break;
                    case 0x04:
                    case 0x05:
                        serviceUuids = addUuids(serviceUuids, data, 4);
                        break;
                    case 0x06:
                    case 0x07:
                        serviceUuids = addUuids(serviceUuids, data, 16);
                        break;
                    case 0x08:
                    case 0x09:
                        // A later name structure, short or complete, replaces an earlier one.
                        name = new String(data, "UTF-8");
                        break;
                    case 0xFF:
                        // The company id is the first two data bytes, little-endian. With fewer
                        // than two bytes the index throws, and the catch turns that into a null
                        // record. A repeated company id overwrites the earlier entry.
                        int companyId = ((data[1] & 0xFF) << 8) | (data[0] & 0xFF);
                        manufacturerData.put(companyId, Arrays.copyOfRange(data, 2, data.length));
                        break;
                    default:
                        break;
                }
                position += length;
            }
            return new ScanRecord(serviceUuids, manufacturerData, name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * UUIDs come little-endian; short ones sit on the Bluetooth base UUID.
     */
    private static List<ParcelUuid> addUuids(List<ParcelUuid> uuids, byte[] data, int size) {
        if (uuids == null) {
            uuids = new ArrayList<>();
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // Trailing bytes too few for one more UUID are skipped.
        while (buffer.remaining() >= size) {
            UUID uuid;
            if (size == 16) {
                // The 128-bit form is little-endian throughout, so the first eight bytes are the
                // low half of the UUID.
                long low = buffer.getLong();
                uuid = new UUID(buffer.getLong(), low);
            } else {
                long shortUuid = size == 2 ? buffer.getShort() & 0xFFFFL : buffer.getInt() & 0xFFFFFFFFL;
                uuid = new UUID(BASE_UUID.getMostSignificantBits() | (shortUuid << 32), BASE_UUID.getLeastSignificantBits());
            }
            uuids.add(new ParcelUuid(uuid));
        }
        return uuids;
    }

    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public SparseArray<byte[]> getManufacturerSpecificData() {
        return manufacturerSpecificData;
    }

    public String getName() {
        return name;
    }
}
