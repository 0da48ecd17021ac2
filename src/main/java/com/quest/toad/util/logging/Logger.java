package com.quest.toad.util.logging;

import java.util.logging.Level;

/**
 * Logger of a class, writing through java.util.logging.
 */
public class Logger {

    private final java.util.logging.Logger logger;

    private Logger(Class<?> clazz) {
        logger = java.util.logging.Logger.getLogger(clazz.getName());
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz);
    }

    /**
     * Logs the throwable with its stack trace.
     */
    public void error(Throwable throwable) {
        logger.log(Level.SEVERE, throwable.getMessage(), throwable);
    }
}
