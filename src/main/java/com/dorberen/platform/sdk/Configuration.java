package com.dorberen.platform.sdk;

/*
 * Where the SDK is configured. Not to be modified by the sdk client
 */
public class Configuration {

    /*
     * Returns the url of the API, ending in a slash. The system property dorberen.api overrides it
     */
    static String getAPIBaseURL(){
        // WebAsyncTask joins relative paths directly onto this value, so the trailing slash must
        // stay.
        return System.getProperty("dorberen.api", "https://api.sdkplatform.example/api/");
    }

    /*
     * True to send the app id as an X-ApplicationId header, false to send it as a bearer token
     */
    static boolean  showApplicationId() {
        return true;
    }

}
