/*
 * Holds one process-wide debug flag in a static field, false until setDebug changes it.
 */
package com.zalvetec.maps;

public class BaseMapConfig {

    private static boolean isDebug = false;

    public static void setDebug(boolean isDebug) {
        BaseMapConfig.isDebug = isDebug;
    }

    public static boolean isDebug() {
        return isDebug;
    }
}
