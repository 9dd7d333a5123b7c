/*
 * Stand-in for the platform's log factory: each log writes to java.util.logging under the class name.
 */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Info logs at level INFO and both error forms at SEVERE, with the class name as source.
 */
public class LogFactory {

    public static Log getLog(Class<?> type) {
        String name = type.getName();
        Logger logger = Logger.getLogger(name);
        return new Log() {
            @Override
            public void info(String message) {
                logger.logp(Level.INFO, name, null, message);
            }

            @Override
            public void error(String message) {
                logger.logp(Level.SEVERE, name, null, message);
            }

            @Override
            public void error(String message, Throwable cause) {
                logger.logp(Level.SEVERE, name, null, message, cause);
            }
        };
    }
}
