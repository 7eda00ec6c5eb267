/*
 * A pair of request path and JSON body with no setters, so it cannot change after construction;
 * the queue in ZZJsonService stores and hands back these, as its test shows.
 */
package com.dorberen.platform.sdk.util;

/*
 * A request to the API: the path, relative to the API base or a complete URL, and the JSON body
 */
public class ZZWebRequest {

    private String path;
    private String json;

    public ZZWebRequest(String path, String json) {
        this.path = path;
        this.json = json;
    }

    public String getPath() {
        return path;
    }

    public String getJson() {
        return json;
    }

    @Override
    public String toString() {
        return "ZZWebRequest(path=" + path + ", json=" + json + ")";
    }
}
