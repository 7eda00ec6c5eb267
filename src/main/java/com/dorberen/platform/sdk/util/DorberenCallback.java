package com.dorberen.platform.sdk.util;

import com.dorberen.platform.sdk.Dorberen;

/**
 * Used inside the SDK to hand on the response of a request
 */
public interface DorberenCallback {
    /**
     * @param z - the SDK
     * @param response - the body of the response, or null if there was a problem
     */
    void callback(Dorberen z, String response);
}
