package dev.garlero.commands;

import dev.garlero.commands.annotation.Command;
import dev.garlero.commands.annotation.Default;
import dev.garlero.commands.annotation.Subcommand;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandMap;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

/**
 * Holds the commands registered for one plugin, keyed by lower-cased name, and mirrors each one
 * into the server's command map.
 */
final class CommandRegistry {
    private final Plugin plugin;
    private final Map<String, CommandInfo> commands = new HashMap<>();
    private CommandMap commandMap;
    /**
     * Stays null until setCommandManager is called. Commands registered before then keep that
     * null, because each GarleRoCommand stores the manager it was given when it was built.
     */
    private CommandManager commandManager;

    CommandRegistry(Plugin plugin) {
        this.plugin = plugin;
        initCommandMap();
    }

    void setCommandManager(CommandManager commandManager) {
        this.commandManager = commandManager;
    }

    /**
     * If the server API lacks getCommandMap, this reads the server class's own "commandMap" field
     * instead. If both ways fail, the constructor throws.
     */
    private void initCommandMap() {
        try {
            // Get command map through the server API
            commandMap = Bukkit.getServer().getCommandMap();
        } catch (NoSuchMethodError e) {
            // Fallback using reflection when the API method is missing
            try {
                Field field = Bukkit.getServer().getClass().getDeclaredField("commandMap");
                field.setAccessible(true);
                commandMap = (CommandMap) field.get(Bukkit.getServer());
            } catch (Exception ex) {
                throw new RuntimeException("Failed to get command map", ex);
            }
        }
    }

    /**
     * Needs a no-argument constructor that can be called from here. Any failure is rethrown with
     * the class name, including the IllegalArgumentException from register(Object).
     */
    void register(Class<?> commandClass) {
        try {
            Object instance = commandClass.getDeclaredConstructor().newInstance();
            register(instance);
        } catch (Exception e) {
            throw new RuntimeException("Failed to instantiate command class: " + commandClass.getName(), e);
        }
    }

    void register(Object commandInstance) {
        Class<?> clazz = commandInstance.getClass();
        
        if (!clazz.isAnnotationPresent(Command.class)) {
            throw new IllegalArgumentException("Class must be annotated with @Command");
        }

        register(commandInstance, clazz.getAnnotation(Command.class));
    }

    /**
     * The given command stands in for the class's own annotation.
     */
    void register(Object commandInstance, Command cmd) {
        Class<?> clazz = commandInstance.getClass();
        // A non-empty name() wins over value(). If both are empty, the command is rejected.
        String commandName = !cmd.name().isEmpty() ? cmd.name() : cmd.value();
        
        if (commandName.isEmpty()) {
            throw new IllegalArgumentException("Command name cannot be empty");
        }

        CommandInfo info = new CommandInfo(commandInstance, cmd);
        
        // Scan for subcommands and the default executor
        for (Method method : clazz.getDeclaredMethods()) {
            // Only declared methods are scanned, so inherited ones are ignored. A method with both
            // @Subcommand and @Default counts only as a subcommand. With several @Default or
            // "execute" methods, the last one returned wins.
            if (method.isAnnotationPresent(Subcommand.class)) {
                Subcommand sub = method.getAnnotation(Subcommand.class);
                String subName = !sub.name().isEmpty() ? sub.name() : sub.value();
                info.addSubcommand(subName, method);
                for (String alias : sub.aliases()) {
                    info.addSubcommand(alias, method);
                }
            } else if (method.isAnnotationPresent(Default.class)) {
                info.setExecuteMethod(method);
            } else if (method.getName().equals("execute")) {
                info.setExecuteMethod(method);
            }
        }

        // Register main command
        commands.put(commandName.toLowerCase(), info);
        GarleRoCommand bukkitCommand = new GarleRoCommand(commandName, info, commandManager);
        // The lower-cased plugin name is the prefix, which matches the "plugin:name" form that
        // unregisterAll removes.
        commandMap.register(plugin.getName().toLowerCase(), bukkitCommand);

        // Register aliases
        for (String alias : cmd.aliases()) {
            // Each alias gets its own command object sharing the same info. Aliases are not
            // entered into the commands map.
            GarleRoCommand aliasCommand = new GarleRoCommand(alias, info, commandManager);
            commandMap.register(plugin.getName().toLowerCase(), aliasCommand);
        }

        // Auto-register as listener if it implements Listener
        if (commandInstance instanceof Listener listener) {
            // The same instance then serves both as a command and as an event listener.
            Bukkit.getPluginManager().registerEvents(listener, plugin);
        }
    }

    /**
     * Lookup ignores case. A null name throws NullPointerException.
     */
    CommandInfo getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /**
     * Two passes run per name, main or alias, and its "plugin:name" form (the plain name only
     * where it holds our command): first Command.unregister, then direct removal from
     * knownCommands. Failures are only logged, and the registry is cleared either way.
     */
    void unregisterAll() {
        List<String> names = new ArrayList<>();
        commands.forEach((name, info) -> {
            names.add(name);
            for (String alias : info.getCommand().aliases()) {
                names.add(alias.toLowerCase());
            }
        });

        // Unregister from Bukkit command map
        for (String cmdName : names) {
            try {
                // Remove the main command where the plain label holds ours, not another plugin's
                // command of the same name
                String prefixedName = plugin.getName().toLowerCase() + ":" + cmdName;
                org.bukkit.command.Command cmd = commandMap.getCommand(cmdName);
                if (cmd != null && cmd == commandMap.getCommand(prefixedName)) {
                    cmd.unregister(commandMap);
                }

                // Also try to remove with plugin prefix
                cmd = commandMap.getCommand(prefixedName);
                if (cmd != null) {
                    cmd.unregister(commandMap);
                }
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to unregister command " + cmdName + ": " + e.getMessage());
            }
        }

        // Use reflection to clean up the command map, then clear the registry
        try {
            // Get the knownCommands field from CommandMap
            // getDeclaredField does not search superclasses, so the declaring class is found up the chain.
            Class<?> mapClass = commandMap.getClass();
            while (mapClass.getSuperclass() != null && Arrays.stream(mapClass.getDeclaredFields()).noneMatch(f -> f.getName().equals("knownCommands"))) {
                mapClass = mapClass.getSuperclass();
            }
            Field knownCommandsField = mapClass.getDeclaredField("knownCommands");
            knownCommandsField.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, org.bukkit.command.Command> knownCommands = (Map<String, org.bukkit.command.Command>) knownCommandsField.get(commandMap);

            // Remove all our commands, with plugin prefix and plain where the plain label holds ours
            for (String cmdName : names) {
                String prefixedName = plugin.getName().toLowerCase() + ":" + cmdName;
                knownCommands.remove(cmdName, knownCommands.get(prefixedName));
                knownCommands.remove(prefixedName);
            }
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to clean CommandMap via reflection: " + e.getMessage());
        }

        commands.clear();
    }

    /**
     * Returns the live map, so changes made by callers alter the registry.
     */
    Map<String, CommandInfo> getCommands() {
        return commands;
    }
}
