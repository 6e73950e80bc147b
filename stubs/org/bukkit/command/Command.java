// Stand-in for the Bukkit API (no registry serves it): a command that a CommandMap dispatches.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
    private final String name;
    private List<String> aliases = new ArrayList<>();
    private CommandMap commandMap;

    protected Command(String name) {
        this.name = name;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // Bukkit's default suggests matching online player names; always empty here.
        return List.of();
    }

    public String getName() { return name; }
    public List<String> getAliases() { return aliases; }

    public Command setAliases(List<String> aliases) {
        this.aliases = new ArrayList<>(aliases);
        return this;
    }

    /** Called by the map that registers this command. */
    public boolean register(CommandMap commandMap) {
        // Bukkit returns false while registered to another map.
        this.commandMap = commandMap;
        return true;
    }

    public boolean unregister(CommandMap commandMap) {
        if (this.commandMap == commandMap) {
            this.commandMap = null;
            return true;
        }
        return false;
    }

    public boolean isRegistered() { return commandMap != null; }
}
