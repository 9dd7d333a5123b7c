/*
 * Stand-in for the platform's request context: the user a piece of work runs for, one per thread.
 */
package kd.bos.context;

public class RequestContext {
    /** The context of a thread that was given none, such as the program's main thread. */
    private static final RequestContext DEFAULT = new RequestContext(1L);

    private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<>();

    private final long currUserId;

    public RequestContext(long currUserId) {
        this.currUserId = currUserId;
    }

    public static RequestContext get() {
        RequestContext context = CURRENT.get();
        return context == null ? DEFAULT : context;
    }

    /** Sets the context of the current thread; null puts the default back. */
    public static void set(RequestContext context) {
        CURRENT.set(context);
    }

    public long getCurrUserId() {
        return currUserId;
    }
}
