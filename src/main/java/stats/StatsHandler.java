package stats;

import app.ble.sdk.core.client.device.impl.controller.DeviceController;
import app.ble.sdk.core.client.device.impl.feature.FeatureHandler;
import app.ble.sdk.core.client.device.impl.feature.Message;
import util.ByteUtil;

import java.util.Arrays;

public class StatsHandler extends FeatureHandler {
    private StatsListener listener = null;

    private int first = 0;
    private int fourth = 0;
    private int second = 0;
    private int third = 0;

    public StatsHandler(DeviceController device) {
        super(device);
    }

    @Override
    public void handle(Message message) {
        if (message.getType() == 5) {
            byte[] bytes = message.getPayload();
            // Payloads shorter than 16 bytes are dropped, leaving the stored values and the
            // listener untouched; bytes past 16 are ignored.
            if (bytes.length < 16) {
                return;
            }

            // Four little-endian 32-bit values
            byte[] b1 = Arrays.copyOfRange(bytes, 0, 4);
            byte[] b2 = Arrays.copyOfRange(bytes, 4, 8);
            byte[] b3 = Arrays.copyOfRange(bytes, 8, 12);
            byte[] b4 = Arrays.copyOfRange(bytes, 12, 16);

            // Bytes 10 00 00 00 decode to 16, and FF FF FF FF to -1, because the result is a
            // signed int.
            first = ByteUtil.toInt(b1[0], b1[1], b1[2], b1[3]);
            second = ByteUtil.toInt(b2[0], b2[1], b2[2], b2[3]);
            third = ByteUtil.toInt(b3[0], b3[1], b3[2], b3[3]);
            fourth = ByteUtil.toInt(b4[0], b4[1], b4[2], b4[3]);

            if (listener != null) {

                listener.onStats(first, second, third, fourth);
            }
        } else if (message.getType() == 0 && message.getValue() == 2) {
            reset();
        }
    }


    public int getFourth() {
        return fourth;
    }

    public int getThird() {
        return third;
    }

    public int getSecond() {
        return second;
    }

    public int getFirst() {
        return first;
    }

    /**
     * Does not clear the stored values; it only triggers a new request.
     */
    public void reset() {
        controller.requestStats();
    }

    public void setListener(StatsListener listener) {
        this.listener = listener;
    }
}
