/*
 * Checks that PermissionProvider answers permission checks for online players, both directly and
 * by UUID through a future. A null player and an unknown UUID both get false.
 */
package dev.garlero.permissions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import standin.StandinPlayer;
import standin.StandinServer;

class PermissionProviderTest {

    @Test
    void checksOnlinePlayersPermissionsDirectlyAndAsync() throws Exception {
        StandinServer server = StandinServer.start();
        StandinPlayer alex = server.join("Alex");
        alex.addPermission("vip");
        PermissionProvider provider = PermissionProvider.get();

        assertTrue(provider.hasPermission(alex, "vip"));
        assertFalse(provider.hasPermission(alex, "admin"));
        assertFalse(provider.hasPermission(null, "vip"));
        // The 5 second timeout makes a future that never completes fail the test instead of
        // hanging it.
        assertTrue(provider.hasPermissionAsync(alex.getUniqueId(), "vip").get(5, TimeUnit.SECONDS));
        assertFalse(provider.hasPermissionAsync(UUID.randomUUID(), "vip").get(5, TimeUnit.SECONDS));
    }
}
