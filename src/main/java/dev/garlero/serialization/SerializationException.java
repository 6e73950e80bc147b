/*
 * Checked, so every caller of serialization must catch or declare the failure.
 */
package dev.garlero.serialization;

/**
 * A failure to serialize or deserialize, wrapping the format library's exception.
 */
public class SerializationException extends Exception {

    public SerializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
