/*
 * Writes tagged Android log messages, filtered by one process-wide threshold that starts at ERROR.
 * A message is written only when its level's priority is at least the threshold's priority. debug,
 * info and error also pass the message on to a chained logger that all instances share.
 */
package com.evretro.mobile.proximity.util;

import android.util.Log;

public class Logger {
    private static Level logLevel = Level.ERROR;

    public enum Level {
        /**
         * A higher priority means more severe; with the default ERROR (900) threshold, SEVERE
         * (1000) and ERROR pass while INFO (500) is dropped.
         */
        SEVERE(1000), ERROR(900), INFO(500), DEBUG(200), VERBOSE(100);
        private int priority;

        Level(int priority) {
            this.priority = priority;
        }

        protected int getPriority() {
            return priority;
        }
    };

    private static Logger chainedLogger;

    private String TAG;

   public Logger(Class<?> _class) {
       this.TAG = _class.getSimpleName();
   }

   public static synchronized void setLogLevel(Level level) {
       Logger.logLevel = level;
   }

   /**
    * The level only decides whether the message is written; it always goes out at Android's
    * verbose priority and is never chained.
    */
   public final void log(final String msg, Level level) {
       runLogger(new Runnable() { @Override public void run() {  Log.v(TAG, msg);  } }, level);
   }

    public void debug(final String msg) {
        runLogger(new Runnable() { @Override public void run() {  Log.d(TAG, msg);  } }, Level.DEBUG);
        if (chainedLogger != null) {
            chainedLogger.debug(msg);
        }
    }

    public void info(final String msg) {
        runLogger(new Runnable() { @Override public void run() { Log.i(TAG, msg); } }, Level.INFO);
        if (chainedLogger != null) {
            chainedLogger.info(msg);
        }
    }

    public void error(final String errorMsg) {
        runLogger(new Runnable() { @Override public void run() { Log.e(TAG, errorMsg); } }, Level.ERROR);
        if (chainedLogger != null) {
            chainedLogger.error(errorMsg);
        }
    }

    /**
     * The chained logger is static, so setting it on one instance changes it for every Logger.
     */
    public void setLogChain (Logger logger) {
        chainedLogger = logger;
    }

    private boolean isEligibleToLog(Level level) {
        return level.getPriority() >= Logger.logLevel.getPriority();
    }

    /**
     * Wrapping the Log call in a Runnable means it runs only when the level passes the threshold.
     */
    private void runLogger(Runnable runnable, Level level) {
        if (isEligibleToLog(level)) runnable.run();
    }
}
