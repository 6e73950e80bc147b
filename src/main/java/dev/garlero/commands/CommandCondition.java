/*
 * A named check a command call must pass before it runs; it returns a Result that either allows
 * the call or denies it with an optional message for the sender.
 */
package dev.garlero.commands;

import org.bukkit.command.CommandSender;

@FunctionalInterface
public interface CommandCondition {

    Result test(CommandSender sender, String commandName);

    class Result {
        private final boolean allowed;
        private final String denyMessage;

        private Result(final boolean allowed, final String denyMessage) {
            this.allowed = allowed;
            this.denyMessage = denyMessage;
        }

        public static Result allow() {
            // An allowed Result carries no message, so getDenyMessage returns null.
            return new Result(true, null);
        }

        public static Result deny(final String message) {
            return new Result(false, message);
        }

        public boolean isAllowed() {
            return allowed;
        }

        public String getDenyMessage() {
            return denyMessage;
        }
    }
}
