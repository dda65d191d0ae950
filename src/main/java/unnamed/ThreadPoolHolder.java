/*
 * Supplies one shared thread pool, created on first request under a lock. Its executor is itself
 * created lazily on first use and recreated after a shutdown. Ten core threads feed from an
 * unbounded queue, so extra tasks wait in the queue instead of raising the thread count or being
 * rejected.
 */
package unnamed;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHolder {
    public static Object lock = new Object();
    public static ThreadPool instance;

    static {
        // Created but never stored.
        new HashMap<>();
    }

    public static ThreadPool getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ThreadPool(10, 10, 5L);
            }
            return instance;
        }
    }

    public static class ThreadPool {
        public ThreadPoolExecutor executor;
        public int corePoolSize;
        public int maxPoolSize;
        public long keepAliveTime;

        public ThreadPool(int corePoolSize, int maxPoolSize, long keepAliveTime) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTime = keepAliveTime;
        }


        public synchronized void execute(Runnable t) {
            if (t == null) {
                return;
            }
            if (executor == null || executor.isShutdown()) {
                // Keep-alive is read as milliseconds, 5 ms here; core threads do not time out by
                // default, so it does not shrink the pool.
                executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime,
                        TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(),
                        new ThreadPoolExecutor.AbortPolicy());
            }
            executor.execute(t);
        }


        public void shutdown() {
            // Interrupts running tasks and drops queued ones; a later execute builds a fresh
            // executor.
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                executor.shutdownNow();
            }
        }

    }
}
