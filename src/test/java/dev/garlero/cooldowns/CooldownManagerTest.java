/*
 * Tests CooldownManager's per-player and global cooldowns. A cooldown is active only for its own
 * key and player, reports the time left, and is gone once it has expired or been cleared. A
 * negative duration counts as already expired the moment it is set.
 */
package dev.garlero.cooldowns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import standin.StandinPlayer;
import standin.StandinServer;

class CooldownManagerTest {

    @Test
    void tracksPlayerAndGlobalCooldownsUntilTheyExpireOrAreCleared() {
        StandinServer server = StandinServer.start();
        StandinPlayer alex = server.join("Alex");
        StandinPlayer bob = server.join("Bob");
        // Built with null for the plugin, which this test never touches.
        CooldownManager cooldowns = new CooldownManager(null);

        cooldowns.setCooldown(alex, "kit", Duration.ofMinutes(5));
        assertTrue(cooldowns.hasCooldown(alex, "kit"));
        assertFalse(cooldowns.hasCooldown(bob, "kit"));
        assertFalse(cooldowns.hasCooldown(alex, "heal"));
        // toSeconds truncates, and a little time passes before the read, so anything above 290 and
        // up to 300 is accepted.
        long left = cooldowns.getRemaining(alex, "kit").orElseThrow().toSeconds();
        assertTrue(left > 290 && left <= 300, String.valueOf(left));

        // A duration of minus one second is already in the past, so the cooldown is inactive and
        // no remaining time is reported.
        cooldowns.setCooldown(bob, "kit", Duration.ofSeconds(-1));
        assertFalse(cooldowns.hasCooldown(bob, "kit"), "expired");
        assertEquals(Optional.empty(), cooldowns.getRemaining(bob, "kit"));
        cooldowns.clearCooldown(alex, "kit");
        assertFalse(cooldowns.hasCooldown(alex, "kit"));

        cooldowns.setGlobalCooldown("event", Duration.ofSeconds(10));
        assertTrue(cooldowns.hasGlobalCooldown("event"));
        assertTrue(cooldowns.getGlobalRemaining("event").isPresent());
        cooldowns.setGlobalCooldown("boss", Duration.ofSeconds(-1));
        assertFalse(cooldowns.hasGlobalCooldown("boss"));
        // clearAll removes global cooldowns too.
        cooldowns.clearAll();
        assertFalse(cooldowns.hasGlobalCooldown("event"));
    }
}
