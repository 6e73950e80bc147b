/*
 * Registers two commands through CommandBuilder. It then compares the console's whole message log
 * in order to check the alias, a ranged int argument, a greedy trailing argument and a default
 * value, and checks that nothing answers to the label dynamic.
 */
package dev.garlero.commands.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.garlero.commands.CommandManager;
import dev.garlero.commands.testplugin.CommandsPlugin;

import java.util.List;

import org.junit.jupiter.api.Test;
import standin.StandinConsole;
import standin.StandinServer;

class CommandBuilderTest {

    @Test
    void builderCommandsRunUnderTheirOwnNamesWithParsedRangedArguments() {
        StandinServer server = StandinServer.start();
        StandinConsole console = server.getConsoleSender();
        CommandManager manager = new CommandManager(server.startPlugin(CommandsPlugin.class));
        // amount must lie between 1 and 20, and reason takes every remaining word, so hurt badly
        // arrives as one value.
        CommandBuilder.of("heal").alias("h").arg("amount", int.class, 1, 20).greedyArg("reason")
            .executes((sender, args) -> sender.sendMessage("heal " + args.get("amount") + " " + args.get("reason")))
            .register(manager);
        // bread is used when food is omitted.
        CommandBuilder.of("feed").arg("food", String.class, "bread")
            .executes((sender, args) -> sender.sendMessage("feed " + args.get("food")))
            .register(manager);

        server.dispatch(console, "heal 20 hurt badly");
        // Through the alias, 21 fails the range check. Next, x fails number parsing, and with only
        // an amount the greedy reason is still required.
        server.dispatch(console, "h 21 x");
        server.dispatch(console, "heal x y");
        server.dispatch(console, "heal 3");
        server.dispatch(console, "feed");
        assertFalse(server.dispatch(console, "dynamic"));
        assertEquals(List.of("heal 20 hurt badly", "amount must be at most 20.0",
            "Invalid value for amount: Invalid number: x", "Missing required argument: reason", "feed bread"),
            console.getPlainMessages());
    }
}
