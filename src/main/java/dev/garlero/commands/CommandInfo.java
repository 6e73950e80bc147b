/*
 * Holds one command's object and @Command annotation, the method run when no subcommand matches,
 * and its subcommand methods keyed by lower-cased name, so subcommand lookups are
 * case-insensitive.
 */
package dev.garlero.commands;

import dev.garlero.commands.annotation.Command;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class CommandInfo {

    private final Object instance;
    private final Command command;
    /**
     * Adding a name that differs only in case replaces the earlier method.
     */
    private final Map<String, Method> subcommands = new HashMap<>();
    /**
     * getExecuteMethod and getDefaultMethod, and their setters, all read or write this one field.
     */
    private Method defaultMethod;

    CommandInfo(final Object instance, final Command command) {
        this.instance = instance;
        this.command = command;
    }

    void addSubcommand(final String name, final Method method) {
        subcommands.put(name.toLowerCase(), method);
    }

    boolean hasSubcommand(final String name) {
        return subcommands.containsKey(name.toLowerCase());
    }

    Method getExecuteMethod() {
        return defaultMethod;
    }

    void setExecuteMethod(final Method method) {
        this.defaultMethod = method;
    }

    Object getInstance() {
        return instance;
    }

    Command getCommand() {
        return command;
    }

    Class<?> getCommandClass() {
        return instance.getClass();
    }

    /**
     * Returns the live map, so callers see later additions.
     */
    Map<String, Method> getSubcommands() {
        return subcommands;
    }

    Method getSubcommand(final String name) {
        return subcommands.get(name.toLowerCase());
    }

    Method getDefaultMethod() {
        return defaultMethod;
    }

    void setDefaultMethod(final Method method) {
        this.defaultMethod = method;
    }
}
