package dev.garlero.economy;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.OfflinePlayer;

/**
 * Interface for economy system implementations.
 * <p>
 * Each plugin providing an economy implements this interface.
 * Plugins should register their economy provider with {@link EconomyRegistry}
 * when their service starts and unregister when stopping.
 * </p>
 */
public interface EconomyProvider {

    /**
     * Gets the currency used by this economy.
     *
     * @return Currency information
     */
    Currency getCurrency();

    /**
     * Gets a player's balance.
     *
     * @param playerId Player UUID
     * @return Balance future
     */
    CompletableFuture<Double> getBalance(UUID playerId);

    /**
     * Gets a player's balance.
     *
     * @param player The player
     * @return Balance future
     */
    default CompletableFuture<Double> getBalance(OfflinePlayer player) {
        // The default OfflinePlayer overloads reduce the player to its UUID and delegate. An
        // implementation therefore only needs the UUID methods. A null player throws
        // NullPointerException here.
        return getBalance(player.getUniqueId());
    }

    /**
     * Checks if a player has at least the specified amount.
     *
     * @param playerId Player UUID
     * @param amount Amount to check
     * @return true if player has enough
     */
    CompletableFuture<Boolean> has(UUID playerId, double amount);

    /**
     * Checks if a player has at least the specified amount.
     *
     * @param player The player
     * @param amount Amount to check
     * @return true if player has enough
     */
    default CompletableFuture<Boolean> has(OfflinePlayer player, double amount) {
        // Same UUID delegation; the threshold comparison is done by the UUID overload.
        return has(player.getUniqueId(), amount);
    }

    /**
     * Deposits currency to a player.
     *
     * @param playerId Player UUID
     * @param amount Amount to deposit
     * @param reason Reason for transaction
     * @return Transaction result
     */
    CompletableFuture<EconomyTransaction> deposit(UUID playerId, double amount, String reason);

    /**
     * Deposits currency to a player.
     *
     * @param player The player
     * @param amount Amount to deposit
     * @param reason Reason for transaction
     * @return Transaction result
     */
    default CompletableFuture<EconomyTransaction> deposit(OfflinePlayer player, double amount, String reason) {
        // Delegates to the UUID deposit; override only if the player object itself is needed.
        return deposit(player.getUniqueId(), amount, reason);
    }

    /**
     * Withdraws currency from a player.
     *
     * @param playerId Player UUID
     * @param amount Amount to withdraw
     * @param reason Reason for transaction
     * @return Transaction result
     */
    CompletableFuture<EconomyTransaction> withdraw(UUID playerId, double amount, String reason);

    /**
     * Withdraws currency from a player.
     *
     * @param player The player
     * @param amount Amount to withdraw
     * @param reason Reason for transaction
     * @return Transaction result
     */
    default CompletableFuture<EconomyTransaction> withdraw(OfflinePlayer player, double amount, String reason) {
        // Delegates to the UUID withdraw, which reports insufficient funds through the transaction
        // result.
        return withdraw(player.getUniqueId(), amount, reason);
    }

    /**
     * Sets a player's balance.
     *
     * @param playerId Player UUID
     * @param amount New balance amount
     * @param reason Reason for transaction
     * @return Transaction result
     */
    CompletableFuture<EconomyTransaction> set(UUID playerId, double amount, String reason);

    /**
     * Sets a player's balance.
     *
     * @param player The player
     * @param amount New balance amount
     * @param reason Reason for transaction
     * @return Transaction result
     */
    default CompletableFuture<EconomyTransaction> set(OfflinePlayer player, double amount, String reason) {
        // Delegates to the UUID set with the amount unchanged.
        return set(player.getUniqueId(), amount, reason);
    }

    /**
     * Transfers currency from one player to another.
     *
     * @param fromId Sender UUID
     * @param toId Receiver UUID
     * @param amount Amount to transfer
     * @param reason Reason for transaction
     * @return Transaction result
     */
    CompletableFuture<EconomyTransaction> transfer(UUID fromId, UUID toId, double amount, String reason);

    /**
     * Transfers currency from one player to another.
     *
     * @param from Sender player
     * @param to Receiver player
     * @param amount Amount to transfer
     * @param reason Reason for transaction
     * @return Transaction result
     */
    default CompletableFuture<EconomyTransaction> transfer(OfflinePlayer from, OfflinePlayer to, double amount, String reason) {
        // Both players are reduced to UUIDs before the UUID transfer runs, so a null sender or
        // receiver throws before any money moves.
        return transfer(from.getUniqueId(), to.getUniqueId(), amount, reason);
    }

    /**
     * Creates an account for a player if one doesn't exist.
     *
     * @param playerId Player UUID
     * @return true if account was created or already exists
     */
    CompletableFuture<Boolean> createAccount(UUID playerId);

    /**
     * Checks if a player has an account.
     *
     * @param playerId Player UUID
     * @return true if account exists
     */
    CompletableFuture<Boolean> hasAccount(UUID playerId);

    /**
     * Deletes a player's account.
     *
     * @param playerId Player UUID
     * @return true if account was deleted
     */
    CompletableFuture<Boolean> deleteAccount(UUID playerId);
}
