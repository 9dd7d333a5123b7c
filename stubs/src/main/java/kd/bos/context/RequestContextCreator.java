/*
 * Stand-in for the platform's context factory: copies the current thread's context for pooled work.
 */
package kd.bos.context;

public class RequestContextCreator {

    public static RequestContext createForThreadPool() {
        return new RequestContext(RequestContext.get().getCurrUserId());
    }
}
