/*
 * Wraps one named IoExecutor used by the global-quest code to run save tasks off the calling
 * thread.
 */
package mirivio.ftbaddons.globalquests;

import mirivio.ftbaddons.util.IoExecutor;

// shared executor for asynchronous saves
public final class GlobalIo {

    private static final IoExecutor IO = new IoExecutor("ftbaddons-global-io");

    private GlobalIo() {}

    public static void start() { IO.start(); }

    public static void submit(Runnable task) { IO.submit(task); }

    public static void stop() { IO.stop(); }
}
