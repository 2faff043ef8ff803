/*
 * Maps a 0–100 battery percentage onto levels 0 to 4 and throws IllegalArgumentException outside
 * that range.
 */
package com.belberio.apps.seldenor.seldenor;

public final class BatteryLevels {

    public static int toBatteryLevel(int batteryValue) {
        if (batteryValue < 0 || batteryValue > 100) {
            throw new IllegalArgumentException(
                    "Battery value should be in range [0;100]"
            );
        }

        // Each bound is an exclusive upper limit: 4 gives 0, 5 gives 1, 89 gives 3 and 90 gives 4.
        if (batteryValue < 5) {
            return 0;
        }

        if (batteryValue < 30) {
            return 1;
        }

        if (batteryValue < 65) {
            return 2;
        }

        if (batteryValue < 90) {
            return 3;
        }

        return 4;
    }

}
