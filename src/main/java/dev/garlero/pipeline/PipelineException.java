/*
 * Unchecked, so a failing step's error passes up through pipeline code with no throws clauses.
 */
package dev.garlero.pipeline;

/**
 * Thrown when a pipeline step fails; the message names the step and the cause is its error.
 */
public class PipelineException extends RuntimeException {

    public PipelineException(String message, Throwable cause) {
        super(message, cause);
    }
}
