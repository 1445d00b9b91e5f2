/*
 * Reads the net.mode system property as an int, giving 0 when unset or unparsable.
 */
package com.pridator.commons.debug;

/** 调试配置 */
public class DebugConfig {

    public static int getNetMode() {
        return Integer.getInteger("net.mode", 0);
    }
}
