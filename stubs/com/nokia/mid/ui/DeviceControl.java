/*
 * Stand-in for the Nokia UI API's DeviceControl, which no package registry serves. It stands for
 * the phone's vibra motor, a device that is not rebuilt here: the one member the game calls, doing
 * nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    public static void startVibra(int frequency, long duration) {
    }
}
