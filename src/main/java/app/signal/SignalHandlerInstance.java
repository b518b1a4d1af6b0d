/*
 * Provides one shared SignalHandler whose handle method does nothing, so any signal routed to it
 * has no effect.
 */
package app.signal;

import sun.misc.Signal;
import sun.misc.SignalHandler;

/**
 * Shared signal handler instance.
 */
public final class SignalHandlerInstance implements SignalHandler {
    public static final SignalHandlerInstance INSTANCE = new SignalHandlerInstance();

    @Override
    public void handle (Signal signal) {

    }
}
