package dev.garlero.permissions;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.entity.Player;

/**
 * Proveedor de permisos.
 * 
 * <pre>{@code
 * // Verificar permiso
 * if (PermissionProvider.get().hasPermission(player, "admin.use")) {
 *     // Permiso concedido
 * }
 * 
 * // Verificar async (no bloquea)
 * PermissionProvider.get().hasPermissionAsync(player.getUniqueId(), "vip")
 *     .thenAccept(hasPermission -> {
 *         if (hasPermission) player.sendMessage("Tienes rango VIP!");
 *     });
 * }</pre>
 */
public interface PermissionProvider {
    
    /**
     * Obtiene la instancia del proveedor de permisos.
     */
    static PermissionProvider get() {
        // Always the single shared implementation, which checks permissions through Bukkit's own
        // player check.
        return PermissionProviderImpl.getInstance();
    }
    
    /**
     * Verifica si un jugador tiene un permiso.
     * 
     * @param player Jugador a verificar
     * @param permission Permiso a verificar
     * @return true si tiene el permiso
     */
    boolean hasPermission(Player player, String permission);
    
    /**
     * Verifica de forma asíncrona si un jugador tiene un permiso.
     * 
     * @param playerId UUID del jugador
     * @param permission Permiso a verificar
     * @return Future con true si tiene el permiso
     */
    CompletableFuture<Boolean> hasPermissionAsync(UUID playerId, String permission);
    
    /**
     * Obtiene el tipo de proveedor activo.
     */
    ProviderType getProviderType();
    
    /**
     * Tipos de proveedores.
     */
    enum ProviderType {
        /**
         * The implementation returned by get always reports BUKKIT.
         */
        LUCKPERMS,
        VAULT,
        BUKKIT
    }
}
