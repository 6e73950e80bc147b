// Stand-in host (no registry serves a Minecraft server): the command map. A command is known under its label and
// "prefix:label" (the label only while it is free), and so are its aliases.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;

public class StandinCommandMap extends SimpleCommandMap {
    @Override
    public synchronized boolean register(String fallbackPrefix, Command command) {
        String prefix = fallbackPrefix.toLowerCase(Locale.ROOT).trim();
        boolean registered = registerLabel(command.getName(), prefix, command);
        for (String alias : command.getAliases()) {
            registerLabel(alias, prefix, command);
        }
        command.register(this);
        return registered;
    }

    private boolean registerLabel(String label, String prefix, Command command) {
        String key = label.toLowerCase(Locale.ROOT).trim();
        knownCommands.put(prefix + ":" + key, command);
        if (knownCommands.containsKey(key)) {
            // A label that is already taken is never claimed, even when another command holds it
            // only as an alias, and a failed alias stays in the command's alias list. Bukkit lets
            // a main label replace an alias entry and drops failed aliases.
            return false;
        }
        knownCommands.put(key, command);
        return true;
    }

    @Override
    public synchronized Command getCommand(String name) {
        return knownCommands.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.startsWith("/") ? commandLine.substring(1).split(" ", -1) : commandLine.split(" ", -1);
        Command command = getCommand(parts[0]);
        if (command == null) {
            return false;
        }
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        String[] parts = line.split(" ", -1);
        if (parts.length == 1) {
            List<String> labels = new ArrayList<>();
            synchronized (this) {
                knownCommands.keySet().stream().filter(k -> k.startsWith(parts[0].toLowerCase(Locale.ROOT)))
                    .forEach(labels::add);
            }
            return labels;
        }
        Command command = getCommand(parts[0]);
        return command == null ? null : command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }
}
