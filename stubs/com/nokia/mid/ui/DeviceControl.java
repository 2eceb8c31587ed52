/*
 * Stand-in for the Nokia UI API's DeviceControl, which no package registry serves. This host has
 * no vibra, so the call does nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    private DeviceControl() {
    }

    public static void startVibra(int frequency, long duration) {
    }
}
