// Stand-in for the Newland card reader SDK (not the real one): event fired when the reader connection closes.
package com.newland.mtype;

public class ConnectionCloseEvent {
    private final Exception exception;

    /** Closed on request (success). */
    public ConnectionCloseEvent() {
        this(null);
    }

    /** Closed by a failure when {@code exception} is not null. */
    public ConnectionCloseEvent(Exception exception) {
        this.exception = exception;
    }

    public boolean isSuccess() {
        return exception == null;
    }

    public boolean isFailed() {
        return exception != null;
    }

    public Exception getException() {
        return exception;
    }
}
