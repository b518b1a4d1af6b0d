package app.signal;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public class SignalHandlerInstanceTest {
    // A signal routed to the shared handler is ignored, and the JVM runs on.
    @Test
    public void ignoresSignal() throws Exception {
        // Signal throws IllegalArgumentException where the platform has no USR2.
        Signal signal = new Signal("USR2");
        SignalHandler previous = Signal.handle(signal, SignalHandlerInstance.INSTANCE);
        try {
            Signal.raise(signal);
            // The signal is handled on another thread. The pause gives the handler time to run; if
            // it ended the JVM, the test would not finish.
            Thread.sleep(300);
        } finally {
            // Restoring the previous handler returns the one that was installed, which shows it
            // stayed in place through the signal.
            assertSame(SignalHandlerInstance.INSTANCE, Signal.handle(signal, previous));
        }
    }
}
