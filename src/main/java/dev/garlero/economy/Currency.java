package dev.garlero.economy;

import java.text.DecimalFormat;

/**
 * Represents a currency definition.
 *
 * @param name The full currency name (e.g., "Dollars", "Gold Coins")
 * @param symbol The currency symbol (e.g., "$", "G")
 * @param startingBalance Default balance for new players
 * @param decimals Number of decimal places to display
 */
public record Currency(String name, String symbol, double startingBalance, int decimals) {

    /**
     * Creates a currency with default 0 starting balance and 2 decimals.
     */
    public Currency(String name, String symbol) {
        this(name, symbol, 0.0, 2);
    }

    /**
     * Formats an amount according to currency settings.
     */
    public String format(double amount) {
        // With decimals 2 the pattern is "#,##0.00", so 1234.5 formats as "$1,234.50". Zero or
        // negative decimals use "#,##0" and print no fraction.
        String pattern = decimals > 0 ? "#,##0." + "0".repeat(decimals) : "#,##0";
        DecimalFormat df = new DecimalFormat(pattern);
        return symbol + df.format(amount);
    }

    /**
     * Rounds an amount according to currency settings.
     */
    public double round(double amount) {
        // With decimals 2 the multiplier is 100, so 1.236 becomes 123.6, rounds to 124, and
        // returns 1.24.
        double multiplier = Math.pow(10, decimals);
        return Math.round(amount * multiplier) / multiplier;
    }
}
