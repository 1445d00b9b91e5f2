/*
 * Returns the device serial from Build.SERIAL, used as the sn identifier.
 */
package com.pridator.commons.network;

import android.os.Build;

/** 网络公共参数 */
public class Utils {

    public static String getSn() {
        return Build.SERIAL;
    }
}
