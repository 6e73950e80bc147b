/*
 * Forwards messages to a java.util.logging logger at INFO, FINE or SEVERE. Under the default
 * logging setup FINE is below the threshold, so debug output stays hidden unless both the logger
 * and its handlers are lowered.
 */
package dev.garlero.core;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Thin wrapper over the plugin's logger; debug messages go out at {@link Level#FINE}.
 */
public class LoLogger {

    private final Logger logger;

    public LoLogger(Logger logger) {
        this.logger = logger;
    }

    public void info(String message) {
        logger.info(message);
    }

    public void debug(String message) {
        logger.fine(message);
    }

    public void error(String message) {
        logger.severe(message);
    }

    public void error(String message, Throwable throwable) {
        logger.log(Level.SEVERE, message, throwable);
    }
}
