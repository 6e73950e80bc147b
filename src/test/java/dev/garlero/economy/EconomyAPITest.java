/*
 * Tests the EconomyAPI facade over whatever EconomyProvider is registered with EconomyRegistry.
 * MemoryEconomy keeps balances in a map and completes every future immediately. Calls by Player or
 * by UUID all route to the one registered provider. With none registered they throw, and a second
 * registration is refused. The AfterEach unregister is needed because the registry holds one
 * global provider, and a leftover one would make the next test's register fail.
 */
package dev.garlero.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import dev.garlero.economy.EconomyTransaction.TransactionType;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.StandinServer;

class EconomyAPITest {

    /** A plug-in author's provider: balances in memory. */
    static class MemoryEconomy implements EconomyProvider {
        /**
         * The 10 is the starting balance, as Alex reading 15 after a deposit of 5 shows.
         */
        final Currency currency = new Currency("Dollars", "$", 10, 2);
        final Map<UUID, Double> balances = new ConcurrentHashMap<>();

        /**
         * Accounts absent from the map read as the starting balance, so a player never paid still
         * has 10.
         */
        double balance(UUID id) { return balances.getOrDefault(id, currency.startingBalance()); }

        CompletableFuture<EconomyTransaction> done(UUID id, double amount, TransactionType type, String reason,
                                                   TransactionResult result) {
            // Every result is an already completed future, so join in the tests never waits.
            return CompletableFuture.completedFuture(new EconomyTransaction(id, amount, type, currency, reason, result));
        }

        @Override public Currency getCurrency() { return currency; }
        @Override public CompletableFuture<Double> getBalance(UUID id) { return CompletableFuture.completedFuture(balance(id)); }
        @Override public CompletableFuture<Boolean> has(UUID id, double amount) { return CompletableFuture.completedFuture(balance(id) >= amount); }

        @Override
        public CompletableFuture<EconomyTransaction> deposit(UUID id, double amount, String reason) {
            balances.put(id, balance(id) + amount);
            return done(id, amount, TransactionType.DEPOSIT, reason, TransactionResult.SUCCESS);
        }

        @Override
        public CompletableFuture<EconomyTransaction> withdraw(UUID id, double amount, String reason) {
            // A withdrawal larger than the balance changes nothing and reports INSUFFICIENT_FUNDS
            // in a successful future rather than failing it.
            if (balance(id) < amount) {
                return done(id, amount, TransactionType.WITHDRAW, reason, TransactionResult.INSUFFICIENT_FUNDS);
            }
            balances.put(id, balance(id) - amount);
            return done(id, amount, TransactionType.WITHDRAW, reason, TransactionResult.SUCCESS);
        }

        @Override
        public CompletableFuture<EconomyTransaction> set(UUID id, double amount, String reason) {
            balances.put(id, amount);
            return done(id, amount, TransactionType.SET, reason, TransactionResult.SUCCESS);
        }

        @Override
        public CompletableFuture<EconomyTransaction> transfer(UUID from, UUID to, double amount, String reason) {
            // join returns at once because withdraw completes synchronously; the deposit happens
            // only after a successful withdrawal, and the transfer reports the withdrawal's
            // result.
            EconomyTransaction out = withdraw(from, amount, reason).join();
            if (out.isSuccessful()) {
                deposit(to, amount, reason);
            }
            return done(from, amount, TransactionType.TRANSFER, reason, out.result());
        }

        @Override public CompletableFuture<Boolean> createAccount(UUID id) { return CompletableFuture.completedFuture(true); }
        /**
         * An account counts as existing only once a balance has been written for it; createAccount
         * stores nothing.
         */
        @Override public CompletableFuture<Boolean> hasAccount(UUID id) { return CompletableFuture.completedFuture(balances.containsKey(id)); }
        @Override public CompletableFuture<Boolean> deleteAccount(UUID id) { return CompletableFuture.completedFuture(balances.remove(id) != null); }
    }

    @AfterEach
    void unregister() {
        EconomyRegistry.unregister();
    }

    @Test
    void depositWithdrawAndTransferGoThroughTheRegisteredProvider() {
        StandinServer server = StandinServer.start();
        Player alex = server.join("Alex");
        Player sam = server.join("Sam");
        EconomyRegistry.register(new MemoryEconomy());
        assertTrue(EconomyAPI.isAvailable());

        // Alex starts at 10, so depositing 5 gives 15.
        EconomyTransaction deposit = EconomyAPI.deposit(alex, 5, "Quest").join();
        assertTrue(deposit.isSuccessful());
        assertEquals(15.0, EconomyAPI.getBalance(alex).join());

        // 100 exceeds 15, so the withdrawal is refused and the balance stays at 15.
        EconomyTransaction refused = EconomyAPI.withdraw(alex, 100, "Shop").join();
        assertFalse(refused.isSuccessful());
        assertEquals(TransactionResult.INSUFFICIENT_FUNDS, refused.result());
        assertEquals(15.0, EconomyAPI.getBalance(alex.getUniqueId()).join());

        // Transferring 12 leaves Alex with 15 − 12 = 3 and Sam with his starting 10 + 12 = 22, so
        // Alex no longer has 4.
        assertTrue(EconomyAPI.transfer(alex, sam, 12, "Gift").join().isSuccessful());
        assertEquals(3.0, EconomyAPI.getBalance(alex).join());
        assertEquals(22.0, EconomyAPI.getBalance(sam).join());
        assertFalse(EconomyAPI.has(alex, 4).join());
        // Formatting adds the symbol, groups thousands and keeps two decimals.
        assertEquals("$1,234.50", EconomyAPI.getCurrency().format(1234.5));
    }

    @Test
    void withoutAProviderCallsThrowAndASecondProviderIsRefused() {
        assertFalse(EconomyAPI.isAvailable());
        // Without a provider the facade throws IllegalStateException at the call itself, not
        // through the returned future.
        assertThrows(IllegalStateException.class, () -> EconomyAPI.getBalance(UUID.randomUUID()));

        EconomyRegistry.register(new MemoryEconomy());
        // Registration is refused while a provider is already registered.
        assertThrows(IllegalStateException.class, () -> EconomyRegistry.register(new MemoryEconomy()));
    }
}
