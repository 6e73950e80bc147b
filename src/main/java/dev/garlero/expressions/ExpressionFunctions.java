/*
 * Turns a function name and its already-evaluated argument values into a double result for the
 * parser's function calls. Names match regardless of case. Each case checks its argument count
 * through one of the two helpers before reading the list, and a name that matches no case raises
 * ExpressionException.
 */
package dev.garlero.expressions;

import java.util.List;

/**
 * Built-in math function evaluation.
 */
final class ExpressionFunctions {
    
    private ExpressionFunctions() {
    }
    
    /**
     * Evaluate function with arguments.
     */
    static double evaluate(String name, List<Double> args) {
        // Lowercasing makes "MAX" and "Max" select the same case, while error messages keep the
        // name as written.
        return switch (name.toLowerCase()) {
            case "min" -> {
                requireAtLeast(name, args, 2);
                // min and max accept any count from two up, so min(4, 1, 7) yields 1; the
                // requireAtLeast check means the stream is never empty here.
                yield args.stream().min(Double::compare).orElse(0.0);
            }
            case "max" -> {
                requireAtLeast(name, args, 2);
                yield args.stream().max(Double::compare).orElse(0.0);
            }
            
            case "floor" -> {
                requireExact(name, args, 1);
                yield Math.floor(args.get(0));
            }
            case "ceil" -> {
                requireExact(name, args, 1);
                yield Math.ceil(args.get(0));
            }
            case "round" -> {
                requireExact(name, args, 1);
                // Math.round returns a long and rounds halves toward positive infinity, so
                // round(2.5) is 3.0 and round(-2.5) is -2.0.
                yield (double) Math.round(args.get(0));
            }
            case "abs" -> {
                requireExact(name, args, 1);
                yield Math.abs(args.get(0));
            }
            case "sqrt" -> {
                requireExact(name, args, 1);
                yield Math.sqrt(args.get(0));
            }
            
            case "log" -> {
                requireExact(name, args, 1);
                yield Math.log(args.get(0));
            }
            case "log10" -> {
                requireExact(name, args, 1);
                yield Math.log10(args.get(0));
            }
            
            case "sin" -> {
                requireExact(name, args, 1);
                // Trigonometric arguments are in radians, so sin(3.14159) is close to zero.
                yield Math.sin(args.get(0));
            }
            case "cos" -> {
                requireExact(name, args, 1);
                yield Math.cos(args.get(0));
            }
            case "tan" -> {
                requireExact(name, args, 1);
                yield Math.tan(args.get(0));
            }
            
            case "clamp" -> {
                requireExact(name, args, 3);
                // Raises the value to the lower bound and then caps it at the upper one: clamp(15,
                // 0, 10) gives max(15, 0) = 15, then min(15, 10) = 10.
                yield Math.min(Math.max(args.get(0), args.get(1)), args.get(2));
            }
            
            default -> throw new ExpressionException("Unknown function: " + name);
        };
    }
    
    /**
     * The message reports the actual count, e.g. "floor() requires exactly 1 argument(s), got 2".
     */
    private static void requireExact(String name, List<Double> args, int count) {
        if (args.size() != count) {
            throw new ExpressionException(name + "() requires exactly " + count + " argument(s), got " + args.size());
        }
    }
    
    private static void requireAtLeast(String name, List<Double> args, int min) {
        if (args.size() < min) {
            throw new ExpressionException(name + "() requires at least " + min + " argument(s), got " + args.size());
        }
    }
}
