/*
 * Stand-in for the Worker of WorkManager (androidx.work): see WorkManager.java. WorkManager
 * creates the worker, hands in the application context and the request's input data, and calls
 * doWork on its background thread.
 */
package androidx.work;

import android.content.Context;

public abstract class Worker {
    public enum Result { SUCCESS, FAILURE, RETRY }

    Context applicationContext;
    Data inputData = new Data.Builder().build();

    public abstract Result doWork();

    public void onStopped(boolean cancelled) {
    }

    public final Context getApplicationContext() {
        return applicationContext;
    }

    public final Data getInputData() {
        return inputData;
    }
}
