/*
 * Stand-in for WorkManager (androidx.work). The API version the app calls is not served, so this
 * small replacement keeps only the members the app calls: each enqueued request runs its worker
 * after the initial delay on a background thread, with its input data; cancelling by tag drops
 * the requests that are still pending and stops the running ones. It takes the application
 * context of the running process.
 */
package androidx.work;

import android.app.ActivityThread;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class WorkManager {
    private static WorkManager instance;

    private final Context context;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WorkManager");
        thread.setDaemon(true);
        return thread;
    });
    private final List<Work> works = new ArrayList<>();

    private WorkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WorkManager getInstance() {
        if (instance == null) instance = new WorkManager(ActivityThread.currentApplication());
        return instance;
    }

    public void enqueue(OneTimeWorkRequest request) {
        Work work = new Work(request);
        synchronized (works) {
            works.add(work);
            work.future = executor.schedule(work, request.delayMillis, TimeUnit.MILLISECONDS);
        }
    }

    public void cancelAllWorkByTag(String tag) {
        List<Work> cancelled = new ArrayList<>();
        synchronized (works) {
            for (Work work : works) {
                if (work.request.tags.contains(tag)) cancelled.add(work);
            }
            works.removeAll(cancelled);
        }
        for (Work work : cancelled) {
            work.future.cancel(false);
            Worker worker = work.worker;
            if (worker != null) worker.onStopped(true);
        }
    }

    private final class Work implements Runnable {
        final OneTimeWorkRequest request;
        ScheduledFuture<?> future;
        volatile Worker worker;

        Work(OneTimeWorkRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            try {
                Worker created = request.workerClass.newInstance();
                created.applicationContext = context;
                created.inputData = request.inputData;
                worker = created;
                created.doWork();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("Cannot create " + request.workerClass, e);
            } finally {
                synchronized (works) {
                    works.remove(this);
                }
            }
        }
    }
}
