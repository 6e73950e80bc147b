/*
 * Evaluates a token list to a double by recursive descent, computing values while parsing rather
 * than building a tree. evaluate first swaps every variable token for a number token. It then
 * descends through parseExpression, parseTerm, parsePower, parseUnary and parsePrimary, one level
 * per precedence tier, and routes function calls to ExpressionFunctions. All levels share a
 * one-element int array as the read cursor; each method advances it past what it consumed, and the
 * caller continues from there. Substitution writes into a new list, so one token list can be
 * evaluated repeatedly with different variables.
 */
package dev.garlero.expressions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Recursive descent parser for mathematical expressions.
 * Evaluates tokens with proper operator precedence.
 * Function evaluation is delegated to {@link ExpressionFunctions}.
 * 
 * <p>Operator precedence (lowest to highest):
 * <ol>
 *   <li>Addition, Subtraction (+, -)</li>
 *   <li>Multiplication, Division, Modulo (*, /, %)</li>
 *   <li>Power (^)</li>
 *   <li>Unary (-)</li>
 *   <li>Parentheses, Functions, Numbers</li>
 * </ol>
 */
final class ExpressionParser {
    
    private ExpressionParser() {
    }
    
    /**
     * Evaluate tokens with variables.
     */
    static double evaluate(List<Token> tokens, Map<String, Double> variables) {
        // Substitute variables first
        List<Token> substituted = substituteVariables(tokens, variables);
        
        // Parse with position tracker
        int[] pos = { 0 };
        // Returns with pos[0] at the first token no rule could consume; for "2(3)" that is index
        // 1, since a '(' after a number matches no operator loop.
        double result = parseExpression(substituted, pos);
        // Every token must be used: "2(3)" and "(1+2))*4" are errors, not 2 and 3.
        if (pos[0] < substituted.size()) {
            throw new ExpressionException("Unexpected token: '" + substituted.get(pos[0]).value() + "'");
        }
        return result;
    }
    
    /**
     * Replace variable tokens with number tokens.
     */
    private static List<Token> substituteVariables(List<Token> tokens, Map<String, Double> variables) {
        // A new list keeps the caller's tokens unchanged, which matters because Expression passes
        // its cached token list on every evaluation.
        List<Token> result = new ArrayList<>(tokens.size());
        
        for (Token token : tokens) {
            if (token.type() == TokenType.VARIABLE) {
                // A missing key and a key mapped to null both end up here as an undefined
                // variable.
                Double value = variables.get(token.value());
                if (value == null) {
                    throw new ExpressionException("Undefined variable: {" + token.value() + "}");
                }
                // The value becomes decimal text that parsePrimary reads back with
                // Double.parseDouble; a negative value stays one signed token, so {x}^2 with x =
                // -3 gives (-3.0)^2 = 9.
                result.add(new Token(TokenType.NUMBER, String.valueOf(value)));
            } else {
                result.add(token);
            }
        }
        
        return result;
    }
    
    /**
     * Parse expression (lowest precedence: +, -).
     */
    private static double parseExpression(List<Token> tokens, int[] pos) {
        double left = parseTerm(tokens, pos);
        
        while (pos[0] < tokens.size()) {
            Token token = tokens.get(pos[0]);
            
            // A non-operator token or a higher-precedence operator ends this level and is left for
            // the caller, which is how ')' and ',' hand control back to parsePrimary and
            // parseFunctionCall.
            if (token.type() != TokenType.OPERATOR) {
                break;
            }
            
            if (!token.value().equals("+") && !token.value().equals("-")) {
                break;
            }
            
            pos[0]++; // Consume operator
            double right = parseTerm(tokens, pos);
            
            // Folding each result into left makes + and - left-associative: 10 - 4 - 3 is (10 - 4)
            // - 3 = 3.
            left = token.value().equals("+") ? left + right : left - right;
        }
        
        return left;
    }
    
    /**
     * Parse term (*, /, %).
     */
    private static double parseTerm(List<Token> tokens, int[] pos) {
        double left = parsePower(tokens, pos);
        
        while (pos[0] < tokens.size()) {
            Token token = tokens.get(pos[0]);
            
            if (token.type() != TokenType.OPERATOR) {
                break;
            }
            
            if (!token.value().equals("*") && 
                !token.value().equals("/") && 
                !token.value().equals("%")) {
                break;
            }
            
            pos[0]++; // Consume operator
            double right = parsePower(tokens, pos);
            
            left = switch (token.value()) {
                case "*" -> left * right;
                case "/" -> {
                    // Both 0.0 and -0.0 compare equal to 0, so either divisor raises the error
                    // instead of producing an infinity.
                    if (right == 0) {
                        throw new ExpressionException("Division by zero");
                    }
                    yield left / right;
                }
                // Java's floating-point remainder takes the sign of the left operand: -7 % 3 gives
                // -1.
                default -> left % right; // "%"
            };
        }
        
        return left;
    }
    
    /**
     * Parse power (^).
     */
    private static double parsePower(List<Token> tokens, int[] pos) {
        // Operands come from parseUnary, so a leading minus binds tighter than ^: -2^2 is (-2)^2 =
        // 4.
        double left = parseUnary(tokens, pos);
        
        while (pos[0] < tokens.size()) {
            Token token = tokens.get(pos[0]);
            
            if (token.type() != TokenType.OPERATOR) {
                break;
            }
            
            if (!token.value().equals("^")) {
                break;
            }
            
            pos[0]++; // Consume operator
            double right = parseUnary(tokens, pos);
            
            // The loop folds powers left to right, so 2^3^2 evaluates as (2^3)^2 = 64.
            left = Math.pow(left, right);
        }
        
        return left;
    }
    
    /**
     * Parse unary (-).
     */
    private static double parseUnary(List<Token> tokens, int[] pos) {
        // This check runs for every operand position, so a trailing operator, as in "3+", ends
        // here.
        if (pos[0] >= tokens.size()) {
            throw new ExpressionException("Unexpected end of expression");
        }
        
        Token token = tokens.get(pos[0]);
        
        if (token.type() == TokenType.OPERATOR && token.value().equals("-")) {
            pos[0]++; // Consume operator
            // Recursion lets minus signs stack: --5 is -(-5) = 5.
            return -parseUnary(tokens, pos);
        }
        
        // Not unary, parse primary
        return parsePrimary(tokens, pos);
    }
    
    /**
     * Parse primary (numbers, parentheses, functions).
     */
    private static double parsePrimary(List<Token> tokens, int[] pos) {
        // Reached only through parseUnary, whose bounds check guarantees that pos[0] is inside the
        // list.
        Token token = tokens.get(pos[0]);
        
        // Number
        if (token.type() == TokenType.NUMBER) {
            pos[0]++; // Consume number
            return Double.parseDouble(token.value());
        }
        
        // Function
        if (token.type() == TokenType.FUNCTION) {
            return parseFunctionCall(tokens, pos);
        }
        
        // Parentheses
        if (token.type() == TokenType.PAREN && token.value().equals("(")) {
            pos[0]++; // Consume (
            double result = parseExpression(tokens, pos);
            
            // Expect )
            if (pos[0] < tokens.size() && tokens.get(pos[0]).value().equals(")")) {
                pos[0]++; // Consume )
                return result;
            }
            
            throw new ExpressionException("Missing closing parenthesis");
        }
        
        throw new ExpressionException("Unexpected token: '" + token.value() + "'");
    }
    
    /**
     * Parse and evaluate a function call.
     */
    private static double parseFunctionCall(List<Token> tokens, int[] pos) {
        // Reads the name and moves past it in one step; every letter run is tokenized as a
        // FUNCTION, so an unknown name is rejected by ExpressionFunctions only after its arguments
        // are evaluated.
        String funcName = tokens.get(pos[0]++).value();
        
        if (pos[0] >= tokens.size() || !tokens.get(pos[0]).value().equals("(")) {
            throw new ExpressionException("Expected '(' after function name: " + funcName);
        }
        pos[0]++; // Consume (
        
        List<Double> args = new ArrayList<>();
        while (true) {
            // Each argument is a full expression; an empty call such as "min()" fails here,
            // because parsePrimary meets ')' and reports it as an unexpected token.
            args.add(parseExpression(tokens, pos));
            
            if (pos[0] >= tokens.size()) {
                throw new ExpressionException("Missing ')' in call to " + funcName + "()");
            }
            
            Token next = tokens.get(pos[0]);
            if (next.value().equals(")")) {
                pos[0]++; // Consume )
                break;
            }
            
            if (!next.value().equals(",")) {
                throw new ExpressionException("Expected ',' or ')' in call to " + funcName + "()");
            }
            pos[0]++; // Consume ,
        }
        
        return ExpressionFunctions.evaluate(funcName, args);
    }
}
