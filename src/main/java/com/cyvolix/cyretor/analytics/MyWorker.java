/*
 * WorkManager worker whose doWork only writes a debug log line and reports success, so each
 * scheduled run completes at once.
 */
package com.cyvolix.cyretor.analytics;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {

    public MyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String TAG="MyWorker";

            // Indicate whether the work finished successfully with the Result
            Log.d(TAG, "Performing long running task in scheduled job");
            // Returning success marks this run finished, so WorkManager does not retry it.
            return Result.success();

    }
}
