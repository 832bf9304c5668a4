package com.dalvebex.gongkao.ui.view.photoview.log;

/**
 * Logger The Logger used by any loggable class to log information
 */
public interface Logger {

    /**
     * Send a verbose log message.
     */
    public int v(String tag, String msg);

    /**
     * Send a verbose log message.
     */
    public int v(String tag, String msg, Throwable tr);

    /**
     * Send a debugging log message.
     */
    public int d(String tag, String msg);

    /**
     * Send a debugging log message.
     */
    public int d(String tag, String msg, Throwable tr);

    /**
     * Send a information log message.
     */
    public int i(String tag, String msg);

    /**
     * Send a information log message.
     */
    public int i(String tag, String msg, Throwable tr);

    /**
     * Send a warning log message.
     */
    public int w(String tag, String msg);

    /**
     * Send a warning log message.
     */
    public int w(String tag, String msg, Throwable tr);

    /**
     * Send an error log message.
     */
    public int e(String tag, String msg);

    /**
     * Send an error log message.
     */
    public int e(String tag, String msg, Throwable tr);
}
