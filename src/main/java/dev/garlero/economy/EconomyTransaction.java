package dev.garlero.economy;

import java.time.Instant;
import java.util.UUID;

/**
 * Represents an economy transaction record.
 *
 * @param playerId The player's UUID
 * @param amount Transaction amount
 * @param type Transaction type
 * @param currency Currency used
 * @param reason Reason for the transaction
 * @param timestamp When the transaction occurred
 * @param result Result of the transaction
 */
public record EconomyTransaction(
    UUID playerId,
    double amount,
    TransactionType type,
    Currency currency,
    String reason,
    Instant timestamp,
    TransactionResult result
) {
    /**
     * Recorded on each transaction; getDescription prints "-" only for WITHDRAW.
     */
    public enum TransactionType {
        DEPOSIT,
        WITHDRAW,
        TRANSFER,
        SET
    }

    /**
     * Creates a transaction with current timestamp.
     */
    public EconomyTransaction(UUID playerId, double amount, TransactionType type,
                              Currency currency, String reason, TransactionResult result) {
        // The timestamp is taken when this record is built, which may be after the provider
        // applied the change.
        this(playerId, amount, type, currency, reason, Instant.now(), result);
    }

    /**
     * Checks if the transaction was successful.
     */
    public boolean isSuccessful() {
        // Every other result, including ERROR, counts as a failure.
        return result == TransactionResult.SUCCESS;
    }

    /**
     * Gets a human-readable description.
     */
    public String getDescription() {
        // WITHDRAW of 5 with symbol "$", reason "Shop" and SUCCESS gives "WITHDRAW -5.00 $ - Shop
        // (SUCCESS)". This always uses two decimals and the default locale, and ignores
        // Currency.decimals. A null currency throws NullPointerException.
        return String.format("%s %s%.2f %s - %s (%s)",
            type,
            type == TransactionType.WITHDRAW ? "-" : "+",
            amount,
            currency.symbol(),
            reason,
            result
        );
    }
}
