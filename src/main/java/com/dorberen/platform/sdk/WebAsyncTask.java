/*
 * Sends one JSON body to the API on a background thread and passes the response text, or null on
 * any failure, to a DorberenCallback. DorberenAPI creates one task per request and calls execute.
 * doInBackground builds the URL from the path, adds the app id header from the Dorberen instance,
 * writes the body and reads the reply. When the host is unknown or the connection times out, the
 * request goes to Dorberen.bufferRequest so a later send can retry it.
 */
package com.dorberen.platform.sdk;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.dorberen.platform.sdk.util.ZZWebRequest;
import com.dorberen.platform.sdk.util.DorberenCallback;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/*
 * Does the actual posting to the web. It makes a request and passes as json the buffered object to the platform. If the host cannot be reached or the request times out then it saves the request for future processing
 */
public class WebAsyncTask extends AsyncTask<Void, Void, String> {

    private DorberenCallback callback;
    private String path;
    private String json;
    private String method;
    private Dorberen service;

    WebAsyncTask(Dorberen service, String path, String json, DorberenCallback callback){
        // Defaults the HTTP method to POST.
        this(service, path, json, "POST", callback);
    }


    WebAsyncTask(Dorberen service, String path, Object json, DorberenCallback callback){
        // Turns any object into JSON with Gson first; an argument whose static type is String
        // picks the String constructor instead and is not serialized again.
        this(service, path, new Gson().toJson(json), callback);
    }

    WebAsyncTask(Dorberen service, String path, String json, String method, DorberenCallback callback){
        this.service = service;
        this.path = path;
        this.json = json;
        this.method =  method;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            URL url;
            // A path beginning with http is used as the full URL; any other path, such as
            // statements, is appended to the base URL, which ends in a slash, giving base plus
            // statements.
            if (path.startsWith("http")){
                url = new URL(path);
            } else {
                url = new URL(Configuration.getAPIBaseURL() + path);
            }

            Log.d("WebAsyncTask.doInBackground", "Fetching from: "+url + " :"+method);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);

            if (Configuration.showApplicationId()){
                connection.setRequestProperty("X-ApplicationId", service.getAppId());
            } else {
                connection.setRequestProperty ("Authorization", "Bearer "+service.getAppId());
            }
            connection.setUseCaches(false);
            connection.setDoInput(true);
            // Only the connect timeout is set, at 30000 ms (30 s); hitting it raises
            // SocketTimeoutException, which buffers the request below.
            connection.setConnectTimeout(30000);
            if (method.equalsIgnoreCase("POST")) {
                // A POST with no body returns null before anything is sent, so the callback gets
                // null.
                if (json == null){
                    return null;
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                // The length comes from the same getBytes call used for the body, so header and
                // body agree in the platform default charset.
                connection.setRequestProperty("Content-Length", ""+json.getBytes().length);
                connection.setRequestProperty("Content-Language", "en-US");
                Log.d("WebAsyncTask.doInBackground", "Sending"+ json);
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.write(json.getBytes());
                wr.flush();
                wr.close();
            }

            Log.d("WebAsyncTask.doInBackground", "HttpURLConnection: "+connection);
            // Reading the response code sends the request; for a status of 400 or above
            // getInputStream throws, which falls into the plain IOException branch and returns
            // null without buffering.
            Log.d("WebAsyncTask.doInBackground", "Response code: "+connection.getResponseCode());
            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuffer response = new StringBuffer();
            // A carriage return follows each line, so a two-line reply a and b becomes a\rb\r.
            while((line = rd.readLine()) != null) {
                response.append(line);
                response.append('\r');
            }
            rd.close();
            Log.d("WebAsyncTask.doInBackground", "Response: "+response);
            return response.toString();

        } catch (IOException ie) {
            // Only these two errors mean the API was unreachable, so only they rebuild the request
            // from path and json and buffer it; the task still returns null, so DorberenAPI stops
            // its send chain.
            if (ie instanceof UnknownHostException || ie instanceof SocketTimeoutException ) {
                Log.d("WebAsyncTask.doInBackground", "Not connected so saving data for future");
                service.bufferRequest(new ZZWebRequest(path, json));
            } else {
                Log.e("WebAsyncTask.doInBackground IOException", ie.toString());
            }
        } catch (Exception e) {
            Log.e("WebAsyncTask.doInBackground Exception", e.toString());

        } finally {
            // Also runs after the early null return and the normal return.
            if(connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        Log.e("WebAsyncTask.onPostExecute", "Got response"+result);
        // A null result reaches the callback too, as the sign of a failed request.
        if (callback != null) {
            // AsyncTask runs this on the main thread, so DorberenAPI starts the next send in the
            // chain from there.
            callback.callback(service, result );
        }
    }
}
