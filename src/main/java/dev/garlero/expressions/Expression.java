package dev.garlero.expressions;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Math expression evaluator with variable substitution.
 * 
 * <p>Supports variables in {braces}, common math operators, and functions.
 * 
 * <p>Example usage:
 * <pre>{@code
 * // Parse once, evaluate many times
 * Expression expr = Expression.parse("{level} * 100 + {bonus}");
 * double result = expr.evaluate(Map.of("level", 10.0, "bonus", 50.0));
 * // Result: 1050.0
 * }</pre>
 * 
 * <p>Supported syntax:
 * <ul>
 *   <li>Numbers: 123, 45.67, -89</li>
 *   <li>Variables: {varName}</li>
 *   <li>Operators: +, -, *, /, ^, %</li>
 *   <li>Parentheses: (2 + 3) * 4</li>
 *   <li>Functions: min(a,b), max(a,b), floor(x), ceil(x), round(x), abs(x), sqrt(x), clamp(x,min,max)</li>
 * </ul>
 */
public final class Expression {
    
    /**
     * Shared by all threads and keyed by the exact source text, so "1+2" and "1 + 2" are separate
     * entries. Holds at most 100 entries, each dropped 10 minutes after its last access.
     */
    private static final Cache<String, Expression> CACHE = Caffeine.newBuilder()
        .maximumSize(100)
        .expireAfterAccess(10, TimeUnit.MINUTES)
        .build();
    
    private final String source;
    private final List<Token> tokens;
    
    private Expression(String source, List<Token> tokens) {
        this.source = source;
        this.tokens = tokens;
    }
    
    /**
     * Parse an expression for reuse.
     * Results are cached.
     * 
     * @param expression The mathematical expression
     * @return Parsed expression ready for evaluation
     * @throws ExpressionException if syntax is invalid
     */
    public static Expression parse(String expression) {
        // Only tokenizing happens here, so grammar errors such as "1+" surface at evaluate. If the
        // loader throws, the exception reaches the caller and nothing is cached, so a bad string
        // is tokenized again on every call.
        return CACHE.get(expression, key -> {
            try {
                List<Token> tokens = ExpressionTokenizer.tokenize(key);
                return new Expression(key, tokens);
            } catch (ExpressionException e) {
                // Passed through unchanged so the tokenizer's message is not wrapped a second
                // time.
                throw e;
            } catch (Exception e) {
                throw new ExpressionException("Failed to parse expression: " + key, e);
            }
        });
    }
    
    /**
     * Clear the expression cache.
     */
    public static void clearCache() {
        CACHE.invalidateAll();
    }
    
    /**
     * Evaluate the expression with no variables.
     * 
     * @return Result of the evaluation
     * @throws ExpressionException if evaluation fails (e.g., undefined variable)
     */
    public double evaluate() {
        return evaluate(Map.of());
    }
    
    /**
     * Evaluate the expression with variables.
     * 
     * @param variables Map of variable names to values
     * @return Result of the evaluation
     * @throws ExpressionException if evaluation fails (e.g., undefined variable)
     */
    public double evaluate(Map<String, Double> variables) {
        try {
            // The cached token list is shared between callers. Substitution builds a new list per
            // call and leaves these tokens as they are.
            return ExpressionParser.evaluate(tokens, variables);
        } catch (ExpressionException e) {
            throw e;
        } catch (Exception e) {
            throw new ExpressionException("Failed to evaluate: " + source, e);
        }
    }
    
    /**
     * Get the original expression string.
     */
    public String getSource() {
        return source;
    }
    
    @Override
    public String toString() {
        return "Expression{" + source + "}";
    }
}
