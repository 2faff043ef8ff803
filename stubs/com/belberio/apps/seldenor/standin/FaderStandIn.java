package com.belberio.apps.seldenor.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.zip.CRC32;

import app.ble.sdk.core.client.device.impl.protocol.Protocol;
import app.ble.sdk.core.client.device.impl.protocol.command.Command;
import util.BleUuids;

/**
 * Stands in for a SeldeNor fader, the Bluetooth LE crossfader the app finds, connects and drives,
 * which this machine does not have. Through Robolectric's Bluetooth shadows it advertises while
 * switched on (once a second, to every running LE scan), accepts the app's GATT connection with the
 * service of the fader protocol, and answers each command frame from its own state in that
 * protocol's framing (app.ble.sdk.core.client.device.impl.protocol.Protocol and Command). Like the
 * radio, everything it does reaches the app later, on the main looper (Host.run lets it pass).
 * <p>
 * Sent into DFU mode, it drops the link and advertises the DFU service, takes a firmware image in
 * Protocol's DFU frames (each write takes FLASH_MILLIS), installs the image if it arrived whole (its
 * size and CRC-32 match the ones announced), and restarts in normal mode when the DFU link drops. An
 * image begins with the line "SeldeNor firmware X.Y"; installed, the fader reports software version XY.
 */
public final class FaderStandIn {

    private static final long ADVERT_INTERVAL_MILLIS = 1000;
    /** Bluetooth SIG's company id for tests: the manufacturer data is the fader's own. */
    private static final int COMPANY_ID = 0xFFFF;
    private static final float MIDDLE_TOLERANCE = 0.1f;
    private static final long FLASH_MILLIS = 20;
    private static final Timer FLASH = new Timer("FaderStandIn flash", true);

    private final Handler radio = new Handler(Looper.getMainLooper());
    private final int serial;
    private int softwareVersion;
    private final BluetoothDevice device;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic events;
    private final BluetoothGattService dfuService;

    private boolean switchedOn;
    private String name;
    private int colour;
    private int state = Protocol.STATE_STAND_BY;
    private int batteryLevel = 80;
    private boolean charging;
    private float position = 0.5f;
    private boolean positionUpdates;
    private boolean orientation;
    private int rssi = -60;
    /** 0 none, 1 waiting for an end, 2 waiting for the other end. */
    private int calibrationStep;
    private float calibrationEnd;
    private float lastEnd = -1;
    private int crossFaderCycles;
    private int batteryCycles;
    private int buttonClicks;
    private int connections;
    private int blinks;
    private boolean dfu;
    private int imageSize;
    private ByteArrayOutputStream image = new ByteArrayOutputStream();

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private boolean notifying;

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), rssi, SystemClock.elapsedRealtimeNanos());
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Every running LE scan gets every advertisement, as CALLBACK_TYPE_ALL_MATCHES,
            // whatever its ScanFilters and ScanSettings, whereas Android hands a scan only the
            // results its filters match, in the callback type its settings ask for.
            for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
            radio.postDelayed(this, ADVERT_INTERVAL_MILLIS);
        }
    };

    /**
     * A fader with its 2-byte serial (the app shows it as 4 hex digits), its name, and its software
     * (protocol) version; it is switched off, without colour, in stand-by.
     */
    public FaderStandIn(int serial, String name, int softwareVersion) {
        this.serial = serial;
        this.name = name;
        this.softwareVersion = softwareVersion;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(String.format("F0:AD:E5:00:%02X:%02X", (serial >> 8) & 0xFF, serial & 0xFF));
        service = new BluetoothGattService(Protocol.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(Protocol.COMMAND_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        events = new BluetoothGattCharacteristic(Protocol.EVENT_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        events.addDescriptor(new BluetoothGattDescriptor(BleUuids.CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(events);
        dfuService = new BluetoothGattService(Protocol.DFU_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        dfuService.addCharacteristic(new BluetoothGattCharacteristic(Protocol.COMMAND_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(device).setGattConnectionInterceptor(new org.robolectric.shadows.ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                accept(newGatt);
            }
        });
    }

    /** Powers the fader: it comes up in stand-by and advertises. */
    public void switchOn() {
        if (switchedOn) {
            return;
        }
        switchedOn = true;
        radio.post(advertise);
    }

    /** Cuts the power: the advertising stops and an open link drops. */
    public void switchOff() {
        switchedOn = false;
        radio.removeCallbacks(advertise);
        state = Protocol.STATE_STAND_BY;
        positionUpdates = false;
        calibrationStep = 0;
        if (gatt != null) {
            final BluetoothGatt link = gatt;
            radio.post(new Runnable() {
                @Override
                public void run() {
                    shadowOf(link).notifyDisconnection(device.getAddress());
                }
            });
        }
    }

    /** The user moves the crossfader to {@code position}, 0 to 1. */
    public void moveTo(float position) {
        this.position = position;
        boolean atEnd = position <= 0f || position >= 1f;
        if (atEnd && position != lastEnd) {
            if (lastEnd >= 0) {
                crossFaderCycles++;
            }
            lastEnd = position;
        }
        if (positionUpdates || calibrationStep != 0) {
            send(Protocol.EVT_POSITION, Protocol.toBytes(position));
        }
        if (calibrationStep == 1 && atEnd) {
            calibrationStep = 2;
            calibrationEnd = position;
            send(Protocol.EVT_CALIBRATION, (byte) Protocol.CALIBRATION_MOVE_AGAIN);
        } else if (calibrationStep == 2 && atEnd && position != calibrationEnd) {
            calibrationStep = 0;
            send(Protocol.EVT_CALIBRATION, (byte) Protocol.CALIBRATION_DONE);
        }
    }

    /** The battery reads {@code level} (0 to 100); a charger is plugged in or not. */
    public void setBattery(int level, boolean charging) {
        if (charging && !this.charging) {
            batteryCycles++;
        }
        batteryLevel = level;
        this.charging = charging;
        sendBattery();
    }

    /** The signal strength the phone receives, in dBm. */
    public void setRssi(int rssi) {
        this.rssi = rssi;
        if (gatt != null) {
            shadowOf(gatt).setRssi(rssi);
        }
    }

    public String getName() {
        return name;
    }

    /** ARGB, 0 when the LED has no colour. */
    public int getColour() {
        return colour;
    }

    public boolean isOn() {
        return state == Protocol.STATE_ON;
    }

    public boolean isCalibrating() {
        return calibrationStep != 0;
    }

    public boolean getOrientation() {
        return orientation;
    }

    /** How many times the LED blinked on the identify command. */
    public int getBlinks() {
        return blinks;
    }

    /** The software version it runs and advertises. */
    public int getSoftwareVersion() {
        return softwareVersion;
    }

    /** The bytes of the last firmware image received in DFU mode so far. */
    public int getImageBytes() {
        return image.size();
    }

    private byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        structure(out, 0x01, new byte[]{0x06});
        ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        UUID advertised = dfu ? Protocol.DFU_SERVICE_UUID : Protocol.SERVICE_UUID;
        uuid.putLong(advertised.getLeastSignificantBits()).putLong(advertised.getMostSignificantBits());
        structure(out, 0x07, uuid.array());
        byte[] rgb = Protocol.toRgb(colour);
        structure(out, 0xFF, new byte[]{(byte) COMPANY_ID, (byte) (COMPANY_ID >> 8),
                (byte) (serial >> 8), (byte) serial, (byte) (dfu ? Protocol.MODE_STATE_DFU : 1), (byte) Protocol.ROLE_MASTER, (byte) softwareVersion, 9, rgb[0], rgb[1], rgb[2]});
        // The local name comes in the scan response, which Android hands over with the advertisement.
        structure(out, 0x09, name.getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    private static void structure(ByteArrayOutputStream out, int type, byte[] data) {
        out.write(data.length + 1);
        out.write(type);
        out.write(data, 0, data.length);
    }

    /** The app's connectGatt: the link comes up a moment later, if the fader is on. */
    private void accept(final BluetoothGatt newGatt) {
        final org.robolectric.shadows.ShadowBluetoothGatt link = shadowOf(newGatt);
        link.addDiscoverableService(dfu ? dfuService : service);
        link.allowCharacteristicNotification(events);
        link.setRssi(rssi);
        final BluetoothGattCallback appCallback = link.getGattCallback();
        link.setGattCallback(new Peer(appCallback));
        radio.post(new Runnable() {
            @Override
            public void run() {
                if (!switchedOn || gatt != null) {
                    return;
                }
                gatt = newGatt;
                app = appCallback;
                notifying = false;
                connections++;
                link.notifyConnection(device.getAddress());
            }
        });
    }

    private void onCommand(byte[] frame) {
        Command command = Command.fromBytes(frame);
        byte[] payload = command.getPayload();
        if (dfu) {
            onDfuFrame(command.getId(), payload);
            return;
        }
        switch (command.getId()) {
            case Protocol.CMD_REQUEST_STATS:
                ByteBuffer stats = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
                stats.putInt(crossFaderCycles).putInt(batteryCycles).putInt(buttonClicks).putInt(connections);
                send(Protocol.EVT_STATS, stats.array());
                break;
            case Protocol.CMD_RENAME:
                name = new String(payload, StandardCharsets.UTF_8);
                send(Protocol.EVT_NAME, payload);
                break;
            case Protocol.CMD_COLOUR:
                colour = Protocol.toColour(payload, 0);
                send(Protocol.EVT_COLOUR, Protocol.toRgb(colour));
                break;
            case Protocol.CMD_CALIBRATION:
                if (payload[0] == 0) {
                    calibrationStep = 0;
                } else if (Math.abs(position - 0.5f) > MIDDLE_TOLERANCE) {
                    send(Protocol.EVT_CALIBRATION, (byte) Protocol.CALIBRATION_FAILED);
                } else {
                    calibrationStep = 1;
                    send(Protocol.EVT_CALIBRATION, (byte) Protocol.CALIBRATION_STARTED);
                    send(Protocol.EVT_CALIBRATION, (byte) Protocol.CALIBRATION_MOVE);
                }
                break;
            case Protocol.CMD_ORIENTATION:
                orientation = payload[0] != 0;
                break;
            case Protocol.CMD_IDENTIFY:
                byte[] expected = softwareVersion <= 0x0A ? new byte[]{0x0C} : new byte[]{1, 6};
                if (Arrays.equals(payload, expected)) {
                    blinks++;
                }
                break;
            case Protocol.CMD_POSITION_UPDATES:
                positionUpdates = payload[0] != 0;
                if (positionUpdates) {
                    send(Protocol.EVT_POSITION, Protocol.toBytes(position));
                }
                break;
            case Protocol.CMD_TURN_ON:
                // Turning on, it is linked with its output still off (the app's "connecting"), then on.
                send(Protocol.EVT_STATE, (byte) Protocol.STATE_OFF);
                state = Protocol.STATE_ON;
                send(Protocol.EVT_STATE, (byte) state);
                break;
            case Protocol.CMD_STAND_BY:
                state = Protocol.STATE_STAND_BY;
                positionUpdates = false;
                send(Protocol.EVT_STATE, (byte) state);
                break;
            case Protocol.CMD_DFU:
                // It restarts in DFU mode: the link drops, then it advertises the DFU service.
                state = Protocol.STATE_STAND_BY;
                positionUpdates = false;
                final BluetoothGatt link = gatt;
                radio.post(new Runnable() {
                    @Override
                    public void run() {
                        shadowOf(link).notifyDisconnection(device.getAddress());
                        dfu = true;
                    }
                });
                break;
            default:
                break;
        }
    }

    private void onDfuFrame(int id, byte[] payload) {
        switch (id) {
            case Protocol.DFU_START:
                imageSize = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN).getInt();
                image = new ByteArrayOutputStream();
                break;
            case Protocol.DFU_DATA:
                image.write(payload, 0, payload.length);
                break;
            case Protocol.DFU_END:
                CRC32 crc = new CRC32();
                crc.update(image.toByteArray());
                if (image.size() == imageSize && (int) crc.getValue() == ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN).getInt()) {
                    String header = new String(image.toByteArray(), StandardCharsets.ISO_8859_1).split("\n", 2)[0];
                    softwareVersion = Integer.parseInt(header.substring(header.lastIndexOf(' ') + 1).replace(".", ""));
                }
                break;
            default:
                break;
        }
    }

    private void sendBattery() {
        send(Protocol.EVT_BATTERY, (byte) batteryLevel, (byte) (charging ? 1 : 0));
    }

    /** Notifies one event frame, if the app has switched the notifications on. */
    private void send(int id, byte... payload) {
        final byte[] frame = Protocol.frame(id, payload);
        radio.post(new Runnable() {
            @Override
            public void run() {
                if (gatt == null || !notifying) {
                    return;
                }
                events.setValue(frame);
                app.onCharacteristicChanged(gatt, events, frame);
            }
        });
    }

    /**
     * Sits between Robolectric's BluetoothGatt and the app's callback: it sees what the app writes
     * and hands each answer of the stack to the app later, as the radio does.
     */
    private final class Peer extends BluetoothGattCallback {
        private final BluetoothGattCallback appCallback;

        Peer(BluetoothGattCallback appCallback) {
            this.appCallback = appCallback;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
                gatt = null;
                // A DFU link that drops restarts it in normal mode.
                dfu = false;
                notifying = false;
                positionUpdates = false;
                calibrationStep = 0;
            }
            radio.post(new Runnable() {
                @Override
                public void run() {
                    appCallback.onConnectionStateChange(g, status, newState);
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            radio.post(new Runnable() {
                @Override
                public void run() {
                    appCallback.onServicesDiscovered(g, status);
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor descriptor, final int status) {
            final boolean enable = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            radio.post(new Runnable() {
                @Override
                public void run() {
                    notifying = enable && g == gatt;
                    appCallback.onDescriptorWrite(g, descriptor, status);
                    if (notifying) {
                        send(Protocol.EVT_STATE, (byte) state);
                        sendBattery();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic characteristic, final int status) {
            final byte[] frame = characteristic.getValue().clone();
            final Runnable acknowledge = new Runnable() {
                @Override
                public void run() {
                    // It has the frame when it acknowledges the write.
                    if (g == gatt) {
                        onCommand(frame);
                    }
                    appCallback.onCharacteristicWrite(g, characteristic, status);
                }
            };
            if (!dfu) {
                radio.post(acknowledge);
                return;
            }
            // Writing its flash takes real time, however fast the looper's clock runs meanwhile (it
            // jumps ahead while an animation of the app runs).
            FLASH.schedule(new TimerTask() {
                @Override
                public void run() {
                    radio.post(acknowledge);
                }
            }, FLASH_MILLIS);
        }

        @Override
        public void onReadRemoteRssi(final BluetoothGatt g, final int rssi, final int status) {
            radio.post(new Runnable() {
                @Override
                public void run() {
                    appCallback.onReadRemoteRssi(g, rssi, status);
                }
            });
        }
    }
}
