/*
 * Lets a CommandBuilder's settings run through the annotation-based registration path. Its
 * constructor builds a Command annotation instance that takes the name and aliases from the
 * builder and the other attributes from this class's own @Command. When invoked, execute checks
 * the permission and the sender type, then parses raw arguments into a name-to-value map in spec
 * order and passes that map to the builder's executor. The first failure sends a message and
 * returns, so the executor is never called with partial input.
 */
package dev.garlero.commands.builder;

import dev.garlero.commands.annotation.Command;
import dev.garlero.commands.annotation.Default;
import dev.garlero.commands.parser.ArgumentParsers;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Supplies the description, usage and permission copied into the generated annotation; the value
 * is replaced by the builder's name.
 */
@Command(value = "dynamic", description = "Dynamic command")
final class DynamicCommand {
    private final CommandBuilder builder;
    private Command command;

    DynamicCommand(CommandBuilder builder) {
        this.builder = builder;
        overrideAnnotation();
    }

    /**
     * The class's @Command with the builder's name and aliases, under which the command is
     * registered.
     */
    private void overrideAnnotation() {
        Command base = DynamicCommand.class.getAnnotation(Command.class);
        // Copied once here, so aliases added to the builder afterwards are not registered.
        String[] aliases = builder.getAliases().toArray(new String[0]);
        command = new Command() {
            @Override public String value() { return builder.getName(); }
            // Left empty so CommandRegistry, which prefers a non-empty name, falls back to value
            // and therefore the builder's name.
            @Override public String name() { return ""; }
            @Override public String[] aliases() { return aliases; }
            @Override public String description() { return base.description(); }
            @Override public String usage() { return base.usage(); }
            @Override public String permission() { return base.permission(); }
            // A hand-written annotation instance must report its annotation type itself.
            @Override public Class<? extends Annotation> annotationType() { return Command.class; }
        };
    }

    Command getCommand() {
        return command;
    }

    @Default
    public void execute(CommandSender sender, String[] args) {
        // Check permissions
        if (builder.getPermission() != null && !sender.hasPermission(builder.getPermission())) {
            sender.sendMessage(builder.getPermissionMessage());
            return;
        }

        if (builder.isPlayerOnly() && !(sender instanceof Player)) {
            sender.sendMessage("\u00a7cThis command can only be used by players.");
            return;
        }

        if (builder.isConsoleOnly() && sender instanceof Player) {
            sender.sendMessage("\u00a7cThis command can only be used from console.");
            return;
        }

        // Parse arguments
        Map<String, Object> parsedArgs = new HashMap<>();
        // Position in the raw arguments. It advances once per spec, except that a greedy spec
        // moves it to the end.
        int argIndex = 0;

        for (CommandBuilder.ArgumentSpec spec : builder.getArguments()) {
            // With specs [target, amount default 1] and args ["abc"], target is parsed from "abc"
            // and amount becomes 1.
            if (argIndex >= args.length) {
                if (spec.optional) {
                    parsedArgs.put(spec.name, spec.defaultValue);
                } else {
                    sender.sendMessage("\u00a7cMissing required argument: " + spec.name);
                    return;
                }
                // continue rather than break, so later optional specs still get their defaults and
                // a later required spec still reports as missing.
                continue;
            }

            try {
                String rawValue;
                if (spec.greedy) {
                    // For args ["hi", "there", "all"] starting at index 0, rawValue becomes "hi
                    // there all".
                    StringBuilder greedy = new StringBuilder(args[argIndex++]);
                    while (argIndex < args.length) {
                        greedy.append(' ').append(args[argIndex++]);
                    }
                    rawValue = greedy.toString();
                } else {
                    rawValue = args[argIndex++];
                }

                // Any exception thrown while parsing is caught below and reported with its
                // message. Arguments left over after the last spec are ignored.
                Object parsed = ArgumentParsers.parse(rawValue, spec.type);

                // Only numeric results are range-checked; other types pass straight through.
                if (parsed instanceof Number num) {
                    double value = num.doubleValue();
                    if (spec.min != Double.MIN_VALUE && value < spec.min) {
                        sender.sendMessage("\u00a7c" + spec.name + " must be at least " + spec.min);
                        return;
                    }
                    if (spec.max != Double.MAX_VALUE && value > spec.max) {
                        sender.sendMessage("\u00a7c" + spec.name + " must be at most " + spec.max);
                        return;
                    }
                }

                parsedArgs.put(spec.name, parsed);
            } catch (Exception e) {
                // Parse errors end the command here, and the exception's message is shown to the
                // sender.
                sender.sendMessage("\u00a7cInvalid value for " + spec.name + ": " + e.getMessage());
                return;
            }
        }

        // Execute
        builder.getExecutor().accept(sender, parsedArgs);
    }
}
