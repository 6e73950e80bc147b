/*
 * Plug-in the menu and prompt tests start; enabling it binds GUIManager and InputManager to it.
 */
package dev.garlero.gui.testplugin;

import dev.garlero.core.LoPlugin;
import dev.garlero.gui.GUIManager;
import dev.garlero.input.InputManager;

public class MenuPlugin extends LoPlugin {
    @Override
    protected void enable() {
        GUIManager.init(this);
        InputManager.init(this);
    }
}
