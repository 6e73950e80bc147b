/*
 * Fluent builder that collects a command's name, permission, sender restriction, aliases, ordered
 * argument specs and executor. register requires an executor, then wraps the builder in a
 * DynamicCommand and hands that instance, with its generated Command annotation, to
 * CommandManager.register. DynamicCommand copies the aliases when it is constructed but reads the
 * other settings through the getters each time it runs, so later alias calls do not change the
 * registration while later permission or argument changes do.
 */
package dev.garlero.commands.builder;

import dev.garlero.commands.CommandManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import org.bukkit.command.CommandSender;

public final class CommandBuilder {
    private final String name;
    private String permission;
    /**
     * Uses the section-sign colour code, so the text shows in red.
     */
    private String permissionMessage = "\u00a7cYou don't have permission to use this command.";
    private boolean playerOnly;
    private boolean consoleOnly;
    private final List<String> aliases = new ArrayList<>();
    private final List<ArgumentSpec> arguments = new ArrayList<>();
    private BiConsumer<CommandSender, Map<String, Object>> executor;

    private CommandBuilder(String name) {
        this.name = name;
    }

    public static CommandBuilder of(String name) {
        return new CommandBuilder(name);
    }

    public CommandBuilder permission(String permission) {
        this.permission = permission;
        return this;
    }

    public CommandBuilder permissionMessage(String message) {
        this.permissionMessage = message;
        return this;
    }

    public CommandBuilder playerOnly() {
        this.playerOnly = true;
        return this;
    }

    public CommandBuilder consoleOnly() {
        this.consoleOnly = true;
        return this;
    }

    public CommandBuilder alias(String alias) {
        this.aliases.add(alias);
        return this;
    }

    public CommandBuilder arg(String name, Class<?> type) {
        // Double.MIN_VALUE and Double.MAX_VALUE act as the "no bound" markers that DynamicCommand
        // compares with !=. Note that Double.MIN_VALUE is the smallest positive double, not the
        // most negative one.
        this.arguments.add(new ArgumentSpec(name, type, false, null, false, Double.MIN_VALUE, Double.MAX_VALUE));
        return this;
    }

    /**
     * The default is used only when the raw arguments run out before this spec. It is stored as
     * given, without parsing or range checks, and may be null.
     */
    public CommandBuilder arg(String name, Class<?> type, Object defaultValue) {
        this.arguments.add(new ArgumentSpec(name, type, true, defaultValue, false, Double.MIN_VALUE, Double.MAX_VALUE));
        return this;
    }

    /**
     * Bounds are inclusive and apply only when the parsed value is a Number. With min 1 and max
     * 64, a parsed 0 is rejected and 64 is accepted. A min of exactly Double.MIN_VALUE disables
     * the lower check.
     */
    public CommandBuilder arg(String name, Class<?> type, double min, double max) {
        this.arguments.add(new ArgumentSpec(name, type, false, null, false, min, max));
        return this;
    }

    /**
     * Consumes the current token and every remaining one, joined by single spaces. Any spec added
     * after it finds no arguments left, so it gets its default or a missing-argument error.
     */
    public CommandBuilder greedyArg(String name) {
        this.arguments.add(new ArgumentSpec(name, String.class, false, null, true, Double.MIN_VALUE, Double.MAX_VALUE));
        return this;
    }

    public CommandBuilder executes(BiConsumer<CommandSender, Map<String, Object>> executor) {
        this.executor = executor;
        return this;
    }

    public void register(CommandManager manager) {
        if (this.executor == null) {
            // Without an executor a parsed invocation would have nothing to call, so registration
            // is refused up front.
            throw new IllegalStateException("Command executor not set");
        }

        // Wrap the builder in a command instance, registered under the builder's name and aliases
        DynamicCommand cmd = new DynamicCommand(this);
        // Passes the generated annotation so the command is registered under the builder's name
        // and aliases rather than the class's own @Command value.
        manager.register(cmd, cmd.getCommand());
    }

    String getName() {
        return name;
    }

    String getPermission() {
        return permission;
    }

    String getPermissionMessage() {
        return permissionMessage;
    }

    boolean isPlayerOnly() {
        return playerOnly;
    }

    boolean isConsoleOnly() {
        return consoleOnly;
    }

    List<String> getAliases() {
        // Returns the live list, so callers can change it.
        return aliases;
    }

    List<ArgumentSpec> getArguments() {
        return arguments;
    }

    BiConsumer<CommandSender, Map<String, Object>> getExecutor() {
        return executor;
    }

    /**
     * One positional argument definition. optional and defaultValue are used only when input runs
     * out, and min and max only for numeric results.
     */
    static class ArgumentSpec {
        final String name;
        final Class<?> type;
        final boolean optional;
        final Object defaultValue;
        final boolean greedy;
        final double min;
        final double max;

        ArgumentSpec(String name, Class<?> type, boolean optional, Object defaultValue, boolean greedy, double min, double max) {
            this.name = name;
            this.type = type;
            this.optional = optional;
            this.defaultValue = defaultValue;
            this.greedy = greedy;
            this.min = min;
            this.max = max;
        }
    }
}
