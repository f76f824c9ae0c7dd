// Stands in for Firebase Performance's OkHttp wrapper (runs the call, logs its time).
package com.google.firebase.perf.network;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {
    private static final String TAG = "FirebasePerf";

    private FirebasePerfOkHttpClient() {
    }

    public static Response execute(Call call) throws IOException {
        long start = System.currentTimeMillis();
        Response response = call.execute();
        Log.d(TAG, call.request().url() + " " + response.code() + " in " + (System.currentTimeMillis() - start) + " ms");
        return response;
    }
}
