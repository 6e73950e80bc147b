package dev.garlero.economy;

/**
 * Result of an economy transaction.
 */
public enum TransactionResult {
    /**
     * Only SUCCESS makes EconomyTransaction.isSuccessful return true.
     */
    SUCCESS,
    INSUFFICIENT_FUNDS,
    PLAYER_NOT_FOUND,
    INVALID_AMOUNT,
    INVALID_CURRENCY,
    ERROR
}
