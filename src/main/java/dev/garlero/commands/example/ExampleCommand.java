/*
 * Declares one command reachable as example, ex or test. It has a handler for the bare command and
 * one each for the give, reload, teleport, gamemode and info subcommands. Permission, player-only,
 * cooldown, optional-argument, default and tab-suggestion rules are stated as annotations on the
 * class, methods and parameters. The method bodies contain no such checks of their own and only
 * act on the sender or a named player.
 */
package dev.garlero.commands.example;

import dev.garlero.commands.annotation.Arg;
import dev.garlero.commands.annotation.Command;
import dev.garlero.commands.annotation.Cooldown;
import dev.garlero.commands.annotation.Default;
import dev.garlero.commands.annotation.Permission;
import dev.garlero.commands.annotation.PlayerOnly;
import dev.garlero.commands.annotation.Subcommand;
import dev.garlero.commands.annotation.Suggest;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Example command using the annotation-based command system.
 *
 * <p>Usage:
 * <pre>
 * /example &lt;subcommand&gt; [args...]
 * /example give &lt;material&gt; [amount]
 * /example reload
 * /example teleport &lt;player&gt;
 * </pre>
 */
@Command(
    value = "example",
    aliases = {"ex", "test"},
    description = "Example command with all features",
    usage = "/example <subcommand>"
)
@Permission(value = "example.use", message = "§cYou don't have permission!")
public class ExampleCommand {

    // Runs for the bare command when no subcommand is given, and only replies with a hint.
    @Default
    public void onDefault(CommandSender sender) {
        sender.sendMessage("§aExample command! Use /example help");
    }

    @Subcommand(value = "give", aliases = "g")
    @PlayerOnly(message = "§cOnly players can use this!")
    @Permission(value = "example.give", message = "§cNo permission to give items!")
    public void onGive(
        Player player,
        @Arg("material") Material material,
        @Arg(value = "amount", optional = true, defaultValue = "1") int amount
    ) {
        // When the amount argument is left out, its declared default of 1 applies, so giving a
        // material without a count builds a stack of one.
        ItemStack item = new ItemStack(material, amount);
        player.getInventory().addItem(item);
        player.sendMessage("§aGiven " + amount + "x " + material.name());
    }

    @Subcommand("reload")
    @Permission(value = "example.admin", message = "§cAdmin only!")
    @Cooldown(value = 60, message = "§cWait {time} seconds before reloading again!")
    public void onReload(CommandSender sender) {
        sender.sendMessage("§aReloaded!");
    }

    @Subcommand("teleport")
    @PlayerOnly
    public void onTeleport(
        Player player,
        @Arg("target") Player target
    ) {
        // Moves the caller to wherever the target player stands at this moment.
        player.teleport(target.getLocation());
        player.sendMessage("§aTeleported to " + target.getName());
    }

    @Subcommand("gamemode")
    @PlayerOnly
    public void onGamemode(
        Player player,
        @Arg("mode") @Suggest({"survival", "creative", "adventure", "spectator"}) String mode
    ) {
        player.sendMessage("§aGamemode set to " + mode);
    }

    @Subcommand("info")
    public void onInfo(
        CommandSender sender,
        @Arg(value = "player", optional = true) Player target
    ) {
        // A named player takes precedence. Otherwise a player sender reports on itself, while a
        // console sender with no argument is left with null and gets the message below.
        Player infoPlayer = target != null ? target : (sender instanceof Player p ? p : null);

        if (infoPlayer == null) {
            sender.sendMessage("§cPlease specify a player!");
            return;
        }

        sender.sendMessage("§aPlayer: " + infoPlayer.getName());
        // Health is a double, so it prints with a decimal part, for example 20.0.
        sender.sendMessage("§aHealth: " + infoPlayer.getHealth());
        sender.sendMessage("§aLevel: " + infoPlayer.getLevel());
    }
}
