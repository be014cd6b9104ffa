/*
 * Wraps a single-thread executor that can be started, given tasks and stopped. All three methods
 * synchronize on the instance, so while stop waits for the queue to drain, concurrent submits
 * block until it finishes.
 */
package mirivio.ftbaddons.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A single-thread daemon executor for off-thread work.
 *
 * <p>Tasks are {@linkplain #stop() drained} on shutdown so queued work can complete.
 */
public final class IoExecutor {
    private final String name;
    private ExecutorService service;

    public IoExecutor(String name) {
        this.name = name;
    }

    /** Starts the executor (restarts if already running). */
    public synchronized void start() {
        // Stopping first lets any previous executor's queue drain before a new one replaces it.
        stop();
        this.service = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, name);
            // Daemon threads do not keep the JVM alive, so queued work can be lost at exit unless
            // stop runs first.
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * Submits a task. No-op (returns false) if the executor isn't running.
     */
    public synchronized boolean submit(Runnable task) {
        if (service == null || service.isShutdown()) {
            return false;
        }
        service.execute(task);
        return true;
    }

    /** Shuts down, waiting up to 10 seconds for queued tasks to drain. */
    public synchronized void stop() {
        if (service == null) return;
        service.shutdown();
        try {
            // The wait's result is ignored. After ten seconds the reference is cleared even if
            // tasks are still running, and submit returns false until start is called again.
            service.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        service = null;
    }
}
