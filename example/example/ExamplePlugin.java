/*
 * Sets up one command class and the GUI and input helpers when the plugin is enabled, then
 * unregisters its commands on disable.
 */
package example;

import dev.garlero.commands.CommandManager;
import dev.garlero.commands.example.ExampleCommand;
import dev.garlero.core.LoPlugin;
import dev.garlero.gui.GUIManager;
import dev.garlero.input.InputManager;

/**
 * A small plug-in built on GarleRo. Its listeners in this package are registered by LoPlugin's
 * auto-registration after {@link #enable()}.
 */
public class ExamplePlugin extends LoPlugin {

    private CommandManager commands;

    @Override
    protected void enable() {
        // The manager is kept in a field so that disable() can unregister the same commands that
        // were registered here.
        commands = new CommandManager(this);
        commands.register(ExampleCommand.class);
        GUIManager.init(this);
        InputManager.init(this);
        loLogger().info("ExamplePlugin enabled");
    }

    @Override
    protected void disable() {
        commands.unregisterAll();
    }
}
