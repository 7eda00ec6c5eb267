package com.dorberen.platform.sdk;

import com.google.gson.Gson;
import com.dorberen.platform.sdk.util.SDKUtil;
import com.dorberen.platform.sdk.util.ZZWebRequest;
import com.dorberen.platform.sdk.util.DorberenCallback;

import java.util.HashMap;

/*
 * Builds the TinCan messages and sends them to the API
 */
public class DorberenAPI {


    /*
     * Calls sendMessage when there is no action
     * @param dorberen - the SDK
     * @param activity - the activity
     * @param verb - the verb or null for start
     * @param callback - called every time the buffer has processed send message and a response is got or an error had occurred
     */
    public static void sendMessage(final Dorberen dorberen, ZZActivity activity, String verb, DorberenCallback callback) {
        // The full overload turns the null action into a statement without actions.
        sendMessage(dorberen, activity, verb, null, callback);
    }

    /*
     * Calls sendMessage when there is no verb but is one for an action
     * @param dorberen - the SDK
     * @param action - the action
     * @param callback - called every time the buffer has processed send message and a response is got or an error had occurred
     */
    public static void sendMessage(final Dorberen dorberen, ZZAction action, DorberenCallback callback) {
        // The null verb becomes START_VERB, so this is a start statement carrying the action.
        sendMessage(dorberen, action.getActivity(), null, action, callback);
    }

    /*
     * Continually calls the API till the buffer is empty
     * @param dorberen - the SDK
     * @param irequest - A request object containing  path and json body or null if nothing in the buffer
     * @param callback - called every time the buffer has processed send message and a response is got or an error had occurred
     */
    public static void sendMessage(final Dorberen dorberen, ZZWebRequest irequest, final DorberenCallback callback ) {
        // The request actually sent is the one the buffer returns.
        final ZZWebRequest request = dorberen.saveRequest(irequest);

        // After each success the next buffered request is sent with the same callback. The
        // callback therefore runs once when the buffer is empty, not once per request.
        new WebAsyncTask(dorberen, request.getPath(), request.getJson(), new DorberenCallback() {
            @Override
            public void callback(Dorberen z, String response) {
                if (response != null) {
                    ZZWebRequest nrequest = z.nextRequest();
                    if (nrequest != null) {
                        // Each step is a new AsyncTask started from onPostExecute, so the stack
                        // does not grow as the buffer drains.
                        sendMessage(dorberen, nrequest, callback);
                    } else {
                        if (callback != null) {
                            callback.callback(dorberen, response );
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.callback(dorberen, response );
                    }
                }
            }
        }).execute();
    }

    /*
     * Sends the user profile to the API
     * @param dorberen - the SDK
     * @param user - the user object containing a unique uuid and name
     * @param callback - called every time the buffer has processed send this message and a response is got or an error had occurred
     */
    public static void saveUser(final Dorberen dorberen, final ZZUser user, final DorberenCallback callback) {
        HashMap<String, Object> tinCanMessage = new HashMap<String, Object>();
        tinCanMessage.put("uuid", user.getUuid());
        tinCanMessage.put("name", user.getName());
        // Sent to the relative path profiles, which becomes the API base plus profiles.
        sendMessage(dorberen, new ZZWebRequest("profiles", new Gson().toJson(tinCanMessage)), callback);
    }

    /*
     * Builds a statement and sends it once and then repeatedly while the buffer is not empty
     * @param dorberen - the SDK
     * @param activity - The activity - gives the profile and the context
     * @param verb - the verb. Null results in the typical start
     * @param action - the action or null if it is an activity start or stop
     * @param callback - called every time the buffer has processed send this message and a response is got or an error had occurred
     */
    public static void sendMessage(final Dorberen dorberen, ZZActivity activity, String verb, ZZAction action, final DorberenCallback callback) {

        // activity and its user must be set. A missing user fails here, before anything is
        // buffered.
        ZZUser user = activity.getUser();

        HashMap<String, Object> tinCanMessage = new HashMap<>();
        tinCanMessage.put("actor", user.getActor());
        if (SDKUtil.isEmpty(verb)){
            verb = ZZActivity.START_VERB;
        }
        HashMap<String, Object> verbObject = new HashMap<>();
        verbObject.put("id", verb);
        tinCanMessage.put("verb", verbObject);
        // id is the activity's uuid, so every statement of one activity shares it.
        tinCanMessage.put("id", activity.getUuid());
        tinCanMessage.put("object", activity.getObject());

        if (action != null) {
            // actions is always a one-element array.
            Object[] actionList = {action.getTincanAction()};
            tinCanMessage.put("actions", actionList);
        }
        HashMap<String, Object> contextItems = new HashMap<String, Object>();
        HashMap<String, Object> extensions = new HashMap<String, Object>();

        // groupCode may be null. The device and session getters create their ids on first use.
        extensions.put("http://www.dorberen.com/context/extension/groupCode", activity.getGroupCode());
        extensions.put("http://www.dorberen.com/context/extension/deviceId", dorberen.getDeviceId());
        extensions.put("http://www.dorberen.com/context/extension/sessionId", dorberen.getSessionId());

        contextItems.put("extensions", extensions);
        tinCanMessage.put("context", contextItems);
        sendMessage(dorberen, new ZZWebRequest("statements", new Gson().toJson(tinCanMessage)), callback);
    }
}
