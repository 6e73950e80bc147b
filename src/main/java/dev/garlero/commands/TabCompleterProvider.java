/*
 * Supplies tab-completion suggestions as a single function from a Context to a list of strings.
 * The Context bundles the sender, the label, the partial text being typed, the argument array and
 * the index of the argument being completed.
 */
package dev.garlero.commands;

import java.util.List;

import org.bukkit.command.CommandSender;

@FunctionalInterface
public interface TabCompleterProvider {
    List<String> suggest(Context context);

    class Context {
        private final CommandSender sender;
        private final String label;
        private final String partial;
        private final String[] args;
        private final int argIndex;

        public Context(CommandSender sender, String label, String partial, String[] args, int argIndex) {
            this.sender = sender;
            this.label = label;
            this.partial = partial;
            this.args = args;
            this.argIndex = argIndex;
        }

        /**
         * Treats the partial text as the only argument, so args becomes a one-element array
         * holding it and argIndex is 0.
         */
        @Deprecated
        public Context(CommandSender sender, String label, String partial) {
            this(sender, label, partial, new String[]{partial}, 0);
        }

        public CommandSender getSender() {
            return sender;
        }

        public String getLabel() {
            return label;
        }

        public String getPartial() {
            return partial;
        }

        /**
         * Returns the stored array itself, so changes made by a provider are seen by anyone else
         * holding it.
         */
        public String[] getArgs() {
            return args;
        }

        public int getArgIndex() {
            return argIndex;
        }
    }
}
