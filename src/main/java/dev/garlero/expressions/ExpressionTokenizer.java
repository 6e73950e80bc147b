/*
 * Splits an expression string into typed tokens in one left-to-right scan after all whitespace is
 * removed. The first character of each token decides its kind, and the scan then takes the longest
 * run that fits, so no backtracking is needed.
 */
package dev.garlero.expressions;

import java.util.ArrayList;
import java.util.List;

/**
 * Tokenizer for mathematical expressions.
 * Converts expression string into tokens for parsing.
 */
final class ExpressionTokenizer {
    
    private ExpressionTokenizer() {
    }
    
    static List<Token> tokenize(String expr) {
        List<Token> tokens = new ArrayList<>();
        // Because whitespace is removed first, error indexes refer to the compacted string, and "1
        // 2" is read as the single number 12.
        expr = expr.replaceAll("\\s+", ""); // Remove whitespace
        
        int i = 0;
        while (i < expr.length()) {
            char c = expr.charAt(i);
            
            if (Character.isDigit(c) || c == '.') {
                StringBuilder num = new StringBuilder();
                // Any run of digits and dots stays whole, so "1.2.3" becomes one NUMBER token and
                // fails only when parsePrimary converts it.
                while (i < expr.length() && (Character.isDigit(expr.charAt(i)) || expr.charAt(i) == '.')) {
                    num.append(expr.charAt(i++));
                }
                tokens.add(new Token(TokenType.NUMBER, num.toString()));
            } else if (c == '{') {
                int end = expr.indexOf('}', i);
                if (end == -1) {
                    throw new ExpressionException("Unclosed variable starting at index " + i + ": " + expr.substring(i));
                }
                // Everything between the braces becomes the name, so "{ level }" names level once
                // spaces are stripped.
                tokens.add(new Token(TokenType.VARIABLE, expr.substring(i + 1, end)));
                i = end + 1;
            } else if (Character.isLetter(c)) {
                StringBuilder name = new StringBuilder();
                // Digits after the first letter stay in the name, which keeps "log10" as one
                // token.
                while (i < expr.length() && Character.isLetterOrDigit(expr.charAt(i))) {
                    name.append(expr.charAt(i++));
                }
                tokens.add(new Token(TokenType.FUNCTION, name.toString()));
            } else if (c == '+' || c == '-' || c == '*' || c == '/' || c == '^' || c == '%') {
                // '-' is always an OPERATOR and numbers carry no sign, so "-89" becomes an
                // operator and then 89, which parseUnary negates.
                tokens.add(new Token(TokenType.OPERATOR, String.valueOf(c)));
                i++;
            } else if (c == '(' || c == ')' || c == ',') {
                tokens.add(new Token(TokenType.PAREN, String.valueOf(c)));
                i++;
            } else {
                throw new ExpressionException("Unexpected character '" + c + "' at index " + i);
            }
        }
        
        return tokens;
    }
}
