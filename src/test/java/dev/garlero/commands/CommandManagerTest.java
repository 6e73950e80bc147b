/*
 * Runs CommandManager end to end against a StandinServer. Each test registers an annotated command
 * class or instance, dispatches command lines as a player or as the console, and checks the newest
 * plain message that sender received. A new server, console and manager are built before every
 * test, so each test begins with nothing registered, no permissions granted and no cooldown
 * running. The nested QuietCommand and RulesCommand classes exist to exercise class-level
 * annotations, confirmation, conditions, argument ranges and asynchronous execution.
 */
package dev.garlero.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garlero.commands.annotation.Arg;
import dev.garlero.commands.annotation.Async;
import dev.garlero.commands.annotation.Command;
import dev.garlero.commands.annotation.Condition;
import dev.garlero.commands.annotation.Confirm;
import dev.garlero.commands.annotation.ConsoleOnly;
import dev.garlero.commands.annotation.Cooldown;
import dev.garlero.commands.annotation.Default;
import dev.garlero.commands.annotation.Subcommand;
import dev.garlero.commands.annotation.Usage;
import dev.garlero.commands.example.ExampleCommand;
import dev.garlero.commands.testplugin.CommandsPlugin;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandinConsole;
import standin.StandinPlayer;
import standin.StandinServer;

class CommandManagerTest {

    private StandinServer server;
    private StandinConsole console;
    private CommandManager manager;

    @BeforeEach
    void start() {
        // The plugin given to CommandManager is started on this same server, so the commands the
        // manager registers land in this server's command map.
        server = StandinServer.start();
        console = server.getConsoleSender();
        manager = new CommandManager(server.startPlugin(CommandsPlugin.class));
    }

    /**
     * Returns the newest plain-text message the player received. When none arrived, get(-1) throws
     * IndexOutOfBoundsException, so the test fails instead of comparing against nothing.
     */
    private String last(StandinPlayer player) {
        List<String> messages = player.getPlainMessages();
        return messages.get(messages.size() - 1);
    }

    /**
     * Same as last, for the console sender.
     */
    private String lastConsole() {
        List<String> messages = console.getPlainMessages();
        return messages.get(messages.size() - 1);
    }

    @Test
    void exampleCommandGivesChecksPermissionsSenderCooldownAndCompletes() {
        manager.register(ExampleCommand.class);
        StandinPlayer alex = server.join("Alex");

        // dispatch returns true even though the sender is refused, because the label is
        // registered; the refusal shows only as a message.
        assertTrue(server.dispatch(alex, "example give diamond 3"));
        assertEquals("You don't have permission!", last(alex), "class-level @Permission");
        // With example.use alone, the class-level check passes and the method's own permission
        // check refuses.
        alex.addPermission("example.use");
        server.dispatch(alex, "example give diamond 3");
        assertEquals("No permission to give items!", last(alex));
        alex.addPermission("example.give");
        // A leading slash and an upper-case material name are both accepted, and the reply echoes
        // the material's enum name.
        server.dispatch(alex, "/example give DIAMOND 3");
        assertEquals("Given 3x DIAMOND", last(alex));
        // The omitted amount adds one item: the three given before plus one make the stack of four
        // checked below.
        server.dispatch(alex, "example give diamond");
        assertEquals(Material.DIAMOND, alex.getInventory().getItem(0).getType());
        assertEquals(4, alex.getInventory().getItem(0).getAmount());

        server.dispatch(console, "example give diamond");
        assertEquals("Only players can use this!", lastConsole());
        // A misspelled material ends in the generic error reply, with the parser's message
        // appended.
        server.dispatch(alex, "example give dirtt");
        assertEquals("Error executing command: Unknown material: dirtt", last(alex));

        server.dispatch(console, "example reload");
        assertEquals("Reloaded!", lastConsole());
        // The second reload falls inside the cooldown. The pattern accepts 59 or 60 because some
        // time may pass between the two dispatches.
        server.dispatch(console, "example reload");
        assertTrue(lastConsole().matches("Wait (59|60) seconds before reloading again!"), lastConsole());

        // The first argument completes subcommand names and aliases by prefix, so g gives give,
        // its alias g, and gamemode. A Set is compared because the order is not asserted.
        assertEquals(Set.of("give", "g", "gamemode"), Set.copyOf(server.getCommandMap().tabComplete(alex, "example g")));
        // The ex alias completes the same way. Material suggestions are lower-case and filtered by
        // the typed prefix.
        List<String> materials = server.getCommandMap().tabComplete(alex, "ex give dia");
        assertTrue(materials.contains("diamond") && materials.stream().allMatch(m -> m.startsWith("dia")), materials.toString());
        // An empty last token returns every suggestion in its declared order.
        assertEquals(List.of("survival", "creative", "adventure", "spectator"),
            server.getCommandMap().tabComplete(alex, "example gamemode "));
        // Matching the typed C ignores case, so only creative is left.
        assertEquals(List.of("creative"), server.getCommandMap().tabComplete(alex, "example gamemode C"), "@Suggest filtered");
    }

    @Test
    void playerArgumentsAreParsedNotFilledWithTheSender() {
        // Registering an instance works the same way as registering the class.
        manager.register(new ExampleCommand());
        StandinPlayer alex = server.join("Alex");
        StandinPlayer bob = server.join("Bob");
        alex.addPermission("example.use");
        // Moving the second player to x = 100 gives the teleport a position to check afterwards.
        bob.teleport(new Location(bob.getWorld(), 100, 70, -5));
        bob.setLevel(12);

        // The player argument is resolved from the typed name, not filled with the sender who
        // typed it.
        server.dispatch(alex, "example teleport Bob");
        assertEquals("Teleported to Bob", last(alex));
        assertEquals(100, alex.getLocation().getX());
        // Player names match the typed b regardless of case and come back as spelled.
        assertEquals(List.of("Bob"), server.getCommandMap().tabComplete(alex, "example teleport b"));

        // The name lookup ignores case, so the lower-case name finds the player whose level is 12.
        server.dispatch(console, "example info bob");
        assertEquals("Level: 12", lastConsole());
        // Without the argument, nothing is filled in from the console sender, so the command asks
        // for a player.
        server.dispatch(console, "example info");
        assertEquals("Please specify a player!", lastConsole());
        // An unknown name fails parsing and is reported through the generic error reply.
        server.dispatch(console, "example info Carl");
        assertEquals("Error executing command: Player not found: Carl", lastConsole());
    }

    @Test
    void subcommandAndCommandAliasesDispatchUntilUnregistered() {
        // This command is registered under the prefix other before the manager registers anything,
        // so the plain label ex already belongs to it.
        org.bukkit.command.Command other = new org.bukkit.command.Command("ex") {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                sender.sendMessage("other ex");
                return true;
            }
        };
        server.getCommandMap().register("other", other);
        manager.register(ExampleCommand.class);
        StandinPlayer alex = server.join("Alex");
        // As an operator, the player passes every permission check, so the dispatch below reaches
        // the give method.
        alex.setOp(true);

        // test is a command alias and g is a subcommand alias, and the two together resolve to
        // give.
        server.dispatch(alex, "test g diamond 2");
        assertEquals("Given 2x DIAMOND", last(alex));

        // After unregisterAll, the main label, its aliases and the plugin-prefixed form all make
        // dispatch return false, meaning the server no longer knows them.
        manager.unregisterAll();
        for (String label : List.of("example", "test", "commandsplugin:ex")) {
            assertFalse(server.dispatch(alex, label), label);
        }
        // Only the manager's own registrations are removed, so the other plugin's ex still runs
        // and stays registered.
        assertTrue(server.dispatch(alex, "ex") && other.isRegistered(), "another plugin's command keeps its label");
        assertEquals("other ex", last(alex));
    }

    @Command("quiet")
    @ConsoleOnly(message = "console only")
    @Cooldown(seconds = 30, message = "wait {time}s")
    static class QuietCommand {
        @Default
        void run(CommandSender sender) {
            sender.sendMessage("ran");
        }
    }

    @Test
    void classLevelSenderRuleAndCooldownApplyToMethods() {
        manager.register(QuietCommand.class);
        StandinPlayer alex = server.join("Alex");

        // A player is refused with the class-level message.
        server.dispatch(alex, "quiet");
        assertEquals("console only", last(alex));
        server.dispatch(console, "quiet");
        assertEquals("ran", lastConsole());
        // A second console run within 30 seconds is refused, with 29 or 30 put into {time}.
        server.dispatch(console, "quiet");
        assertTrue(lastConsole().matches("wait (29|30)s"), lastConsole());
    }

    /**
     * One subcommand for each rule under test, so the tests share a single class.
     */
    @Command("rules")
    static class RulesCommand {
        /**
         * Completed by the bg subcommand with whether it ran on the primary thread, so a test can
         * block on it.
         */
        final CompletableFuture<Boolean> background = new CompletableFuture<>();

        /**
         * The timeout of 2 lines up with the 40 ticks the test waits at 20 ticks per second. The
         * &c colour code does not appear in the plain prompt the test checks.
         */
        @Subcommand("wipe")
        @Confirm(message = "&cSure?", timeout = 2)
        void wipe(CommandSender sender) {
            sender.sendMessage("wiped");
        }

        /**
         * The test shows that refusals by the condition, by the usage line and by the range do not
         * start the cooldown; only the successful call does.
         */
        @Subcommand("set")
        @Usage("/rules set <level>")
        @Condition(value = "open", denyMessage = "closed")
        @Cooldown(seconds = 30, message = "wait {time}s")
        void set(CommandSender sender, @Arg(value = "level", min = 1, max = 5) int level) {
            sender.sendMessage("level " + level);
        }

        @Subcommand("bg")
        @Async
        void background(CommandSender sender) {
            background.complete(Bukkit.isPrimaryThread());
        }
    }

    @Test
    void confirmWaitsForConfirmationWithinTheTimeout() {
        manager.register(new RulesCommand());

        // The prompt takes the place of running the method, which only runs once confirm follows.
        server.dispatch(console, "rules wipe");
        assertEquals("Sure?", lastConsole());
        server.dispatch(console, "confirm");
        assertEquals("wiped", lastConsole());
        // A confirmation is used up when it runs.
        server.dispatch(console, "confirm");
        assertEquals("You have nothing to confirm.", lastConsole());

        server.dispatch(console, "rules wipe");
        // 40 ticks outlast the 2-second timeout, so the pending confirmation is gone.
        server.tick(40);
        server.dispatch(console, "confirm");
        assertEquals("You have nothing to confirm.", lastConsole());
    }

    @Test
    void usageConditionsAndRangesGuardArguments() {
        RulesCommand rules = new RulesCommand();
        manager.register(rules);
        // A one-element array lets the lambda read a flag that the test flips later.
        boolean[] open = {false};
        // The condition's own deny text is not what the sender sees: the annotation's denyMessage
        // closed replaces it.
        manager.registerCondition("open", (sender, label) -> open[0]
            ? CommandCondition.Result.allow() : CommandCondition.Result.deny("gate says no"));

        server.dispatch(console, "rules set 3");
        assertEquals("closed", lastConsole());
        open[0] = true;
        server.dispatch(console, "rules set");
        assertEquals("/rules set <level>", lastConsole());
        // 9 is above the maximum of 5 and is reported through the generic error reply.
        server.dispatch(console, "rules set 9");
        assertEquals("Error executing command: level must be at most 5.0", lastConsole());
        server.dispatch(console, "rules set 5");
        assertEquals("level 5", lastConsole());
        // The cooldown started by the successful run refuses the next call.
        server.dispatch(console, "rules set 4");
        assertTrue(lastConsole().matches("wait (29|30)s"), lastConsole());
    }

    @Test
    void asyncMethodRunsOffTheMainThread() throws Exception {
        RulesCommand rules = new RulesCommand();
        manager.register(rules);
        server.dispatch(console, "rules bg");
        // The server is ticked once before waiting. get then blocks for up to five seconds, and
        // the expected false means the method did not run on the primary thread.
        server.tick();
        assertFalse(rules.background.get(5, TimeUnit.SECONDS));
    }
}
