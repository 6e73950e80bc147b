// Stand-in host (no registry serves a Minecraft server): a scoreboard kept in memory; getSidebarLines() reads the
// sidebar as a player sees it.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

public class StandinScoreboard implements Scoreboard {
    private final Map<String, StandinObjective> objectives = new ConcurrentHashMap<>();
    private final Map<String, StandinTeam> teams = new ConcurrentHashMap<>();

    /** The server's scoreboard manager: one main scoreboard, new ones on request. */
    public static class Manager implements ScoreboardManager {
        private final StandinScoreboard main = new StandinScoreboard();

        @Override public Scoreboard getMainScoreboard() { return main; }
        @Override public Scoreboard getNewScoreboard() { return new StandinScoreboard(); }
    }

    /**
     * The criteria argument is ignored and the objective keeps neither its name nor its criteria,
     * unlike Bukkit, where an objective reports the name and criteria it was registered with.
     */
    @Override
    public Objective registerNewObjective(String name, String criteria, Component displayName) {
        StandinObjective objective = new StandinObjective(displayName);
        if (objectives.putIfAbsent(name, objective) != null) {
            throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        }
        return objective;
    }

    @Override
    public Objective getObjective(DisplaySlot slot) {
        return objectives.values().stream().filter(o -> o.slot == slot).findFirst().orElse(null);
    }

    @Override
    public Team registerNewTeam(String name) {
        StandinTeam team = new StandinTeam();
        if (teams.putIfAbsent(name, team) != null) {
            throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        }
        return team;
    }

    @Override public Team getTeam(String name) { return teams.get(name); }

    @Override
    public void resetScores(String entry) {
        objectives.values().forEach(o -> o.scores.remove(entry));
    }

    /** The sidebar's lines from the top, as a player reads them: team prefix, then the entry with its colour codes. */
    public List<String> getSidebarLines() {
        StandinObjective sidebar = (StandinObjective) getObjective(DisplaySlot.SIDEBAR);
        if (sidebar == null) {
            return List.of();
        }
        List<String> lines = new ArrayList<>();
        sidebar.scores.entrySet().stream()
            .sorted(Entry.<String, Integer>comparingByValue(Comparator.reverseOrder()).thenComparing(Entry.comparingByKey()))
            .forEach(e -> {
                String entry = e.getKey();
                String prefix = teams.values().stream().filter(t -> t.hasEntry(entry)).findFirst()
                    .map(t -> StandinSender.plain(t.prefix)).orElse("");
                lines.add(prefix + StandinSender.plain(LegacyComponentSerializer.legacySection().deserialize(entry)));
            });
        return lines;
    }

    private class StandinObjective implements Objective {
        private final Component displayName;
        private final Map<String, Integer> scores = new ConcurrentHashMap<>();
        private volatile DisplaySlot slot;

        StandinObjective(Component displayName) {
            this.displayName = displayName;
        }

        @Override public Component displayName() { return displayName; }

        @Override
        public void setDisplaySlot(DisplaySlot slot) {
            objectives.values().stream().filter(o -> o.slot == slot && slot != null).forEach(o -> o.slot = null);
            this.slot = slot;
        }

        @Override
        public Score getScore(String entry) {
            return score -> scores.put(entry, score);
        }
    }

    private class StandinTeam implements Team {
        private final List<String> entries = new ArrayList<>();
        private volatile Component prefix = Component.empty();

        @Override
        public void addEntry(String entry) {
            synchronized (StandinScoreboard.this) {
                teams.values().forEach(t -> t.entries.remove(entry));
                entries.add(entry);
            }
        }

        @Override
        public boolean hasEntry(String entry) {
            synchronized (StandinScoreboard.this) {
                return entries.contains(entry);
            }
        }

        @Override public void prefix(Component prefix) { this.prefix = prefix; }
    }
}
