/*
 * Base for the SDK's client-side objects: it keeps the SDK handle that subclasses send through, an
 * id fixed at construction, and an attribute map created up front that callers fill in place,
 * since getAttributes hands out the live map rather than a copy.
 */
package com.dorberen.platform.sdk;

import java.util.HashMap;

/*
 * The base of the objects the client builds up: it holds the SDK, a unique uuid and the client's attributes
 */
public class ZZObject {

    /**
     * The SDK through which the subclasses send their messages
     */
    protected Dorberen service;

    /**
     * The unique id of this object
     */
    private String uuid;

    /**
     * Filled by the client and sent as state.attributes
     */
    private HashMap<String, Object> attributes = new HashMap<String, Object>();

    public ZZObject(Dorberen service, String uuid){
        this.service = service;
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public HashMap<String, Object> getAttributes() {
        return attributes;
    }

    /**
     * Part of the equality protocol: ZZUser.equals asks the other object's canEqual, so a subclass
     * that overrides this decides which types may compare equal to it.
     */
    public boolean canEqual(Object other) {
        return other instanceof ZZObject;
    }
}
