/*
 * Fires a single HTTP GET to a given URL on a new background thread, since Android does not allow
 * network calls on the main thread where the receiver runs. The response is ignored and failures
 * are only printed.
 */
package com.evrobex.android.localnotification;

import android.util.Log;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RYStateSender {
    //==================================================
    // Private Static Data
    //==================================================
    private static String _requestURL;

    //==================================================
    // Public Methods
    //==================================================
    public static void send(String url) {
        // Stored in a shared static that the new thread copies before it starts.
        _requestURL = url;
        _startNetworkThread();
    }

    //==================================================
    // Private Methods
    //==================================================
    private static void _startNetworkThread() {
        // Copying into a final local lets the anonymous Runnable capture it; a later send changing
        // the static does not affect this thread.
        final String url = _requestURL;
        Runnable netThread = new Runnable() {
            public void run() {
                _sendGetRequest(url);
            }
        };
        new Thread(netThread).start();
    }

    private static void _sendGetRequest(String url) {
        HttpGet httpRequest = new HttpGet(url);
        HttpClient httpclient = new DefaultHttpClient();

        // Protocol and I/O errors end here, and the caller is never told.
        try {
            httpclient.execute(httpRequest);
            Log.d(LocalNotificationManager.LOG_TAG, "Send RYState: " + url);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
