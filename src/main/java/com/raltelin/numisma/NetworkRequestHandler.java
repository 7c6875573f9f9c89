package com.raltelin.numisma;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley RequestQueue of the app, made from the application context so that no
 * activity is kept alive by it.
 */
public class NetworkRequestHandler {
    @SuppressLint("StaticFieldLeak")
    private static NetworkRequestHandler instance;
    private final RequestQueue requestQueue;

    private NetworkRequestHandler(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized NetworkRequestHandler getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkRequestHandler(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
