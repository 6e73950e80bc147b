/*
 * An empty LoPlugin that the command tests pass to CommandManager.
 */
package dev.garlero.commands.testplugin;

import dev.garlero.core.LoPlugin;

public class CommandsPlugin extends LoPlugin {}
