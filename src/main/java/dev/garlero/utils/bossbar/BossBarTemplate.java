/*
 * Static factories that each take a fresh BossBarBuilder through title, progress, colour and
 * overlay and return its build result. Every call makes a new bar, so changing the progress or
 * name of one bar leaves the others unchanged. The result can go straight to a player or to
 * BossBarManager.show. Each preset has a String and a Component overload with identical settings.
 */
package dev.garlero.utils.bossbar;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;

/**
 * Preset bars, all at full progress. They differ only in colour, overlay and flags. String titles
 * go through Colors.parse, as in BossBarBuilder.title(String).
 */
public class BossBarTemplate {

    /**
     * Green with the continuous overlay. success uses the same colour and differs only in its ten
     * notches. progress(1.0f) passes through the builder's clamp unchanged.
     */
    public static BossBar health(String title) {
        return BossBarBuilder.create()
                .title(title)
                .progress(1.0f)
                .color(BossBar.Color.GREEN)
                .overlay(BossBar.Overlay.PROGRESS)
                .build();
    }

    /**
     * A Component title is used as given, with no parsing.
     */
    public static BossBar health(Component title) {
        return BossBarBuilder.create()
                .title(title)
                .progress(1.0f)
                .color(BossBar.Color.GREEN)
                .overlay(BossBar.Overlay.PROGRESS)
                .build();
    }

    /**
     * Yellow with the continuous overlay.
     */
    public static BossBar warning(String title) {
        return BossBarBuilder.create()
                .title(title)
                .progress(1.0f)
                .color(BossBar.Color.YELLOW)
                .overlay(BossBar.Overlay.PROGRESS)
                .build();
    }

    public static BossBar warning(Component title) {
        return BossBarBuilder.create()
                .title(title)
                .progress(1.0f)
                .color(BossBar.Color.YELLOW)
                .overlay(BossBar.Overlay.PROGRESS)
                .build();
    }

    /**
     * Red with the continuous overlay.
     */
    public static BossBar danger(String title) {
        return BossBarBuilder.create()
                .title(title)
                .progress(1.0f)
                .color(BossBar.Color.RED)
                .overlay(BossBar.Overlay.PROGRESS)
                .build();
    }

    public static BossBar danger(Component title) {
        return BossBarBuilder.create()
                .title(title)
                .progress(1.0f)
                .color(BossBar.Color.RED)
                .overlay(BossBar.Overlay.PROGRESS)
                .build();
    }

    /**
     * Blue with the continuous overlay.
     */
    public static BossBar info(String title) {
        return BossBarBuilder.create()
                .title(title)
                .progress(1.0f)
                .color(BossBar.Color.BLUE)
                .overlay(BossBar.Overlay.PROGRESS)
                .build();
    }

    public static BossBar info(Component title) {
        return BossBarBuilder.create()
                .title(title)
                .progress(1.0f)
                .color(BossBar.Color.BLUE)
                .overlay(BossBar.Overlay.PROGRESS)
                .build();
    }

    /**
     * Green, split into ten segments by NOTCHED_10.
     */
    public static BossBar success(String title) {
        return BossBarBuilder.create()
                .title(title)
                .progress(1.0f)
                .color(BossBar.Color.GREEN)
                .overlay(BossBar.Overlay.NOTCHED_10)
                .build();
    }

    public static BossBar success(Component title) {
        return BossBarBuilder.create()
                .title(title)
                .progress(1.0f)
                .color(BossBar.Color.GREEN)
                .overlay(BossBar.Overlay.NOTCHED_10)
                .build();
    }

    /**
     * Each setting here equals a BossBarBuilder default (full progress, purple, continuous
     * overlay), so only the title differs from a bare build.
     */
    public static BossBar timer(String title) {
        return BossBarBuilder.create()
                .title(title)
                .progress(1.0f)
                .color(BossBar.Color.PURPLE)
                .overlay(BossBar.Overlay.PROGRESS)
                .build();
    }

    public static BossBar timer(Component title) {
        return BossBarBuilder.create()
                .title(title)
                .progress(1.0f)
                .color(BossBar.Color.PURPLE)
                .overlay(BossBar.Overlay.PROGRESS)
                .build();
    }

    /**
     * The only preset with flags. darkenScreen and playBossMusic add DARKEN_SCREEN and
     * PLAY_BOSS_MUSIC in that order, on a pink bar with twenty notches.
     */
    public static BossBar bossFight(String title) {
        return BossBarBuilder.create()
                .title(title)
                .progress(1.0f)
                .color(BossBar.Color.PINK)
                .overlay(BossBar.Overlay.NOTCHED_20)
                .darkenScreen()
                .playBossMusic()
                .build();
    }

    /**
     * Same colour, notches and flags as the String form, with the component title used unparsed.
     */
    public static BossBar bossFight(Component title) {
        return BossBarBuilder.create()
                .title(title)
                .progress(1.0f)
                .color(BossBar.Color.PINK)
                .overlay(BossBar.Overlay.NOTCHED_20)
                .darkenScreen()
                .playBossMusic()
                .build();
    }

    /**
     * White with six notches.
     */
    public static BossBar event(String title) {
        return BossBarBuilder.create()
                .title(title)
                .progress(1.0f)
                .color(BossBar.Color.WHITE)
                .overlay(BossBar.Overlay.NOTCHED_6)
                .build();
    }

    public static BossBar event(Component title) {
        return BossBarBuilder.create()
                .title(title)
                .progress(1.0f)
                .color(BossBar.Color.WHITE)
                .overlay(BossBar.Overlay.NOTCHED_6)
                .build();
    }
}
