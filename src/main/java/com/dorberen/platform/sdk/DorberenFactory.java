package com.dorberen.platform.sdk;

import android.content.Context;

public class DorberenFactory {

    private static DorberenService instance = null;

    private static Context myContext;

    public static DorberenService getInstance(Context context, String appId, ZZCallback callback){

        if (appId == null || "".equals(appId) || context == null || appId.equals("YOUR_APP_ID")){
            callback.processResponse(Dorberen.STATUS_ERROR, "Must provide both a suitable android context and a non-empty application_id");
            return null;
        }
        // A new Dorberen is built when none exists or the context differs. A matching context reuses
        // the instance and its session state.
        if (instance == null || myContext == null || ! myContext.equals(context)){
            instance =  new Dorberen(context, appId, callback);
            myContext = context;
        }
        return instance;
    }

}
