package dev.garlero.economy;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.OfflinePlayer;

/**
 * Static accessor for economy operations.
 * <p>
 * Requires an {@link EconomyProvider} to be registered via {@link EconomyRegistry#register}.
 * Plugins should register their economy provider (e.g., Vault, database-backed)
 * when their service starts.
 * </p>
 */
public final class EconomyAPI {

    /**
     * Not instantiable; every operation is a static call.
     */
    private EconomyAPI() {
        // Utility class
    }

    /**
     * The provider is looked up on every call, so registering or unregistering later takes effect
     * at once. With none registered, each call throws IllegalStateException directly rather than
     * returning a failed future.
     */
    private static EconomyProvider getProvider() {
        return EconomyRegistry.getProvider()
            .orElseThrow(() -> new IllegalStateException("No economy provider registered"));
    }

    /**
     * Gets the currency used.
     *
     * @return Currency information
     */
    public static Currency getCurrency() {
        // Throws IllegalStateException when no provider is registered.
        return getProvider().getCurrency();
    }

    /**
     * Gets a player's balance.
     *
     * @param playerId Player UUID
     * @return Balance future
     */
    public static CompletableFuture<Double> getBalance(UUID playerId) {
        return getProvider().getBalance(playerId);
    }

    /**
     * Gets a player's balance.
     *
     * @param player The player
     * @return Balance future
     */
    public static CompletableFuture<Double> getBalance(OfflinePlayer player) {
        // Goes to the provider's OfflinePlayer overload. By default that resolves to the UUID, but
        // a provider may override it.
        return getProvider().getBalance(player);
    }

    /**
     * Checks if a player has at least the specified amount.
     *
     * @param playerId Player UUID
     * @param amount Amount to check
     * @return true if player has enough
     */
    public static CompletableFuture<Boolean> has(UUID playerId, double amount) {
        // The answer comes entirely from the provider; nothing is checked here.
        return getProvider().has(playerId, amount);
    }

    /**
     * Checks if a player has at least the specified amount.
     *
     * @param player The player
     * @param amount Amount to check
     * @return true if player has enough
     */
    public static CompletableFuture<Boolean> has(OfflinePlayer player, double amount) {
        return getProvider().has(player, amount);
    }

    /**
     * Deposits currency to a player.
     *
     * @param playerId Player UUID
     * @param amount Amount to deposit
     * @param reason Reason for transaction
     * @return Transaction result
     */
    public static CompletableFuture<EconomyTransaction> deposit(UUID playerId, double amount, String reason) {
        // Amount and reason are passed on unchanged. Rejecting zero or negative amounts, and
        // rounding to the currency's decimals, are up to the provider.
        return getProvider().deposit(playerId, amount, reason);
    }

    /**
     * Deposits currency to a player.
     *
     * @param player The player
     * @param amount Amount to deposit
     * @param reason Reason for transaction
     * @return Transaction result
     */
    public static CompletableFuture<EconomyTransaction> deposit(OfflinePlayer player, double amount, String reason) {
        return getProvider().deposit(player, amount, reason);
    }

    /**
     * Withdraws currency from a player.
     *
     * @param playerId Player UUID
     * @param amount Amount to withdraw
     * @param reason Reason for transaction
     * @return Transaction result
     */
    public static CompletableFuture<EconomyTransaction> withdraw(UUID playerId, double amount, String reason) {
        // Failure such as a short balance arrives as the transaction's result, not as an exception
        // from this method.
        return getProvider().withdraw(playerId, amount, reason);
    }

    /**
     * Withdraws currency from a player.
     *
     * @param player The player
     * @param amount Amount to withdraw
     * @param reason Reason for transaction
     * @return Transaction result
     */
    public static CompletableFuture<EconomyTransaction> withdraw(OfflinePlayer player, double amount, String reason) {
        return getProvider().withdraw(player, amount, reason);
    }

    /**
     * Sets a player's balance.
     *
     * @param playerId Player UUID
     * @param amount New balance amount
     * @param reason Reason for transaction
     * @return Transaction result
     */
    public static CompletableFuture<EconomyTransaction> set(UUID playerId, double amount, String reason) {
        // The balance is replaced rather than adjusted; any limits on the new amount belong to the
        // provider.
        return getProvider().set(playerId, amount, reason);
    }

    /**
     * Sets a player's balance.
     *
     * @param player The player
     * @param amount New balance amount
     * @param reason Reason for transaction
     * @return Transaction result
     */
    public static CompletableFuture<EconomyTransaction> set(OfflinePlayer player, double amount, String reason) {
        return getProvider().set(player, amount, reason);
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
    public static CompletableFuture<EconomyTransaction> transfer(
        UUID fromId, UUID toId, double amount, String reason) {
        // Whether sender and receiver may be the same player is decided by the provider.
        return getProvider().transfer(fromId, toId, amount, reason);
    }

    /**
     * Transfers currency from one player to another.
     *
     * @param from Sender player
     * @param to Receiver player
     * @param amount Amount to transfer
     * @param reason Reason for transaction
     * @return Transaction result
     */
    public static CompletableFuture<EconomyTransaction> transfer(
        OfflinePlayer from, OfflinePlayer to, double amount, String reason) {
        return getProvider().transfer(from, to, amount, reason);
    }

    /**
     * Checks if an economy provider is registered.
     *
     * @return true if a provider is available
     */
    public static boolean isAvailable() {
        // Check this first to avoid the IllegalStateException the other methods throw when no
        // provider is registered.
        return EconomyRegistry.isRegistered();
    }
}
