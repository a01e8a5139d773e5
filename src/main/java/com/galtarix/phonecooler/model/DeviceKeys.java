/*
 * Int keys for DeviceUtils.getDeviceInfo; any other value passed there gets an empty string back.
 */
package com.galtarix.phonecooler.model;

/**
 * The figures DeviceUtils.getDeviceInfo answers.
 */
public class DeviceKeys {
    public static final int DEVICE_MANUFACTURE = 1;
    public static final int DEVICE_TOTAL_MEMORY = 2;
    public static final int DEVICE_FREE_MEMORY = 3;
}
