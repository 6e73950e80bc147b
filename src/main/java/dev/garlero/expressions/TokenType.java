package dev.garlero.expressions;

enum TokenType {
    NUMBER,     // 123, 45.67
    VARIABLE,   // {varName}
    OPERATOR,   // +, -, *, /, ^, %
    FUNCTION,   // min, max, floor, etc.
    /**
     * Commas share this type; the parser tells them apart only by value.
     */
    PAREN       // (, ) and ,
}
