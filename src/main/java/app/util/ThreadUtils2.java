/*
 * Runs background work on a shared pool of 10 threads created at class load; runOnWorker queues a
 * task and returns true, or throws once the pool is shut down.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils2 {
    public static ExecutorService executor;
    private static Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    static {
        executor = Executors.newFixedThreadPool(10);
    }

    public static boolean runOnWorker(Runnable runnable) {
        if (executor.isShutdown()) {
            throw new RuntimeException("the executor has been shut down.");
        } else {
            executor.execute(runnable);
            return true;
        }
    }
}
