package com.dorberen.platform.sdk;

import android.content.Context;
import android.util.Log;

import com.dorberen.platform.sdk.util.SDKUtil;
import com.dorberen.platform.sdk.util.ZZJsonService;
import com.dorberen.platform.sdk.util.ZZWebRequest;
import com.dorberen.platform.sdk.util.DorberenCallback;

import java.util.UUID;

/**
 * The Main SDK object that the client uses to access the API.
 * Use DorberenFactory.getInstance to create it.
 * Use getUser to build up a ZZUser object
 */

public class Dorberen implements DorberenService {
    /**
     * These are the only two status codes this class passes to a ZZCallback.
     */
    public static final int STATUS_OK = 200;
    public static final int STATUS_ERROR = 400;

    private String userId = null;
    private String deviceId = null;
    private String sessionId = null;
    private String appId;
    private ZZJsonService service;
    private Context context;

    /**
     * Private so that instances come only through the package constructor used by DorberenFactory.
     */
    private Dorberen() {}

    /**
     * @param context -  An android context. Activity is good
     * @param app_id -  The unique id of the application
     * @param callback -  ZZCallback with status_code 200 - OK, any other code with message an error message
     */
    Dorberen(Context context, String app_id, ZZCallback callback){
        // Rejects a null, empty or placeholder id with a NullPointerException, before the callback
        // ever runs.
        if (SDKUtil.isEmpty(app_id) || "YOUR_APP_ID".equals(app_id) ) {
            throw new NullPointerException("APP_ID is not set in DorberenFactory.getInstance method");
        }

        this.context = context;
        this.appId = app_id;
        this.service = new ZZJsonService(context);
        // Success is reported synchronously, before the constructor returns.
        callback.processResponse(STATUS_OK, null);
    }

    /**
     * Created lazily on first use. It is kept until getUser is called with a different uuid.
     */
    String getSessionId() {
        if (sessionId == null) {
            sessionId = this.generateUUID();
        }
        return sessionId;
    }

    /**
     * Generated once per Dorberen instance and never reset. It is not stored here, so a new instance
     * gets a new device id.
     */
    String getDeviceId() {
        if (deviceId == null) {
            deviceId = this.generateUUID();
        }
        return deviceId;
    }

    /*
     * Generates a unique id
     * @return String in the form 45570778-ecf6-4f87-af9d-b2b50c1e4465
     */
    public String generateUUID(){
        return UUID.randomUUID().toString();
    }

    /*
     * Get the id of the app that has been used to construct this object
     */
    public String getAppId(){
        return appId;
    }

    /**
     * Creates and returns a ZZUser object. A different uuid than the previous one starts a new session
     * @param uuid - A unique string that is used reliably to indicate the user throughout their life in this app and their DorberenUser
     * @return ZZUser
     */
    public ZZUser getUser(String uuid){
        // uuid must not be null, since equals is called on it. Switching to another user clears
        // the session id so the next message starts a new session. Repeating the same uuid keeps
        // the session.
        ZZUser u = new ZZUser(this, uuid);
        if (! uuid.equals(userId)) {
            sessionId = null;
        }
        userId = uuid;
        return u;
    }

    void saveUser(ZZUser user, final ZZCallback callback) {
        DorberenAPI.saveUser(this, user, new DorberenCallback() {
            @Override
            public void callback(Dorberen z,  String response ) {
                // A non-null response maps to STATUS_OK, and null maps to STATUS_ERROR with
                // message "Error". The activity and action methods below use the same mapping.
                if (callback != null) {
                    if (response != null) {
                        callback.processResponse(STATUS_OK, null);
                    } else {
                        callback.processResponse(STATUS_ERROR, "Error");
                    }
                }
            }
        });
    }

    ZZActivity createActivity(ZZUser user, String name){
        ZZActivity a = new ZZActivity(this, generateUUID());
        a.setUser(user);
        a.setName(name);
        return a;
    }

    void startActivity(ZZActivity zzActivity, final ZZCallback callback) {
        DorberenAPI.sendMessage(this, zzActivity, ZZActivity.START_VERB, null, new DorberenCallback() {
            @Override
            public void callback(Dorberen z,  String response ) {
                if (callback != null) {
                    if (response != null) {
                        callback.processResponse(STATUS_OK, null);
                    } else {
                        callback.processResponse(STATUS_ERROR, "Error");
                    }
                }
            }
        });
    }

    void stopActivity(ZZActivity zzActivity, final ZZCallback callback) {
        DorberenAPI.sendMessage(this, zzActivity, ZZActivity.COMPLETE_VERB, null, new DorberenCallback() {
            @Override
            public void callback(Dorberen z,  String response ) {
                if (callback != null) {
                    if (response != null) {
                        callback.processResponse(STATUS_OK, null);
                    } else {
                        callback.processResponse(STATUS_ERROR, "Error");
                    }
                }
            }
        });
    }

    void cancelActivity(ZZActivity zzActivity, final ZZCallback callback) {
        DorberenAPI.sendMessage(this, zzActivity, ZZActivity.CANCEL_VERB, null, new DorberenCallback() {
            @Override
            public void callback(Dorberen z,  String response ) {
                if (callback != null) {
                    if (response != null) {
                        callback.processResponse(STATUS_OK, null);
                    } else {
                        callback.processResponse(STATUS_ERROR, "Error");
                    }
                }
            }
        });
    }

    ZZAction createAction(ZZActivity activity, String name){
        Log.d("Zzsih creationAction", "Creating Action");
        ZZAction action = new ZZAction(this, generateUUID());
        action.setActivity(activity);
        action.setName(name);
        return action;
    }

    void saveAction(ZZAction action, final ZZCallback callback){
        // An action is sent as a START_VERB statement carrying that action, so the activity's user
        // is needed here too.
        DorberenAPI.sendMessage(this, action.getActivity(), ZZActivity.START_VERB, action, new DorberenCallback() {
            @Override
            public void callback(Dorberen z,  String response ) {
                if (callback != null) {
                    if (response != null){
                        callback.processResponse(STATUS_OK, null);
                    } else {
                        callback.processResponse(STATUS_ERROR, "Error");
                    }
                }
            }
        });
    }

    /*
     * Stores the request in the buffer
     * @param request -  the request to store
     * @return ZZWebRequest - the request returned by the buffer to send next
     */
    public ZZWebRequest saveRequest(ZZWebRequest request){
        // The buffer decides what goes out next, which need not be the request passed in.
        return service.save(request);
    }

    /*
     * Buffers a request that could not reach the API
     * @param request - the request to keep for later
     */
    public void bufferRequest(ZZWebRequest request){
        service.buffer(request);
    }

    /*
     * Get the next item from the buffer. DorberenAPI gets the next one so should not be used by non-developers
     */
    public ZZWebRequest nextRequest(){
        // Passing null asks the buffer for its next request without adding one. DorberenAPI treats a
        // null return as an empty buffer.
        return service.save(null);
    }
}
