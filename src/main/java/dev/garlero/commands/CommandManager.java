/*
 * Public entry for annotated commands: it registers command objects through the registry, keeps
 * named conditions and tab completers, hands execution to a CommandExecutor and works out argument
 * completions itself. Registering a class that declares a @Confirm method also registers a
 * /confirm command, once, which runs the sender's pending call held by the executor.
 */
package dev.garlero.commands;

import dev.garlero.commands.annotation.Arg;
import dev.garlero.commands.annotation.Command;
import dev.garlero.commands.annotation.Confirm;
import dev.garlero.commands.annotation.Default;
import dev.garlero.commands.annotation.Suggest;
import dev.garlero.commands.parser.ArgumentParsers;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class CommandManager {

    private final Plugin plugin;
    private final CommandRegistry registry;
    private final CommandExecutor executor;
    private final Map<String, CommandCondition> conditions = new HashMap<>();
    private final Map<String, TabCompleterProvider> tabCompleters = new HashMap<>();

    public CommandManager(final Plugin plugin) {
        this.plugin = plugin;
        this.registry = new CommandRegistry(plugin);
        this.executor = new CommandExecutor();
        this.executor.setPlugin(plugin);
        // Passes this map itself, so conditions registered after construction still reach the
        // executor.
        this.executor.setConditions(conditions);
        this.registry.setCommandManager(this);
    }

    public void registerCondition(final String name, final CommandCondition condition) {
        conditions.put(name, condition);
    }

    public void registerTabCompleter(final String name, final TabCompleterProvider provider) {
        tabCompleters.put(name, provider);
    }

    public void setErrorHandler(final CommandErrorHandler errorHandler) {
        this.executor.setErrorHandler(errorHandler);
    }

    public void register(final Class<?> commandClass) {
        registry.register(commandClass);
        registerConfirm(commandClass);
    }

    public void register(final Object commandInstance) {
        registry.register(commandInstance);
        registerConfirm(commandInstance.getClass());
    }

    /**
     * Registers the instance under the given command, name and aliases included, in place of its
     * class's own @Command.
     */
    public void register(final Object commandInstance, final Command command) {
        registry.register(commandInstance, command);
        registerConfirm(commandInstance.getClass());
    }

    /**
     * /confirm is registered with the first command that has a @Confirm method.
     */
    private void registerConfirm(final Class<?> commandClass) {
        // Only methods declared by the class itself are scanned, so an inherited @Confirm method
        // does not count; the null check keeps /confirm from being registered twice.
        if (registry.getCommand("confirm") == null
                && Arrays.stream(commandClass.getDeclaredMethods()).anyMatch(m -> m.isAnnotationPresent(Confirm.class))) {
            registry.register(new ConfirmCommand());
        }
    }

    @Command(value = "confirm", description = "Confirms the last command that asked for it")
    final class ConfirmCommand {
        @Default
        void execute(final CommandSender sender) {
            executor.confirm(sender);
        }
    }

    boolean execute(final CommandSender sender, final CommandInfo info, final String[] args) {
        return executor.execute(sender, info, args);
    }

    List<String> tabComplete(final CommandSender sender, final CommandInfo info, final String[] args) {
        // While the first word is typed and subcommands exist, only subcommand names are offered,
        // even if the default method takes arguments; the names are stored lower-case, so the
        // partial word is lower-cased to match.
        if (args.length == 1 && !info.getSubcommands().isEmpty()) {
            String partial = args[0].toLowerCase();
            return info.getSubcommands().keySet().stream()
                    .filter(sub -> sub.startsWith(partial))
                    .toList();
        }

        Method method = info.getExecuteMethod();
        String[] methodArgs = args;

        // Only one-word subcommands are resolved here, and only once a second word has begun;
        // otherwise the default method's parameters are used.
        if (args.length > 1 && info.hasSubcommand(args[0])) {
            method = info.getSubcommand(args[0]);
            methodArgs = Arrays.copyOfRange(args, 1, args.length);
        }

        if (method == null)
            return List.of();

        return getArgumentCompletions(sender, method, methodArgs);
    }

    private List<String> getArgumentCompletions(final CommandSender sender, final Method method, final String[] args) {
        Parameter[] params = method.getParameters();
        int argIndex = 0;

        for (Parameter param : params) {
            // The sender parameter, and any without @Arg, consume no argument position.
            if (!param.isAnnotationPresent(Arg.class) && (param.getType() == CommandSender.class || param.getType() == Player.class))
                continue;

            if (param.isAnnotationPresent(Arg.class)) {
                // Only the parameter at the last typed position is completed; for example with
                // (Player p, @Arg String a, @Arg int b) and args ["x", "4"], a is passed over at
                // index 0 and b completes the partial "4".
                if (argIndex == args.length - 1) {
                    Arg arg = param.getAnnotation(Arg.class);
                    String partial = args[argIndex];

                    // A registered completer named by the @Arg comes before @Suggest, which comes
                    // before the parser's type-based completions; an unknown completer name falls
                    // through.
                    if (!arg.completer().isBlank()) {
                        TabCompleterProvider provider = tabCompleters.get(arg.completer());
                        if (provider != null) {
                            return provider.suggest(new TabCompleterProvider.Context(sender, "", partial, args, argIndex));
                        }
                    }

                    if (param.isAnnotationPresent(Suggest.class)) {
                        Suggest suggest = param.getAnnotation(Suggest.class);
                        // Case-insensitive prefix match against the fixed @Suggest values.
                        return Arrays.stream(suggest.value()).filter(v -> v.toLowerCase().startsWith(partial.toLowerCase())).toList();
                    }

                    return ArgumentParsers.getCompletions(param.getType(), partial);
                }
                argIndex++;
            }
        }

        // Reached when more words are typed than there are @Arg parameters, or when args is empty.
        return List.of();
    }

    public void unregisterAll() {
        registry.unregisterAll();
    }
}
