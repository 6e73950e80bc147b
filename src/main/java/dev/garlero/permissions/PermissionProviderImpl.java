/*
 * Answers permission checks from the player's own Bukkit permissions through one shared instance.
 * The async check looks the player up by UUID and reports false when no online player matches.
 */
package dev.garlero.permissions;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

final class PermissionProviderImpl implements PermissionProvider {
    
    private static final PermissionProviderImpl INSTANCE = new PermissionProviderImpl();
    
    static PermissionProviderImpl getInstance() {
        return INSTANCE;
    }
    
    private PermissionProviderImpl() {}
    
    @Override
    public boolean hasPermission(Player player, String permission) {
        if (player == null || permission == null) return false;
        return player.hasPermission(permission);
    }
    
    @Override
    public CompletableFuture<Boolean> hasPermissionAsync(UUID playerId, String permission) {
        // With no executor given, the lookup runs on the common ForkJoinPool rather than on the
        // calling thread.
        return CompletableFuture.supplyAsync(() -> {
            Player player = Bukkit.getPlayer(playerId);
            if (player == null) return false;
            return hasPermission(player, permission);
        });
    }
    
    @Override
    public ProviderType getProviderType() {
        return ProviderType.BUKKIT;
    }
}
