/*
 * Holds the result of one thing a user did inside a ZZActivity and turns it into the action map of
 * a TinCan statement. The fluent methods and setters fill optional fields. getTincanAction copies
 * only the fields that are set into a map. save hands the action to Dorberen.saveAction, which
 * sends a start statement for the owning activity with this map in its actions list. The activity
 * must be set before save, since the statement is built from its user and uuid.
 */
package com.dorberen.platform.sdk;

import java.util.HashMap;

/*
 * What the user has done in this activity i.e. opened a question, got it right, defined the target they want to help with
 */
public class ZZAction extends ZZObject {

    /*
     *  The activity which this action belongs to
     */
    private ZZActivity activity;

    /*
     * Name of the action
     */
    private String name;

    /*
     * True, false or null
     */
    private Boolean correct;

    /*
     * The score for the action
     */
    private Float score;

    /*
     * How long the action took
     */
    private Long duration;

    /*
     * The number of attempts tried by the student
     */
    private Integer attempts;

    /*
     * The answer the student put in
     */
    private String response;

    public ZZAction(Dorberen service, String uuid){
        // Dorberen.createAction passes a fresh random UUID, then sets activity and name.
        super(service, uuid);
    }

    /**
     * Takes a primitive, so it cannot clear the flag; setCorrect(null) does that.
     */
    public ZZAction correct(boolean correct) {
        this.correct = correct;
        return this;
    }

    public ZZAction score(Float score) {
        this.score = score;
        return this;
    }

    public ZZAction duration(Long duration) {
        this.duration = duration;
        return this;
    }

    public ZZAction attempts(Integer attempts) {
        this.attempts = attempts;
        return this;
    }

    public ZZAction response(String response) {
        this.response = response;
        return this;
    }

    /*
     * Adds the data for this action into the buffer. When the request eventually goes to the service then the
     * callback is run with the message and status code
     * @param callback - The callback to call. Called with 400 "Error" if there is a problem otherwise 200
     */
    public void save(ZZCallback callback) {
        // Sent with the activity's START_VERB, not a separate verb; the callback gets 200 when the
        // send chain ends with a response, otherwise 400 Error.
        service.saveAction(this, callback);
    }

    public HashMap<String, Object> getTincanAction(){
        HashMap<String, Object> actionItem = new HashMap<String, Object>();
        HashMap<String, Object> actionDefinition = new HashMap<String, Object>();
        // The type is always put, even when name is null; each field below appears only when
        // non-null, so with score 0.5 and attempts 2 the map holds definition, score and attempts.
        actionDefinition.put("type", name);
        actionItem.put("definition", actionDefinition);
        if (score != null){
            actionItem.put("score", score);
        }
        if (duration != null){
            actionItem.put("duration", duration);
        }
        if (attempts != null){
            actionItem.put("attempts", attempts);
        }
        if (correct != null){
            actionItem.put("correct", correct);
        }
        if (response != null){
            actionItem.put("response", response);
        }

        HashMap<String, Object> activityState = new HashMap<String, Object>();

        // A state entry holding the attributes is added only when at least one attribute exists,
        // so an action without attributes has no state key.
        if (getAttributes().size() > 0){
            activityState.put("attributes", getAttributes());
            actionItem.put("state", activityState);
        }
        return actionItem;
    }

    public ZZActivity getActivity() {
        return activity;
    }

    public String getName() {
        return name;
    }

    public Boolean getCorrect() {
        return correct;
    }

    public Float getScore() {
        return score;
    }

    public Long getDuration() {
        return duration;
    }

    public Integer getAttempts() {
        return attempts;
    }

    public String getResponse() {
        return response;
    }

    public void setActivity(ZZActivity activity) {
        this.activity = activity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCorrect(Boolean correct) {
        this.correct = correct;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setAttempts(Integer attempts) {
        this.attempts = attempts;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only the seven fields of this class and never calls super.equals, so actions
        // with different uuids or attributes can still be equal.
        if (o == this) {
            return true;
        }
        if (!(o instanceof ZZAction)) {
            return false;
        }
        ZZAction other = (ZZAction) o;
        // canEqual lets a subclass that overrides it refuse equality with a plain ZZAction, so
        // equals stays symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        // Activities compare through ZZActivity.equals, which looks at user, name and group code.
        if (getActivity() == null ? other.getActivity() != null : !getActivity().equals(other.getActivity())) {
            return false;
        }
        if (getName() == null ? other.getName() != null : !getName().equals(other.getName())) {
            return false;
        }
        if (getCorrect() == null ? other.getCorrect() != null : !getCorrect().equals(other.getCorrect())) {
            return false;
        }
        // Float.equals compares bit patterns, so 0.0 and -0.0 differ and NaN equals NaN.
        if (getScore() == null ? other.getScore() != null : !getScore().equals(other.getScore())) {
            return false;
        }
        if (getDuration() == null ? other.getDuration() != null : !getDuration().equals(other.getDuration())) {
            return false;
        }
        if (getAttempts() == null ? other.getAttempts() != null : !getAttempts().equals(other.getAttempts())) {
            return false;
        }
        if (getResponse() == null ? other.getResponse() != null : !getResponse().equals(other.getResponse())) {
            return false;
        }
        return true;
    }

    @Override
    public boolean canEqual(Object other) {
        return other instanceof ZZAction;
    }

    @Override
    public int hashCode() {
        // Folds the same seven fields as equals, each null counting as 0, so equal actions get
        // equal hashes; int overflow wraps silently. With a null activity the first step gives
        // 1*59+0 = 59.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (getActivity() == null ? 0 : getActivity().hashCode());
        result = result * PRIME + (getName() == null ? 0 : getName().hashCode());
        result = result * PRIME + (getCorrect() == null ? 0 : getCorrect().hashCode());
        result = result * PRIME + (getScore() == null ? 0 : getScore().hashCode());
        result = result * PRIME + (getDuration() == null ? 0 : getDuration().hashCode());
        result = result * PRIME + (getAttempts() == null ? 0 : getAttempts().hashCode());
        result = result * PRIME + (getResponse() == null ? 0 : getResponse().hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Includes the activity's toString, which in turn includes its user.
        return "ZZAction(activity=" + getActivity() + ", name=" + getName() + ", correct=" + getCorrect()
                + ", score=" + getScore() + ", duration=" + getDuration() + ", attempts=" + getAttempts()
                + ", response=" + getResponse() + ")";
    }
}
