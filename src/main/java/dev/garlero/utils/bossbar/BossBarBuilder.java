/*
 * Collects boss-bar settings and turns them into Adventure BossBar instances. Each build call
 * creates a new bar from the current fields and adds the flags in the order they were added. The
 * showTo methods build once, show that one bar to every given player, and return it so the caller
 * can update or hide it later. The defaults are an empty title, full progress, purple and the
 * continuous progress overlay.
 */
package dev.garlero.utils.bossbar;

import dev.garlero.utils.color.Colors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

public class BossBarBuilder {

    private Component title = Component.empty();
    private float progress = 1.0f;
    private BossBar.Color color = BossBar.Color.PURPLE;
    private BossBar.Overlay overlay = BossBar.Overlay.PROGRESS;
    /**
     * A list, so adding the same flag twice keeps both entries, and build passes each entry to the
     * bar.
     */
    private final List<BossBar.Flag> flags = new ArrayList<>();

    private BossBarBuilder() {
    }

    public static BossBarBuilder create() {
        return new BossBarBuilder();
    }

    public BossBarBuilder title(Component title) {
        this.title = title;
        return this;
    }

    public BossBarBuilder title(String title) {
        this.title = Colors.parse(title);
        return this;
    }

    public BossBarBuilder progress(float progress) {
        // Clamps to the range 0 to 1: 1.5 becomes 1.0 and -0.2 becomes 0.0.
        this.progress = Math.max(0.0f, Math.min(1.0f, progress));
        return this;
    }

    public BossBarBuilder percentage(int percentage) {
        // Clamps the whole percentage first and then divides as a float: 45 gives 0.45 and 150
        // gives 1.0.
        this.progress = Math.max(0, Math.min(100, percentage)) / 100.0f;
        return this;
    }

    public BossBarBuilder color(BossBar.Color color) {
        this.color = color;
        return this;
    }

    public BossBarBuilder overlay(BossBar.Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    public BossBarBuilder addFlag(BossBar.Flag flag) {
        this.flags.add(flag);
        return this;
    }

    public BossBarBuilder fog() {
        return addFlag(BossBar.Flag.CREATE_WORLD_FOG);
    }

    public BossBarBuilder darkenScreen() {
        return addFlag(BossBar.Flag.DARKEN_SCREEN);
    }

    public BossBarBuilder playBossMusic() {
        return addFlag(BossBar.Flag.PLAY_BOSS_MUSIC);
    }

    public BossBar build() {
        // The builder can be reused, and each call returns an independent bar with the same
        // settings.
        BossBar bossBar = BossBar.bossBar(title, progress, color, overlay);
        flags.forEach(bossBar::addFlag);
        return bossBar;
    }

    public BossBar showTo(Player player) {
        BossBar bossBar = build();
        player.showBossBar(bossBar);
        return bossBar;
    }

    public BossBar showTo(Collection<Player> players) {
        BossBar bossBar = build();
        players.forEach(p -> p.showBossBar(bossBar));
        return bossBar;
    }

    public BossBar showTo(Player... players) {
        BossBar bossBar = build();
        for (Player player : players) {
            player.showBossBar(bossBar);
        }
        return bossBar;
    }
}
