/*
 * Takes over from the default error message and log when a command call throws.
 */
package dev.garlero.commands;

import org.bukkit.command.CommandSender;

@FunctionalInterface
public interface CommandErrorHandler {
    void handle(final CommandSender sender, final Throwable error);
}
