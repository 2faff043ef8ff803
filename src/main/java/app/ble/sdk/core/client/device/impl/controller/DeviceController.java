/*
 * Declares the three calls a feature makes on the dispatcher it is built on: read the unit's
 * protocol version, write one Command frame, and ask for the stats counters.
 */
package app.ble.sdk.core.client.device.impl.controller;

import app.ble.sdk.core.client.device.impl.protocol.command.Command;

/**
 * What a feature needs from the dispatcher it is built on. seldenor.control.dispatch.EventDispatcher
 * is the one implementation.
 */
public interface DeviceController {
    /**
     * The software version of the unit, from its advertisements.
     */
    int getProtocolVersion();

    void send(Command command);

    /**
     * Asks the unit for its four counters; they come back as a type-5 message.
     */
    void requestStats();
}
