/*
 * A user handle that adds a name to the shared id and attributes. save and createActivity only
 * pass this object to the SDK, which does the sending and calls back. getActor builds the actor
 * map that statements carry. equals and hashCode use the id and name only, so two users differing
 * only in attributes count as equal.
 */
package com.dorberen.platform.sdk;

import java.util.HashMap;

/*
 * The user of the app. Use Dorberen.getUser to build it
 */
public class ZZUser extends ZZObject {

    /**
     * The name of the user
     */
    private String name;

    public ZZUser(Dorberen service, String uuid){
        super(service, uuid);
    }

    /**
     * Sends the profile of this user.
     * @param callback - The callback to call. Called with 400 "Error" if there is a problem otherwise 200
     */
    public void save(ZZCallback callback) {
        // Only forwards; the request and the callback are both handled by the SDK.
        service.saveUser(this, callback);
    }

    /**
     * Builds and returns a ZZActivity object for this user
     * @param name - the name of the activity
     * @return - the ZZActivity
     */
    public ZZActivity createActivity(String name) {
        return service.createActivity(this, name);
    }

    /**
     * Builds the TinCan actor from the uuid and the name
     */
    public HashMap<String, Object> getActor(){
        // A new map on each call, so changing it never alters this user; a null name is stored as
        // a null value, which HashMap allows.
        HashMap<String, Object> actor = new HashMap<String, Object>();
        actor.put("uuid", getUuid());
        actor.put("name", name);
        return actor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Equality uses the uuid and name, as getUser builds a new ZZUser on each call.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ZZUser)) {
            return false;
        }
        ZZUser other = (ZZUser) o;
        // Keeps equals symmetric: if a subclass overrides canEqual to reject plain ZZUsers, the
        // comparison is false from both sides.
        if (!other.canEqual(this)) {
            return false;
        }
        // Null-safe: two null ids count as equal, while a null and a non-null id do not.
        if (getUuid() == null ? other.getUuid() != null : !getUuid().equals(other.getUuid())) {
            return false;
        }
        if (getName() == null ? other.getName() != null : !getName().equals(other.getName())) {
            return false;
        }
        return true;
    }

    @Override
    public boolean canEqual(Object other) {
        return other instanceof ZZUser;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal users hash alike; with id and name both null it
        // gives (1*59+0)*59+0 = 3481.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (getUuid() == null ? 0 : getUuid().hashCode());
        result = result * PRIME + (getName() == null ? 0 : getName().hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ZZUser(uuid=" + getUuid() + ", name=" + getName() + ")";
    }
}
