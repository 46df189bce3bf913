package com.zenvotec.montessoriindus.shared;

/** Whether the device is online, as MessengerService's connectivity receiver last saw it. */
public class NetWorkStatus {

    public static volatile boolean bOnline = true;

    public static boolean getNetWorkStatus() {
        return bOnline;
    }
}
