/*
 * Unchecked, so the tokenizer, parser and evaluator can throw it without declaring it. One
 * constructor keeps the underlying error attached.
 */
package dev.garlero.expressions;

/**
 * Thrown when an expression cannot be tokenized, parsed or evaluated.
 */
public class ExpressionException extends RuntimeException {

    public ExpressionException(String message) {
        super(message);
    }

    public ExpressionException(String message, Throwable cause) {
        super(message, cause);
    }
}
