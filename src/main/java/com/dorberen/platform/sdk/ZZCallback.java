package com.dorberen.platform.sdk;

/**
 * Used by the SDK client to maintain async control flow
 */
public interface ZZCallback {
    /**
     * Called when a request has been processed
     * @param status_code  STATUS_OK or STATUS_ERROR
     * @param message null or the problem
     */
    public void processResponse(int status_code,  String message);
}
