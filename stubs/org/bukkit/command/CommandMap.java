// Stand-in for the Bukkit API (no registry serves it): the server's commands; standin.StandinCommandMap implements it through SimpleCommandMap.
package org.bukkit.command;

import java.util.List;

public interface CommandMap {
    boolean register(String fallbackPrefix, Command command);
    Command getCommand(String name);
    boolean dispatch(CommandSender sender, String commandLine);
    List<String> tabComplete(CommandSender sender, String commandLine);
}
