package toad.edge.feedback;

import com.quest.toad.event.IEvent;

/**
 * Error status event. Contains exception with details.
 */
public class ErrorStatusEvent implements IEvent {

    private final Throwable throwable;

    public ErrorStatusEvent(Throwable throwable) {
        this.throwable = throwable;
    }

    /**
     * Returns the throwable given to the constructor, which may be null.
     */
    public Throwable get() {
        return throwable;
    }
}
