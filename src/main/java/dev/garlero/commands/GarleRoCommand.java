/*
 * Adapts one CommandInfo to Bukkit's Command type, forwarding execution and tab completion to the
 * CommandManager it was built with. CommandRegistry creates one of these for the main name and one
 * for each alias, all sharing the same CommandInfo.
 */
package dev.garlero.commands;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

class GarleRoCommand extends Command {
    private final CommandInfo info;
    private final CommandManager commandManager;

    protected GarleRoCommand(String name, CommandInfo info, CommandManager commandManager) {
        super(name);
        this.info = info;
        this.commandManager = commandManager;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // The manager is null when the command was registered before
        // CommandRegistry.setCommandManager ran, so the sender gets a notice instead of a null
        // dereference.
        if (commandManager == null) {
            sender.sendMessage("\u00a7cCommand system not initialized");
            return true;
        }
        return commandManager.execute(sender, info, args);
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        if (commandManager == null) {
            // Without a manager there is nothing to ask, so no suggestions are offered.
            return List.of();
        }
        return commandManager.tabComplete(sender, info, args);
    }
}
