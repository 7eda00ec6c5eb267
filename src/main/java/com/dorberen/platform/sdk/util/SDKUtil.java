/*
 * A single null-safe emptiness check for strings.
 */
package com.dorberen.platform.sdk.util;

public class SDKUtil {

    /*
     * True for null or ""
     */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
