package dev.garlero.scoreboards;

import dev.garlero.core.LoPlugin;
import dev.garlero.scheduler.ScheduledTask;
import dev.garlero.scheduler.Scheduler;
import dev.garlero.utils.color.Colors;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Builder class for creating sidebar scoreboards.
 *
 * <p>Sidebars are displayed on the right side of a player's screen.
 * This class provides a fluent API for building and managing sidebar
 * scoreboards.</p>
 *
 * <h2>Example Usage</h2>
 * <pre>{@code
 * // Create a static sidebar
 * Sidebar.builder()
 *     .title("<gold><bold>SERVER STATS")
 *     .line("<gray>Online: <white>42")
 *     .line("<gray>Kills: <white>7")
 *     .line("")
 *     .line("<yellow>play.example.com")
 *     .show(player);
 *
 * // Create a dynamic sidebar
 * Sidebar.builder()
 *     .title("<gradient:red:blue>My Server</gradient>")
 *     .line(player -> "<gray>Health: <red>" + (int)player.getHealth())
 *     .updateInterval(20) // Update every second
 *     .show(player);
 * }</pre>
 *
 * <h2>Dynamic Lines</h2>
 * <p>Lines can be dynamic using functions that receive the player instance:</p>
 * <pre>{@code
 * Sidebar.builder()
 *     .line(player -> "<gray>Money: <green>" + getMoney(player))
 *     .line(player -> "<gray>Rank: " + getRank(player))
 *     .updateInterval(40) // Update every 2 seconds
 *     .show(player);
 * }</pre>
 *
 * @see SidebarManager
 */
public class Sidebar {
    /**
     * Kept in insertion order. The first line gets the highest score and so is shown at the top.
     */
    private final List<SidebarLine> lines = new ArrayList<>();
    private Component title = Component.text("Sidebar");
    private long updateInterval = 20L;
    /**
     * The update task of each player this sidebar is shown to. A player without one gets no updates.
     */
    private final Map<UUID, ScheduledTask> scheduledTasks = new ConcurrentHashMap<>();

    private Sidebar() {}

    /**
     * Creates a new sidebar builder.
     *
     * @return a new Sidebar builder instance
     */
    public static Sidebar builder() {
        return new Sidebar();
    }

    /**
     * Sets the sidebar title using a Component.
     *
     * <p>The title is displayed at the top of the sidebar. Use
     * {@link #title(String)} for automatic color parsing.</p>
     *
     * @param title the title component
     * @return this Sidebar for chaining
     */
    public Sidebar title(Component title) {
        this.title = title;
        return this;
    }

    /**
     * Sets the sidebar title using a MiniMessage string.
     *
     * <p>Colors and formatting are parsed using the {@link Colors} utility.</p>
     *
     * <h3>Example</h3>
     * <pre>{@code
     * sidebar.title("<gradient:red:blue>My Server</gradient>");
     * sidebar.title("<gold><bold>SERVER NAME");
     * }</pre>
     *
     * @param title the title string
     * @return this Sidebar for chaining
     */
    public Sidebar title(String title) {
        this.title = Colors.parse(title);
        return this;
    }

    /**
     * Adds a static line to the sidebar.
     *
     * <p>The line is displayed as-is with color formatting applied.</p>
     *
     * <h3>Example</h3>
     * <pre>{@code
     * sidebar.line("<gray>Online: <white>42");
     * sidebar.line("<yellow>Your Balance: <gold>$1,000");
     * }</pre>
     *
     * @param text the line content
     * @return this Sidebar for chaining
     */
    public Sidebar line(String text) {
        lines.add(new SidebarLine(text, null, null));
        return this;
    }

    /**
     * Adds a dynamic line that updates based on player state.
     *
     * <p>The function receives the player instance and should return
     * the text to display. The line is re-evaluated on each update.</p>
     *
     * <h3>Example</h3>
     * <pre>{@code
     * sidebar.line(player -> "<gray>Health: <red>" + (int)player.getHealth());
     * sidebar.line(player -> "<gray>Money: <green>$" + getMoney(player));
     * }</pre>
     *
     * @param function function to generate line content
     * @return this Sidebar for chaining
     */
    public Sidebar line(Function<Player, String> function) {
        lines.add(new SidebarLine(null, function, null));
        return this;
    }

    /**
     * Adds a conditional line that only displays when condition is true.
     *
     * <p>If the condition returns false, the line is skipped when the
     * player's sidebar is updated.</p>
     *
     * <h3>Example</h3>
     * <pre>{@code
     * sidebar.lineIf(
     *     player -> player.hasPermission("vip"),
     *     "<gold>VIP Member"
     * );
     * }</pre>
     *
     * @param condition function that determines if line should show
     * @param text the line content
     * @return this Sidebar for chaining
     */
    public Sidebar lineIf(Predicate<Player> condition, String text) {
        lines.add(new SidebarLine(text, null, condition));
        return this;
    }

    /**
     * Adds an empty line for spacing.
     *
     * <p>Empty lines are used for visual separation and formatting.
     * Each empty line contains a unique number of spaces.</p>
     *
     * @return this Sidebar for chaining
     */
    public Sidebar emptyLine() {
        // Each call uses one more space than there are lines so far: after two lines it adds three
        // spaces. No two empty lines made this way are the same string.
        return line(" ".repeat(lines.size() + 1));
    }

    /**
     * Sets the update interval for the sidebar lines.
     *
     * <p>All lines are refreshed at this interval.
     * Set to 0 or negative to disable automatic updates.</p>
     *
     * @param ticks number of ticks between updates (20 ticks = 1 second)
     * @return this Sidebar for chaining
     */
    public Sidebar updateInterval(long ticks) {
        this.updateInterval = ticks;
        return this;
    }

    /**
     * Shows the sidebar to a player.
     *
     * <p>Creates a new scoreboard, sets up the objective, and applies
     * the lines with viewer-specific content. If the update interval is
     * positive, automatic updates are started.</p>
     *
     * @param player the player to show the sidebar to
     */
    public void show(Player player) {
        // Every call creates a fresh scoreboard, so the player's current one is replaced rather
        // than edited.
        Scoreboard scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
        Objective objective = scoreboard.registerNewObjective("sidebar", "dummy", title);
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);

        // Lines are filled in before the board is assigned, so the player never sees an empty
        // sidebar.
        updateLines(player, scoreboard, objective);
        player.setScoreboard(scoreboard);

        // Zero or a negative interval shows a static board with no task.
        if (updateInterval > 0) {
            startAutoUpdate(player, scoreboard, objective);
        }
    }

    /**
     * Hides the sidebar from a player.
     *
     * <p>Resets the player to the main scoreboard and cancels
     * this sidebar's automatic updates for that player.</p>
     *
     * @param player the player to hide the sidebar from
     */
    public void hide(Player player) {
        player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
        stopAutoUpdate(player);
    }

    /**
     * Hides the sidebar from all online players.
     */
    public void removeAll() {
        Bukkit.getOnlinePlayers().forEach(this::hide);
    }

    /**
     * Updates the sidebar lines for a player.
     *
     * <p>Applies all lines (static and dynamic) to the scoreboard,
     * using team prefixes to hold the line text.</p>
     *
     * @param player the player to update lines for
     * @param scoreboard the player's scoreboard
     * @param objective the objective displaying the sidebar
     */
    private void updateLines(Player player, Scoreboard scoreboard, Objective objective) {
        // Scores count down from the number of lines. Skipped lines do not use up a score, so the
        // visible lines get consecutive scores from the top.
        int score = lines.size();

        for (SidebarLine line : lines) {
            // A hidden conditional line is left out of this pass only. The condition is tested
            // again on every update.
            if (line.condition != null && !line.condition.test(player)) continue;

            // Every constructor call in this class sets exactly one of staticText or dynamicText.
            String text = line.staticText != null ? line.staticText : line.dynamicText.apply(player);
            Component component = Colors.parse(text);

            // Teams are keyed by score, so the same slot reuses its team on later updates instead
            // of registering a duplicate.
            String teamName = "line_" + score;
            Team team = scoreboard.getTeam(teamName);
            if (team == null) {
                team = scoreboard.registerNewTeam(teamName);
            }

            // The entry is unique per score. Its visible text comes from the team prefix.
            String entry = entry(score);
            if (!team.hasEntry(entry)) {
                team.addEntry(entry);
            }

            team.prefix(component);

            objective.getScore(entry).setScore(score);

            // Only shown lines lower the score.
            score--;
        }

        // Scores left over from hidden lines are cleared, so no earlier pass's line stays below.
        for (; score > 0; score--) {
            scoreboard.resetScores(entry(score));
        }
    }

    /**
     * The entry of a score: one colour code per hex digit, so it is unique and shows nothing.
     */
    private static String entry(int score) {
        return Integer.toHexString(score).replaceAll(".", "§$0");
    }

    /**
     * Starts automatic updates for the sidebar lines.
     *
     * <p>Schedules a repeating task that updates lines at the
     * configured interval.</p>
     *
     * @param player the player to update
     * @param scoreboard the player's scoreboard
     * @param objective the objective displaying the sidebar
     */
    private void startAutoUpdate(Player player, Scoreboard scoreboard, Objective objective) {
        // Passes the plugin from getPlugin, which can be null.
        Scheduler scheduler = Scheduler.get(getPlugin());
        ScheduledTask task = scheduler.runTimer(() -> {
            // This check skips updates while the player is offline or has another scoreboard. It
            // does not cancel the task, only hide does.
            if (player.isOnline() && player.getScoreboard().equals(scoreboard)) {
                updateLines(player, scoreboard, objective);
            }
        }, updateInterval, updateInterval);
        // Showing the sidebar to the same player again replaces that player's task.
        ScheduledTask previous = scheduledTasks.put(player.getUniqueId(), task);
        if (previous != null) {
            previous.cancel();
        }
    }

    /**
     * Stops automatic updates for a player.
     *
     * <p>Cancels the player's repeating task for this sidebar.</p>
     *
     * @param player the player whose updates stop
     */
    private void stopAutoUpdate(Player player) {
        // Safe to call repeatedly. The task is removed so a second cancel is never attempted.
        ScheduledTask task = scheduledTasks.remove(player.getUniqueId());
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Gets a plugin instance for scheduling.
     *
     * <p>Uses the first LoPlugin known to the server's plugin manager.</p>
     *
     * @return a Plugin instance, or null if unavailable
     */
    private Plugin getPlugin() {
        try {
            // With no LoPlugin in the plugin list this is null.
            return LoPlugin.first().orElse(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Represents a single sidebar line.
     *
     * <p>Stores either static text or a dynamic text function,
     * along with an optional visibility condition.</p>
     *
     * @param staticText static text content (null if dynamic)
     * @param dynamicText function for dynamic content (null if static)
     * @param condition visibility condition (null = always visible)
     */
    private record SidebarLine(String staticText, Function<Player, String> dynamicText, Predicate<Player> condition) {}
}
