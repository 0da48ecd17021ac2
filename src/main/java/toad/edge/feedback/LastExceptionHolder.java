/*
 * Holds one process-wide slot for the most recently set exception, which stays null until set and
 * is replaced by each later set. The nested holder class creates the instance on the first
 * getInstance call, and the synchronized accessors make writes visible across threads.
 */
package toad.edge.feedback;

/**
 * Singleton container for the latest exception.
 */
public class LastExceptionHolder {

    private Throwable lastException;

    private static class LazyHolder {
        private static final LastExceptionHolder INSTANCE = new LastExceptionHolder();
    }

    public static LastExceptionHolder getInstance() {
        return LazyHolder.INSTANCE;
    }

    public synchronized Throwable getLastException() {
        return lastException;
    }

    /*
     * Set last exception.
     */
    public synchronized void setLastException(Throwable lastException) {
        this.lastException = lastException;
    }
}
