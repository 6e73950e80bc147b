package dev.garlero.economy;

import java.util.Optional;

/**
 * Registry for economy providers.
 * <p>
 * Plugins register their economy implementation here when available.
 * Only one economy provider can be active at a time.
 * </p>
 */
public final class EconomyRegistry {

    /**
     * One provider for the whole server, kept in a plain static field with no synchronization or
     * volatile.
     */
    private static EconomyProvider provider;

    private EconomyRegistry() {
        // Utility class
    }

    /**
     * Registers an economy provider.
     *
     * @param provider The economy provider to register
     * @throws IllegalStateException if a provider is already registered
     */
    public static void register(EconomyProvider provider) {
        // A second registration fails instead of replacing the first; call unregister before
        // swapping. Registering null passes this check and leaves the registry empty.
        if (EconomyRegistry.provider != null) {
            throw new IllegalStateException(
                "Economy provider already registered: " + EconomyRegistry.provider.getClass().getName());
        }
        EconomyRegistry.provider = provider;
    }

    /**
     * Unregisters the current economy provider.
     */
    public static void unregister() {
        // Clears whatever provider is present, without checking who registered it.
        provider = null;
    }

    /**
     * Gets the current economy provider.
     *
     * @return Optional containing the provider, or empty if none registered
     */
    public static Optional<EconomyProvider> getProvider() {
        // Empty rather than null when nothing is registered.
        return Optional.ofNullable(provider);
    }

    /**
     * Checks if an economy provider is registered.
     *
     * @return true if a provider is available
     */
    public static boolean isRegistered() {
        return provider != null;
    }
}
