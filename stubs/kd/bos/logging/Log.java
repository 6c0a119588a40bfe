package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the platform's logger, on java.util.logging. "{}" marks the argument.
 */
public class Log {

    private final Logger logger;

    Log(String name) {
        this.logger = Logger.getLogger(name);
    }

    public void info(String message, Object... args) {
        logger.log(Level.INFO, message.replace("{}", "{0}"), args);
    }

    public void error(String message) {
        logger.severe(message);
    }
}
