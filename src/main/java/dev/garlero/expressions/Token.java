package dev.garlero.expressions;

/**
 * A token in the expression.
 */
record Token(TokenType type, String value) {
}
