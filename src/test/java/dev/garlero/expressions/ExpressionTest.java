/*
 * Checks that Expression.parse turns a formula into an object whose evaluate method returns a
 * double, with variable values in braces read from a map, and that any malformed formula or failed
 * evaluation ends in an ExpressionException.
 */
package dev.garlero.expressions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ExpressionTest {

    @Test
    void evaluatesVariablesFunctionsAndPrecedence() {
        Expression expr = Expression.parse("{level} * 100 + {bonus}");
        // 10 * 100 + 50 gives 1050; the same parsed object with level -2 gives -200 + 50 = -150,
        // so one parse serves many maps.
        assertEquals(1050.0, expr.evaluate(Map.of("level", 10.0, "bonus", 50.0)));
        assertEquals(-150.0, expr.evaluate(Map.of("level", -2.0, "bonus", 50.0)));

        assertEquals(14.0, Expression.parse("2 + 3 * 4").evaluate());
        assertEquals(20.0, Expression.parse("(2 + 3) * 4").evaluate());
        // Subtraction groups to the left: (10 - 3) - 2 = 5, where right grouping would give 9.
        assertEquals(5.0, Expression.parse("10 - 3 - 2").evaluate());
        // Power binds tighter than multiplication: 3 ^ 2 = 9, 2 * 9 = 18, plus 1 is 19.
        assertEquals(19.0, Expression.parse("1 + 2 * 3 ^ 2").evaluate());
        assertEquals(1.0, Expression.parse("7 % 3").evaluate());
        assertEquals(3.0, Expression.parse("-2 + 5").evaluate());

        assertEquals(1.0, Expression.parse("min(3, 1, 2)").evaluate());
        // Function names ignore case: max(4, 3) = 4.
        assertEquals(4.0, Expression.parse("MAX(floor(4.7), ceil(2.1))").evaluate());
        assertEquals(10.0, Expression.parse("clamp({x}, 0, 10)").evaluate(Map.of("x", 42.0)));
        // round(2.5) must give 3 for the sum 3 + 1 - 1 to equal 3.
        assertEquals(3.0, Expression.parse("round(2.5) + abs(-1) - sqrt(1)").evaluate());
    }

    @Test
    void errorsAreExpressionExceptions() {
        assertEquals("Division by zero",
            assertThrows(ExpressionException.class, () -> Expression.parse("1 / (2 - 2)").evaluate()).getMessage());
        assertEquals("Undefined variable: {y}",
            assertThrows(ExpressionException.class, () -> Expression.parse("{x} + {y}").evaluate(Map.of("x", 1.0))).getMessage());
        // This runs without evaluate, so an unknown symbol must already fail inside parse.
        assertThrows(ExpressionException.class, () -> Expression.parse("2 $ 3"));
        assertThrows(ExpressionException.class, () -> Expression.parse("{open").evaluate());
        assertThrows(ExpressionException.class, () -> Expression.parse("1 +").evaluate());
        assertThrows(ExpressionException.class, () -> Expression.parse("(1 + 2").evaluate());
        // A bare name without braces or a call is not a known value, so it fails.
        assertThrows(ExpressionException.class, () -> Expression.parse("pi").evaluate());
        assertThrows(ExpressionException.class, () -> Expression.parse("nope(1)").evaluate());
        // floor takes exactly one argument.
        assertThrows(ExpressionException.class, () -> Expression.parse("floor(1, 2)").evaluate());
        assertThrows(ExpressionException.class, () -> Expression.parse("1.2.3").evaluate());
    }

    @Test
    void leftoverTokensAreRejected() {
        // There is no implicit multiplication; input left over after a complete expression is an
        // error, as are the stray closing parenthesis and trailing tokens below.
        assertThrows(ExpressionException.class, () -> Expression.parse("2(3)").evaluate());
        assertThrows(ExpressionException.class, () -> Expression.parse("(1+2))*4").evaluate());
        assertThrows(ExpressionException.class, () -> Expression.parse("1 2 ,").evaluate());
    }
}
