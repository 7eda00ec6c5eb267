package com.dorberen.platform.sdk;

import com.dorberen.platform.sdk.util.SDKUtil;

import java.util.HashMap;

/*
 * The activity the student is doing in the elearning module i.e. a lesson, assessment, question set, user journey.
 */
public class ZZActivity extends ZZObject {

    /**
     * These are the ids sent as verb.id in a statement. DorberenAPI falls back to START_VERB when the
     * verb is empty.
     */
    public static final String START_VERB = "http://activitystrea.ms/schema/1.0/start";

    public  static final String COMPLETE_VERB = "http://activitystrea.ms/schema/1.0/complete";

    public  static final String CANCEL_VERB = "http://activitystrea.ms/schema/1.0/cancel";

    /**
     * The ZZUser that the activity is occurring. @see ZZUser
     */
    private ZZUser user;

    /**
     * The name of this activity
     */
    private String name;

    /**
     * The group code this activity belongs to
     */
    private String groupCode;

    public ZZActivity(Dorberen service, String uuid){
        super(service, uuid);
    }

    /**
     * Adds the data for this activity into the buffer. When the request eventually goes to the service then the
     * callback is run with the message and status code
     * @param callback - The callback to call. Called with 400 "Error" if there is a problem otherwise 200
     */
    public void start(ZZCallback callback){
       // Sends a START_VERB statement for this activity. The user must be set, because its actor
       // is read while the message is built.
       service.startActivity(this, callback);
    }

    /**
     * Adds the complete message for the activity and processes the buffer.
     * @param callback - The callback to call. Called with 400 "Error" if there is a problem otherwise 200
     */
    public void stop(ZZCallback callback){
        // Sends a COMPLETE_VERB statement for this activity.
        service.stopActivity(this, callback);
    }

    /**
     * Adds the cancel message for the activity and processes the buffer.
     * @param callback - The callback to call. Called with 400 "Error" if there is a problem otherwise 200
     */
    public void cancel(ZZCallback callback){
        // Sends a CANCEL_VERB statement for this activity.
        service.cancelActivity(this, callback);
    }

    /**
     * Builds and returns a ZZAction object belonging to this activity
     * @param name - the name of the action
     * @return - the ZZAction
     */
    public ZZAction createAction(String name) {
        // The new action gets a fresh uuid, this activity as its owner, and name as its type.
        return service.createAction(this, name);
    }

    /**
     * Builds the TinCan object. definition is omitted when name is null or empty, and state is
     * omitted when there are no attributes, so a bare activity yields {}.
     */
    public HashMap<String, Object> getObject(){
        HashMap<String, Object> activityMessage = new HashMap<String, Object>();
        if (!SDKUtil.isEmpty(name)){
            HashMap<String, String> activityDefinition = new HashMap<String, String>();
            activityDefinition.put("type", name);
            activityMessage.put("definition", activityDefinition);
        }
        HashMap<String, Object> activityState = new HashMap<String, Object>();
        if (getAttributes().size() > 0){
            activityState.put("attributes", getAttributes());
            activityMessage.put("state", activityState);
        }
        return activityMessage;
    }

    public ZZUser getUser() {
        return user;
    }

    public String getName() {
        return name;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setUser(ZZUser user) {
        this.user = user;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    /**
     * Equality uses only user, name and groupCode, not the uuid. Two activities created with the
     * same values are equal even though each has its own uuid.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ZZActivity)) {
            return false;
        }
        ZZActivity other = (ZZActivity) o;
        if (!other.canEqual(this)) {
            return false;
        }
        if (getUser() == null ? other.getUser() != null : !getUser().equals(other.getUser())) {
            return false;
        }
        if (getName() == null ? other.getName() != null : !getName().equals(other.getName())) {
            return false;
        }
        if (getGroupCode() == null ? other.getGroupCode() != null : !getGroupCode().equals(other.getGroupCode())) {
            return false;
        }
        return true;
    }

    @Override
    public boolean canEqual(Object other) {
        return other instanceof ZZActivity;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (getUser() == null ? 0 : getUser().hashCode());
        result = result * PRIME + (getName() == null ? 0 : getName().hashCode());
        result = result * PRIME + (getGroupCode() == null ? 0 : getGroupCode().hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ZZActivity(user=" + getUser() + ", name=" + getName() + ", groupCode=" + getGroupCode() + ")";
    }

}
