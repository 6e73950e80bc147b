/*
 * Runs one resolved command call. It picks the subcommand method from the leading words, checks
 * permissions, sender type and named conditions, turns the words into parameter values, applies
 * any cooldown, then invokes the method by reflection, at once, on the async scheduler, or later
 * when the sender confirms. Cooldowns and pending confirmations are kept here between calls, keyed
 * by sender name. Every path in execute returns true, so failures reach the sender through
 * messages or the error handler.
 */
package dev.garlero.commands;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import dev.garlero.commands.annotation.Arg;
import dev.garlero.commands.annotation.Async;
import dev.garlero.commands.annotation.Command;
import dev.garlero.commands.annotation.Condition;
import dev.garlero.commands.annotation.Confirm;
import dev.garlero.commands.annotation.ConsoleOnly;
import dev.garlero.commands.annotation.Cooldown;
import dev.garlero.commands.annotation.Permission;
import dev.garlero.commands.annotation.PlayerOnly;
import dev.garlero.commands.annotation.Subcommand;
import dev.garlero.commands.annotation.Usage;
import dev.garlero.commands.parser.ArgumentParsers;
import dev.garlero.scheduler.Scheduler;
import dev.garlero.utils.color.Colors;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

final class CommandExecutor {

    /**
     * Last-use time in milliseconds per sender, class and method; entries are dropped after an
     * hour or once there are more than 10000 keys, and a dropped entry no longer blocks the call.
     */
    private final Cache<String, Long> cooldowns = Caffeine.newBuilder()
            .expireAfterWrite(Duration.ofHours(1))
            .maximumSize(10000)
            .build();
    /**
     * The call each sender still has to confirm with /confirm, keyed by sender name.
     */
    private final Map<String, Runnable> pendingConfirms = new ConcurrentHashMap<>();
    /**
     * Starts empty and is replaced by setConditions; checkConditions reads whichever map was set
     * last.
     */
    private Map<String, CommandCondition> conditions;
    private Plugin plugin;
    private CommandErrorHandler errorHandler;

    CommandExecutor() {
        this.conditions = new HashMap<>();
    }

    void setConditions(final Map<String, CommandCondition> conditions) {
        this.conditions = conditions;
    }

    void setPlugin(final Plugin plugin) {
        this.plugin = plugin;
    }

    void setErrorHandler(final CommandErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    boolean execute(final CommandSender sender, final CommandInfo info, String[] args) {
        try {

            Method method = info.getExecuteMethod();

            // A one-word subcommand is tried first; only if it does not match is a two-word name
            // such as "admin reload" tried, and the matched words are removed from args before
            // parsing.
            if (args.length > 0 && info.hasSubcommand(args[0])) {
                method = info.getSubcommand(args[0]);
                args = Arrays.copyOfRange(args, 1, args.length);
            } else if (args.length > 1) {
                String nested = args[0] + " " + args[1];
                if (info.hasSubcommand(nested)) {
                    method = info.getSubcommand(nested);
                    args = Arrays.copyOfRange(args, 2, args.length);
                }
            }

            // Null when no subcommand matched and the command has no default method.
            if (method == null) {
                sender.sendMessage("§cUsage: /" + info.getCommand().value());
                return true;
            }

            // Order matters: permission and sender-type checks run first, then conditions, then
            // argument parsing, and the cooldown last, so only a call that passes them all records
            // its cooldown use.
            if (!checkMethodPermissions(sender, method))
                return true;
            if (!checkConditions(sender, info.getCommand().value(), method))
                return true;

            Object[] parsedArgs = parseArguments(sender, method, args);
            // Null when a required argument was missing and the method's @Usage was sent instead.
            if (parsedArgs == null)
                return true;
            if (!checkCooldown(sender, method))
                return true;

            // Lets reflection call methods that are not public.
            method.setAccessible(true);

            Method finalMethod = method;
            Runnable run = () -> {
                // With no plugin there is no scheduler to use, so an @Async method then runs on
                // the calling thread.
                if (finalMethod.isAnnotationPresent(Async.class) && plugin != null) {
                    Scheduler.get(plugin).runAsync(() -> invokeMethod(sender, info, finalMethod, parsedArgs));
                } else {
                    invokeMethod(sender, info, finalMethod, parsedArgs);
                }
            };

            // A @Confirm call waits until the sender types /confirm, for at most timeout() seconds.
            Confirm confirm = method.getAnnotation(Confirm.class);
            if (confirm != null) {
                // Keyed by sender name, so a second @Confirm call from the same sender replaces
                // the first. Arguments are already parsed and the cooldown already recorded by
                // this point, before any confirmation.
                pendingConfirms.put(sender.getName(), run);
                sender.sendMessage(Colors.parse(confirm.message()));
                // The two-argument remove drops the entry only if it still holds this same call,
                // so an older timer cannot cancel a newer request; seconds times 20 gives server
                // ticks, e.g. 30 seconds is 600 ticks.
                Scheduler.get(plugin).runLater(() -> pendingConfirms.remove(sender.getName(), run), confirm.timeout() * 20L);
                return true;
            }

            run.run();
            return true;

        } catch (final Exception e) {
            // Reached by errors from the checks and from argument parsing, such as the
            // IllegalArgumentException messages built in parseArguments; errors thrown by the
            // command method itself are handled in invokeMethod.
            if (errorHandler != null) {
                errorHandler.handle(sender, e);
            } else {
                sender.sendMessage("§cError executing command: " + e.getMessage());
                if (plugin != null) {
                    plugin.getLogger().severe("Command execution error: " + e.getMessage());
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

    /**
     * Runs the sender's pending @Confirm call, if any.
     */
    void confirm(final CommandSender sender) {
        // Removing before running means a call runs at most once, even if /confirm is sent twice
        // or the timeout task fires afterwards.
        Runnable run = pendingConfirms.remove(sender.getName());
        if (run == null) {
            sender.sendMessage("§cYou have nothing to confirm.");
            return;
        }
        run.run();
    }

    private void invokeMethod(final CommandSender sender, final CommandInfo info, final Method method, final Object[] args) {
        try {
            method.invoke(info.getInstance(), args);
        } catch (final Exception e) {
            // Method.invoke wraps the command's own exception in InvocationTargetException; the
            // cause is unwrapped so the handler and the message show the real error.
            Throwable cause = e instanceof InvocationTargetException ite && ite.getCause() != null ? ite.getCause() : e;
            if (errorHandler != null) {
                errorHandler.handle(sender, cause);
            } else {
                sender.sendMessage("§cError: " + cause.getMessage());
                if (plugin != null) {
                    plugin.getLogger().severe("Command error: " + cause.getMessage());
                    cause.printStackTrace();
                }
            }
        }
    }

    private boolean checkConditions(final CommandSender sender, final String commandName, final Method method) {
        // getAnnotationsByType also returns repeated @Condition annotations; they are checked in
        // order and the first denial stops the call.
        Condition[] singles = method.getAnnotationsByType(Condition.class);
        for (Condition cond : singles) {
            CommandCondition gate = conditions.get(cond.value());
            // A name with no registered condition is skipped, so it does not block the call.
            if (gate != null) {
                CommandCondition.Result result = gate.test(sender, commandName);
                if (!result.isAllowed()) {
                    // A non-blank message on the annotation takes the place of the condition's
                    // own; if both are blank or null the sender is denied with no message.
                    String msg = cond.denyMessage().isBlank() ? result.getDenyMessage() : cond.denyMessage();
                    if (msg != null && !msg.isBlank()) {
                        sender.sendMessage(Colors.parse(msg));
                    }
                    return false;
                }
            }
        }
        return true;
    }

    private boolean checkMethodPermissions(final CommandSender sender, final Method method) {

        // Class-level checks read the class that declares the method, so for an inherited method
        // that is the superclass.
        Class<?> commandClass = method.getDeclaringClass();
        if (commandClass.isAnnotationPresent(Command.class)) {
            Command cmd = commandClass.getAnnotation(Command.class);
            if (!cmd.permission().isEmpty() && !sender.hasPermission(cmd.permission())) {
                sender.sendMessage("§cYou don't have permission to use this command.");
                return false;
            }
        }

        // A class-level @Permission applies to every method of the command.
        if (commandClass.isAnnotationPresent(Permission.class)) {
            Permission perm = commandClass.getAnnotation(Permission.class);
            if (!sender.hasPermission(perm.value())) {
                sender.sendMessage(perm.message());
                return false;
            }
        }

        // When the class and the method both carry @Permission, both must pass; the method's does
        // not replace the class's.
        if (method.isAnnotationPresent(Permission.class)) {
            Permission perm = method.getAnnotation(Permission.class);
            if (!sender.hasPermission(perm.value())) {
                sender.sendMessage(perm.message());
                return false;
            }
        }

        if (method.isAnnotationPresent(Subcommand.class)) {
            Subcommand sub = method.getAnnotation(Subcommand.class);
            if (!sub.permission().isEmpty() && !sender.hasPermission(sub.permission())) {
                sender.sendMessage("§cYou don't have permission to use this command.");
                return false;
            }
        }

        // find lets @PlayerOnly and @ConsoleOnly on the class apply to every method, and a
        // method's own annotation takes precedence.
        PlayerOnly playerOnly = find(method, PlayerOnly.class);
        if (playerOnly != null && !(sender instanceof Player)) {
            sender.sendMessage(playerOnly.message());
            return false;
        }

        ConsoleOnly consoleOnly = find(method, ConsoleOnly.class);
        if (consoleOnly != null && sender instanceof Player) {
            sender.sendMessage(consoleOnly.message());
            return false;
        }

        return true;
    }

    /**
     * The method's annotation, or else the one on its class, which applies to every method.
     */
    private static <A extends Annotation> A find(final Method method, final Class<A> type) {
        A annotation = method.getAnnotation(type);
        return annotation != null ? annotation : method.getDeclaringClass().getAnnotation(type);
    }

    private boolean checkCooldown(final CommandSender sender, final Method method) {
        Cooldown cooldown = find(method, Cooldown.class);
        if (cooldown != null) {
            // seconds() is used when positive, else value(); a result of zero or less means no
            // cooldown, and nothing is recorded.
            int seconds = cooldown.seconds() > 0 ? cooldown.seconds() : cooldown.value();
            if (seconds <= 0)
                return true;

            // Methods are told apart by name only, so overloads with one name in the same class
            // share a cooldown.
            String key = sender.getName() + ":" + method.getDeclaringClass().getName() + ":" + method.getName();
            long now = System.currentTimeMillis();
            Long lastUse = cooldowns.getIfPresent(key);
            if (lastUse != null) {
                // Example: a 10-second cooldown last used 7.5 s ago gives remaining 2500 ms, shown
                // as {time} = 2 because integer division truncates.
                long remaining = lastUse + (seconds * 1000L) - now;
                if (remaining > 0) {
                    sender.sendMessage(cooldown.message().replace("{time}", String.valueOf(remaining / 1000)));
                    return false;
                }
            }
            // Reached only when no entry exists or the cooldown has passed, so a blocked attempt
            // does not restart the timer.
            cooldowns.put(key, now);
        }
        return true;
    }

    private Object[] parseArguments(final CommandSender sender, final Method method, String[] args) throws Exception {
        Parameter[] params = method.getParameters();
        // One slot per method parameter, in order; argIndex separately counts how many command
        // words have been consumed.
        Object[] result = new Object[params.length];
        int argIndex = 0;

        for (int i = 0; i < params.length; i++) {
            Parameter param = params[i];

            // A CommandSender or Player parameter without @Arg is the sender, and a String[]
            // one the raw arguments; neither consumes an argument. Other parameters without @Arg
            // stay null.
            if (!param.isAnnotationPresent(Arg.class) && (param.getType() == CommandSender.class || param.getType() == Player.class)) {
                result[i] = sender;
                continue;
            }
            if (!param.isAnnotationPresent(Arg.class) && param.getType() == String[].class) {
                result[i] = args;
                continue;
            }

            if (param.isAnnotationPresent(Arg.class)) {
                Arg arg = param.getAnnotation(Arg.class);

                // Out of words: an optional argument or one with a default is filled, otherwise
                // the call ends with the @Usage text or an exception.
                if (argIndex >= args.length) {
                    if (arg.optional() || !arg.defaultValue().isEmpty()) {
                        String defaultVal = arg.defaultValue();
                        if (!defaultVal.isEmpty()) {
                            try {
                                result[i] = ArgumentParsers.parse(defaultVal, param.getType());
                            } catch (Exception e) {
                                throw new IllegalArgumentException("Invalid default value for argument: " + arg.value());
                            }
                        } else {
                            result[i] = null;
                        }
                    } else {
                        Usage usage = method.getAnnotation(Usage.class);
                        if (usage != null) {
                            sender.sendMessage(Colors.parse(usage.value()));
                            return null;
                        }
                        throw new IllegalArgumentException("Missing required argument: " + arg.value());
                    }
                } else {

                    String rawValue;
                    // A greedy String takes this word and every remaining one joined by single
                    // spaces, e.g. ["hi", "there", "you"] gives "hi there you"; later @Arg
                    // parameters then find no words left.
                    if (arg.greedy() && param.getType() == String.class) {
                        StringBuilder greedy = new StringBuilder(args[argIndex++]);
                        while (argIndex < args.length) {
                            greedy.append(' ').append(args[argIndex++]);
                        }
                        rawValue = greedy.toString();
                    } else {
                        rawValue = args[argIndex++];
                    }

                    Object parsed = ArgumentParsers.parse(rawValue, param.getType());

                    // Bounds are checked on the double value of any numeric result; a min() equal
                    // to Double.MIN_VALUE or a max() equal to Double.MAX_VALUE turns that bound
                    // off.
                    if (parsed instanceof Number num) {
                        double value = num.doubleValue();
                        if (arg.min() != Double.MIN_VALUE && value < arg.min()) {
                            throw new IllegalArgumentException(arg.value() + " must be at least " + arg.min());
                        }
                        if (arg.max() != Double.MAX_VALUE && value > arg.max()) {
                            throw new IllegalArgumentException(arg.value() + " must be at most " + arg.max());
                        }
                    }

                    result[i] = parsed;
                }
            }
        }

        // Words past the last @Arg are ignored; a String[] parameter gets the whole array,
        // including words already bound to @Arg parameters.
        return result;
    }
}
