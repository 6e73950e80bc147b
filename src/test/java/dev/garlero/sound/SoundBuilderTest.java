/*
 * Checks that SoundBuilder limits its values before playing. The expected sounds hold volume
 * between 0.0 and 1.0 and pitch between 0.5 and 2.0: 1.5 and 0.1 become 1.0 and 0.5, while -0.2
 * and 3 become 0.0 and 2.0. play targets a player at their location, and playAt targets the world
 * of a location with MASTER as the default category.
 */
package dev.garlero.sound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.junit.jupiter.api.Test;
import standin.StandinPlayer;
import standin.StandinServer;
import standin.StandinSound;
import standin.StandinWorld;

class SoundBuilderTest {

    @Test
    void playsWithClampedVolumeAndPitch() {
        StandinServer server = StandinServer.start();
        StandinPlayer steve = server.join("Steve");
        SoundBuilder.of(Sound.ENTITY_PLAYER_LEVELUP).category(SoundCategory.PLAYERS).volume(1.5f).pitch(0.1f)
            .play(steve);
        assertEquals(List.of(new StandinSound(steve.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, SoundCategory.PLAYERS,
            1.0f, 0.5f)), steve.getSounds());

        StandinWorld world = (StandinWorld) steve.getWorld();
        Location spot = new Location(world, 5, 70, 5);
        SoundBuilder.of(Sound.UI_BUTTON_CLICK).volume(-0.2f).pitch(3f).playAt(spot);
        assertEquals(List.of(new StandinSound(spot, Sound.UI_BUTTON_CLICK, SoundCategory.MASTER, 0.0f, 2.0f)),
            world.getSounds());
        assertThrows(NullPointerException.class,
            () -> SoundBuilder.of(Sound.UI_BUTTON_CLICK).playAt(new Location(null, 0, 0, 0)));
    }
}
