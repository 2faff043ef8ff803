/*
 * Turns a firmware image into transfer frames and drives the update. start() builds the frames and
 * commands the fader into DFU mode: a start frame with the image length, data frames of up to
 * DFU_CHUNK bytes, and an end frame with the CRC-32. Both numbers are four bytes, little-endian.
 * startMasterDfu later hands the frames to the dispatcher's DFU master, whose write progress comes
 * back through onProgress and is forwarded to the caller's listener. All state is guarded by the
 * instance lock.
 */
package seldenor.control.feature.dfu;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

import app.ble.sdk.core.client.device.impl.protocol.Protocol;
import app.ble.sdk.core.client.device.impl.protocol.command.Command;
import seldenor.control.device.dfu.DfuDevice;
import seldenor.control.dispatch.EventDispatcher;
import seldenor.control.feature.Feature;

/**
 * Updates the firmware of a unit. start() takes the image, makes the frames of its transfer
 * (Protocol's DFU frames: its size, its bytes, its CRC-32) and sends the fader into DFU mode. The
 * unit's controller then calls startMasterDfu on the master's DFU-mode advertisements while the
 * helper is ready, which hands the frames to the DFU master to write. isUpdating is true from
 * start() until the last frame is written or stop() is called.
 */
public class DfuHelper extends Feature implements DfuListener {
    private final EventDispatcher dispatcher;
    private List<byte[]> frames;
    private DfuListener listener;
    private boolean updating;

    public DfuHelper(EventDispatcher dispatcher, Context context) {
        super(dispatcher);
        this.dispatcher = dispatcher;
    }

    public synchronized void start(byte[] image, DfuListener listener) {
        CRC32 crc = new CRC32();
        crc.update(image);
        frames = new ArrayList<>();
        frames.add(Protocol.frame(Protocol.DFU_START, int32(image.length)));
        // The last data frame holds whatever remains: with 256-byte chunks, a 1000-byte image
        // gives three full frames and a last frame of 232 bytes.
        for (int i = 0; i < image.length; i += Protocol.DFU_CHUNK) {
            frames.add(Protocol.frame(Protocol.DFU_DATA, Arrays.copyOfRange(image, i, Math.min(i + Protocol.DFU_CHUNK, image.length))));
        }
        // CRC32 returns its 32-bit value in a long, and the int cast keeps exactly those 32 bits
        // for the four-byte field.
        frames.add(Protocol.frame(Protocol.DFU_END, int32((int) crc.getValue())));
        this.listener = listener;
        updating = true;
        controller.send(new Command((byte) Protocol.CMD_DFU, (byte) 0, new byte[0]));
    }

    public synchronized boolean isReady() {
        // Ready means the frames are built but not yet handed over; startMasterDfu and stop both
        // clear them, so the frames are sent only once.
        return frames != null;
    }

    public synchronized boolean isUpdating() {
        return updating;
    }

    public synchronized void startMasterDfu() {
        dispatcher.getDfuMaster().send(frames, this);
        // DfuDevice copies the frames into its own queue, so dropping the list here does not
        // affect the transfer.
        frames = null;
    }

    public void startSlaveDfu() {
    }

    public synchronized void stop() {
        frames = null;
        updating = false;
        DfuDevice master = dispatcher.getDfuMaster();
        if (master != null) {
            master.disconnect();
        }
    }

    @Override
    public void onProgress(int written, int total) {
        DfuListener progressListener;
        synchronized (this) {
            // updating turns false when the written count reaches the total, that is, after the
            // write of the last frame completes.
            updating = written < total;
            progressListener = listener;
        }
        progressListener.onProgress(written, total);
    }

    private static byte[] int32(int value) {
        // Writes the value's four bytes lowest first: 1000 becomes E8 03 00 00.
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }
}
